/*
 * Drives the two image buttons of the voice sub-memo. setState chooses each button's icon and
 * stores an action code as its view tag. onClick reads that tag back and starts recording, plays,
 * pauses, cancels or stops through the panel's player and recorder. Outside edit mode, a click
 * first raises a confirmation dialog, whose listener turns edit mode on and replays the click.
 * When the panel reports its file missing, a click shows a toast instead of acting.
 */
package com.valdarex.view.note.memo.submemo.voice;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valdarex.controller.memo.AmznMemoActivity;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.note.memo.submemo.VoiceMemoPanel;

public final class VoiceRecordButtons implements View.OnClickListener {
	/** 状態：待機中 */
	private final int stateIdle = 0;
	/** 状態：録音中 */
	private final int stateRecording = 1;
	/** 状態：再生中 */
	private final int statePlaying = 2;
	/** 状態：一時停止中 */
	private final int statePaused = 3;
	/** 状態：停止中 */
	private final int stateStopped = 4;
	/** 現在の状態 */
	private int state = -1;

	/** 左ボタン（録音／再生／一時停止） */
	private ImageView leftButton;
	/** 右ボタン（停止） */
	private ImageView rightButton;

	/** 親クラス：メインアクティビティ */
	AmznMemoActivity activity;
	/** 親クラス：音声メモパネル */
	private VoiceMemoPanel panel;
	/** 親クラス：音声プレイヤー */
	private VoicePlayer player;
	/** 親クラス：音声レコーダー */
	private VoiceRecorder recorder;

	/**
	 * コンストラクタ
	 * @param pActivity
	 * @param pPanel
	 */
	public VoiceRecordButtons(AmznMemoActivity pActivity, VoiceMemoPanel pPanel) {
		// 各属性の初期化
		activity = pActivity;
		// 親インスタンスの取得
		panel = pPanel;
		// The player and recorder are fetched once here, so the panel must already hold them when
		// this object is built.
		player = pPanel.getVoicePlayer();
		recorder = pPanel.getRecorder();
	}

	/**
	 * ボタンをバインドする
	 * @param parentView
	 */
	public void bindButtons(LinearLayout parentView) {
		// ボタンの取得
		leftButton = (ImageView)parentView.findViewById(ViewIds.imgLeftButton);
		// Both buttons share this listener and are told apart only by their tags.
		leftButton.setOnClickListener(this);
		rightButton = (ImageView)parentView.findViewById(ViewIds.imgRightButton);
		rightButton.setOnClickListener(this);
	}

	/**
	 * 状態を変更する
	 * @param pState
	 */
	public void setState(int pState) {
		// state starts at -1, so the first call always applies. Repeating the current state skips
		// the icon update.
		if(state != pState) {
			state = pState;
			switch(state) {
			case stateIdle:
			case stateRecording:
				// The tag is the action code that onClick switches on: 0 starts recording, and the
				// right button always carries 4, the stop action.
				leftButton.setTag(0);
				leftButton.setImageResource(Drawables.ic_adjust_black_48dp);
				rightButton.setTag(4);
				rightButton.setImageResource(Drawables.ic_stop_circle_outline_black_48dp);
				break;
			case statePlaying:
			case stateStopped:
				leftButton.setTag(1);
				leftButton.setImageResource(Drawables.ic_play_circle_outline_black_36dp);
				rightButton.setTag(4);
				rightButton.setImageResource(Drawables.ic_stop_circle_outline_black_48dp);
				break;
			case statePaused:
			// Code 5 has no named constant but gets the same tag and icon as the paused state.
			case 5:
				leftButton.setTag(3);
				leftButton.setImageResource(Drawables.ic_pause_circle_outline_black_48dp);
				rightButton.setTag(4);
				rightButton.setImageResource(Drawables.ic_stop_circle_outline_black_48dp);
				break;
			}
		}
	}

	/**
	 * ボタン押下処理
	 */
	@Override
	public void onClick(View pView) {
		// Nothing runs yet. The dialog's positive button re-enters this method with the same view.
		if(!activity.isEditModeOn()) {
			// 編集中の処理中断を促すダイアログ
			activity.askEditMode(new ConfirmClickListener(this, pView));
		}
		else {
			// 選択対象の指定
			if(!panel.isActive()) panel.setActive(true);
			// ボタン押下
			if(panel.isFileMissing()) {
				// The toast shows the message with the missing path in parentheses, centred on the
				// screen.
				ToastUtil.show(activity, String.format("%s(%s)", ResourceHelper.getString(ResourceIds3.msg_voice_sourc_notfound), panel.getCurrentPath()), android.view.Gravity.CENTER);
			}
			else {
				// The tag is unboxed as an Integer, so setState must have run before the first
				// click.
				switch((Integer)pView.getTag()) {
				case stateIdle:
					// 音声録音開始の実行
					recorder.start();
					break;
				// Code 1 loads the player's current path, if needed, and starts playback.
				case 1:
					// 録音再生開始
					player.play();
					break;
				// Code 2 cancels an ongoing recording and sends the panel to its new-recording
				// state 0; when nothing is recording, it does nothing.
				case 2:
					// 録音中の場合は録音を取り消す
					if(recorder.isRecording()) {
						panel.resetRecording();
						// 新規待機状態へ
						panel.switchTo(0);
					}
					break;
				case 3:
					// 録音再生一停止
					if(player.isPlaying()) {
						player.pause();
					}
					break;
				// Stop prefers the recorder. A running recording is finished through the panel;
				// otherwise a playing or paused player is stopped and its MediaPlayer released, so
				// the next play reloads the file.
				case 4:
					// 録音中の場合は通常の停止処理
					if(recorder.isRecording()) {
						// 音声録音の停止処理
						panel.stopRecording();
					}
					// 再生/停止中の場合は再生停止
					else if(player.isPlaying() || player.isPaused()) {
						// 録音再生の停止
						player.stop();
						// 再生のリセット
						player.releasePlayer();
					}
					break;
				}
			}
		}
	}

} // end class

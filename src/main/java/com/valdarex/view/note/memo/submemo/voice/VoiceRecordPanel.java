/*
 * Manages the voice sub-memo's text views and load button, showing the file name, the play time
 * and the maximum recording time. The time text is recomputed only when clear, pauseTimer,
 * resumeTimer or startTimer runs; nothing here refreshes it on a schedule. The paused flag chooses
 * the time source: true counts wall-clock seconds since startTimer, false reads the player's
 * position, and showTime false forces "00 : 00". bindViews must run before the other methods,
 * which use the views without null checks.
 */
package com.valdarex.view.note.memo.submemo.voice;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.controller.memo.AmznMemoActivity;
import com.valdarex.controller.memo.submemo.AmznAudioPickerActivity;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.note.memo.submemo.BaseMemoItem;
import com.valdarex.view.note.memo.submemo.VoiceMemoPanel;

public final class VoiceRecordPanel implements View.OnClickListener {
	/** 録音ファイル名表示用 */
	private TextView fileNameView;
	/** 再生時間表示用 */
	private TextView playTimeView;
	/** 最大録音時間テキスト */
	private TextView limitTimeView;

	/** 音声ロードボタン */
	private ImageView loadButton;

	/** 開始時刻（ミリ秒） */
	private long startMillis;
	/** 開始時刻からの経過時間を表示するか */
	private boolean paused;
	/** 経過時間を表示するか */
	private boolean showTime;

	/** 親クラス：メインアクティビティ */
	private AmznMemoActivity activity;
	/** 親クラス：音声プレイヤー */
	private VoicePlayer player;

	/**
	 * コンストラクタ
	 * @param pActivity
	 * @param pPanel
	 * @param pPlayer
	 * @param pRecorder
	 */
	public VoiceRecordPanel(AmznMemoActivity pActivity, VoiceMemoPanel pPanel, VoicePlayer pPlayer, VoiceRecorder pRecorder) {
		// 各属性の初期化
		activity = pActivity;
		// The player is kept so that formatTime can read its playback position.
		player = pPlayer;
	}

	/**
	 * 各種ViewをバインドしてViewの作成を行う
	 * @param parentView
	 */
	public void bindViews(LinearLayout parentView) {
		// ロードボタンの設定
		loadButton = (ImageView)parentView.findViewById(ViewIds.imgVoiceLoad);
		// The load button only opens the audio picker, through onClick below.
		loadButton.setOnClickListener(this);

		// 録音ファイル名表示用テキスト
		fileNameView = (TextView)parentView.findViewById(ViewIds.txtVoiceFilename);
		// 再生時間表示用
		playTimeView = (TextView)parentView.findViewById(ViewIds.txtVoicePlayTime);
		// 最大録音時間の設定
		limitTimeView = (TextView)parentView.findViewById(ViewIds.txtVoiceLimitTime);

		// 最大録音時間の受け渡し
		showMaxRecTime();
	}

	/**
	 * 各種更新処理を行う
	 */
	public void updateLimitText() {
		// ロードボタンの有効化
		setLoadEnabled(BaseMemoItem.isReorderEnabled());
	}

	/** Names the voice sub-memo calls: reset = updateLimitText (the load button follows the edit mode). */
	public void reset() {
		updateLimitText();
	}

	/** Shows the time as cleared (00 : 00 while no time is shown). */
	public void clear() {
		playTimeView.setText(formatTime());
	}

	/**
	 * ロードボタンの有効化
	 * @param pEnabled
	 */
	protected void setLoadEnabled(boolean pEnabled) {
		// INVISIBLE rather than GONE keeps the button's space in the layout when it is hidden.
		if(pEnabled) {
			loadButton.setVisibility(View.VISIBLE);
		}
		else {
			loadButton.setVisibility(View.INVISIBLE);
		}
		// Clickability follows the same flag as visibility.
		loadButton.setClickable(pEnabled);
	}

	/**
	 * 最大録音時間の表示を行う
	 */
	public void showMaxRecTime() {
		// The limit of 30 is fixed and inserted into the resource format string.
		setLimitText(String.format(ResourceHelper.getString(ResourceIds3.voicesubmemo_max_rectime), 30));
	}

	/**
	 * 最大録音時間を設定する
	 * @param pText
	 */
	public void setLimitText(String pText) {
		limitTimeView.setText(pText);
	}

	/**
	 * 録音ファイル名を設定する
	 * @param pPath
	 */
	public void setFileName(String pPath) {
		// 録音ファイルの名前を抽出
		String fileName = FileUtils.getFileName(pPath);
		// パネルの表示設定
		fileNameView.setText(fileName);
	}

	/**
	 * 経過時間を表示するかの指定を行う
	 * @param pShow
	 */
	public void setShowTime(boolean pShow) {
		// Takes effect on the next formatTime call; the text on screen is not refreshed here.
		showTime = pShow;
	}

	/**
	 * 再生位置の表示に切り替える
	 */
	public void pauseTimer() {
		// A false paused flag makes formatTime read the player's position instead of the elapsed
		// time.
		paused = false;
		playTimeView.setText(formatTime());
	}

	/**
	 * 開始時刻からの経過時間の表示に切り替える
	 */
	public void resumeTimer() {
		// A true paused flag makes formatTime count wall-clock time since the stamp taken by
		// startTimer.
		paused = true;
		playTimeView.setText(formatTime());
	}

	/**
	 * タイマー系をスタートさせる（タイムの更新も行う）
	 */
	public void startTimer() {
		// タイマーの開始
		startMillis = System.currentTimeMillis();
		// The stamp is taken just before formatting, so with paused true the first text shows "00
		// : 00".
		playTimeView.setText(formatTime());
	}

	/**
	 * 時間を処理する
	 * @return
	 */
	private String formatTime() {
		String text;
		if(showTime) {
			int timeSec = 0;
			// Integer division drops partial seconds, so 1999 ms counts as 1 second.
			if(paused) {
				long elapsedTime = System.currentTimeMillis() - startMillis;
				if(elapsedTime != 0L) {
					timeSec = (int)(elapsedTime / 1000L);
				}
			}
			else {
				// getPositionSeconds returns 0 while the player has no MediaPlayer loaded.
				timeSec = player.getPositionSeconds();
			}
			// Example: 75 seconds gives "01 : 15". Minutes are not capped, so 3600 seconds gives
			// "60 : 00".
			text = String.format("%02d : %02d",
						((timeSec > 0) ? (timeSec / 60) : 0),
						((timeSec % 60))
						);
		}
		else {
			text = "00 : 00";
		}
		return text;
	}

	/**
	 * ボタンのクリックリスナー
	 */
	@Override
	public void onClick(View v) {
		// Only the load button is handled here, and the picker is started from the activity.
		if(v.getId() == ViewIds.imgVoiceLoad) {
			AmznAudioPickerActivity.start(activity);
		}
	}

} // end class

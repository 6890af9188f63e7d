/*
 * Voice memo item that records through VoiceRecorder, plays through VoicePlayer and shows its
 * state on the VoiceRecordPanel controls, the VoiceRecordingPanel progress view and the
 * VoiceRecordButtons mode switch. The recorder and player call back through the listener methods,
 * which drive the integer mode through setMode (0 not recorded, 1 recording, 2 recorded, 3
 * playing, 4 paused, 5 resumed). While updateThread is set, run posts a ProgressTicker to the UI
 * thread about every 200 ms. savedPath holds the file already stored in the note, and currentPath
 * holds the latest recorded or loaded file. onSave writes currentPath to the note, and
 * deleteUnusedFile removes temporary files in the voice directory that the note does not
 * reference.
 */
package com.valdarex.view.note.memo.submemo;

import android.content.Context;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.valdarex.R;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.submemo.VoiceNote;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.view.note.memo.submemo.voice.VoicePlayer;
import com.valdarex.view.note.memo.submemo.voice.VoicePlayerListener;
import com.valdarex.view.note.memo.submemo.voice.VoiceRecordButtons;
import com.valdarex.view.note.memo.submemo.voice.VoiceRecordPanel;
import com.valdarex.view.note.memo.submemo.voice.VoiceRecordingPanel;
import com.valdarex.view.note.memo.submemo.voice.VoiceRecorder;
import com.valdarex.view.note.memo.submemo.voice.RecorderListener;

/**
 *	音声メモクラス
 */
public final class VoiceMemoPanel extends BaseMemoItem implements RecorderListener, VoicePlayerListener, Runnable {

	
//	親メモ
	private VoiceNote voiceNote;
	
//	プレイヤー
	VoicePlayer voicePlayer;
	
//	現在の録音モード（未設定時は-1）
	private int mode;
	
//	コントローラ
	private VoiceRecorder recorder;
	/**
	 * Package-private so that ProgressTicker can pause and resume its timer and update the
	 * progress view.
	 */
	VoiceRecordPanel controls;
	VoiceRecordingPanel progress;
	private VoiceRecordButtons modeSwitch;

//	オリジナルファイルがみつからない
	private boolean fileMissing;
	
//	算出した録音時間（秒）
	private int durationSeconds;
	
//	保存済みファイルパス
	private String savedPath;
	/**
	 * Null once saved or removed.
	 */
	private String currentPath;								// 最新パス
	
//	スレッド関連
	private Thread updateThread;					// プログレスバー更新
	/**
	 * Written by run on the worker thread and by ProgressTicker on the UI thread.
	 */
	int tick;										// プログレスバーTick
	
	
	/**
	 * 	コンストラクタ
	 * 
	 * 	@param memo 親メモ
	 */
	public VoiceMemoPanel(SubmemoModel memo) {
		super(memo);
		this.voiceNote = (VoiceNote)memo;
		// Starting at -1 guarantees that the first setMode call with onlyIfChanged applies.
		mode = -1;
	}

	/**
	 * 	解放
	 */
	@Override
	public void dispose() {
		// Marking the item released first makes repeated calls do nothing. deleteUnusedFile runs
		// before voiceNote is released because it reads the note's paths.
		if (!released) {
			markReleased();
			stopUpdateThread();
			deleteUnusedFile();
			if (voiceNote != null) {
				voiceNote.release();
				voiceNote = null;
			}
		}
	}

	/**
	 * 	未使用ファイル削除
	 */
	protected void deleteUnusedFile() {
//		未使用の一時ファイルは削除対象とする
		if (currentPath != null && currentPath.indexOf(StoragePaths.getVoiceDir()) >= 0) {
			// Only files in the voice directory are removed, and only when the note does not hold
			// that path; currentPath is cleared in either case.
			if (voiceNote.getPathCount() == 0 || !voiceNote.hasPath(currentPath)) {
				FileUtils.delete(currentPath);
			}
			currentPath = null;
		}
	}
	

	public VoiceNote getVoiceNote() {
		return voiceNote;
	}
	
	public VoicePlayer getVoicePlayer() {
		return voicePlayer;
	}

	public VoiceRecorder getRecorder() {
		return recorder;
	}

	public int getMode() {
		return mode;
	}
	
	public boolean isFileMissing() {
		return fileMissing;
	}

	/**
	 * 	現在の最新ファイルパスを取得
	 * 	ファイルが存在しない場合はnull
	 */
	public String getValidPath() {
		// Null when the latest file is gone from storage.
		return FileUtils.exists(currentPath, false) ? currentPath : null;
	}
	
	/**
	 * 最新のファイルパスを取得
	 * 
	 * @return 最新のファイルパス
	 */
	public String getCurrentPath() {
		return currentPath;
	}
	
	/**
	 * 	録音中なら録音停止、再生中・一時停止中なら再生停止
	 */
	public void togglePlayback() {
		// Recording takes priority: it is stopped and the mode switches to recorded. Otherwise any
		// playback, paused or not, is stopped and the player is released.
		if (recorder != null && recorder.isRecording()) {
			stopRecording();
			switchTo(2);
		}
		else
		if (voicePlayer != null && (voicePlayer.isPlaying() || voicePlayer.isPaused())) {
			voicePlayer.stop();
			voicePlayer.releasePlayer();
		}
	}
	
	@Override
	public String getLabel() {
		// Example: an existing file with a duration of 12 gives the path followed by "(12sec)";
		// with a missing file the result is null.
		String s = voicePlayer.getPath();
		if (s != null && FileUtils.exists(s, false)) {
			if (this.durationSeconds > 0) {
				s += "(" + durationSeconds + "sec)";
			}
		} else {
			s = null;
		}
		return s;
	}
	
	@Override
	public void setReorderShown(boolean b) {
		super.setReorderShown(b);
	}

	@Override
	protected void onActivated() {
//	オリジナルファイルが存在しない場合
		if (fileMissing) {
			// The toast shows the not-found message followed by the expected path in parentheses.
			ToastUtil.showAt(activity, String.format("%s(%s)", ResourceHelper.getString(R.string.msg_voice_sourc_notfound), currentPath), Gravity.CENTER);
		}
	}

	@Override
	protected void onDeactivated() {
//		プレイヤー停止
		togglePlayback();
//		メッセージ削除
		if (fileMissing) ToastUtil.cancel(activity);
	}

	@Override
	public void onHide() {
		super.onHide();
		// After the base handling, the controls return to their initial state.
		this.controls.reset();
	}

	@Override
	public void onSave() {
//	停止モード
		togglePlayback();
//	新しいファイルであればメモに反映
		if (currentPath != null) {
			// The note is updated only when the path differs from the saved one, ignoring case.
			if (savedPath == null || !currentPath.equalsIgnoreCase(this.savedPath)) {
				voiceNote.setPath(currentPath);
				voiceNote.setDurationSeconds(durationSeconds);
			}
			// With currentPath cleared, a later deleteUnusedFile cannot remove the file just
			// saved.
			currentPath = null;
		}
	}

	@Override
	public void onLostFocus() {
		this.deleteUnusedFile();
	}

	@Override
	public boolean initView(int position) {
		// The view is built only once; later calls still return true.
		if (itemView == null) {
			super.initView(position);

			itemView = (LinearLayout) View.inflate(activity, R.layout.submm_voice_content, null);

			voicePlayer = new VoicePlayer(activity, this);
			recorder = new VoiceRecorder(activity, this);
			// The player and recorder are created first because the controls take both.
			controls = new VoiceRecordPanel(activity, this, voicePlayer, recorder);
			controls.bindViews(itemView);
			controls.reset();
			progress = new VoiceRecordingPanel(this);
			progress.bindViews(itemView);
			modeSwitch = new VoiceRecordButtons(activity, this);
			modeSwitch.bindButtons(itemView);

			// savedPath is assigned inside the condition, only when the note has data. A missing
			// file sets fileMissing and leaves currentPath null, but the stored duration is still
			// used and the mode still becomes recorded.
			if (voiceNote.hasData() && (savedPath = voiceNote.getPath()) != null) {
				if (!FileUtils.exists(savedPath, false)) {
					fileMissing = true;
				} else {
					this.currentPath = savedPath;
				}
				durationSeconds = voiceNote.getDurationSeconds();
				voicePlayer.setDurationSeconds(durationSeconds);
				setMode(2, true);
			} else {
				setMode(0, true);
			}

			// Inserted at the given index, while super.initView derived this.position from the
			// list size.
			container.addView(itemView, position, itemLayoutParams);
		}
		return true;
	}

	/**
	 * 音量調整
	 */
	protected void boostVolume() {
		AudioManager audiMan = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		final int music = AudioManager.STREAM_MUSIC;
        int musicVolume = audiMan.getStreamVolume(music);
        // 85% of the maximum, truncated: a maximum of 15 gives 12. The volume is only ever raised
        // to this level, never lowered, and flag 0 shows no system UI.
        int myVolume = (int)(audiMan.getStreamMaxVolume(music) * 0.85);
        if (musicVolume < myVolume) {
            audiMan.setStreamVolume(music, myVolume, 0);									// 音量調整
        }
	}

	/**
	 * 	録音状態をセット（状態が変化した時のみ）
	 * 
	 * 	@param state 録音状態
	 */
	public void switchTo(int state) {
		setMode(state, true);
	}
	
	/**
	 * 	録音状態をセット
	 * 
	 * 	@param newMode 録音状態
	 * 	@param onlyIfChanged trueの場合、状態が変化した時のみ実行
	 */
	public void setMode(int newMode, boolean onlyIfChanged) {
		if (!onlyIfChanged || mode != newMode) {
			mode = newMode;
			// The mode buttons are updated before the mode-specific work.
			modeSwitch.setState(newMode);
			switch (newMode) {
			case 0:
//				未録音
				progress.setActive(false);
				progress.setMaxProgress(100);
				controls.setShowTime(false);
				controls.clear();
				// In the not-recorded state, the controls show the recorder's planned file name.
				controls.setFileName(recorder.getWavPath());
				break;
			case 1:
//				録音開始
				boostVolume();
				progress.setActive(true);
				controls.setShowTime(true);
				controls.startTimer();
				startUpdateThread();
				break;
			case 2:
//				録音済み
				if (FileUtils.exists(currentPath, false)) {
					if (voicePlayer.load(currentPath)) {
						this.showDuration(voicePlayer.getDurationSeconds());
						progress.setMaxProgress(voicePlayer.getDurationMillis());
						progress.setCircleVisibility(View.GONE);
						progress.refresh();
					}
					controls.setShowTime(false);
					controls.setFileName(currentPath);
				}
				break;
			case 3:
//				再生開始
				boostVolume();
				progress.setActive(true);
				controls.setShowTime(true);
				startUpdateThread();
				break;
			case 4:
//				一時停止
				progress.refresh();
				stopUpdateThread();
				break;
			case 5:
//				再生再開
				progress.refresh();
				// Unlike mode 3, which starts after the player reports that playback began, this
				// mode starts the player itself.
				voicePlayer.play();
				startUpdateThread();
				break;
			}
		}
	}
	
	/**
	 * 	録音時間（秒）表示
	 */
	protected void showDuration(int durationSeconds) {
		String s;
		if (durationSeconds <= 0) {
			this.durationSeconds = 0;
			// A zero or negative duration is stored as 0. Otherwise it is shown as minutes and
			// seconds, for example 125 becomes "02:05".
			s = "(00:00)";
		} else {
			this.durationSeconds = durationSeconds;
			s = String.format("%02d:%02d",
							durationSeconds / 60,
							durationSeconds % 60);
		}
		controls.setLimitText(s);
	}

	/**
	 * 	プログレス・カウント更新処理スレッド開始
	 */
	protected void startUpdateThread() {
		// Only one worker thread is started while the field is set.
		if (updateThread == null) {
			updateThread = new Thread(this);
			updateThread.start();
		}
	}
	/**
	 * 	プログレス・カウント更新処理スレッド停止
	 */
	protected void stopUpdateThread() {
		// This only clears the field; the thread notices within about one 50 ms sleep and ends.
		updateThread = null;
	}
	
	/**
	 * 	録音停止
	 */
	public void stopRecording() {
		stopUpdateThread();
		if (recorder != null) recorder.stop();
	}

	/**
	 * 	録音リセット
	 */
	public void resetRecording() {
		stopUpdateThread();
		recorder.reset();
	}

	/**
	 *	プログレスバーをアニメート処理（別スレッドで動作）
	 */
	@Override
	public void run() {
		// The loop wakes every 50 ms but posts only after at least 200 ms have passed, so about
		// five UI updates happen each second.
		final int TICK = 50;
		long last = System.currentTimeMillis(), now;
		this.tick = 0;
		for (;;) {
			try {
				Thread.sleep(TICK);
				if (updateThread == null) break;
				now = System.currentTimeMillis();
				if (now - last < 200) continue;
//				UI処理実行
				activity.runOnUiThread(new ProgressTicker(this));
				last = now;
				// Checked again after posting, so a stop requested during the post ends the loop
				// at once.
				if (updateThread == null) break;
			} catch (Exception e) {
				// Any exception, such as an interrupt during sleep, clears the thread field and
				// ends the loop.
				stopUpdateThread();
				break;
			}
		}
	}
	
	/**
	 * 	録音開始
	 */
	protected void startRecording() {
		switchTo(1);
	}

	/**
	 * 	録音終了時処理
	 */
	protected void finishRecording(String error, String normalPath) {
		if (error != null) {
			ToastUtil.show(activity, error);
		}
		stopUpdateThread();
		// The previous temporary file is removed before currentPath is replaced.
		deleteUnusedFile();
		currentPath = normalPath;
		long size = FileUtils.getSize(normalPath);
		// The mode switches to recorded only when the new file has content; an empty or missing
		// file leaves the mode unchanged.
		if (size > 0L) {
			fileMissing = false;
			switchTo(2);
		}
	}

	/**
	 * 	音声ファイルを読み込む
	 */
	public void loadVoice(String wavPath, String title) {
		if (FileUtils.exists(wavPath, false)) {
			if (voicePlayer.load(wavPath)) {
//				秒を設定する
				if (title != null) {
					// title is read as milliseconds with default 0: "12500" gives 12 seconds, and
					// 0 or a negative value is kept unchanged. A null title keeps the previous
					// duration.
					int mSec = DateUtils.toInt(title, 0);
					durationSeconds = mSec > 0 ? mSec / 1000 : mSec;
				}
				voicePlayer.setDurationSeconds(durationSeconds);
//				直前のファイルは削除対象とする
				deleteUnusedFile();
				currentPath = wavPath;
				// onlyIfChanged is false, so the recorded view is refreshed even when the mode is
				// already 2.
				setMode(2, false);
			}
		}
	}
	
	
	@Override
	public void onRecordingStarted(VoiceRecorder recorder) {
		this.startRecording();
	}

	/**
	 * 録音終了時コール
	 * 
	 * @param recorder 録音アイテム
	 */
	@Override
	public void onRecordingStopped(VoiceRecorder recorder) {
		// The path comes from the field recorder, not from the parameter.
		this.finishRecording(null, this.recorder.takeWavPath());
	}

	/**
	 * 再生開始時コール
	 * 
	 * @param player 音声プレーヤ
	 */
	@Override
	public void onPlayStarted(VoicePlayer player) {
		this.switchTo(3);
	}

	/**
	 * 再生終了時処理
	 * 
	 * @param player 音声プレーヤ
	 */
	@Override
	public void onPlayStopped(VoicePlayer player, int lastPosition) {
		// The worker thread is stopped before the view returns to the recorded state.
		this.stopUpdateThread();
		switchTo(2);
	}

	/**
	 * 再生一時停止時処理
	 * 
	 * @param player 音声プレーヤ
	 */
	@Override
	public void onPlayPaused(VoicePlayer player) {
		this.switchTo(4);
	}

	/**
	 * 一時停止から再生再開時処理
	 * 
	 * @param player 音声プレーヤ
	 */
	@Override
	public void onPlayResumed(VoicePlayer player) {
		this.switchTo(5);
	}

	// Names the memo editor calls the members above by.

	/** Same as getValidPath. */
	public String getAudioPath() {
		return getValidPath();
	}

	/** Same as loadVoice, with the picked file's path and the length in ms the player reads from it (the title is not a length). */
	public void setAudio(String title, String path) {
		// The file is loaded first so that its length in milliseconds can be passed on as the
		// title; if that load fails, null is passed instead.
		loadVoice(path, voicePlayer.load(path) ? String.valueOf(voicePlayer.getDurationMillis()) : null);
	}
}

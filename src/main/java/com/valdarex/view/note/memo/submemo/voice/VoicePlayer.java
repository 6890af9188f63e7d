package com.valdarex.view.note.memo.submemo.voice;

import android.app.Activity;
import android.media.MediaPlayer;

import com.valdarex.model.processor.ErrorLogger;

/**
 * --------------------------------------------------------------------------
 * VoicePlayer
 * --------------------------------------------------------------------------
 */
public final class VoicePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	/** MediaPlayer */
	protected MediaPlayer mediaPlayer;
	/** 録音ファイルPATH */
	protected String path;
	/** ファイル長さ（秒） */
	protected int durationSeconds;
	/** 再生時間文字列「(00:00)」 */
	protected String durationText;
	/** 初期化判定 */
	protected boolean prepared;
	/** 一時停止中か */
	protected boolean paused;
	/** 開始日時 */
	protected long startMillis;
	/** 停止までの経過時間（ミリ秒） */
	protected long elapsedMillis;
	/** リソースの解放 */
	protected boolean released;

	/** 親クラス：プレイヤーリスナー */
	protected VoicePlayerListener listener;
	/** 親クラス：メインアクティビティ */
	protected Activity activity;

	/**
	 * コンストラクタ
	 * @param pActivity
	 * @param pListener
	 */
	public VoicePlayer(Activity pActivity, VoicePlayerListener pListener) {
		// 各属性の初期化
		activity = pActivity;
		listener = pListener;
	}

	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}

	/**
	 * リソースを解放する
	 */
	public void release() {
		if(!released) {
			released = true;
			// プレイヤー再生を解放
			releasePlayer();
			// 参照の解除とGCはシステムに任せる
			path = null;
			durationText = null;
			listener = null;
			activity = null;
		}
	}

	/**
	 * 再生中かチェックを行う
	 * @return
	 */
	public boolean isPlaying() {
		return (mediaPlayer != null && mediaPlayer.isPlaying());
	}

	/**
	 * 一時停止中か
	 * @return
	 */
	public boolean isPaused() {
		return paused;
	}

	/**
	 * 音声ファイルパスを返却する
	 * @return
	 */
	public String getPath() {
		return path;
	}

	/**
	 * 音声ファイルの長さを返却する
	 * @return
	 */
	public int getDurationSeconds() {
		return durationSeconds;
	}

	/**
	 * 音声ファイルの長さを設定する
	 * @param pDuration
	 */
	public void setDurationSeconds(int pDuration) {
		durationSeconds = pDuration;
	}

	/**
	 * 音声ファイルの再生位置（秒）を返却する
	 * @return
	 */
	public int getPositionSeconds() {
		return mediaPlayer != null ? mediaPlayer.getCurrentPosition() / 1000 : 0;
	}

	/**
	 * 音声ファイルの再生位置（ミリ秒）を返却する
	 * @return
	 */
	public int getPositionMillis() {
		return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
	}

	/**
	 * 音声ファイルの長さ（ミリ秒）を返却する
	 * @return
	 */
	public int getDurationMillis() {
		return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
	}

	/**
	 * 音声ファイルのロードを行う
	 * @param pPath
	 * @return
	 */
	public boolean load(String pPath) {
		if(mediaPlayer != null) {
			// Loading the same path again, ignoring case, is a no-op while a player exists.
			if(path != null && path.equalsIgnoreCase(pPath)) {
				return true;
			}
			stop();
			// プレイヤーリソースの解放
			releasePlayer();
		}
		// MediaPlayer の初期化
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setLooping(false);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		// 各属性の初期化
		path = pPath;
		elapsedMillis = 0L;
		startMillis = 0L;
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			// 音声ファイルの長さ
			int dura = mediaPlayer.getDuration();
			if(dura <= 0) {
				durationText = "(00:00)";
				durationSeconds = 0;
			}
			else {
				// Worked example: 95500 ms gives 95 seconds, formatted as "01:35". Only the
				// failure and zero-length texts carry brackets.
				durationSeconds = dura / 1000;
				durationText =
					String.format("%02d:%02d",
							(durationSeconds / 60),
							(durationSeconds % 60)
							);
			}
			prepared = true;
		}
		catch(Exception e) {
			// a failure occurs
			durationText = "(00:00)";
			durationSeconds = 0;
			// logging
			ErrorLogger.log(e);
			// The failed player is dropped without release(), and prepared stays unchanged.
			mediaPlayer = null;
			return false;
		}
		return true;
	}

	/**
	 * 音声ファイルの再生を行う
	 * @return
	 */
	public boolean play() {
		// ロード
		if(!load(path)) {
			return false;
		}
		// 再生の実行
		mediaPlayer.start();
		// 開始時刻の保存
		startMillis = System.currentTimeMillis();
		if(listener != null) {
			if(!paused) {
				listener.onPlayStarted(this);
			}
			else {
				listener.onPlayResumed(this);
			}
		}
		// 再生状態
		paused = false;
		return true;
	}

	/**
	 * 録音再生を一時停止する
	 */
	public void pause() {
		if(isPlaying()) {
			paused = true;
			// 録音再生の停止
			mediaPlayer.pause();
			// 経過秒数の保存
			elapsedMillis += System.currentTimeMillis() - startMillis;
			if(listener != null) {
				listener.onPlayPaused(this);
			}
		}
	}

	/**
	 * 録音再生を停止する
	 */
	public void stop() {
		// An error code of 0 tells listeners that the stop was normal.
		stopWithError(0);
	}

	/**
	 * 録音再生を停止する
	 * @param pErrorCode
	 */
	public void stopWithError(int pErrorCode) {
		if(mediaPlayer != null) {
			// 録音再生状態
			paused = false;
			// 録音再生の停止
			mediaPlayer.stop();
			if(listener != null) {
				listener.onPlayStopped(this, pErrorCode);
			}
		}
	}

	/**
	 * 録音再生を解放する
	 */
	public void releasePlayer() {
		if(mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stop();
		releasePlayer();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopWithError(what);
		releasePlayer();
		// TRUE if the method handled the error, FALSE if it didn't.
		// Returning FALSE, or not having an OnErrorListener at all, will cause the OnCompletionListener to be called.
		return false;
	}

} // end class

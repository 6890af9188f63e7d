package com.valdarex.view.note.memo.submemo.voice;

/**
 * --------------------------------------------------------------------------
 * VoicePlayerListener
 * --------------------------------------------------------------------------
 */
public interface VoicePlayerListener {
	/**
	 * 再生開始時
	 */
	public void onPlayStarted(VoicePlayer pPlayer);

	/**
	 * 再生終了時
	 */
	public void onPlayStopped(VoicePlayer pPlayer, int errorCode);

	/**
	 * 一時停止時
	 */
	public void onPlayPaused(VoicePlayer pPlayer);

	/**
	 * 再開時
	 */
	public void onPlayResumed(VoicePlayer pPlayer);

} // end interface

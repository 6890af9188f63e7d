package com.valdarex.view.note.memo.submemo.voice;

/**
 * --------------------------------------------------------------------------
 * RecorderListener
 * --------------------------------------------------------------------------
 */
public interface RecorderListener {
	/**
	 * 録音開始通知
	 * @param pRecorder
	 */
	public void onRecordingStarted(VoiceRecorder pRecorder);

	/**
	 * 録音停止通知
	 * @param pRecorder
	 */
	public void onRecordingStopped(VoiceRecorder pRecorder);

} // end interface

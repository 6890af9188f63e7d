/*
 * Runs the owning recorder's writeLoop on the background thread that VoiceRecorder.start creates.
 */
package com.valdarex.view.note.memo.submemo.voice;

class RecordWriterTask implements Runnable {
	final VoiceRecorder owner;

	/**
	 * コンストラクタ
	 * @param pOwner
	 */
	RecordWriterTask(VoiceRecorder pOwner) {
		super();
		owner = pOwner;
	}

	@Override
	public void run() {
		owner.writeLoop();
	}

} // end class

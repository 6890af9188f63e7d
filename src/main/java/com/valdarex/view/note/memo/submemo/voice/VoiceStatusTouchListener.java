package com.valdarex.view.note.memo.submemo.voice;

import android.view.MotionEvent;

import com.valdarex.view.control.view.TouchInterceptor;

/**
 * Swallows touches on the status area so they do nothing.
 */
class VoiceStatusTouchListener implements TouchInterceptor {

	final VoiceRecordingPanel owner;

	VoiceStatusTouchListener(final VoiceRecordingPanel owner) {
		this.owner = owner;
	}
	
	// Touches on the status area are intercepted and ignored
	@Override
    public void onIntercept(MotionEvent event) {
    }
}

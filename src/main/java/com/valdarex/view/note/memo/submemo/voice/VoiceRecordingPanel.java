/*
 * Drives the voice memo status area: a mode label, a horizontal progress bar and a spinner. The
 * constructor takes the recorder and player from the host and loads the mode names. bindViews must
 * run before any other method, since each of them uses the bound views. setActive shows the
 * spinner only while the panel is active and either recording or playing. It then enables the bar
 * to match and refreshes the label from the host's current mode.
 */
package com.valdarex.view.note.memo.submemo.voice;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.view.CkyDispatchTouchRelativeLayout;
import com.valdarex.view.note.memo.submemo.VoiceMemoPanel;

public final class VoiceRecordingPanel {
	
	// ---------------------------------------------------------------------------------------------
	// Attributes	
	// ---------------------------------------------------------------------------------------------
	
	private VoiceMemoPanel host;
	/**
	 * Taken from the host once, at construction.
	 */
	private VoiceRecorder modeState;
	private VoicePlayer recordingState;
	/**
	 * Indexed by mode id, so setStatusText needs an id within this array.
	 */
	private String[] modeNames;
	
	// Views
	private ProgressBar circleProgress;	// @id/prgVoiceCircle
	private TextView statusText;		// @id/txtVoiceStatus
	private ProgressBar horzProgress;	// @id/prgVoiceHorz
	
	/**
	 * Last value sent to the bar, used to skip repeated updates. It starts at 0, so after
	 * setMaxProgress the bar is only reset when a nonzero value was shown before.
	 */
	private int progress;
	
	// ---------------------------------------------------------------------------------------------
	// Public methods
	// ---------------------------------------------------------------------------------------------
	
	public VoiceRecordingPanel(VoiceMemoPanel host) {		
		this.host = host;
		this.modeState = host.getRecorder();
		this.recordingState = host.getVoicePlayer();
		modeNames = ResourceHelper.getStringArray(ResourceIds.voice_recording_modes);
	}
	
	public void bindViews(LinearLayout parentView) {
    	// lytVoiceStatus is custom DispatchTouchRelativeLayout layout
    	((CkyDispatchTouchRelativeLayout) parentView.findViewById(ViewIds.lytVoiceStatus)).setTouchInterceptor(new VoiceStatusTouchListener(this));
    	
    	// Views
    	circleProgress = (ProgressBar) parentView.findViewById(ViewIds.prgVoiceCircle);
    	statusText = (TextView) parentView.findViewById(ViewIds.txtVoiceStatus);
    	horzProgress = (ProgressBar) parentView.findViewById(ViewIds.prgVoiceHorz);
    	// Stays disabled until setActive(true).
    	horzProgress.setEnabled(false);
	}
	
	public void refresh() {
		setStatusText(host.getMode());
	}
	
	public void setStatusText(int stateId) {
		statusText.setText(modeNames[stateId]);		// Status text
	}
	
	public void setMaxProgress(int maxValue) {
		horzProgress.setMax(maxValue);
		setProgress(0);
	}
	
	public void setProgress(int progressValue) {
		if (progress != progressValue) {
			progress = progressValue;
			horzProgress.setProgress(progressValue);
    	}
	}
	
	public void setCircleVisibility(int visibility) {
		circleProgress.setVisibility(visibility);
	}
	
	public void setActive(boolean active) {
		// For example, an active panel with the recorder and player both idle still hides the
		// spinner.
		if (active && (modeState.isRecording() || recordingState.isPlaying() )) {
			setCircleVisibility(View.VISIBLE);
		} else {
			setCircleVisibility(View.GONE);
		}
		horzProgress.setEnabled(active);
		// Re-reads the host's mode so the label matches the new state.
		refresh();
	}
}

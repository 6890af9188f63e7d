/*
 * Vertical layout for recording progress: a top row with a status text, where a spinner can be
 * inserted in front, and a horizontal progress bar below it. The recorder's callback and timer are
 * taken once at construction and later decide whether the spinner shows. Status text is chosen
 * from a string array indexed by the recorder's mode. As in the display view, the first touch only
 * activates an inactive recorder.
 */
package com.valdarex.view.note.memo.submemo.voice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdarex.resources.ResourceIds;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.view.note.memo.submemo.VoiceRecorder;

public final class AmznVoiceProgressLayout extends LinearLayout {

	private static int horizontalPadding = DisplayUtils.dpToPx(20f);
	private static int rowHeight = DisplayUtils.dpToPx(48f);

	protected ProgressBar progressBar;
	protected ProgressBar spinner;
	protected LinearLayout.LayoutParams spinnerParams;

	protected VoiceRecorder recorder;
	protected LinearLayout progressRow;
	protected VoiceTimer timer;
	protected VoiceCallback callback;

	protected TextView statusText;
	protected String[] modeTexts;
	protected int progressValue;
	protected boolean released;

	public AmznVoiceProgressLayout(Activity act, VoiceRecorder recorder) {
		super(act);

		this.recorder = recorder;
		// Callback and timer are fetched from the recorder once; setRecordingActive reads these
		// copies.
		this.callback = recorder.getCallback();
		this.timer = recorder.getTimer();

		this.setOrientation(LinearLayout.VERTICAL);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setPadding(horizontalPadding, 0, horizontalPadding, 0);

		this.progressRow = new LinearLayout(act);
		this.progressRow.setOrientation(LinearLayout.HORIZONTAL);

		// Created here but attached only by setSpinnerVisible(true).
		this.spinner = new ProgressBar(act, null, android.R.attr.progressBarStyle);

		this.spinnerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.spinnerParams.gravity = Gravity.CENTER;

		this.statusText = ToastUtil.createTextView(act, 0, null, 25f, Color.DKGRAY, 0, Gravity.CENTER, 0);
		this.statusText.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		innerParams.gravity = Gravity.CENTER;

		this.progressRow.addView(this.statusText, innerParams);

		this.addView(this.progressRow, LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);

		this.progressBar = new ProgressBar(act, null, android.R.attr.progressBarStyleHorizontal);
		// The bar starts disabled until setRecordingActive(true) enables it.
		this.progressBar.setEnabled(false);

		this.addView(this.progressBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		this.modeTexts = ResourceHelper.getStringArray(ResourceIds.voice_recording_modes);
	}

	/**
	 * Inflation leaves the recorder, views and texts unset; only the Activity constructor builds
	 * the children.
	 */
	public AmznVoiceProgressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void release() {
		if (!this.released) {
			this.released = true;

			this.statusText = null;

			this.spinnerParams = null;
			this.spinner = null;
			this.progressBar = null;
			this.progressRow = null;

			this.callback = null;
			this.timer = null;

			this.recorder = null;

			this.modeTexts = null;
		}
	}

	public void setModeText(int mode) {
		// The mode must be a valid index into modeTexts, or the array access throws.
		statusText.setText(modeTexts[mode]);
	}

	public void setSpinnerVisible(boolean value) {
		if (value) {
			// The indexOfChild check stops the spinner from being added twice, which would fail
			// because it already has a parent. It goes in at index 0 so it sits before the text.
			if (this.progressRow.indexOfChild(this.spinner) == -1) {
				this.progressRow.addView(this.spinner, 0, this.spinnerParams);
			}
		} else {
			this.progressRow.removeView(this.spinner);
		}
	}

	public void refreshModeText() {
		this.setModeText(recorder.getMode());
	}

	public void setMaxProgress(int value) {
		this.progressBar.setMax(value);
		// setProgressValue only updates the bar when the value differs from the cached one, so
		// this reset does nothing if the cached value is already 0.
		this.setProgressValue(0);
	}

	public void setRecordingActive(boolean recording) {
		// The spinner appears only while recording and while either the callback or the timer
		// reports busy.
		if (recording && (this.callback.isBusy() || this.timer.isBusy())) {
			this.setSpinnerVisible(true);
		} else {
			this.setSpinnerVisible(false);
		}

		this.progressBar.setEnabled(recording);
		this.refreshModeText();
	}

	public void setProgressValue(int value) {
		// Caching the last value skips redundant setProgress calls on the bar.
		if (this.progressValue != value) {
			this.progressValue = value;
			this.progressBar.setProgress(value);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean dispatched = true;

		// The first touch while the recorder is inactive is consumed to activate it and never
		// reaches the children.
		if (this.recorder.isActive() == false) {
			this.recorder.setActive(true);
		} else {
			dispatched = super.dispatchTouchEvent(ev);
		}

		return dispatched;
	}

	@Override
	protected void finalize() throws Throwable {
		// Delegates to the once-only release, so references are cleared even without an explicit
		// call.
		this.release();
		super.finalize();
	}

}

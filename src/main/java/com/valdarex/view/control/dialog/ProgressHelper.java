/*
 * Shows a borderless, non-cancelable dialog with a spinning image and an optional message, and
 * tracks the latest one in a static field. show builds a helper from the inflated layout and wraps
 * it in a new Dialog with no title and a transparent background. It then shows the dialog and
 * starts the spin; each call replaces the tracked helper. dismiss(helper) forgets the helper if it
 * is the tracked one, then closes its dialog and stops the animation.
 */
package com.valdarex.view.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;

public final class ProgressHelper {

	// fields
	private static ProgressHelper instance;
	private final long duration;
	
	private Dialog dialog;
	private LinearLayout container;
	private TextView messageView;
	private ImageView spinnerView;
	private RotateAnimation spinAnimation;

	/**
	 * One transparent drawable is shared as the window background of every spinner dialog.
	 */
	private static final ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);


	private ProgressHelper(Context context, String message) {
		// 2000 ms for 720 degrees, which is one turn per second.
		duration = 2000;

		// Inflated without a parent; the Dialog's setContentView attaches it.
		container = (LinearLayout) LayoutInflater.from(context).inflate(LayoutResources.ui_circle_progress, null);

		messageView = (TextView) container.findViewById(ViewIds.circle_progress_textview);
		setMessage(message);

		spinnerView = (ImageView) container.findViewById(ViewIds.circle_progress_imgview);
		spinAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		spinAnimation.setInterpolator(new LinearInterpolator());
		spinAnimation.setDuration(duration);
		spinAnimation.setRepeatCount(Animation.INFINITE);
		spinAnimation.setRepeatMode(Animation.RESTART);
	}

	/**
	 * Null before the first show and after the tracked helper is dismissed.
	 */
	public static ProgressHelper getInstance() {
		return instance;
	}

	public static ProgressHelper show(Context context) {
		return show(context, null);
	}

	public static ProgressHelper show(Context context, String message) {
		instance = new ProgressHelper(context, message);

		Dialog dialog = new Dialog(context);
		instance.dialog = dialog;

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(transparent);
		dialog.setContentView(instance.container);
		// Back and outside taps do not close it, so a dismiss call is needed.
		dialog.setCancelable(false);
		
		dialog.show();

        instance.startSpin();

		return instance;
	}

	/** The name some callers use for dismissCurrent. */
	public static void dismiss() {
		dismissCurrent();
	}

	public static void dismissCurrent() {
		dismiss(instance);
	}

	public static void dismiss(ProgressHelper helper) {
		if (helper != null) {
			// Only the tracked helper clears the static field, so dismissing an older helper
			// leaves the newer one reachable.
			if (helper == instance) {
				instance = null;
			}

			helper.dismissDialog();
		}
	}
	
	public void setMessage(String message) {
		// null hides the message line; an empty string keeps the line visible with no text.
		if( message != null ) {
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		}
		else {
			messageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Repeat calls do nothing further, since each part is set to null after it is closed.
	 */
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		
		if( spinnerView != null ) {
			spinnerView.clearAnimation();
			spinnerView = null;
		}

		spinAnimation = null;
	}
	
	public void startSpin() {
		// After dismissDialog both are null, so a later call does nothing.
		if( spinnerView != null && spinAnimation != null ) {
			spinnerView.startAnimation(spinAnimation);
		}
	}

	/** Same as show(context, message). */
	public static ProgressHelper showMessage(Context context, String message) {
		return show(context, message);
	}
}

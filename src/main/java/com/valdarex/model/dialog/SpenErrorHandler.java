/*
 * handle maps the SDK error type to an action on the activity and returns whether the caller must
 * stop setting up the S Pen. The dialog path only builds and shows the dialog, and leaves the
 * outcome to its three listeners.
 */
package com.valdarex.model.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.ResourceIds3;

/**
 * Answers the S Pen SDK's "unsupported" error for the S Pen drawing screen.
 *
 * Vendor or device not supported: a message, and the screen ends. The SDK library missing or
 * too old: a dialog that offers its store page (MarketLinkClickListener) or ends the screen
 * (FinishOnClickListener / FinishOnCancelListener). An update that is only recommended: the same
 * dialog, but the screen stays and goes on without the S Pen.
 */
public final class SpenErrorHandler {

	private SpenErrorHandler() {
	}

	/**
	 * @return true when the screen cannot go on (it is ended, or ends from the dialog); false when
	 *         it may go on without the S Pen
	 */
	public static boolean handle(final Activity activity, final SsdkUnsupportedException e) {
		switch (e.getType()) {
		case SsdkUnsupportedException.VENDOR_NOT_SUPPORTED:
		case SsdkUnsupportedException.DEVICE_NOT_SUPPORTED:
			ToastUtil.show(activity, ResourceIds3.notSupportSpen_drawFinger);
			activity.finish();
			return true;
		case SsdkUnsupportedException.LIBRARY_NOT_INSTALLED:
		case SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED:
			// show() returns at once, so true is returned before the user answers, and the caller
			// must stop setting up now whichever button is later pressed.
			showStoreDialog(activity, true);
			return true;
		case SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED:
			showStoreDialog(activity, false);
			return false;
		default:
			// Any type not listed above is handled like an unsupported device, but with its own
			// message.
			ToastUtil.show(activity, ResourceIds3.cannotInitializeSpen);
			activity.finish();
			return true;
		}
	}

	/**
	 * finishOnRefusal goes to both the Cancel button and the cancel listener, so closing with back
	 * or a touch outside acts the same as Cancel.
	 */
	private static void showStoreDialog(final Activity activity, final boolean finishOnRefusal) {
		new AlertDialog.Builder(activity)
			.setTitle(ResourceIds3.word_notice)
			.setMessage(ResourceIds3.spen_support_condition)
			.setPositiveButton(ResourceIds3.word_ok, new MarketLinkClickListener(activity))
			.setNegativeButton(ResourceIds3.word_cancel, new FinishOnClickListener(finishOnRefusal, activity))
			.setOnCancelListener(new FinishOnCancelListener(finishOnRefusal, activity))
			.show();
	}
}

/*
 * Runs as a timer task for a memo list screen and starts one license check, unless a check already
 * passed in this process or the screen is closing. The checker is stored on the activity and this
 * object is its callback: allow sets the static flag shared by all list screens, while a refusal
 * or an application error shows a message and finishes the screen.
 */
package com.valdarex.amznpro.controller.list;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.StrictPolicy;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.ResourceIds3;

import java.util.TimerTask;

/**
 * The pro memo list's start check: asks Google Play licensing whether this copy is licensed. Once
 * a check has allowed it, later lists of the process skip it; a refusal tells the user and closes
 * the list.
 */
final class StartupCheckTask extends TimerTask implements LicenseCheckerCallback {

	private final AmznMemoListActivity activity;

	StartupCheckTask(final AmznMemoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (AmznMemoListActivity.startupChecked || activity.isFinishing()) {
			return;
		}
		activity.licenseChecker = new LicenseChecker(activity, new StrictPolicy(), null);
		activity.licenseChecker.checkAccess(this);
	}

	@Override
	public void allow(final int reason) {
		AmznMemoListActivity.startupChecked = true;
	}

	@Override
	public void dontAllow(final int reason) {
		refuse(ResourceIds3.msg_license_invalid);
	}

	@Override
	public void applicationError(final int errorCode) {
		refuse(ResourceIds3.license_check_apperr);
	}

	private void refuse(final int message) {
		// runOnUiThread keeps the toast and finish on the UI thread whatever thread delivers the
		// callback.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showMessage(activity, message, 17);
				activity.finish();
			}
		});
	}
}

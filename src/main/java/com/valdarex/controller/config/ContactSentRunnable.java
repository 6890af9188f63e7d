/*
 * Finishes a contact-form send on the UI thread with the result that BitmapCache measured, and
 * keeps the saved draft in step with that result.
 */
package com.valdarex.controller.config;

import com.valdarex.model.Preferences;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.view.control.dialog.AlertUtil;

// 문의 전송 결과: 보냈으면 저장한 초안을 지우고 닫음, 실패하면 초안을 저장하고 다시 시도 안내
class ContactSentRunnable implements Runnable {
    final AmznContactUsActivity activity;
    final boolean sent;

    ContactSentRunnable(AmznContactUsActivity activity, boolean sent) {
        this.activity = activity;
        this.sent = sent;
    }

    @Override
    public void run() {
        // Runs before the finishing check, so the progress indicator goes away even when the
        // screen is already closing.
        ToastUtil.hideProgress();
        if (activity.isFinishing()) return;
        if (sent) {
            // A sent message clears both draft keys, so the form opens empty next time.
            Preferences.putString("contactus_email", null, false);
            Preferences.putString("contactus_content", null, true);
            ToastUtil.showToast(activity, com.valdarex.R.string.contactus_sent);
            activity.finish();
        } else {
            // A failed send stores the typed address and message, so they are still there when the
            // user tries again.
            Preferences.putString("contactus_email", activity.emailValue, false);
            Preferences.putString("contactus_content", activity.contentValue, true);
            AlertUtil.showMessage(activity, ResourceHelper.getString(ResourceIds3.msg_plz_try_again));
        }
    }
}

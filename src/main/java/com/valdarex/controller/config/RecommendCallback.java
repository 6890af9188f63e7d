/*
 * Shares a recommendation of the app. The message is the app name and the store page address on
 * two lines, sent by SMS, by email or through the system share sheet, depending on the item
 * picked.
 */
package com.valdarex.controller.config;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.HangulFormatter;
import com.valdarex.extern.store.RateHelper;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;

import java.util.ArrayList;

// 친구에게 추천: recommend_kinds 순서대로 SMS, 메일, 그 밖의 공유
class RecommendCallback implements MaterialDialog.ListCallback {
    final AmznConfigActivity activity;

    RecommendCallback(AmznConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        String appName = ResourceHelper.getString(HangulFormatter.getAppNameResId(activity));
        String message = appName + "\n" + RateHelper.getPageUrl();
        // Any index outside 0 to 2 sends nothing.
        switch (which) {
            case 0:
                ActivityLauncher.sendSms(activity, message);
                break;
            case 1:
                // The email path also passes the config_about_recommend string along with the app
                // name and the message.
                ActivityLauncher.sendEmail(activity, null, null, null, appName, message, false,
                        ResourceHelper.getString(ResourceIds3.config_about_recommend), null);
                break;
            case 2:
                ArrayList<String> texts = new ArrayList<String>();
                texts.add(message);
                // This ActivityLauncher is the one in the controller package, not the
                // model.processor class imported above. The message goes as a one-item text list.
                com.valdarex.controller.ActivityLauncher.shareText(activity, "text/plain", null, texts);
                break;
        }
    }
}

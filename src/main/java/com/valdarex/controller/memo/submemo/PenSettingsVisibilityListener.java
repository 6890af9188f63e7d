/*
 * When the pen settings panel is hidden, copies its color, size and name into the activity's
 * fields and preferences, but only the values that differ. Each change is put without committing,
 * and one commit runs at the end only if something changed. A color change also repaints the tool
 * view at index 3. Nothing happens if the layout gives no info or that view is null.
 */
package com.valdarex.controller.memo.submemo;

import android.text.TextUtils;
import android.view.View;

import com.valdarex.model.Preferences;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.settingui.SpenSettingPenLayout;

class PenSettingsVisibilityListener implements SpenSettingPenLayout.ViewListener {
    PenSettingsVisibilityListener(AmznSPenDrawActivity drawActivity) {
        this.drawActivity = drawActivity;
    }

    final AmznSPenDrawActivity drawActivity;

    @Override
    public void onVisibilityChanged(int visibility) {
        if (visibility == View.GONE) {
            SpenSettingPenInfo info = drawActivity.penLayout.getInfo();
            if (info != null && drawActivity.toolSelectedViews[3] != null) {
                boolean bPrefChanged = false;

                // Comparing first means that closing the panel unchanged writes nothing; size is
                // compared by exact float equality.
                if (drawActivity.penColor != info.color) {
                    drawActivity.penColor = info.color;
                    drawActivity.toolSelectedViews[3].setBackgroundColor(info.color);
                    Preferences.putInt("237313951", drawActivity.penColor, false);
                    bPrefChanged = true;
                }
                if (drawActivity.penSize != info.size) {
                    drawActivity.penSize = info.size;
                    Preferences.putFloat("237313952", drawActivity.penSize, false);
                    bPrefChanged = true;
                }
                // TextUtils.equals treats two nulls as equal, so a name that stays null causes no
                // write.
                if ( ! TextUtils.equals(drawActivity.penName, info.name)) {
                    drawActivity.penName = info.name;
                    Preferences.putString("237313953", drawActivity.penName, false);
                    bPrefChanged = true;
                }

                if (bPrefChanged == true) {
                    Preferences.commit();
                }

            }
        }
    }
}

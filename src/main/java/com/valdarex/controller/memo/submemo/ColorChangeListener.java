/*
 * Forwards a color picked on the canvas to the active settings panel. In pen mode 1 it writes the
 * color into the pen layout's own info and sets that info back. In modes 3 and 5 it writes the
 * color into the surface view's text info and gives that to the text layout. Nothing happens when
 * penLayout is null or in any other mode, and x and y are not used.
 */
package com.valdarex.controller.memo.submemo;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.engine.SpenColorPickerListener;

class ColorChangeListener implements SpenColorPickerListener {
    ColorChangeListener(AmznSPenDrawActivity drawActivity) {
        this.drawActivity = drawActivity;
    }

    final AmznSPenDrawActivity drawActivity;

    @Override
    public void onChanged(int color, int x, int y) {
        if (drawActivity.penLayout != null) {
            if (drawActivity.penMode == 1) {
                SpenSettingPenInfo info = drawActivity.penLayout.getInfo();
                info.color = color;
                drawActivity.penLayout.setInfo(info);

            } else if (drawActivity.penMode == 3 || drawActivity.penMode == 5) {
                SpenSettingTextInfo info = drawActivity.surfaceView.getTextSettingInfo();
                info.color = color;
                drawActivity.textLayout.setInfo(info);
            }
        }

    }
}

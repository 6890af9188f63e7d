/*
 * Keeps the text settings panel and the activity's mode in step with text editing on the canvas.
 * Gaining focus hides the button bar, shows the text panel, saves the current pen mode in
 * unusedToolMode and switches to mode 3. Losing focus reverses this and restores the saved mode.
 * Settings changes reach the panel only when touch is 0, and nothing happens while textLayout is
 * null.
 */
package com.valdarex.controller.memo.submemo;

import android.view.View;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.engine.SpenTextChangeListener;

class TextChangeListener implements SpenTextChangeListener {
    TextChangeListener(AmznSPenDrawActivity drawActivity) {
        this.drawActivity = drawActivity;
    }

    final AmznSPenDrawActivity drawActivity;

    @Override
    public boolean onSelectionChanged(int start, int end) {
        return false;
    }

    @Override
    public void onMoreButtonDown(SpenObjectTextBox textbox) {

    }

    @Override
    public void onChanged(SpenSettingTextInfo info, int touch) {
        if (drawActivity.textLayout != null) {
            if (touch == 0) {
                drawActivity.textLayout.setInfo(info);
            }
        }

    }

    @Override
    public void onFocusChanged(boolean focus) {
        if (drawActivity.textLayout != null) {
            if (focus) { /* Focus on */
                drawActivity.buttonLayout.setVisibility(View.GONE);
                drawActivity.textLayout.setVisibility(View.VISIBLE);
                // The mode must be saved before penMode is overwritten, since focus-out restores
                // exactly this value.
                drawActivity.unusedToolMode = drawActivity.penMode;
                drawActivity.penMode = 3;
            } else { /* Focus out */
                drawActivity.buttonLayout.setVisibility(View.VISIBLE);
                drawActivity.textLayout.setVisibility(View.GONE);
                drawActivity.penMode = drawActivity.unusedToolMode;
            }
        }
    }
}

// Stand-in for the Samsung Pen SDK (engine.SpenTextChangeListener): events of the text box being edited.
package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;

public interface SpenTextChangeListener {
    void onChanged(SpenSettingTextInfo info, int state);

    boolean onSelectionChanged(int start, int end);

    void onMoreButtonDown(SpenObjectTextBox textBox);

    void onFocusChanged(boolean gainFocus);
}

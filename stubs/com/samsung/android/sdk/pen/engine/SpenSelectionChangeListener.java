// Stand-in for the Samsung Pen SDK (engine.SpenSelectionChangeListener): the selection tool's settings changed.
package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;

public interface SpenSelectionChangeListener {
    void onChanged(SpenSettingSelectionInfo info);
}

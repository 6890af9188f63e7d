// Stand-in for the Samsung Pen SDK (com.samsung.android.sdk.pen.SpenSettingSelectionInfo): the selection
// tool's type (0 lasso, 1 rectangle).
package com.samsung.android.sdk.pen;

public class SpenSettingSelectionInfo {
    public int type;

    public SpenSettingSelectionInfo() {
    }
}

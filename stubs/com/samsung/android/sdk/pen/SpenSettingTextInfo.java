// Stand-in for the Samsung Pen SDK (com.samsung.android.sdk.pen.SpenSettingTextInfo): the settings of new
// text boxes (size, colour).
package com.samsung.android.sdk.pen;

public class SpenSettingTextInfo {
    public float size = 20.0f;
    public int color = 0xFF000000;

    public SpenSettingTextInfo() {
    }
}

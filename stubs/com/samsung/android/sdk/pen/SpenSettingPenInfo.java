// Stand-in for the Samsung Pen SDK (com.samsung.android.sdk.pen.SpenSettingPenInfo): the pen settings a
// surface draws with (pen class name, colour, size). Plain data, as in the SDK.
package com.samsung.android.sdk.pen;

public class SpenSettingPenInfo {
    public String name = "com.samsung.android.sdk.pen.pen.preload.InkPen";
    public int color = 0xFF000000;
    public float size = 10.0f;

    public SpenSettingPenInfo() {
    }
}

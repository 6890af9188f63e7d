// Stand-in for the Samsung Pen SDK (com.samsung.android.sdk.pen.SpenSettingEraserInfo): the eraser size.
package com.samsung.android.sdk.pen;

public class SpenSettingEraserInfo {
    public float size = 20.0f;

    public SpenSettingEraserInfo() {
    }
}

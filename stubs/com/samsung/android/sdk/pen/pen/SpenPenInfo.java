// Stand-in for the Samsung Pen SDK (pen.SpenPenInfo): a pen the SDK offers (display name, class name).
package com.samsung.android.sdk.pen.pen;

public class SpenPenInfo {
    public String name;
    public String className;

    public SpenPenInfo() {
    }

    SpenPenInfo(String name, String className) {
        this.name = name;
        this.className = className;
    }
}

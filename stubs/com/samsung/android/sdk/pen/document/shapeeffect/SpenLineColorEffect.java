// Stand-in for the Samsung Pen SDK (document.shapeeffect.SpenLineColorEffect): a line's solid colour.
package com.samsung.android.sdk.pen.document.shapeeffect;

public class SpenLineColorEffect {
    private int solidColor = 0xFF000000;

    public SpenLineColorEffect() {
    }

    public int getSolidColor() {
        return solidColor;
    }

    public void setSolidColor(int color) {
        solidColor = color;
    }
}

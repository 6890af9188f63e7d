// Stand-in for the Samsung Pen SDK (document.shapeeffect.SpenFillColorEffect): a shape's solid fill colour.
package com.samsung.android.sdk.pen.document.shapeeffect;

public class SpenFillColorEffect {
    private int solidColor = 0x00FFFFFF;

    public SpenFillColorEffect() {
    }

    public int getSolidColor() {
        return solidColor;
    }

    public void setSolidColor(int color) {
        solidColor = color;
    }
}

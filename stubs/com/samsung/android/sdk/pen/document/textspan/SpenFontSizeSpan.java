// Stand-in for the Samsung Pen SDK (document.textspan.SpenFontSizeSpan): a font size over a text range.
package com.samsung.android.sdk.pen.document.textspan;

public class SpenFontSizeSpan extends SpenTextSpanBase {
    private final float size;

    public SpenFontSizeSpan(int start, int end, int expandFlag, float size) {
        super(start, end, expandFlag);
        this.size = size;
    }

    public float getSize() {
        return size;
    }
}

// Stand-in for the Samsung Pen SDK (document.textspan.SpenLineSpacingParagraph): line spacing of a paragraph,
// type 0 an exact spacing (pixels), type 1 a multiple of the font size.
package com.samsung.android.sdk.pen.document.textspan;

public class SpenLineSpacingParagraph extends SpenTextParagraphBase {
    private final int lineSpacingType;
    private final float lineSpacing;

    public SpenLineSpacingParagraph(int start, int end, int type, float spacing) {
        super(start, end);
        this.lineSpacingType = type;
        this.lineSpacing = spacing;
    }

    public int getLineSpacingType() { return lineSpacingType; }
    public float getLineSpacing() { return lineSpacing; }
}

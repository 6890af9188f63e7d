// Stand-in for the Samsung Pen SDK (document.textspan.SpenTextParagraphBase): a paragraph attribute over
// [start, end].
package com.samsung.android.sdk.pen.document.textspan;

public abstract class SpenTextParagraphBase {
    private final int start;
    private final int end;

    protected SpenTextParagraphBase(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() { return start; }
    public int getEnd() { return end; }
}

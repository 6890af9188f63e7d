// Stand-in for the Samsung Pen SDK (document.textspan.SpenTextSpanBase): a text attribute over [start, end].
package com.samsung.android.sdk.pen.document.textspan;

public abstract class SpenTextSpanBase {
    private final int start;
    private final int end;
    private final int expandFlag;

    protected SpenTextSpanBase(int start, int end, int expandFlag) {
        this.start = start;
        this.end = end;
        this.expandFlag = expandFlag;
    }

    public int getStart() { return start; }
    public int getEnd() { return end; }
    public int getExpandFlag() { return expandFlag; }
}

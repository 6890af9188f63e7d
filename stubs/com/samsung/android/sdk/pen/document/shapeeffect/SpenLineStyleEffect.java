// Stand-in for the Samsung Pen SDK (document.shapeeffect.SpenLineStyleEffect): a line's width, compound and
// dash type and its arrow heads at both ends.
package com.samsung.android.sdk.pen.document.shapeeffect;

public class SpenLineStyleEffect {
    private float width = 1.0f;
    private int compoundType;
    private int dashType;
    private int beginArrowType;
    private int beginArrowSize;
    private int endArrowType;
    private int endArrowSize;

    public SpenLineStyleEffect() {
    }

    public void copyFrom(SpenLineStyleEffect other) {
        if (other == null) return;
        width = other.width;
        compoundType = other.compoundType;
        dashType = other.dashType;
        beginArrowType = other.beginArrowType;
        beginArrowSize = other.beginArrowSize;
        endArrowType = other.endArrowType;
        endArrowSize = other.endArrowSize;
    }

    public float getWidth() { return width; }
    public void setWidth(float width) { this.width = width; }
    public int getCompoundType() { return compoundType; }
    public void setCompoundType(int type) { compoundType = type; }
    public int getDashType() { return dashType; }
    public void setDashType(int type) { dashType = type; }
    public int getBeginArrowType() { return beginArrowType; }
    public void setBeginArrowType(int type) { beginArrowType = type; }
    public int getBeginArrowSize() { return beginArrowSize; }
    public void setBeginArrowSize(int size) { beginArrowSize = size; }
    public int getEndArrowType() { return endArrowType; }
    public void setEndArrowType(int type) { endArrowType = type; }
    public int getEndArrowSize() { return endArrowSize; }
    public void setEndArrowSize(int size) { endArrowSize = size; }

    public void setBeginArrow(int type, int size) {
        beginArrowType = type;
        beginArrowSize = size;
    }

    public void setEndArrow(int type, int size) {
        endArrowType = type;
        endArrowSize = size;
    }
}

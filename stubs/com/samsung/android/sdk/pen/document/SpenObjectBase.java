// Stand-in for the Samsung Pen SDK (com.samsung.android.sdk.pen.document.SpenObjectBase): an object on a page
// (stroke, text box, image, container, shape, line) with its type, bounds and selection state.
package com.samsung.android.sdk.pen.document;

import android.graphics.RectF;

public abstract class SpenObjectBase {
    public static final int TYPE_STROKE = 1;
    public static final int TYPE_TEXT_BOX = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_CONTAINER = 4;
    public static final int TYPE_SHAPE = 7;
    public static final int TYPE_LINE = 8;

    private final int type;
    private RectF rect = new RectF();
    boolean selected;

    protected SpenObjectBase(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** regionOnly: the SDK's flag to move the object without re-laying its content; kept as given. */
    public void setRect(RectF rect, boolean regionOnly) {
        this.rect = rect != null ? new RectF(rect) : new RectF();
    }

    public RectF getRect() {
        return new RectF(rect);
    }

    public boolean isSelected() {
        return selected;
    }
}

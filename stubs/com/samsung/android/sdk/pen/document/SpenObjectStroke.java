// Stand-in for the Samsung Pen SDK (com.samsung.android.sdk.pen.document.SpenObjectStroke): a pen stroke given
// by its points, pressures and times, drawn with a pen class, size and colour.
package com.samsung.android.sdk.pen.document;

import android.graphics.PointF;
import android.graphics.RectF;

public class SpenObjectStroke extends SpenObjectBase {
    private final String penName;
    private final PointF[] points;
    private final float[] pressures;
    private final int[] timestamps;
    private float penSize = 10.0f;
    private int color = 0xFF000000;

    public SpenObjectStroke(String penName, PointF[] points, float[] pressures, int[] timestamps) {
        super(TYPE_STROKE);
        this.penName = penName;
        this.points = points;
        this.pressures = pressures;
        this.timestamps = timestamps;
        RectF bounds = null;
        for (PointF p : points) {
            if (bounds == null) bounds = new RectF(p.x, p.y, p.x, p.y);
            else bounds.union(p.x, p.y);
        }
        setRect(bounds, true);
    }

    public String getPenName() {
        return penName;
    }

    public PointF[] getPoints() {
        return points;
    }

    public float[] getPressures() {
        return pressures;
    }

    public int[] getTimeStamps() {
        return timestamps;
    }

    public void setPenSize(float size) {
        penSize = size;
    }

    public float getPenSize() {
        return penSize;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}

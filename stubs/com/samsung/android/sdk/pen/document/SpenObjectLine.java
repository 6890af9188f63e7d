// Stand-in for the Samsung Pen SDK (com.samsung.android.sdk.pen.document.SpenObjectLine): a straight line or
// connector of one of the SDK's line types between two points, with line effects.
package com.samsung.android.sdk.pen.document;

import android.graphics.PointF;
import android.graphics.RectF;

import com.samsung.android.sdk.pen.document.shapeeffect.SpenLineColorEffect;
import com.samsung.android.sdk.pen.document.shapeeffect.SpenLineStyleEffect;

public class SpenObjectLine extends SpenObjectBase {
    /** Number of line (connector) types the SDK draws. */
    public static final int LINE_TYPE_COUNT = 3;

    private final int lineType;
    private final PointF start;
    private final PointF end;
    private final SpenLineStyleEffect lineStyle = new SpenLineStyleEffect();
    private final SpenLineColorEffect lineColor = new SpenLineColorEffect();

    /** @throws IllegalArgumentException for a type the SDK does not know */
    public SpenObjectLine(int lineType, PointF start, PointF end) {
        super(TYPE_LINE);
        if (lineType < 0 || lineType >= LINE_TYPE_COUNT) {
            throw new IllegalArgumentException("Unknown line type " + lineType);
        }
        this.lineType = lineType;
        this.start = new PointF(start.x, start.y);
        this.end = new PointF(end.x, end.y);
        setRect(new RectF(Math.min(start.x, end.x), Math.min(start.y, end.y),
                Math.max(start.x, end.x), Math.max(start.y, end.y)), true);
    }

    public int getLineType() {
        return lineType;
    }

    public PointF getStartPosition() {
        return new PointF(start.x, start.y);
    }

    public PointF getEndPosition() {
        return new PointF(end.x, end.y);
    }

    public void setLineStyleEffect(SpenLineStyleEffect effect) {
        lineStyle.copyFrom(effect);
    }

    public void getLineStyleEffect(SpenLineStyleEffect effect) {
        effect.copyFrom(lineStyle);
    }

    public void setLineColorEffect(SpenLineColorEffect effect) {
        lineColor.setSolidColor(effect.getSolidColor());
    }

    public void getLineColorEffect(SpenLineColorEffect effect) {
        effect.setSolidColor(lineColor.getSolidColor());
    }
}

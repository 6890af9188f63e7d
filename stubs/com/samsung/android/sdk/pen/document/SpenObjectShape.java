// Stand-in for the Samsung Pen SDK (com.samsung.android.sdk.pen.document.SpenObjectShape): a shape of one of
// the SDK's shape types, with text and line/fill effects.
package com.samsung.android.sdk.pen.document;

import com.samsung.android.sdk.pen.document.shapeeffect.SpenFillColorEffect;
import com.samsung.android.sdk.pen.document.shapeeffect.SpenLineColorEffect;
import com.samsung.android.sdk.pen.document.shapeeffect.SpenLineStyleEffect;

public class SpenObjectShape extends SpenObjectTextBox {
    /** Number of shape types the SDK draws (0 .. SHAPE_TYPE_COUNT-1). */
    public static final int SHAPE_TYPE_COUNT = 81;

    private final int shapeType;
    private final SpenLineStyleEffect lineStyle = new SpenLineStyleEffect();
    private final SpenLineColorEffect lineColor = new SpenLineColorEffect();
    private final SpenFillColorEffect fill = new SpenFillColorEffect();

    /** @throws IllegalArgumentException for a type the SDK does not know */
    public SpenObjectShape(int shapeType) {
        super(TYPE_SHAPE);
        if (shapeType < 0 || shapeType >= SHAPE_TYPE_COUNT) {
            throw new IllegalArgumentException("Unknown shape type " + shapeType);
        }
        this.shapeType = shapeType;
    }

    public int getShapeType() {
        return shapeType;
    }

    public void setLineStyleEffect(SpenLineStyleEffect effect) {
        lineStyle.copyFrom(effect);
    }

    /** Fills effect with this shape's line style. */
    public void getLineStyleEffect(SpenLineStyleEffect effect) {
        effect.copyFrom(lineStyle);
    }

    public void setLineColorEffect(SpenLineColorEffect effect) {
        lineColor.setSolidColor(effect.getSolidColor());
    }

    public void getLineColorEffect(SpenLineColorEffect effect) {
        effect.setSolidColor(lineColor.getSolidColor());
    }

    public void setFillEffect(SpenFillColorEffect effect) {
        fill.setSolidColor(effect.getSolidColor());
    }

    public void getFillEffect(SpenFillColorEffect effect) {
        effect.setSolidColor(fill.getSolidColor());
    }
}

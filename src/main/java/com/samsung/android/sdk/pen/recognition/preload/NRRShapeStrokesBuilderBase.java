/*
 * Provides shared helpers for builders that turn a recognized shape into pen strokes. The helpers
 * style a stroke with the pen settings taken from the source stroke, append points and make a
 * straight segment.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.os.SystemClock;

import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.recognitionengine.PointF;
import com.samsung.recognitionengine.ShapeInfo;

class NRRShapeStrokesBuilderBase {
    protected ShapeInfo mShapeInfo;
    private NRRPenSettings mPenSettings;

    NRRShapeStrokesBuilderBase(NRRPenSettings penSettings, ShapeInfo shapeInfo) {
        this.mPenSettings = penSettings;
        this.mShapeInfo = shapeInfo;
    }

    protected void setStrokeStyle(SpenObjectStroke spenObjectStroke) {
        spenObjectStroke.setPenName(mPenSettings.getPenName());
        spenObjectStroke.setPenSize(mPenSettings.getPenSize());
        spenObjectStroke.setColor(mPenSettings.getColor());
    }

    /**
     * Every point gets pressure 1.0 and, as its timestamp, the current uptime in milliseconds
     * narrowed to int.
     */
    protected void addPointToStroke(SpenObjectStroke spenObjectStroke, PointF pointF) {
        spenObjectStroke.addPoint(new android.graphics.PointF(pointF.getX(), pointF.getY()),
                1.0F, (int) SystemClock.uptimeMillis());

    }

    /**
     * Builds a three-point stroke of start, midpoint and end; for (0,0) to (10,4) the middle point
     * is (5,2). Curve smoothing is disabled on the result.
     */
    protected SpenObjectStroke createLineStroke(PointF firstPoint, PointF nextPoint) {
        SpenObjectStroke spenObject = new SpenObjectStroke();
        spenObject.setToolType(0);
        this.addPointToStroke(spenObject, firstPoint);
        this.addPointToStroke(spenObject, new PointF((firstPoint.getX() + nextPoint.getX()) / 2.0F, (firstPoint.getY() + nextPoint.getY()) / 2.0F));
        this.addPointToStroke(spenObject, nextPoint);
        this.setStrokeStyle(spenObject);
        spenObject.setCurveEnabled(false);
        return spenObject;
    }
}

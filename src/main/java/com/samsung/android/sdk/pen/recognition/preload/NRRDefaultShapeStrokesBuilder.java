/*
 * Converts a recognized shape into pen strokes. It takes the point lists produced by
 * ShapeInfo.generatePoints and turns each non-empty list into one SpenObjectStroke at full
 * pressure, styled by the base class. The strokes are gathered into a container. If no list yields
 * a stroke, the result is null. The shorter overloads default to 100 points per curve and curve
 * smoothing on.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.graphics.PointF;
import android.os.SystemClock;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.recognitionengine.PointFVector;
import com.samsung.recognitionengine.ShapeInfo;
import com.samsung.recognitionengine.VectorPointFVectors;

import java.util.Arrays;

class NRRDefaultShapeStrokesBuilder extends NRRShapeStrokesBuilderBase {

    public NRRDefaultShapeStrokesBuilder(NRRPenSettings penSettings, ShapeInfo shapeInfo) {
        super(penSettings, shapeInfo);
    }

    @Override
    public SpenObjectBase buildLayoutObject() {
        return buildLayoutObject(100, true);
    }

    public SpenObjectBase buildLayoutObject(int numPointsForCurve) {
        return buildLayoutObject(numPointsForCurve, true);
    }

    public SpenObjectBase buildLayoutObject(int numPointsForCurve, boolean curveEnabled) {
        SpenObjectBase retObject = null;

        // numPointsForCurve is passed straight to the recognizer, which decides how finely curved
        // segments are sampled.
        VectorPointFVectors ptfvector = mShapeInfo.generatePoints(numPointsForCurve);

        int numOfPolygons = (int) ptfvector.size();
        if (numOfPolygons != 0) {
            SpenObjectContainer container = new SpenObjectContainer();
            for (int i = 0; i < numOfPolygons; i++) {
                PointFVector outputPoints = ptfvector.get(i);
                int numOfPoints = (int) outputPoints.size();
                if (numOfPoints != 0) {
                    PointF[] pointsinPolygon = new PointF[numOfPoints];
                    float[] pressuresinPolygon = new float[numOfPoints];
                    int[] timeStampinPolygon = new int[numOfPoints];
                    // Each point gets pressure 1.0, so stroke width does not vary along the shape.
                    Arrays.fill(pressuresinPolygon, 1.0f);

                    for (int k = 0; k < numOfPoints; k++) {
                        com.samsung.recognitionengine.PointF pointF = outputPoints.get(k);
                        pointsinPolygon[k] = new PointF(pointF.getX(), pointF.getY());
                        // Timestamps come from uptime truncated to int; every point of a stroke
                        // gets nearly the same time.
                        timeStampinPolygon[k] = (int) SystemClock.uptimeMillis();
                    }
                    SpenObjectStroke stroke = new SpenObjectStroke(null, pointsinPolygon, pressuresinPolygon,
                            timeStampinPolygon);
                    // The base class applies the pen settings first; tool type and the curve flag
                    // are then set on top.
                    setStrokeStyle(stroke);
                    stroke.setToolType(0);
                    stroke.setCurveEnabled(curveEnabled);
                    container.appendObject(stroke);
                }
            }
            // Null is returned instead of an empty container when every generated polygon had zero
            // points.
            if (!container.getObjectList().isEmpty())
                retObject = container;
        }
        return retObject;
    }
}

/*
 * Builds a hexagram as two triangles of straight line strokes from six recognized points. Points
 * 0, 1 and 2 form one triangle and points 3, 4 and 5 the other, each closed back to its first
 * point. The result is a container of six strokes.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.recognitionengine.PointFVector;
import com.samsung.recognitionengine.ShapeInfo;
import com.samsung.recognitionengine.ShapeType;

class NRRHexagramShapeStrokesBuilder extends NRRShapeStrokesBuilderBase {

    public NRRHexagramShapeStrokesBuilder(NRRPenSettings penSettings, ShapeInfo shapeInfo) {
        super(penSettings, shapeInfo);
    }

    @Override
    public SpenObjectBase buildLayoutObject() {
        PointFVector recognizedPointsVector = mShapeInfo.getRecognizedPoints();

        // Any other shape type, or a point count other than six, throws IllegalArgumentException
        // with no message.
        if (mShapeInfo.getShapeType() != ShapeType.ShapeType_Hexagram || recognizedPointsVector.size() != 6) {
            throw new IllegalArgumentException();
        }

        SpenObjectContainer container = new SpenObjectContainer();

        // Each triangle is closed explicitly by a last stroke back to its first vertex, giving
        // three strokes per triangle.
        container.appendObject(createLineStroke(recognizedPointsVector.get(0), recognizedPointsVector.get(1)));
        container.appendObject(createLineStroke(recognizedPointsVector.get(1), recognizedPointsVector.get(2)));
        container.appendObject(createLineStroke(recognizedPointsVector.get(2), recognizedPointsVector.get(0)));

        container.appendObject(createLineStroke(recognizedPointsVector.get(3), recognizedPointsVector.get(4)));
        container.appendObject(createLineStroke(recognizedPointsVector.get(4), recognizedPointsVector.get(5)));
        container.appendObject(createLineStroke(recognizedPointsVector.get(5), recognizedPointsVector.get(3)));

        return container;
    }

}

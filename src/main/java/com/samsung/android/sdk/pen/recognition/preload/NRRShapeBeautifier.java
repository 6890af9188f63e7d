/*
 * Adjusts recognized moon shapes before they are drawn; every other shape type is returned
 * unchanged. Four-point moons get point 1 moved toward point 3. Six-point moons pick the farther
 * of points 1 and 3 as a handle, move a point to the midpoint of that handle and the 0–2 midpoint,
 * and store the centre of a circle through three points at index 4 or 5. Each result is a new
 * ShapeInfo with the original relevance.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import com.samsung.recognitionengine.PointF;
import com.samsung.recognitionengine.PointFVector;
import com.samsung.recognitionengine.ShapeInfo;
import com.samsung.recognitionengine.ShapeType;

class NRRShapeBeautifier {

    public static ShapeInfo beautifyShape(ShapeInfo shapeInfo) {
        switch (shapeInfo.getShapeType()) {
            case ShapeType_Moon:
                shapeInfo = beautifyMoon(shapeInfo);
                break;
            default:
                break;
        }
        return shapeInfo;
    }

    private static ShapeInfo beautifyMoon(ShapeInfo shapeInfo) {
        if (shapeInfo.getShapeType() == ShapeType.ShapeType_Moon) {
            PointFVector inputPointsVector = shapeInfo.getRecognizedPoints();
            if(inputPointsVector.size() == 4){
                return beautifyMoonFourPoint(shapeInfo);
            }
            else if(inputPointsVector.size() == 6){
                return beautifyMoonSixPoint(shapeInfo);
            }
        }
        // Reached when the type is not a moon or the point count is neither 4 nor 6.
        throw new IllegalArgumentException();
    }

    private static ShapeInfo beautifyMoonFourPoint(ShapeInfo shapeInfo) {
        PointFVector inputPointsVector = shapeInfo.getRecognizedPoints();
        int relevance = shapeInfo.getRelevance();

        PointF firstPoint = inputPointsVector.get(0);
        PointF fourthPoint = inputPointsVector.get(3);
        PointF thrdPoint = inputPointsVector.get(2);

        // The midpoint of points 0 and 2 is found first, then point 1 is set halfway between that
        // midpoint and point 3. For example, with p0 (0,0), p2 (4,0) and p3 (2,4), the midpoint is
        // (2,0) and the new p1 is (2,2).
        float x = (firstPoint.getX() + thrdPoint.getX()) / 2;
        float y = (firstPoint.getY() + thrdPoint.getY()) / 2;
        PointF midPoint = new PointF(x, y);

        x = (midPoint.getX() + fourthPoint.getX()) / 2;
        y = (midPoint.getY() + fourthPoint.getY()) / 2;

        inputPointsVector.set(1, new PointF(x, y));
        return new ShapeInfo(ShapeType.ShapeType_Moon, inputPointsVector, relevance);
    }

    private static ShapeInfo beautifyMoonSixPoint(ShapeInfo shapeInfo) {
        PointFVector inputPointsVector = shapeInfo.getRecognizedPoints();
        // This check repeats the one in beautifyMoon, so the method also rejects bad input when
        // called on its own.
        if (shapeInfo.getShapeType() != ShapeType.ShapeType_Moon || inputPointsVector.size() != 6) {
            throw new IllegalArgumentException();
        }

        int relevance = shapeInfo.getRelevance();

        PointF firstPoint = inputPointsVector.get(0);
        PointF secondPoint = inputPointsVector.get(1);
        PointF thirdPoint = inputPointsVector.get(2);
        PointF fourthPoint = inputPointsVector.get(3);

        float x = (firstPoint.getX() + thirdPoint.getX()) / 2;
        float y = (firstPoint.getY() + thirdPoint.getY()) / 2;
        PointF midPoint = new PointF(x, y);

        int whichHandleMark = 0;
        PointF handlePointToSelect = null;
        PointF circlePointToSelect = null;

        float secondXOffset = secondPoint.getX() - midPoint.getX();
        float secondYOffset = secondPoint.getY() - midPoint.getY();

        float fourthXOffset = fourthPoint.getX() - midPoint.getX();
        float fourthYOffset = fourthPoint.getY() - midPoint.getY();

        // Squared distances are compared, so no square root is needed and the comparison keeps its
        // order.
        double secondVectorLength =
            secondXOffset * secondXOffset + secondYOffset * secondYOffset;
        double fourthVectorLength = fourthXOffset * fourthXOffset +
            fourthYOffset * fourthYOffset;
        // The point farther from the 0–2 midpoint becomes the handle and the other is used as the
        // third circle point; on a tie point 1 is the handle.
        if (secondVectorLength < fourthVectorLength) {
            handlePointToSelect = fourthPoint;
            circlePointToSelect = secondPoint;
            whichHandleMark = 4;
        } else {
            handlePointToSelect = secondPoint;
            circlePointToSelect = fourthPoint;
            whichHandleMark = 5;
        }

        x = (midPoint.getX() + handlePointToSelect.getX()) / 2;
        y = (midPoint.getY() + handlePointToSelect.getY()) / 2;

        // When point 3 is the handle the new midpoint is written to index 1, otherwise to index 3.
        // The circle centre goes to index 4 or 5 accordingly.
        inputPointsVector.set(secondVectorLength < fourthVectorLength ? 1 : 3, new PointF(x, y));
        PointF circleBeautified = getCircleCenter(firstPoint, thirdPoint, circlePointToSelect);
        inputPointsVector.set(whichHandleMark, circleBeautified);

        return new ShapeInfo(ShapeType.ShapeType_Moon, inputPointsVector, relevance);
    }

    /**
     * Returns the centre of the circle through three points. For example, with (0,0), (2,0) and
     * (0,2), K is -4 and the result is (1,1). K is zero for collinear points, and float division
     * then gives Infinity or NaN instead of throwing.
     */
    private static PointF getCircleCenter(PointF p1, PointF p2, PointF p3) {
        float A = p1.getX() - p2.getX();
        float B = p2.getX() - p3.getX();
        float C = p3.getX() - p1.getX();
        float D = p1.getY() - p2.getY();
        float E = p2.getY() - p3.getY();
        float F = p3.getY() - p1.getY();

        float G = p1.getX() * p1.getX() + p1.getY() * p1.getY();
        float H = p2.getX() * p2.getX() + p2.getY() * p2.getY();
        float I = p3.getX() * p3.getX() + p3.getY() * p3.getY();

        float K = (A * F - C * D);
        float x = (float) (-(E * G + D * I + F * H) / (2 * K));
        float y = (float) ((B * G + I * A + C * H) / (2 * K));

        return new PointF(x, y);
    }

}

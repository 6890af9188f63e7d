/*
 * Holds one editing request for a line: connector end points with their attached shape rectangle
 * and angle, at most one changed control point, and a resize that maps the line's recorded
 * geometry into a new rectangle. The setters only record values in package-visible fields. setRect
 * reads lineRect, lineBeginPos, lineEndPos, lineControlPoints, beginConnector, endConnector and
 * controlPoints, so all of these must be set before it is called, and controlPoints and
 * lineControlPoints need at least controlPointCount entries.
 */
package com.samsung.android.sdk.pen.document;

import android.graphics.PointF;
import android.graphics.RectF;

public class SpenObjectLine$Properties{
    int type;
    PointF beginConnector;
    PointF endConnector;
    PointF changedControlPoint;
    RectF beginShapeRect;
    RectF endShapeRect;
    int startDirection;
    int changedControlPointIndex;
    float beginShapeDegree;
    float endShapeDegree;
    float degree;

    int controlPointCount;
    PointF controlPoints[];
    PointF lineBeginPos;
    PointF lineEndPos;
    PointF lineControlPoints[];
    RectF lineRect;

    SpenObjectLine$Properties(){
    }

    public void setBeginConnector(PointF point, RectF ConnectRect, float angle){
        if(point == null){
            throw new IllegalArgumentException("point can not be null.");
        }
        this.beginConnector = point;
        this.beginShapeRect = ConnectRect;
        this.beginShapeDegree = angle;
        // Setting a connector resets changedControlPointIndex to -1, which is below any index
        // setControlPoint accepts, and clears degree.
        this.changedControlPointIndex = -1;
        this.degree = 0.0f;
    }

    public void setEndConnector(PointF point, RectF ConnectRect, float angle){
        if(point == null){
            throw new IllegalArgumentException("point can not be null.");
        }
        this.endConnector = point;
        this.endShapeRect = ConnectRect;
        this.endShapeDegree = angle;
        this.changedControlPointIndex = -1;
        this.degree = 0.0f;
    }

    public void setControlPoint(int index, PointF point){
        // Valid indexes run from 0 to controlPointCount - 1, so a count of 3 accepts 0, 1 and 2
        // only.
        if(index < 0 || index >= this.controlPointCount){
            throw new IndexOutOfBoundsException("index(" + Integer.valueOf(index) + ") is out of range. (control point count = " + Integer.valueOf(this.controlPointCount) + ")");
        }

        if(point == null){
            throw new IllegalArgumentException("point can not be null.");
        }

        this.changedControlPointIndex = index;
        this.changedControlPoint = point;
    }

    public void setRect(RectF rect){
        float stroke_scaleX = 0.0f;
        float stroke_scaleY = 0.0f;
        if(rect == null){
            throw new IllegalArgumentException("rect can not be.");
        }
        // The caller's rect is changed in place: a width or height under 1 grows by 1, so left 10
        // and right 10.5 become 10 and 11.5.
        if(Math.abs(rect.left - rect.right) < 1.0f){
            rect.right += 1.0f;
        }
        if(Math.abs(rect.top - rect.bottom) < 1.0f){
            rect.bottom += 1.0f;
        }
        // If the recorded lineRect has zero width, the scale stays 0 and every x below collapses
        // onto rect.left. The same happens for y below.
        if((this.lineRect.right - this.lineRect.left) != 0.0f){
            stroke_scaleX = (rect.right - rect.left) / (this.lineRect.right - this.lineRect.left);
        }
        if((this.lineRect.bottom - this.lineRect.top) != 0.0f){
            stroke_scaleY = (rect.bottom - rect.top) / (this.lineRect.bottom - this.lineRect.top);
        }

        // The existing connector PointF objects are overwritten, not replaced. For example, with
        // lineRect x 0..100 and rect x 50..250, the scale is 2, so lineBeginPos.x 25 maps to 50 +
        // 25 * 2 = 100.
        this.beginConnector.x = rect.left + ((this.lineBeginPos.x - this.lineRect.left) * stroke_scaleX);
        this.beginConnector.y = rect.top + ((this.lineBeginPos.y - this.lineRect.top) * stroke_scaleY);
        this.endConnector.x = rect.left + ((this.lineEndPos.x - this.lineRect.left) * stroke_scaleX);
        this.endConnector.y = rect.top + ((this.lineEndPos.y - this.lineRect.top) * stroke_scaleY);

        for(int i = 0; i < this.controlPointCount; i++){
            this.controlPoints[i].x = rect.left + ((this.lineControlPoints[i].x - this.lineRect.left) * stroke_scaleX);
            this.controlPoints[i].y = rect.top + ((this.lineControlPoints[i].y - this.lineRect.top) * stroke_scaleY);
        }
        // After a resize, index 0 is marked as changed and changedControlPoint refers to the same
        // PointF as controlPoints[0]. With no control points, changedControlPoint keeps its
        // previous value.
        this.changedControlPointIndex = 0;

        if(this.controlPointCount > 0){
            this.changedControlPoint = this.controlPoints[0];
        }
    }
}

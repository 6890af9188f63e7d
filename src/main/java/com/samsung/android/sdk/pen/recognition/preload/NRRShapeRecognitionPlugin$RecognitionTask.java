/*
 * Turns a list of pen objects into recognized shape objects without blocking the main thread. The
 * constructor copies each stroke's points into engine vectors and keeps the stroke itself in a
 * parallel list at the same position, so that engine gesture indexes map back to source strokes.
 * run() passes the vectors to the plugin's shared recognizer and converts each recognized group
 * into a pen object, using a builder chosen by shape type. It then posts the resulting list to the
 * plugin's main-thread handler.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.graphics.PointF;
import android.util.Log;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.recognitionengine.PointFVector;
import com.samsung.recognitionengine.ShapeInfo;
import com.samsung.recognitionengine.ShapeInfoVector;
import com.samsung.recognitionengine.SizeTVector;
import com.samsung.recognitionengine.VectorPointFVectors;
import com.samsung.recognitionengine.VectorShapeInfoVectors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class NRRShapeRecognitionPlugin$RecognitionTask implements Runnable {
    /**
     * Kept as given, so it holds every input object, including objects that are not strokes.
     */
    final List mInput;
    final NRRShapeRecognitionPlugin mPlugin;
    /**
     * Point lists in input order with non-strokes skipped; index i here and index i in mStrokes
     * refer to the same stroke.
     */
    private final VectorPointFVectors mGestures;
    private final List mStrokes;

    NRRShapeRecognitionPlugin$RecognitionTask(NRRShapeRecognitionPlugin plugin, List input) {
        this.mPlugin = plugin;
        this.mInput = input;
        this.mGestures = new VectorPointFVectors();
        this.mStrokes = new ArrayList();
        // Capacity is reserved for every input object, so it can exceed the number of gestures
        // when some objects are not strokes.
        this.mGestures.reserve(input.size());
        Iterator iterator = this.mInput.iterator();
        while (iterator.hasNext()) {
            SpenObjectBase object = (SpenObjectBase) iterator.next();
            // Only objects whose type is 1 are cast to strokes and sent for recognition, and all
            // others are dropped here; an input with no such objects yields an empty gesture
            // vector.
            if (object.getType() == 1) {
                SpenObjectStroke stroke = (SpenObjectStroke) object;
                PointFVector points = new PointFVector();
                PointF[] pts = stroke.getPoints();
                points.reserve(pts.length);
                for (PointF p : pts) {
                    // Each Android point is copied into an engine point, and only x and y carry
                    // over.
                    points.add(new com.samsung.recognitionengine.PointF(p.x, p.y));
                }
                this.mGestures.add(points);
                this.mStrokes.add(stroke);
            }
        }
    }

    public void run() {
        // This runs on the executor thread, so recognition and conversion happen there, and only
        // the finished list is handed to the main looper.
        List result = this.convertLayoutObjects(this.mPlugin.mRecognizer.recognize(this.mGestures));
        this.mPlugin.mUiHandler.post(new NRRShapeRecognitionPlugin$RecognitionTask$1(this, result));
    }

    private List convertLayoutObjects(VectorShapeInfoVectors layoutObjects) {
        long layoutObjectCount = layoutObjects.size();
        // The engine's long count is cast to int for the list capacity.
        List result = new ArrayList((int) layoutObjectCount);

        for (int graphObjectIndex = 0; graphObjectIndex < layoutObjectCount; ++graphObjectIndex) {
            ShapeInfoVector layoutShapeObject = layoutObjects.get(graphObjectIndex);
            long layoutShapeObjectCount = layoutShapeObject.size();

            // The bound of 1 limits each group to its first ShapeInfo, so a group listing three
            // candidates still yields at most one object.
            for (int shapeInfoIndex = 0; shapeInfoIndex < layoutShapeObjectCount && shapeInfoIndex < 1; ++shapeInfoIndex) {
                SizeTVector ids = this.mPlugin.mRecognizer.getIndexesOfGesturesForShapeInfo(layoutShapeObject.get(shapeInfoIndex));
                // The first contributing gesture supplies the pen name, size and color for the
                // output shape. This index goes into mStrokes, which holds the strokes in gesture
                // order.
                SpenObjectStroke stroke = (SpenObjectStroke) this.mStrokes.get((int) ids.get(0));
                NRRPenSettings penSettings = new NRRPenSettings(stroke.getPenName(), stroke.getPenSize(), stroke.getColor());
                // The beautified shape, not the raw one, is what gets snapped to the axis, built
                // and tagged.
                ShapeInfo beautifulShapeInfo = NRRShapeBeautifier.beautifyShape(layoutShapeObject.get(shapeInfoIndex));
                // The angle is passed in radians, so 15 degrees becomes about 0.2618.
                beautifulShapeInfo.adjustToAxis((float) Math.toRadians(15.0D));
                SpenObjectBase shape = this.convertLayoutObject(penSettings, beautifulShapeInfo);
                // A builder may return null, and such shapes are skipped rather than added.
                if (shape != null) {
                    // Each object is tagged under the key ShapeType with the type name of the
                    // beautified shape.
                    shape.setExtraDataString("ShapeType", beautifulShapeInfo.shapeTypeToString());
                    result.add(shape);
                }
            }
        }

        // An empty result is returned as null, so the receiver must handle null rather than an
        // empty list.
        return result.isEmpty() ? null : result;
    }

    /**
     * Chooses a builder by shape type. The listed polygon-like types use the simple builder, and
     * hexagram and unknown each have their own builder. A line uses the default builder with
     * arguments 3 and false, and every other type, such as circle or ellipse, falls to the default
     * builder's no-argument build.
     */
    private SpenObjectBase convertLayoutObject(NRRPenSettings penSettings, ShapeInfo layoutShapeInfo) {
        SpenObjectBase result = null;
        Log.d(NRRShapeRecognitionPlugin.LOG_TAG, "convertLayoutObject: " + layoutShapeInfo.shapeTypeToString());
        switch (layoutShapeInfo.getShapeType()) {
            case ShapeType_Angle:
            case ShapeType_Chevron:
            case ShapeType_ConcaveArrow:
            case ShapeType_ConcaveFlag:
            case ShapeType_Cross:
            case ShapeType_Diamond:
            case ShapeType_Heptagon:
            case ShapeType_Hexagon:
            case ShapeType_Elongated_Hexagon:
            case ShapeType_Isosceles_Trapezium:
            case ShapeType_LeftArrow:
            case ShapeType_LeftRightArrow:
            case ShapeType_LShape:
            case ShapeType_Parallelogram:
            case ShapeType_Pentagon:
            case ShapeType_Pentagon_Equilateral:
            case ShapeType_Pentagram:
            case ShapeType_Rect:
            case ShapeType_RightAngled_Trapezium:
            case ShapeType_SandGlass:
            case ShapeType_Square:
            case ShapeType_Star4:
            case ShapeType_Star5:
            case ShapeType_Star6:
            case ShapeType_Trapezium:
            case ShapeType_Triangle:
            case ShapeType_Triangle_Equilateral:
            case ShapeType_Triangle_Isosceles:
            case ShapeType_Triangle_RightAngled:
            case ShapeType_Triangle_RightAngled_Isosceles:
            case ShapeType_LeftSquareBracket:
            case ShapeType_RightSquareBracket:
            case ShapeType_Quadrilateral:
                result = (new NRRSimpleShapeStrokesBuilder(penSettings, layoutShapeInfo)).buildLayoutObject();
                break;
            case ShapeType_Hexagram: {
                result = (new NRRHexagramShapeStrokesBuilder(penSettings, layoutShapeInfo)).buildLayoutObject();
                break;
            }
            case ShapeType_Line:
                result = new NRRDefaultShapeStrokesBuilder(penSettings, layoutShapeInfo).buildLayoutObject(3, false);
                break;
            case ShapeType_Unknown: {
                result = new NRRUnknownShapeStrokesBuilder(penSettings, layoutShapeInfo).buildLayoutObject();
                break;
            }
            default:
                SpenObjectBase r = new NRRDefaultShapeStrokesBuilder(penSettings, layoutShapeInfo).buildLayoutObject();
                result = r;
        }

        return result;
    }
}

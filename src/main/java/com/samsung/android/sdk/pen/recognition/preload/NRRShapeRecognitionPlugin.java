/*
 * Exposes the shape recognizer through the pen SDK's recognition plugin interface. onLoad must run
 * first: it initializes the native shape code, builds a recognizer limited to a fixed set of shape
 * types and starts a single worker thread. Each request wraps its input in a recognition task and
 * queues it on that thread, so requests are processed one at a time in submission order. Tasks
 * share the recognizer and post their results through a handler bound to the main looper, while
 * the listener stored here is read across threads.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.samsung.android.sdk.pen.plugin.interfaces.SpenRecognitionInterface;
import com.samsung.android.sdk.pen.plugin.interfaces.SpenRecognitionInterface$ResultListener;
import com.samsung.recognitionengine.ShapeRecognizer;
import com.samsung.recognitionengine.ShapeType;
import com.samsung.recognitionengine.ShapeTypeVector;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NRRShapeRecognitionPlugin implements SpenRecognitionInterface {
    static final String LOG_TAG = NRRShapeRecognitionPlugin.class.getSimpleName();
    /**
     * Created in onLoad and shared by every queued task; because the executor has one thread,
     * tasks never call it concurrently.
     */
    ShapeRecognizer mRecognizer;
    /**
     * Volatile so that a listener set or cleared on one thread is seen by a thread that reads it
     * later.
     */
    volatile SpenRecognitionInterface$ResultListener mListener;
    private ExecutorService mExecutor;
    /**
     * Bound to the main looper, so runnables posted by tasks run on the main thread whichever
     * thread posted them.
     */
    final Handler mUiHandler = new Handler(Looper.getMainLooper());

    @Override
    public void request(List input) {
        // Both fields are set only in onLoad, so a call before onLoad fails here.
        if (mRecognizer == null || mExecutor == null) {
            throw new IllegalStateException("Plugin should be loaded first");
        }
        // A null list and an empty list are both rejected before any task is queued.
        if (input == null) {
            throw new NullPointerException();
        }
        if (input.isEmpty()) {
            throw new IllegalArgumentException();
        }

        final Runnable task = new NRRShapeRecognitionPlugin$RecognitionTask(this, input);
        // Returns at once; the result arrives later through the runnable the task posts to the
        // main thread.
        mExecutor.execute(task);
    }

    @Override
    public void setResultListener(SpenRecognitionInterface$ResultListener listener) {
        mListener = listener;
    }

    /**
     * Properties are ignored, and nothing is read from the bundle.
     */
    @Override
    public void setProperty(Bundle properties) {

    }

    /**
     * The bundle is left untouched.
     */
    @Override
    public void getProperty(Bundle receiveProperties) {

    }

    @Override
    public void onLoad(Context context) {
        Log.e(LOG_TAG, "onLoad");
        NRRNativeInit.initializeShape();
        // The recognizer considers only the types returned by getAllowedShapes.
        mRecognizer = new ShapeRecognizer(getAllowedShapes());
        mExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onUnload() {
        Log.e(LOG_TAG, "onUnload");
        mListener = null;
        // The listener is cleared before the executor stops; shutdownNow interrupts a running task
        // and discards queued ones.
        mExecutor.shutdownNow();
    }

    @Override
    public String getPrivateKeyHint() {
        return null;
    }

    /**
     * Every key, including null, unlocks the plugin.
     */
    @Override
    public boolean unlock(String key) {
        return true;
    }

    @Override
    public long getNativeHandle() {
        return 0;
    }

    /**
     * Lists 39 shape types, so part of the reserved capacity of 50 stays unused. Circle, Ellipse,
     * Heart, Moon, Pie, FlowchartTerminator and Arc have no case of their own in the task's
     * switch, so the default builder builds them.
     */
    private static ShapeTypeVector getAllowedShapes() {
        final ShapeTypeVector allowedShapes = new ShapeTypeVector();
        allowedShapes.reserve(50);

        allowedShapes.add(ShapeType.ShapeType_Square);
        allowedShapes.add(ShapeType.ShapeType_Rect);
        allowedShapes.add(ShapeType.ShapeType_Circle);
        allowedShapes.add(ShapeType.ShapeType_Ellipse);
        allowedShapes.add(ShapeType.ShapeType_Triangle);
        allowedShapes.add(ShapeType.ShapeType_Triangle_Equilateral);
        allowedShapes.add(ShapeType.ShapeType_Triangle_Isosceles);
        allowedShapes.add(ShapeType.ShapeType_Triangle_RightAngled);
        allowedShapes.add(ShapeType.ShapeType_Triangle_RightAngled_Isosceles);
        allowedShapes.add(ShapeType.ShapeType_Parallelogram);
        allowedShapes.add(ShapeType.ShapeType_Trapezium);
        allowedShapes.add(ShapeType.ShapeType_Isosceles_Trapezium);
        allowedShapes.add(ShapeType.ShapeType_RightAngled_Trapezium);
        allowedShapes.add(ShapeType.ShapeType_Pentagon);
        allowedShapes.add(ShapeType.ShapeType_Hexagon);
        allowedShapes.add(ShapeType.ShapeType_Elongated_Hexagon);
        allowedShapes.add(ShapeType.ShapeType_Cross);
        allowedShapes.add(ShapeType.ShapeType_Heart);
        allowedShapes.add(ShapeType.ShapeType_Diamond);
        allowedShapes.add(ShapeType.ShapeType_LeftArrow);
        allowedShapes.add(ShapeType.ShapeType_LeftRightArrow);
        allowedShapes.add(ShapeType.ShapeType_Moon);
        allowedShapes.add(ShapeType.ShapeType_Chevron);
        allowedShapes.add(ShapeType.ShapeType_Pentagon_Equilateral);
        allowedShapes.add(ShapeType.ShapeType_LShape);
        allowedShapes.add(ShapeType.ShapeType_ConcaveArrow);
        allowedShapes.add(ShapeType.ShapeType_Pie);
        allowedShapes.add(ShapeType.ShapeType_SandGlass);
        allowedShapes.add(ShapeType.ShapeType_ConcaveFlag);
        allowedShapes.add(ShapeType.ShapeType_Star4);
        allowedShapes.add(ShapeType.ShapeType_Star5);
        allowedShapes.add(ShapeType.ShapeType_Star6);
        allowedShapes.add(ShapeType.ShapeType_Hexagram);
        allowedShapes.add(ShapeType.ShapeType_Pentagram);
        allowedShapes.add(ShapeType.ShapeType_FlowchartTerminator);
        allowedShapes.add(ShapeType.ShapeType_Quadrilateral);
        allowedShapes.add(ShapeType.ShapeType_Angle);
        allowedShapes.add(ShapeType.ShapeType_Arc);
        allowedShapes.add(ShapeType.ShapeType_Line);

        return allowedShapes;
    }
}

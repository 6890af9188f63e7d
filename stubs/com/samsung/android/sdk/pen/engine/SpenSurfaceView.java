// Stand-in for the Samsung Pen SDK (engine.SpenSurfaceView): the view a page is shown and edited on. Here it
// is a plain view with no ink engine: it holds the page, the tool actions, the settings and the
// listeners, hands touches to the listeners, and paints the page's background, pictures and
// strokes (as straight segments), also into a bitmap for captureCurrentView.
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectImage;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

public class SpenSurfaceView extends View {
    public static final int TOOL_UNKNOWN = 0;
    public static final int TOOL_FINGER = 1;
    public static final int TOOL_SPEN = 2;
    public static final int ACTION_NONE = 0;
    public static final int ACTION_GESTURE = 1;
    public static final int ACTION_STROKE = 2;
    public static final int ACTION_ERASER = 3;

    private SpenPageDoc pageDoc;
    private final SparseIntArray toolActions = new SparseIntArray();
    private boolean toolTipEnabled;
    private SpenTouchListener touchListener;
    private SpenTouchListener preTouchListener;
    private SpenColorPickerListener colorPickerListener;
    private SpenTextChangeListener textChangeListener;
    private SpenControlListener controlListener;
    private SpenSelectionChangeListener selectionChangeListener;
    private SpenSettingPenInfo penInfo = new SpenSettingPenInfo();
    private SpenSettingEraserInfo eraserInfo = new SpenSettingEraserInfo();
    private SpenSettingTextInfo textInfo = new SpenSettingTextInfo();
    private SpenSettingSelectionInfo selectionInfo = new SpenSettingSelectionInfo();
    private SpenControlList control;
    private final PointF pan = new PointF();
    private float zoomRatio = 1.0f;
    private boolean closed;

    public SpenSurfaceView(Context context) {
        super(context);
        toolActions.put(TOOL_FINGER, ACTION_GESTURE);
        toolActions.put(TOOL_SPEN, ACTION_STROKE);
    }

    public void setToolTipEnabled(boolean enabled) { toolTipEnabled = enabled; }
    public boolean isToolTipEnabled() { return toolTipEnabled; }

    public void setPageDoc(SpenPageDoc pageDoc, boolean isUpdate) {
        this.pageDoc = pageDoc;
        if (isUpdate) invalidate();
    }

    public SpenPageDoc getPageDoc() { return pageDoc; }

    public void setTouchListener(SpenTouchListener listener) { touchListener = listener; }
    public void setPreTouchListener(SpenTouchListener listener) { preTouchListener = listener; }
    public void setColorPickerListener(SpenColorPickerListener listener) { colorPickerListener = listener; }
    public void setTextChangeListener(SpenTextChangeListener listener) { textChangeListener = listener; }
    public void setControlListener(SpenControlListener listener) { controlListener = listener; }
    public void setSelectionChangeListener(SpenSelectionChangeListener listener) { selectionChangeListener = listener; }

    public void setToolTypeAction(int toolType, int action) { toolActions.put(toolType, action); }
    public int getToolTypeAction(int toolType) { return toolActions.get(toolType, ACTION_NONE); }

    /**
     * Pan always stays at (0, 0) and zoom at 1 here, since nothing sets them, while the SDK's
     * surface can be panned and zoomed.
     */
    public PointF getPan() { return new PointF(pan.x, pan.y); }
    public float getZoomRatio() { return zoomRatio; }

    public int getCanvasWidth() { return pageDoc != null ? pageDoc.getWidth() : 0; }
    public int getCanvasHeight() { return pageDoc != null ? pageDoc.getHeight() : 0; }

    public void setPenSettingInfo(SpenSettingPenInfo info) { if (info != null) penInfo = info; }
    public SpenSettingPenInfo getPenSettingInfo() { return penInfo; }
    public void setEraserSettingInfo(SpenSettingEraserInfo info) { if (info != null) eraserInfo = info; }
    public SpenSettingEraserInfo getEraserSettingInfo() { return eraserInfo; }
    public void setTextSettingInfo(SpenSettingTextInfo info) { if (info != null) textInfo = info; }
    public SpenSettingTextInfo getTextSettingInfo() { return textInfo; }
    public void setSelectionSettingInfo(SpenSettingSelectionInfo info) {
        if (info == null) return;
        selectionInfo = info;
        if (selectionChangeListener != null) selectionChangeListener.onChanged(info);
    }
    public SpenSettingSelectionInfo getSelectionSettingInfo() { return selectionInfo; }

    public void setControl(SpenControlList control) { this.control = control; }
    public SpenControlList getControl() { return control; }

    /** Takes the selection control away (the objects stay selected in the page). */
    public void closeControl() {
        if (control != null && controlListener != null) controlListener.onClosed(control.getObject());
        control = null;
    }

    /**
     * Does nothing here, while the SDK's surface drops the stroke being drawn.
     */
    public void cancelStroke() {
    }

    public void update() { invalidate(); }
    public void updateUndo(SpenPageDoc.HistoryUpdateInfo[] info) { invalidate(); }
    public void updateRedo(SpenPageDoc.HistoryUpdateInfo[] info) { invalidate(); }

    public void close() {
        closed = true;
        pageDoc = null;
        control = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (closed) return false;
        if (preTouchListener != null && preTouchListener.onTouch(this, event)) return true;
        if (touchListener != null && touchListener.onTouch(this, event)) return true;
        return true;
    }

    /** The page as shown now (background, pictures, strokes), or null without a page. */
    public Bitmap captureCurrentView(boolean includeBlank) {
        if (pageDoc == null) return null;
        Bitmap bitmap = Bitmap.createBitmap(pageDoc.getWidth(), pageDoc.getHeight(), Bitmap.Config.ARGB_8888);
        drawPage(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageDoc != null) drawPage(canvas);
    }

    private void drawPage(Canvas canvas) {
        canvas.drawColor(pageDoc.getBackgroundColor());
        String path = pageDoc.getBackgroundImage();
        if (path != null) {
            Bitmap background = BitmapFactory.decodeFile(path);
            if (background != null) {
                canvas.drawBitmap(background, null, new RectF(0, 0, pageDoc.getWidth(), pageDoc.getHeight()), null);
                background.recycle();
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (SpenObjectBase object : pageDoc.getObjectList()) {
            if (object instanceof SpenObjectImage) {
                Bitmap image = ((SpenObjectImage) object).getImage();
                if (image != null && !image.isRecycled()) canvas.drawBitmap(image, null, object.getRect(), null);
            } else if (object instanceof SpenObjectStroke) {
                SpenObjectStroke stroke = (SpenObjectStroke) object;
                paint.setColor(stroke.getColor());
                paint.setStrokeWidth(stroke.getPenSize());
                PointF[] points = stroke.getPoints();
                for (int i = 1; i < points.length; i++) {
                    canvas.drawLine(points[i - 1].x, points[i - 1].y, points[i].x, points[i].y, paint);
                }
            }
        }
    }
}

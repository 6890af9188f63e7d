/*
 * Records one freehand stroke as points and turns it into a filled, beautified shape. While
 * drawing, addPoint appends a DabPoint and a flat x,y pair, updateAndGetBounds extends a smoothed
 * stroke path, and drawTo paints that path thinly. finishShape then hands the shifted coordinates
 * to the BeautifyManager, gets back fillPath, applies the chosen fill effect and marks the sprite
 * finished; from then on drawTo renders the fill through a bitmap mesh. Points can be written to a
 * temporary file of fixed 28-byte records and read back lazily. initPoints and init must run
 * before points are added or the paints are touched, since they create the state the other methods
 * use.
 */
package com.samsung.sdraw;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.caltevan.HwBeautify.BeautifyManager;
import com.caltevan.HwBeautify.BeautifyNative;
import com.google.common.io.Closeables;
import com.google.common.primitives.Floats;
import com.google.common.primitives.Longs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

class BeautifySprite extends GroupSprite {
    protected Path strokePath;
    protected Paint strokePaint;
    protected Path fillPath;
    protected Paint fillPaint;

    /**
     * Flat list of Float coordinates in x, y order, one pair per addPoint call; finishShape shifts
     * it and appends a trailing pair before it goes to the manager.
     */
    protected Vector pointValues = new Vector();
    protected AbstractModeContext modeContext;

    private float[] sampleX;
    private float[] sampleY;

    private BeautifyManager beautifyManager;
    private Vector points;
    public boolean finished;
    private int strokeWidth;
    private StrokeSprite.InputMethod inputMethod;
    private StrokeSprite.ThicknessParameter thicknessParameter;
    private String filePath;
    private int color;
    private int alpha;
    private int effect;
    /**
     * Weak hold on points reloaded from the cache file, so they can be dropped under memory
     * pressure and read again by getPointList.
     */
    private WeakReference cachedPoints;
    /**
     * Eight values pushed to the native side by applyStyleParams; also passed as they are into
     * BeautifyInfo.
     */
    private int[] styleParams = new int[8];
    private RectF dirtyRect = new RectF();
    /**
     * Sized for one record: four floats (16 bytes), one long (8) and one int (4) make 28 bytes.
     */
    private ByteBuffer recordBuffer = ByteBuffer.allocate(28);
    private int style;
    private int slant;
    /**
     * Set once originalRect has been captured on the first finished draw, so later draws reuse it.
     */
    private boolean boundsComputed = false;
    private int mode;
    /**
     * Offsets found by finishShape; they start at 0, so only negative coordinates change them.
     */
    private float minX = 0;
    private float minY = 0;


    private BeautifyInfo info = null;

    public BeautifySprite(BeautifyManager beautifyManager) {
        super();
        this.beautifyManager = beautifyManager;
    }

    /**
     * Fills v from the cache file; the live points vector is emptied first. A read shorter than 28
     * bytes adds no point, and the loop stops when read returns 0 or -1. A missing or unreadable
     * file is only logged, leaving v with whatever was read, and the stream is closed in every
     * case.
     */
    private void loadPointsFromFile(Vector v) {
        BufferedInputStream inStream = null;
        try {
            if (this.filePath != null) {
                if (!this.points.isEmpty()) {
                    clearPoints(this.points);
                }
                int available = 0;
                inStream = new BufferedInputStream(new FileInputStream(this.filePath));
                // Each 28-byte record holds one point as written by cachePointsToFile
                do {
                    available = inStream.read(this.recordBuffer.array());
                    if (available >= 28) {
                        // Rewind so DabPoint reads the record from its first byte rather than from
                        // wherever the previous read left the position.
                        this.recordBuffer.rewind();
                        v.add(new DabPoint(this.recordBuffer));
                    }
                } while (available > 0);
            }
        } catch (FileNotFoundException e) {
            DebugLog.log("BeautifySprite allocDABsFromFile(java.util.Vector<DAB>) FileNotFoundException");
        } catch (IOException e2) {
            DebugLog.log("BeautifySprite allocDABsFromFile(java.util.Vector<DAB>) IOException");
        } finally {
            Closeables.closeQuietly(inStream);
        }
    }

    private void deleteFile(String path) {
        if (path != null && !path.isEmpty()) {
            FileUtil.delete(path);
        }
    }

    /**
     * Sets style i only when it is 1..25 and slant i2 only when it is 0..2; out-of-range values
     * keep the previous setting and skip the native call. value must hold at least eight entries,
     * one per styleParams slot, each forwarded to the native side in index order.
     */
    public void applyStyleParams(int i, int[] value, int i2) {
        if (i >= 1) {
            if (i <= 25) {
                style = i;
                BeautifyNative.cbSetStyle(i);
            }
        }
        for (int x = 0; x < styleParams.length; x++) {
            styleParams[x] = value[x];
            // Parameter 4 is never below 1: 0 or -3 becomes 1 before it is stored and sent.
            if (x == 4 && styleParams[x] < 1) {
                styleParams[x] = 1;
            }
            BeautifyNative.cbSetStyleParam(x, styleParams[x]);
        }
        if (i2 >= 0) {
            if (i2 <= 2) {
                slant = i2;
                BeautifyNative.cbSetSlantValue(slant);
            }
        }

    }

    /**
     * Unfinished: draws the live stroke clipped to rectF and remembers that area. Finished:
     * renders fillPath into a temporary bitmap the size of the sprite bounds, warps it onto canvas
     * through a one-cell mesh, then widens rectF by the last live-draw area.
     */
    @Override
    public synchronized void drawTo(Canvas canvas, RectF rectF) {
        if (!isFinished()) {
            canvas.save();
            canvas.clipRect(new RectF(rectF));
            // The live stroke is always drawn one pixel wide here; this also changes the paint
            // width that getBounds reads later.
            this.strokePaint.setStrokeWidth(1f);
            canvas.drawPath(this.strokePath, this.strokePaint);
            canvas.restore();
            this.dirtyRect.set(rectF);
        } else {
            if (!this.boundsComputed) {
                originalRect = new RectF(getSpriteBounds());
                this.boundsComputed = true;
            }

            // A transformed rectangle, when present, takes precedence over the untransformed
            // bounds for the bitmap size and offset.
            RectF localRectF = new RectF(originalRect);
            if (transformedRect != null)
                localRectF = new RectF(transformedRect);
            Canvas localCanvas = new Canvas();
            // Width and height are rounded up, e.g. 40.2 x 10.0 gives a 41 x 10 bitmap, so the
            // path's right and bottom edges are not cut off.
            Bitmap localBitmap = Bitmap.createBitmap((int) Math.ceil(localRectF.width()), (int) Math.ceil(localRectF.height()), Bitmap.Config.ARGB_8888);


            localCanvas.setBitmap(localBitmap);
            localCanvas.save();
            // Shift so the rectangle's top-left corner lands at the bitmap origin.
            localCanvas.translate(-localRectF.left, -localRectF.top);
            localCanvas.drawPath(this.fillPath, this.fillPaint);
            localCanvas.restore();
            meshVertices = transformPoints(boundPoints);

            // A mesh of 1 x 1 cells uses (1+1) x (1+1) = 4 vertices, i.e. eight floats from
            // meshVertices, which stretch the bitmap onto the corners computed from boundPoints.
            canvas.drawBitmapMesh(localBitmap, 1, 1, meshVertices, 0, null, 0, meshPaint);
            BitmapCache.release(localBitmap);
            rectF.union(dirtyRect);
        }
    }

    /**
     * Builds fresh paths and paints, then applies width, colour, alpha, effect and style through
     * the setters, which need the paints to exist. setColor runs before setAlpha, so the stored
     * alpha is applied again after the colour has set the paints' alpha. Clears pointValues but
     * not points.
     */
    public void init(AbstractModeContext modeContext, int strokeWidth, int color, int alpha, int effect,
                     int styleIndex, int[] styleValues, int styleSlant) {
        this.modeContext = modeContext;
        this.strokePath = new Path();
        this.strokePaint = new Paint();
        this.fillPath = new Path();
        this.fillPaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setDither(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setDither(true);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setStrokeJoin(Paint.Join.ROUND);
        this.fillPaint.setStrokeCap(Paint.Cap.ROUND);
        this.setStrokeWidth(strokeWidth);
        this.setColor(color);
        this.setAlpha(alpha);
        this.setEffect(effect);
        this.applyStyleParams(styleIndex, styleValues, styleSlant);
        this.pointValues.clear();


    }

    public final void setInputMethod(StrokeSprite.InputMethod inputMethod1) {
        this.inputMethod = inputMethod1;
    }

    public final void setThicknessParameter(StrokeSprite.ThicknessParameter thicknessParameter1) {
        this.thicknessParameter = thicknessParameter1;
    }

    /**
     * Writes every point to a new temporary file in cacheDir as fixed records, records the file's
     * path, then empties the live points so getPointList falls back to the file. dataBuffer must
     * hold at least 28 bytes. Does nothing when there are no live points; on IOException the
     * points are kept.
     */
    protected void cachePointsToFile(File cacheDir, ByteBuffer dataBuffer) {
        if (!this.points.isEmpty()) {
            Vector localVector = getPointList();
            try {
                File localFile = File.createTempFile("cachedDAB", ".bin", cacheDir);
                if (localFile != null) {
                    BufferedOutputStream localBufferedOutputStream = new BufferedOutputStream(new FileOutputStream(localFile));
                    Iterator localItr = localVector.iterator();

                    // Record layout: x, y, pressure, size (float), time (long), ended flag (int)
                    while (localItr.hasNext()) {
                        DabPoint p = (DabPoint) localItr.next();
                        // Rewind before each record so the six values land at bytes 0 to 27 and
                        // the whole array is written.
                        dataBuffer.rewind();
                        dataBuffer.putFloat(p.x);
                        dataBuffer.putFloat(p.y);
                        dataBuffer.putFloat(p.pressure);
                        dataBuffer.putFloat(p.size);
                        dataBuffer.putLong(p.time);
                        dataBuffer.putInt(p.ended ? 1 : 0);
                        localBufferedOutputStream.write(dataBuffer.array());
                        dataBuffer.clear();
                        this.setFilePath(localFile.getAbsolutePath());
                    }
                    Closeables.closeQuietly(localBufferedOutputStream);
                }
                this.reset();
            } catch (IOException localIOException) {
                DebugLog.log("BeautifySprite cacheDABs(File, ByteBuffer) IOException");
            }
        }
    }

    public final void resetVector(Vector v) {
        v.clear();
        v.setSize(0);
        v.trimToSize();
    }

    void setFinished(boolean finished) {
        this.finished = finished;
    }

    void setSampleXArray(float[] values) {
        this.sampleX = values;
    }


    /**
     * Requires initPoints; the point's size is the current stroke width and it is never marked
     * ended. Always returns true.
     */
    public final boolean addPoint(float x, float y, float pressure, long time) {
        DabPoint d = new DabPoint(new PointF(x, y), pressure, strokeWidth, time, false);
        points.add(d);
        this.pointValues.add(x);
        this.pointValues.add(y);

        return true;
    }

    /**
     * With forHistory, copies every point not marked ended, with pressure fixed at 1; a point that
     * fails to read is logged and skipped. Without it, the point arrays are empty. The result is
     * also kept in info and carries the sprite's object ID.
     */
    public BeautifyInfo createInfo(boolean forHistory) {
        ArrayList pressures = new ArrayList();
        ArrayList timeStamps = new ArrayList();
        ArrayList points = new ArrayList();
        if (forHistory) {
            Vector vector = this.getPointList();
            int pointSize = vector.size();

            for (int i = 0; i < pointSize; ++i) {
                try {
                    DabPoint p = (DabPoint) vector.get(i);
                    if (!p.ended) {
                        pressures.add(1f);
                        timeStamps.add(p.time);
                        points.add(new android.graphics.PointF(p.x, p.y));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.log("pointSize : %d, %d is null", pointSize, i);
                }
            }
        }

        info = new BeautifyInfo(
                color,
                alpha,
                strokeWidth,
                Floats.toArray(pressures),
                (android.graphics.PointF[]) points.toArray(new android.graphics.PointF[0]),
                mode,
                Longs.toArray(timeStamps),
                style,
                styleParams,
                effect,
                slant,
                spriteState,
                getSpriteBounds(),
                originalRect
        );
        info.setID(mObjectID);

        return info;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Mask filter and shader are cleared first so switching effect leaves nothing from the
     * previous one; effect 0 (or any other value) gives a plain fill, 1 a gradient, 2 an emboss, 3
     * a blur of radius 8.
     */
    protected void applyFillEffect(RectF bounds) {
        this.fillPaint.setMaskFilter(null);
        this.fillPaint.setShader(null);
        switch (this.effect) {
            case 1:
                LinearGradient gradient = createGradient(bounds);
                this.fillPaint.setShader(gradient);
                break;
            case 2:
                EmbossMaskFilter emboss = new EmbossMaskFilter(new float[]{1f, 1f, 1f}, 0.4f, 6f, 3.5f);
                this.fillPaint.setMaskFilter(emboss);
                break;
            case 3:
                BlurMaskFilter blur = new BlurMaskFilter(8f, BlurMaskFilter.Blur.NORMAL);
                this.fillPaint.setMaskFilter(blur);
                break;
        }
    }

    /**
     * setSize(0) plus trimToSize empties the vector and releases its backing storage.
     */
    void clearPoints(Vector v) {
        v.setSize(0);
        v.trimToSize();
    }

    void setSampleYArray(float[] values) {
        this.sampleY = values;
    }

    /**
     * Returns null when fillPaint is missing or the width truncates to 0 (e.g. 0.7). Otherwise the
     * gradient runs down the middle column from y 0 to y equal to the height, repeating the seven
     * colours beyond that height.
     */
    protected LinearGradient createGradient(RectF bounds) {
        LinearGradient gradient = null;
        if (this.fillPaint != null) {
            int[] sizes = new int[]{(int) bounds.width(), 0};
            if (sizes[0] != 0) {
                sizes[1] = (int) bounds.height();
                gradient = new LinearGradient(sizes[0] / 2f, 0f, sizes[0] / 2f, sizes[1], getGradientColors(), null, Shader.TileMode.REPEAT);
            }
        }
        return gradient;
    }

    /**
     * Widths below 1 are raised to 1; the stroke paint must already exist.
     */
    public void setStrokeWidth(int strokeWidth) {
        if (strokeWidth < 1) {
            strokeWidth = 1;
        }
        this.strokeWidth = strokeWidth;

        this.strokePaint.setStrokeWidth(this.strokeWidth);
    }


    void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    void setSealed(boolean sealed) {
        // Sealing deletes the point cache file, after which getPointList can only return the live
        // points.
        if (sealed) {
            deleteCacheFile();
        }
        super.setSealed(sealed);
    }

    @Override
    public RectF computeBounds() {
        // Only an unfinished sprite refreshes its corner points from boundRect; once finished, the
        // points set by finishShape are kept.
        if (!isFinished()) {
            boundPoints = rectToPoints(boundRect);
        }

        return super.computeBounds();
    }

    /**
     * Draws this sprite into bitmap, allocating one the size of rect when none is given; the
     * canvas is shifted so rect's top-left maps to the bitmap origin. forceCreate draws the cached
     * bitmap if one exists, else the fill path; otherwise drawTo paints it.
     */
    @Override
    public synchronized Bitmap createOffscreen(Rect rect, Bitmap bitmap, boolean forceCreate) {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        canvas.translate(-rect.left, -rect.top);
        RectF localRectF = new RectF(rect);
        if (forceCreate) {
            if (hasCachedBitmap()) {
                Bitmap localBitmap = BitmapCache.get(cacheKey);
                if (localBitmap != null) {
                    // Drawn at rect.left and rect.top, which the translation maps back to the
                    // bitmap's 0,0.
                    canvas.drawBitmap(localBitmap, rect.left, rect.top, null);
                    BitmapCache.release(localBitmap);
                }
            } else {
                canvas.drawPath(this.fillPath, this.fillPaint);
            }
        } else {
            drawTo(canvas, localRectF);
        }
        canvas.restore();
        return bitmap;
    }

    public void setColor(int c) {
        this.color = c;
        this.strokePaint.setColor(this.color);
        this.fillPaint.setColor(this.color);
        // Paint.setColor also sets alpha from the colour, so the stored alpha is reapplied to the
        // fill.
        this.fillPaint.setAlpha(this.alpha);
    }

    @Override
    public void dispose() {
        super.dispose();
        clearPoints(points);
        resetVector(pointValues);
    }


    /**
     * Clamps to 10..255, e.g. 0 becomes 10 and 300 becomes 255.
     */
    public void setAlpha(int a) {
        if (a > 255) {
            a = 255;
        }

        if (a < 10) {
            a = 10;
        }


        this.alpha = a;
        this.strokePaint.setAlpha(this.alpha);
        this.fillPaint.setAlpha(this.alpha);
    }

    public void setEffect(int effect) {
        // Anything outside 0..3 falls back to 0, the plain fill.
        this.effect = 0;
        if (effect >= 0) {
            if (effect <= 3) {
                this.effect = effect;
            }
        }

    }

    @Override
    public ObjectInfo getObjectInfo(boolean forHistory) {
        return createInfo(forHistory);
    }

    /**
     * When the live vector is empty and a cache file is set, returns the weakly held copy or
     * reloads it from the file; otherwise returns the live vector itself, so callers share it.
     */
    Vector getPointList() {
        Vector v;
        if (this.points.size() <= 0 && filePath != null) {
            if (this.cachedPoints != null && this.cachedPoints.get() != null) {
                v = (Vector) this.cachedPoints.get();
            } else {
                v = new Vector();
                if (filePath != null)
                    loadPointsFromFile(v);
                this.cachedPoints = new WeakReference(v);
            }
        } else {
            v = this.points;
        }

        return v;
    }

    public final StrokeSprite.InputMethod getInputMethod() {
        return inputMethod;
    }

    /**
     * Extends the live stroke with the newest point: the first point starts the path, and each
     * later one adds a curve when the step is at least 4 pixels on either axis, else a straight
     * line. Returns the shared boundRect from getBounds, then refreshes the corner points.
     */
    public final RectF updateAndGetBounds() {
        int pointCount = points.size();
        if (pointCount >= 1) {
            DabPoint newPoint = (DabPoint) points.elementAt(pointCount - 1);
            if (pointCount == 1) {
                strokePath.rewind();
                strokePath.moveTo(newPoint.x, newPoint.y);
            } else {
                DabPoint oldPoint = (DabPoint) points.elementAt(pointCount - 2);
                if (Math.abs(newPoint.x - oldPoint.x) >= 4f || Math.abs(newPoint.y - oldPoint.y) >= 4f) {
                    // The previous point is the control and the midpoint is the end, e.g. old
                    // (0,0) and new (10,2) give a curve ending at (5,1), which smooths the stroke.
                    strokePath.quadTo(oldPoint.x, oldPoint.y, (newPoint.x + oldPoint.x) / 2f, (newPoint.y + oldPoint.y) / 2f);
                } else {
                    strokePath.lineTo(newPoint.x, newPoint.y);
                }
            }
        }

        RectF bounds = getBounds();
        computeBounds();

        return bounds;
    }


    public void reset() {
        clearPoints(this.points);
    }

    /**
     * Converts the collected coordinates into the filled shape and switches the sprite to
     * finished. Coordinates are shifted so none is negative and truncated to ints for the manager,
     * and the returned path is moved back by the same offset. The fill effect is sized from the
     * path bounds, and the bounds and corner points are recomputed.
     */
    RectF finishShape() {
        int size = this.pointValues.size();

        // Shift the coordinates so that none is negative before building the path
        for (int i = 0; i < size; i++) {
            if (i % 2 == 0) {
                if (this.minX > (float) this.pointValues.get(i)) {
                    this.minX = (float) this.pointValues.get(i);
                }
            } else {
                if (this.minY > (float) this.pointValues.get(i)) {
                    this.minY = (float) this.pointValues.get(i);
                }
            }
        }
        // Example: x values -5 and 3 give minX -5, made 5 here, so the shifted xs are 0 and 8.
        this.minX = (float) Math.abs(this.minX);
        this.minY = (float) Math.abs(this.minY);
        Vector temp = new Vector();
        for (int i = 0; i < size; i++) {
            if (i % 2 == 0) {
                temp.add((float) this.pointValues.get(i) + this.minX);
            } else {
                temp.add((float) this.pointValues.get(i) + this.minY);
            }
        }
        // pointValues now holds the shifted values; the trailing pair added below stays in it and
        // is included by later getPointArray calls.
        this.pointValues = temp;
        // The pair (65535, 0) is appended after the shifted coordinates and passed to the manager
        // with them.
        pointValues.add((float) 0xFFFF);
        pointValues.add((float) 0x00);
        fillPath = beautifyManager.createHTHPathFromPointArray(getPointArray());

        Matrix localMatrix = new Matrix();
        localMatrix.setTranslate(-this.minX, -this.minY);
        // Undo the shift so the path sits at the original coordinates.
        this.fillPath.transform(localMatrix);

        RectF fillPathBounds = new RectF();
        fillPath.computeBounds(fillPathBounds, true);

        applyFillEffect(fillPathBounds);
        this.setFinished(true);


        RectF _bounds = getBounds();
        boundPoints = rectToPoints(boundRect);
        super.computeBounds();

        return _bounds;
    }

    /**
     * Must run before addPoint, updateAndGetBounds or the caching methods, which all use points.
     */
    void initPoints() {
        this.points = new Vector();

    }

    boolean isFinished() {
        return this.finished;
    }

    protected void deleteCacheFile() {
        if (this.filePath != null) {
            deleteFile(this.filePath);
            // Clearing the path stops getPointList from reading the deleted file.
            this.filePath = null;
        }
    }

    public int getStrokeWidth() {
        return this.strokeWidth;
    }

    /**
     * Each Float is truncated toward zero, e.g. 12.7 becomes 12.
     */
    public int[] getPointArray() {

        int[] xylist = new int[pointValues.size()];
        for (int i = 0; i < xylist.length; i++) {
            xylist[i] = (int) (float) pointValues.get(i);
        }
        return xylist;
    }

    protected int[] getGradientColors() {
        return new int[]{Color.RED, Color.rgb(255, 165, 0), Color.YELLOW, Color.GREEN, Color.rgb(0, 255, 255), Color.BLUE, Color.rgb(160, 32, 240)};
    }

    /**
     * Finished sprites use the fill path as it is; unfinished ones pad the stroke path by half the
     * paint's current width, e.g. a width of 6 adds 3 on every side. Right and bottom are capped
     * at the canvas size. The result is written into, and returned as, the shared boundRect.
     */
    public RectF getBounds() {
        RectF bounds = new RectF();
        float strokeWidth = 0;

        if (isFinished()) {
            fillPath.computeBounds(bounds, true);

        } else {
            strokePath.computeBounds(bounds, true);
            strokeWidth = strokePaint.getStrokeWidth() / 2f;

        }
        bounds.inset(-strokeWidth, -strokeWidth);
        bounds.right = Math.min(BeautifyManager.CANVAS_WIDTH, bounds.right);
        bounds.bottom = Math.min(BeautifyManager.CANVAS_HEIGHT, bounds.bottom);

        boundRect.set(bounds);
        return boundRect;
    }

}

// Stand-in for Google Maps (com.google.android.gms.maps.MapView): a plain view that draws the
// stand-in GoogleMap as a placeholder map (see GoogleMap) and turns taps and drags into the map's
// clicks and camera moves. Its picture is the map's snapshot.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Locale;

public class MapView extends View {
    private static final float TILE = 256f;

    private final GoogleMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private GoogleMap.OnMapLoadedCallback loadedCallback;
    private boolean drawn;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        map = new GoogleMap(this);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onLowMemory() {
    }

    /**
     * Saves nothing: a recreated view starts again at 0, 0 and zoom 2, where the real view
     * restores its camera.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    /** The map is handed over on the main thread, as by the real view. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        // No main-thread check; the real view throws IllegalStateException when called from
        // another thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    void whenLoaded(GoogleMap.OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (drawn) {
            fireLoaded();
        } else {
            // without a window the view is never drawn; the map counts as loaded once the main
            // thread is free again
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fireLoaded();
                }
            });
        }
    }

    private void fireLoaded() {
        GoogleMap.OnMapLoadedCallback callback = loadedCallback;
        loadedCallback = null;
        if (callback != null) callback.onMapLoaded();
    }

    // ---- projection (web mercator) ----

    private double worldSize() {
        return TILE * density * Math.pow(2.0, map.zoom);
    }

    private double worldX(double lng) {
        return (lng + 180.0) / 360.0 * worldSize();
    }

    private double worldY(double lat) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, lat))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
    }

    float screenX(LatLng point, int width) {
        return (float) (worldX(point.longitude) - worldX(map.target.longitude) + width / 2.0);
    }

    float screenY(LatLng point, int height) {
        return (float) (worldY(point.latitude) - worldY(map.target.latitude) + height / 2.0);
    }

    LatLng fromScreen(float x, float y, int width, int height) {
        double wx = worldX(map.target.longitude) + x - width / 2.0;
        double wy = worldY(map.target.latitude) + y - height / 2.0;
        double lng = wx / worldSize() * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * wy / worldSize();
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        drawMap(canvas, getWidth(), getHeight());
        if (!drawn) {
            drawn = true;
            if (loadedCallback != null) fireLoaded();
        }
    }

    /** The map at the view's size (480 x 320 dp before it is laid out). */
    Bitmap drawSnapshot() {
        int width = getWidth() > 0 ? getWidth() : (int) (480 * density);
        int height = getHeight() > 0 ? getHeight() : (int) (320 * density);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawMap(new Canvas(bitmap), width, height);
        return bitmap;
    }

    private void drawMap(Canvas canvas, int width, int height) {
        canvas.drawColor(map.mapType == GoogleMap.MAP_TYPE_SATELLITE || map.mapType == GoogleMap.MAP_TYPE_HYBRID
                ? Color.rgb(0x4E, 0x63, 0x4A) : Color.rgb(0xE8, 0xF0, 0xE0));

        // degree lines, about one every 100 dp
        double degreesPerPixel = 360.0 / worldSize();
        double step = Math.pow(10, Math.ceil(Math.log10(degreesPerPixel * 100 * density)));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.rgb(0xB0, 0xC4, 0xDE));
        LatLng topLeft = fromScreen(0, 0, width, height);
        LatLng bottomRight = fromScreen(width, height, width, height);
        for (double lng = Math.floor(topLeft.longitude / step) * step; lng <= bottomRight.longitude; lng += step) {
            float x = screenX(new LatLng(0, lng), width);
            canvas.drawLine(x, 0, x, height, paint);
        }
        for (double lat = Math.floor(bottomRight.latitude / step) * step; lat <= topLeft.latitude; lat += step) {
            float y = screenY(new LatLng(lat, 0), height);
            canvas.drawLine(0, y, width, y, paint);
        }

        // markers, and the title bubble of the one whose info window shows
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(14 * density);
        for (Marker marker : map.liveMarkers()) {
            float x = screenX(marker.getPosition(), width);
            float y = screenY(marker.getPosition(), height);
            paint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
            canvas.drawCircle(x, y - 12 * density, 10 * density, paint);
            canvas.drawLine(x, y - 12 * density, x, y, paint);
            if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                RectF bubble = bubbleOf(marker, x, y);
                paint.setColor(Color.WHITE);
                canvas.drawRoundRect(bubble, 4 * density, 4 * density, paint);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(marker.getTitle(), bubble.left + 6 * density, bubble.bottom - 8 * density, paint);
            }
        }

        // the my-location button
        if (map.myLocationEnabled && map.uiSettings.myLocationButtonEnabled) {
            paint.setColor(Color.WHITE);
            canvas.drawRect(myLocationButton(width), paint);
            paint.setColor(Color.rgb(0x19, 0x76, 0xD2));
            RectF button = myLocationButton(width);
            canvas.drawCircle(button.centerX(), button.centerY(), 8 * density, paint);
        }

        // the camera's place
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(11 * density);
        canvas.drawText(String.format(Locale.US, "%.5f, %.5f  z%.0f", map.target.latitude, map.target.longitude, map.zoom),
                6 * density, height - 6 * density, paint);
    }

    private RectF bubbleOf(Marker marker, float x, float y) {
        float textWidth = paint.measureText(marker.getTitle());
        return new RectF(x - textWidth / 2 - 6 * density, y - 56 * density, x + textWidth / 2 + 6 * density, y - 26 * density);
    }

    private RectF myLocationButton(int width) {
        return new RectF(width - 52 * density, 8 * density, width - 8 * density, 52 * density);
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only one-finger drags and taps are handled: no pinch or double-tap zoom, no rotation or
        // tilt, and no fling, all of which the real map does.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > 8 * density) dragging = true;
                if (dragging && map.uiSettings.scrollGesturesEnabled) {
                    LatLng center = fromScreen(getWidth() / 2f - (event.getX() - lastX),
                            getHeight() / 2f - (event.getY() - lastY), getWidth(), getHeight());
                    map.moveCamera(CameraUpdateFactory.newLatLng(center));
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) tap(event.getX(), event.getY());
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** A tap at (x, y): the my-location button, an info window, a marker or the map. */
    void tap(float x, float y) {
        int width = getWidth(), height = getHeight();
        if (map.myLocationEnabled && map.uiSettings.myLocationButtonEnabled && myLocationButton(width).contains(x, y)) {
            if (map.myLocationButtonClickListener == null || !map.myLocationButtonClickListener.onMyLocationButtonClick()) {
                goToMyLocation();
            }
            return;
        }
        for (Marker marker : map.liveMarkers()) {
            float mx = screenX(marker.getPosition(), width), my = screenY(marker.getPosition(), height);
            if (marker.isInfoWindowShown() && marker.getTitle() != null && bubbleOf(marker, mx, my).contains(x, y)) {
                if (map.infoWindowClickListener != null) map.infoWindowClickListener.onInfoWindowClick(marker);
                return;
            }
            if (Math.hypot(x - mx, y - (my - 12 * density)) < 20 * density) {
                if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                    map.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
                return;
            }
        }
        // A tap on the bare map leaves shown info windows open, where the real map closes them.
        if (map.mapClickListener != null) map.mapClickListener.onMapClick(fromScreen(x, y, width, height));
    }

    /** Moves to the device's last known position and reports it as the my-location change. */
    private void goToMyLocation() {
        Location best = null;
        // Only last known fixes are read and the newest wins; the real button follows the map's
        // live location dot.
        try {
            LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
                }
            }
        } catch (SecurityException e) {
            best = null;
        }
        if (best != null) {
            map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(best.getLatitude(), best.getLongitude())));
            if (map.myLocationChangeListener != null) map.myLocationChangeListener.onMyLocationChange(best);
        }
    }
}

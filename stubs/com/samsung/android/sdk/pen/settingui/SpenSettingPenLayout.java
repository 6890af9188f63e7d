// Stand-in for the Samsung Pen SDK (settingui.SpenSettingPenLayout): the pen settings panel. A plain panel
// here: it holds the pen settings, hands them to its canvas, and tells its listener when it is
// shown or hidden.
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;

public class SpenSettingPenLayout extends LinearLayout {
    public static final int VIEW_MODE_NORMAL = 0;

    public interface ViewListener {
        void onVisibilityChanged(int visibility);
    }

    private SpenSettingPenInfo info = new SpenSettingPenInfo();
    private SpenSurfaceView canvasView;
    private ViewListener visibilityListener;
    private int viewMode;

    /**
     * Builds no settings views, and the image path and layout are ignored, unlike the SDK's panel,
     * which fills itself with pen controls.
     */
    public SpenSettingPenLayout(Context context, String customImagePath, RelativeLayout relativeLayout) {
        super(context);
        setVisibility(View.GONE);
    }

    public void setVisibilityChangedListener(ViewListener listener) { visibilityListener = listener; }

    @Override
    public void setVisibility(int visibility) {
        boolean changed = getVisibility() != visibility;
        super.setVisibility(visibility);
        if (changed && visibilityListener != null) visibilityListener.onVisibilityChanged(visibility);
    }

    public void setInfo(SpenSettingPenInfo info) {
        if (info == null) return;
        this.info = info;
        if (canvasView != null) canvasView.setPenSettingInfo(info);
    }

    public SpenSettingPenInfo getInfo() { return info; }

    public void setCanvasView(SpenSurfaceView canvasView) { this.canvasView = canvasView; }

    public void setViewMode(int viewMode) { this.viewMode = viewMode; }
    public int getViewMode() { return viewMode; }

    public void close() {
        canvasView = null;
        visibilityListener = null;
    }
}

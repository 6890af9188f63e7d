// Stand-in for the Samsung Pen SDK (settingui.SpenSettingEraserLayout): the eraser settings panel; holds the
// eraser size and hands it to its canvas.
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;

public class SpenSettingEraserLayout extends LinearLayout {
    private SpenSettingEraserInfo info = new SpenSettingEraserInfo();
    private SpenSurfaceView canvasView;

    /**
     * Builds no settings views, and the image path and layout are ignored, unlike the SDK's panel.
     */
    public SpenSettingEraserLayout(Context context, String customImagePath, RelativeLayout relativeLayout) {
        super(context);
        setVisibility(View.GONE);
    }

    public void setInfo(SpenSettingEraserInfo info) {
        if (info == null) return;
        this.info = info;
        if (canvasView != null) canvasView.setEraserSettingInfo(info);
    }

    public SpenSettingEraserInfo getInfo() { return info; }

    public void setCanvasView(SpenSurfaceView canvasView) { this.canvasView = canvasView; }

    public void close() { canvasView = null; }
}

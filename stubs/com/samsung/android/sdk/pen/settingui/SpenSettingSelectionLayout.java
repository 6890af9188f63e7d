// Stand-in for the Samsung Pen SDK (settingui.SpenSettingSelectionLayout): the selection tool panel; holds the
// selection type and hands it to its canvas.
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;

public class SpenSettingSelectionLayout extends LinearLayout {
    private SpenSettingSelectionInfo info = new SpenSettingSelectionInfo();
    private SpenSurfaceView canvasView;

    /**
     * Builds no settings views, and the image path and layout are ignored, unlike the SDK's panel.
     */
    public SpenSettingSelectionLayout(Context context, String customImagePath, RelativeLayout relativeLayout) {
        super(context);
        setVisibility(View.GONE);
    }

    public void setInfo(SpenSettingSelectionInfo info) {
        if (info == null) return;
        this.info = info;
        if (canvasView != null && canvasView.getSelectionSettingInfo() != info) canvasView.setSelectionSettingInfo(info);
    }

    public SpenSettingSelectionInfo getInfo() { return info; }

    public void setCanvasView(SpenSurfaceView canvasView) { this.canvasView = canvasView; }

    public void close() { canvasView = null; }
}

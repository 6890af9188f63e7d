// Stand-in for the Samsung Pen SDK (settingui.SpenSettingTextLayout): the text settings panel, placed in a
// layout file. It holds the fonts it offers and the text settings, and hands them to its canvas.
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;

import java.util.HashMap;

public class SpenSettingTextLayout extends LinearLayout {
    private SpenSettingTextInfo info = new SpenSettingTextInfo();
    private SpenSurfaceView canvasView;
    private HashMap<String, String> fonts = new HashMap<String, String>();

    public SpenSettingTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpenSettingTextLayout(Context context, String customImagePath, HashMap<String, String> fontNames,
            RelativeLayout relativeLayout) {
        super(context);
        initialize(customImagePath, fontNames, relativeLayout);
    }

    /** fontNames: font name shown to the user -> font file. */
    public void initialize(String customImagePath, HashMap<String, String> fontNames, RelativeLayout relativeLayout) {
        fonts = fontNames != null ? new HashMap<String, String>(fontNames) : new HashMap<String, String>();
    }

    public HashMap<String, String> getFonts() { return new HashMap<String, String>(fonts); }

    public void setInfo(SpenSettingTextInfo info) {
        if (info == null) return;
        this.info = info;
        if (canvasView != null && canvasView.getTextSettingInfo() != info) canvasView.setTextSettingInfo(info);
    }

    public SpenSettingTextInfo getInfo() { return info; }

    public void setCanvasView(SpenSurfaceView canvasView) { this.canvasView = canvasView; }

    public void close() { canvasView = null; }
}

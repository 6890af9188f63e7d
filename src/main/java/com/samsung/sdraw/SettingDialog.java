/*
 * Shows an AbstractSettingView in a dialog window that the caller places with setPosition and that
 * sizes itself to the view. setSettingView must run before the dialog is first shown, because
 * onCreate adds that view as content. The view reports size changes and close requests back
 * through the shared listener. Closing, by touch or from the view, hides the window rather than
 * removing it, so the same dialog can be shown again.
 */
package com.samsung.sdraw;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

public class SettingDialog extends AlertDialog {
    private Context context;
    private float density;
    private int densityDpi;
    /**
     * Wired into the setting view by setSettingView; only close and size-change callbacks act, the
     * others are ignored.
     */
    private SettingViewListener viewListener = new SettingViewListener() {

        @Override
        public void onSettingViewChanged(AbstractSettingView settingView) {
        }

        @Override
        public void onSettingViewClosed(AbstractSettingView view) {
            SettingDialog.this.dismiss();
        }

        @Override
        public void onSettingViewReset(AbstractSettingView settingView) {
        }

        @Override
        public void onSettingViewSizeChanged(int viewWidth, int viewHeight) {
            // Clamps the requested size to the space between the window's origin and the screen
            // edge, e.g. screen 1080x1920, origin (300,200), request 900x500 gives 780x500.
            DisplayMetrics displayMetrics = SettingDialog.this.context.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels - SettingDialog.this.getWindow().getAttributes().x;
            int height = displayMetrics.heightPixels - SettingDialog.this.getWindow().getAttributes().y;
            int viewWidth2 = Math.min(viewWidth, width);
            int viewHeight2 = Math.min(viewHeight, height);
            SettingDialog.this.setWindowWidth(viewWidth2);
            SettingDialog.this.setWindowHeight(viewHeight2);
        }
    };
    private AbstractSettingView settingView;

    public SettingDialog(Context context2) {
        super(context2);
        this.context = context2;
    }

    private void configureWindow() {
        Window window = getWindow();
        // Window look is applied after setContentView in onCreate, so it acts on the window that
        // now holds the view.
        window.setGravity(51);
        window.clearFlags(2);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    private void setWindowHeight(int windowHeight) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = windowHeight;
        getWindow().setAttributes(params);
    }

    private void loadDensity() {
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        this.density = metrics.density;
        this.densityDpi = metrics.densityDpi;
    }

    private void setWindowWidth(int windowWidth) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = windowWidth;
        getWindow().setAttributes(params);
    }

    // Stretches the window from its current position to the bottom-right edge of the screen.
    final void centerWindow() {
        // Uses the same screen-minus-origin arithmetic as the size-change callback, but without
        // the view's requested size, so the window takes all remaining space.
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        int widthPixel = metrics.widthPixels;
        int heightPixel = metrics.heightPixels;
        int width = widthPixel - attrs.x;
        int height = heightPixel - attrs.y;
        setWindowWidth(width);
        setWindowHeight(height);
    }

    @Override
    public void dismiss() {
        // Hides instead of dismissing, so the view and listener stay attached and a later show()
        // reuses them; the listener's close callback also ends here.
        super.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = -2;
        params.height = -2;
        // settingView must already be set by setSettingView, since it becomes the dialog's content
        // here.
        setContentView(this.settingView, params);
        configureWindow();
        loadDensity();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the dialog itself with action 0 close the setting view and hide the
        // dialog; every event is reported as consumed.
        if (event.getAction() == 0) {
            this.settingView.closeView();
            hide();
        }
        return true;
    }

    public void setPosition(int x, int y) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.x = x;
        attrs.y = y;
        getWindow().setAttributes(attrs);
        // Resizing after moving makes the window fill from the new origin to the screen edge.
        centerWindow();
    }

    public void setSettingView(AbstractSettingView settingView2) {
        this.settingView = settingView2;
        if (this.settingView != null) {
            // Registering the listener and this dialog lets the view resize or close its host
            // window.
            this.settingView.setSettingViewListener(this.viewListener);
            this.settingView.setDialog(this);
        }
    }

    @Override
    public void show() {
        super.show();
    }
}

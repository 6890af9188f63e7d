/*
 * Hosts a full-screen drawing editor built on an AmznPictureCanvasScrollView. Callers hand over
 * the target memo item, an optional background bitmap and an image path through static fields
 * before launching, and onDestroy clears them again. onCreate sizes the canvas to the background
 * bitmap or to the screen, wires the pen, palette and size toolbars, and restores the last colour,
 * pen mode and size preset from Preferences. Clicks go through onClick to the pen, palette, size,
 * undo/redo, background and attachment handlers, and picked or captured images come back through
 * onActivityResult into loadImage. On OK the canvas bitmap goes to a PhotoSubmemoView (type 8) or
 * a LocationMemoView (type 128), and only acceptance by that view yields result -1.
 */
package com.valdarex.controller.memo.submemo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.valdarex.resources.ResourceIds2;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.ImagePickHelper;
import com.valdarex.model.Preferences;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.BitmapCanvasFactory;
import com.valdarex.model.processor.BitmapLoader;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.view.note.memo.submemo.BaseMemoItem;
import com.valdarex.view.note.memo.submemo.LocationMemoView;
import com.valdarex.view.note.memo.submemo.PhotoSubmemoView;
import com.valdarex.view.note.memo.submemo.support.AmznPictureCanvasScrollView;

/**
 * Implements the click, long-click and colour-chooser callbacks so that the toolbar views and the
 * ColorChooserDialog all report back to this activity, with colorPickMode telling apart which
 * request the chooser is answering.
 */
public class AmznPictureDrawActivity extends AmznBaseActivity
                                     implements View.OnClickListener, View.OnLongClickListener, ColorChooserDialog.ColorCallback {

    // Input fields
    protected static BaseMemoItem s_drawingPage = null;
    /**
     * Static handoff fields: startWithImage sets them before launch, and setupCanvas and the OK
     * handler read them. A second start before they are read overwrites them, and onDestroy resets
     * all three to null.
     */
    protected static Bitmap s_backgroundBitmap = null;
    protected static String s_imagePath = null;
    /**
     * A blank canvas: the null bitmap makes setupCanvas size the canvas from the screen instead of
     * from an image.
     */
    public static void start(Activity caller, int pageType, BaseMemoItem recipient) {
        startWithImage(caller, pageType, recipient, null, null);
    }
    /**
     * The inputs are stored statically rather than in the intent because onCreate reads them from
     * these fields; pageType is passed unchanged to ActivityLauncher.
     */
    public static void startWithImage(Activity caller, int pageType, BaseMemoItem recipient, Bitmap bitmap, String imagePath) {
        s_drawingPage = recipient;
        s_backgroundBitmap = bitmap; s_imagePath = imagePath;
        ActivityLauncher.launch(caller, AmznPictureDrawActivity.class, pageType);
    }

    // Views
    private RelativeLayout rootLayout;
    /**
     * Null until setupCanvas runs, which is why onDestroy tests it before releasing.
     */
    AmznPictureCanvasScrollView canvasScrollView;

    // Widgets
    private View[] penSelectedViews;
    /**
     * Eight palette swatches and eight size frames, filled in setupToolbar and index-aligned with
     * the PenPalette buffers and with the lytColor1..8 and lytSize1..8 handlers.
     */
    private LinearLayout[] colorItemViews;
    private FrameLayout[] sizeItemFrames;
    private LinearLayout attributeLayout;
    private ImageView modeToggleIcon;

    // Toolbar
    private LinearLayout toolbarLayout;

    // Indexes/Modes
    private boolean dragMode; // Off : Drawing Mode, On : Dragging Mode
    /**
     * Which request the open colour chooser serves: backgroundPickMode edits a long-clicked
     * palette swatch, canvasPickMode fills the canvas, and onColorSelection resets it to 0 after
     * each pick.
     */
    private int colorPickMode;
    private final int backgroundPickMode = 1;
    private final int canvasPickMode = 2;

    // Resources
    private View pensizeCircle;          // Attached on size button

    // Popup menu
    private View longClickedView;
    private View selectedPenView;
    /**
     * Entering eraser mode 4 stores the stroke width here, the draw colour in savedOffsetX and the
     * pen mode in previousPenMode; leaving mode 4 restores width and colour, and Back in eraser
     * mode reselects previousPenMode.
     */
    private int savedOffsetY;            // Erase mode
    private int savedOffsetX;            // Erase mode
    private int previousPenMode;         // Erase mode

    // Image
    ImageTarget pictureTarget;           // Image selection target
    /**
     * Request 510 loads the captured image from this URI's path and then clears it.
     */
    Uri cameraUri;                       // Camera picture capture target


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.apen_draw_activity);

        // Skip view setup when creation was aborted
        if (creationAborted) return;

        // Bind
        rootLayout = (RelativeLayout) findViewById(ViewIds.lytRoot);
        // Bound before setupCanvas, which makes the icon visible when the background image is
        // larger than the screen.
        bindImageModeView();

        // Setup drawing canvas
        setupCanvas();

        // Setup toolbar
        setupToolbar();

        // Apply start settings
        selectColor(Preferences.getInt("57368692476-3", 0xFF222222), false);
        // The colour is applied before the pen mode, so that a restored eraser mode 4 stores the
        // restored colour as the one to return to later; the startup colour is not saved again
        // because saveColor is false.
        selectPenMode(Preferences.getInt("57368692476-1", 0));
        int padsizeMode = Preferences.getInt("57368692476-2", 2);
        // padsizeMode also indexes sizeItemFrames below, so the stored preset has to stay within
        // 0..7; the default is 2.
        canvasScrollView.selectPreset(padsizeMode, false);

        // Put pen size display move on active size button
        pensizeCircle = new View(this);
        pensizeCircle.setBackgroundResource(Drawables.apen_pensize_circle);
        sizeItemFrames[padsizeMode].addView(pensizeCircle);
        // The ring is added to the active size frame first so that it has FrameLayout.LayoutParams
        // to resize and center.
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) pensizeCircle.getLayoutParams();
        frameParams.width = frameParams.height = ResourceHelper.getDimen(ResourceIds2.apenPenSizeSelectedWH); frameParams.gravity = Gravity.CENTER;
        // Announces the mode that setupCanvas chose, drawing or dragging.
        ToastUtil.showToastAt(this, dragMode ? ResourceIds3.word_draggingmode : ResourceIds3.word_drawingmode, Gravity.CENTER);
    }

    @Override
    public void onBackPressed() {
        // Back in eraser mode 4 with crop mode on returns to the previous pen; otherwise Back
        // first discards a pending tooltip or attached image and returns to crop mode, and only
        // when neither is pending does it ask to leave.
        if (canvasScrollView.isCropMode() && canvasScrollView.getMode() == 4) {
            // Cancel eraser
            ToastUtil.showToast(this, ResourceIds3.word_change); selectPenMode(previousPenMode);
        } else {
            // Clear layers
            if (canvasScrollView.hasTooltip() || canvasScrollView.hasImage()) { canvasScrollView.clearAll(); canvasScrollView.setCropMode(true); } else confirmCancel(); // Close
        }
    }

    @Override
    protected void onDestroy() {
        ToastUtil.cancelToast(this);
        // The canvas is null when creation stopped before setupCanvas.
        if (canvasScrollView != null) canvasScrollView.release();
        // Dropping the static references keeps the memo item and the bitmap from being held after
        // the editor closes.
        s_backgroundBitmap = null; s_drawingPage = null; s_imagePath = null;
        ToastUtil.cancelToast(this);
        super.onDestroy();
    }


    private void setupCanvas() {
        // Root child 0 is the container the canvas view is added to.
        LinearLayout layout0 = (LinearLayout) rootLayout.getChildAt(0);
        int dw = DisplayUtils.screenWidth;
        int dh = DisplayUtils.screenHeight;

        // Create canvas
        canvasScrollView = new AmznPictureCanvasScrollView(this, s_drawingPage);

        // Restore / new
        if (s_backgroundBitmap != null) {
            // Variables
            int bw = s_backgroundBitmap.getWidth();
            int bh = s_backgroundBitmap.getHeight();
            Pair pair = null;
            int lw, lh, mx, my;

            // Fit bitmap to canvas
            int wh[] = BitmapLoader.fitSize(dw, dh, bw, bh);
            if (bw != wh[0] || bh != wh[1]) {
                bw = wh[0]; bh = wh[1];
                pair = BitmapCanvasFactory.create(bw, bh, Color.WHITE);
                Canvas canvas = (Canvas) pair.second;
                BitmapCanvasFactory.drawBitmap(canvas, 0, 0, bw, bh, s_backgroundBitmap, null);
                s_backgroundBitmap = (Bitmap) pair.first;
            }

            // Calculate margin
            if (bw < dw) { lw = bw; mx = (dw - bw)/2; } else { lw = dw; mx = 0; }
            if (bh < dh) { lh = bh; my = (dh - bh)/2; } else { lh = dh; my = 0; }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lw, lh);
            params.leftMargin = mx; params.topMargin = my;
            // The view gets the clamped size lw x lh while the image keeps bw x bh, so the view
            // can be smaller than the image it holds.
            canvasScrollView.restoreCanvas(lw, lh, s_backgroundBitmap, bw, bh, pair);
            layout0.addView(canvasScrollView, params);

            // Show transparency pattern behind the draw area
            if (mx >= 0 || my >= 0) layout0.setBackgroundDrawable(BitmapCanvasFactory.loadDrawable(Drawables.trans_pattern));

            // Determine drag mode or not
            dragMode = (bw > dw || bh > dh); // Default mode : drawing mode
            if (dragMode) modeToggleIcon.setVisibility(View.VISIBLE);
            canvasScrollView.setCropMode(!dragMode);
        } else {
            // Set image size by drawing area size
            canvasScrollView.setImageSizeScaled(dw, dh, 1.3F, -1);

            // Default mode : drawing mode
            canvasScrollView.setCropMode(true);
            layout0.addView(canvasScrollView);
        }
    }


    private void bindImageModeView() {
        modeToggleIcon = (ImageView) findViewById(ViewIds.imgMode);
    }

    private void setupToolbar() {
        // PenPalette.widthIndex holds the size of the selected palette circle and colorIndex the
        // size of the unselected ones; selectColorIndex applies them.
        PenPalette.widthIndex = ResourceHelper.getDimen(ResourceIds2.apenColorCircleSelectedWH);
        PenPalette.colorIndex = ResourceHelper.getDimen(ResourceIds2.apenColorCircleWH);

        // Load toolbar view
        toolbarLayout = (LinearLayout) rootLayout.getChildAt(1);
        LinearLayout toolbar2Layout = (LinearLayout) rootLayout.getChildAt(2);
        // The marker order 0..4 matches the pen mode numbers given to selectPenMode, with 4 as the
        // eraser.
        penSelectedViews = new View[5];
        penSelectedViews[0] = toolbar2Layout.findViewById(ViewIds.viwPenNormalSelected);
        penSelectedViews[1] = toolbar2Layout.findViewById(ViewIds.viwPenBlurSelected);
        penSelectedViews[2] = toolbar2Layout.findViewById(ViewIds.viwPenEmbossSelected);
        penSelectedViews[3] = toolbar2Layout.findViewById(ViewIds.viwPenWaterSelected);
        penSelectedViews[4] = toolbar2Layout.findViewById(ViewIds.viwPenEraseSelected);
        attributeLayout     = (LinearLayout) toolbar2Layout.findViewById(ViewIds.lytAttribute);
        LinearLayout colorLayout = (LinearLayout) toolbar2Layout.findViewById(ViewIds.lytColor);
        LinearLayout sizeLayout = (LinearLayout) toolbar2Layout.findViewById(ViewIds.lytSize);

        // Load individual buttons
        colorItemViews = new LinearLayout[8];
        sizeItemFrames = new FrameLayout[8];
        // Both rows need at least eight children. Each swatch takes its saved colour, stored under
        // the key prefix plus its index, or the default from colorValues.
        for (int i = 0; i < 8; i++) {
            // Colors
            colorItemViews[i] = (LinearLayout) colorLayout.getChildAt(i);
            colorItemViews[i].setOnLongClickListener(this);
            PenPalette.colorBuffer[i] = Preferences.getInt("22379801518" + i, PenPalette.colorValues[i]);
            ((GradientDrawable)colorItemViews[i].getChildAt(0).getBackground()).setColor(PenPalette.colorBuffer[i]);

            // Sizes
            sizeItemFrames[i] = (FrameLayout) sizeLayout.getChildAt(i);
            View circleView = sizeItemFrames[i].getChildAt(0);
            ViewGroup.LayoutParams params = circleView.getLayoutParams();
            // Converts each entry of widthValues to pixels, sets it as the circle's width and
            // height, and keeps the pixel value in widthBuffer.
            PenPalette.widthBuffer[i] = params.width = params.height = DisplayUtils.toPixels(PenPalette.widthValues[i]);
        }
    }

    private void toggleMode() {
        // Passes the negated crop flag, so the guard in setDragMode always passes and each call
        // flips the mode.
        setDragMode(!canvasScrollView.isCropMode());
    }

    public void setDragMode(boolean dragMode) {
        // The argument is written straight into the canvas crop flag, so true means drawing;
        // nothing happens when the flag already matches.
        if (canvasScrollView.isCropMode() != dragMode) {
            canvasScrollView.setCropMode(dragMode); canvasScrollView.stopFling(false);
            // 드래그 모드에 따라 아이콘 변경하고 토스트 메시지 출력
            if (dragMode) {
                modeToggleIcon.setImageResource(Drawables.ic_border_color_black_48dp);
                ToastUtil.showToast(this, ResourceIds3.word_drawingmode);
            } else {
                modeToggleIcon.setImageResource(Drawables.ic_open_with_black_48dp);
                ToastUtil.showToast(this, ResourceIds3.word_draggingmode);
            }
        }
    }


    private void loadImage(String filePath) {
        // pictureTarget decides whether the file becomes a background layer or a movable attached
        // image; when it is neither, nothing loads.
        if (pictureTarget == ImageTarget.BgImage) {
            // Load background image
            Bitmap bitmap = BitmapLoader.decodeFile(filePath);
            if (bitmap != null) {
                // When cropToFit returns a new bitmap the decoded one is recycled, and either way
                // the bitmap passed to drawBitmapLayer is recycled right after the call.
                Bitmap cropped = BitmapLoader.cropToFit(bitmap, canvasScrollView.getWidth(), canvasScrollView.getHeight(), 0.5f, 0.5f);
                if (cropped != null) {
                    if (cropped != bitmap) BitmapRecycler.recycle(bitmap);
                    canvasScrollView.drawBitmapLayer(cropped);
                    BitmapRecycler.recycle(cropped);
                } else {
                    canvasScrollView.drawBitmapLayer(bitmap);
                    BitmapRecycler.recycle(bitmap);
                }
            }
        } else if (pictureTarget == ImageTarget.AttachImage) {
            // Attach image
            Bitmap bitmap = BitmapLoader.decodeFile(filePath);
            if (bitmap != null) {
                // A setImage failure shows its exception text in a toast and the editor stays
                // open.
                try {
                    // Leave drawing mode once the image is attached
                    if (canvasScrollView.setImage(bitmap)) setDragMode(false);
                } catch (Exception e) {
                    ToastUtil.showToast(this, "Error : " + e.toString());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Validate result
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            // External source attachment
            case 507: { // Load outer image
                if (intent != null) {
                    String filePath = null;
                    // The extra picks the source: 0 for a file path, 1 to ask for camera
                    // permission, 2 for the gallery chooser; any other value, including a missing
                    // extra, reads a picked image.
                    switch (intent.getIntExtra("3222941217442", -1)) {
                        case 0 : // File
                            filePath = intent.getStringExtra("3222941217443");
                            loadImage(filePath);
                            break;
                        case 1: { // Camera
                            // The camera path is a permission request whose outcome
                            // CameraPermissionCallback handles.
                            requestPermission(ProStatus.CAMERA_PERMISSION, getString(ResourceIds3.reqAccessPermissionCamera2), new CameraPermissionCallback(this), null);
                            break;
                        }
                        case 2: {
                            // The chooser reuses request code 507, so its pick comes back into
                            // this same case and reaches the default branch.
                            com.valdarex.controller.ActivityLauncher.startImageChooser(this, 507);
                            break;
                        }
                        default: // Picked image
                            // pair.second is used as the file path only when pair itself and
                            // pair.first are both non-null.
                            Pair pair = ImagePickHelper.getPickedImage(this, intent, 1);
                            if (pair != null && pair.first != null) {
                                filePath = (String) pair.second; loadImage(filePath);
                            }
                            break;
                    }
                }
                break;
            }

            case 510: { // Load captured image
                if (cameraUri != null) {
                    // Cleared after loading so that a later 510 result cannot reload the same
                    // file.
                    loadImage(cameraUri.getPath());
                    cameraUri = null;
                }
                break;
            }

            default: break;
        }
    }


    /**
     * True only when both handoff values are set and the memo type is 8 or 128, the two types the
     * OK handler can save into.
     */
    protected boolean isSaveTargetValid() {
        if (s_drawingPage == null || s_imagePath == null) return false;
        switch (s_drawingPage.getMemoType()) {
            case 8:
                return true;
            case 128:
                return true;
            default:
                return false;
        }
    }

    private void confirmCancel() {
        // ExitConfirmCallback receives the user's answer to the cancel prompt.
        showConfirm(ResourceIds3.photoeditdraw_edit_cancel, new ExitConfirmCallback(this), null);
    }

    @Override
    public boolean onLongClick(View view) {
        // Long-click of pen palette color shows color pick popup
        longClickedView = view;
        // The swatch is kept so that onColorSelection can read its tag as the palette index;
        // returning false leaves the long click unconsumed.
        showColorPicker(backgroundPickMode, ResourceIds3.backgroundSetting);
        return false;
    }

    /** Every touch on the canvas: a new stroke closes the pen attribute panel. */
    public void recordAction(int eventAction) {
        // Only ACTION_DOWN has an effect, and it passes VISIBLE, which hides the panel.
        if (eventAction == android.view.MotionEvent.ACTION_DOWN) updateAttributeVisibility(View.VISIBLE);
    }

    /** The "cancel edit?" answer yes: nothing goes back to the memo. */
    void saveDrawing() {
        setResult(Activity.RESULT_CANCELED);
    }

    void onPictureReady() {
        // Closes without setting a result of its own.
        finish();
    }

    /** The background dialog's colour item (mode canvasPickMode). */
    void showDialogTitled(int mode, int titleResId) {
        showColorPicker(mode, titleResId);
    }

    public void updateAttributeVisibility(int visibleState) {
        // Only VISIBLE has an effect here, and it hides the panel; any other value leaves the
        // panel as it is.
        if (visibleState == View.VISIBLE) attributeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // viewId is matched against a chain of ids, but a pending tooltip or attached image first
        // blocks every button except its own.
        int viewId = v.getId();

        // Tooltip Edit mode. View selection able only
        if (canvasScrollView.hasTooltip() && viewId != ViewIds.lytPenTooltip) {
            ToastUtil.showToastAt(this, ResourceIds3.photoeditdraw_warning_process_tooltip, Gravity.CENTER);
            return;
        }

        // Image Edit mode. View selection able only
        if (canvasScrollView.hasImage() && viewId != ViewIds.lytPenImage) {
            ToastUtil.showToastAt(this, ResourceIds3.photoeditdraw_warning_process_image, Gravity.CENTER);
            return;
        }

        // Determine clicked view
        if (viewId == ViewIds.imgMode) {
            // Toggle drawing mode between pen and finger
            attributeLayout.setVisibility(View.GONE); toggleMode();
        } else if (viewId == ViewIds.imgUndo) {
            // Undo button click
            attributeLayout.setVisibility(View.GONE); canvasScrollView.undo();
        } else if (viewId == ViewIds.imgRedo) {
            // Redo button click
            attributeLayout.setVisibility(View.GONE); canvasScrollView.redo();
        } else if (viewId == ViewIds.imgBgImage) {
            // Select background image to draw
            attributeLayout.setVisibility(View.GONE); showBackgroundDialog();
        } else if (viewId == ViewIds.lytPenTooltip) {
            // Tooltip button click
            attributeLayout.setVisibility(View.GONE);
            // A press with a tooltip already present opens its options; otherwise crop mode is
            // switched off and a new tooltip is added.
            if (canvasScrollView.hasTooltip()) canvasScrollView.showTooltipOptions();
            else { setDragMode(false); canvasScrollView.addTooltip(); }
        } else if (viewId == ViewIds.lytPenImage) {
            // Picture button click
            attributeLayout.setVisibility(View.GONE);
            // The target is set before the permission request so that loadImage later attaches the
            // picked image instead of drawing it as the background.
            pictureTarget = ImageTarget.AttachImage;
            requestPermission(ProStatus.READ_PHOTO_PERMISSION, getString(ResourceIds3.reqAccessPermissionExtStorageReadPhoto), new GalleryPermissionCallback(this), null);
        } else if (viewId == ViewIds.lytPenNormal) {
            // Pen type - Normal
            onPenSelected(v, 0);
        } else if (viewId == ViewIds.lytPenBlur) {
            // Pen type - Blur
            onPenSelected(v, 1);
        } else if (viewId == ViewIds.lytPenEmboss) {
            // Pen type - Emboss
            onPenSelected(v, 2);
        } else if (viewId == ViewIds.lytPenWater) {
            // Pen type - Water
            onPenSelected(v, 3);
        } else if (viewId == ViewIds.lytPenErase) {
            // Pen type - Erase
            onPenSelected(v, 4);
        } else if (viewId == ViewIds.lytColor1) {
            // Each color selection
            onColorSelected(v, 0);
        } else if (viewId == ViewIds.lytColor2) {
            // Palette indexes 0..7 follow lytColor1..8 and the order of colorItemViews.
            onColorSelected(v, 1);
        } else if (viewId == ViewIds.lytColor3) {
            onColorSelected(v, 2);
        } else if (viewId == ViewIds.lytColor4) {
            onColorSelected(v, 3);
        } else if (viewId == ViewIds.lytColor5) {
            onColorSelected(v, 4);
        } else if (viewId == ViewIds.lytColor6) {
            onColorSelected(v, 5);
        } else if (viewId == ViewIds.lytColor7) {
            onColorSelected(v, 6);
        } else if (viewId == ViewIds.lytColor8) {
            onColorSelected(v, 7);
        } else if (viewId == ViewIds.lytSize1) {
            // Each size selection
            onSizeSelected(v, 0);
        } else if (viewId == ViewIds.lytSize2) {
            // Size indexes 0..7 choose both the frame that gets the ring and the canvas preset
            // with the same number.
            onSizeSelected(v, 1);
        } else if (viewId == ViewIds.lytSize3) {
            onSizeSelected(v, 2);
        } else if (viewId == ViewIds.lytSize4) {
            onSizeSelected(v, 3);
        } else if (viewId == ViewIds.lytSize5) {
            onSizeSelected(v, 4);
        } else if (viewId == ViewIds.lytSize6) {
            onSizeSelected(v, 5);
        } else if (viewId == ViewIds.lytSize7) {
            onSizeSelected(v, 6);
        } else if (viewId == ViewIds.lytSize8) {
            onSizeSelected(v, 7);
        } else if (viewId == ViewIds.imgCancel) {
            // Close button
            confirmCancel();
        } else if (viewId == ViewIds.imgOk) {
            // Save button
            if (canvasScrollView.hasTooltip()) canvasScrollView.commitTooltipEdit();
            else if (canvasScrollView.hasImage()) canvasScrollView.commitCrop();
            // A pending tooltip or image is committed first so that takeBitmap includes it.
            ToastUtil.showToast(this, ResourceIds3.msg_plzwait);

            // Take Bitmap
            int result = 0; Bitmap bitmap = canvasScrollView.takeBitmap();
            // result becomes -1 only when the memo view accepts the bitmap; a null bitmap, another
            // memo type or a refusal leaves 0.
            if (bitmap != null) {
                switch (s_drawingPage.getMemoType()) {
                    case 8: {
                        result = ((PhotoSubmemoView)s_drawingPage).savePhotoAndShow(bitmap, s_imagePath) ? -1 : 0; break;
                    }
                    case 128: {
                        result = ((LocationMemoView)s_drawingPage).setPicture(bitmap, s_imagePath) ? -1 : 0; break;
                    }
                }
            }
            // The bitmap is recycled unless a memo view accepted it.
            if (result != -1) BitmapRecycler.recycle(bitmap);
            // -1 and 0 are the values of Activity.RESULT_OK and RESULT_CANCELED.
            setResult(result); finish();
        }
    }

    /**
     * Returns true only when the mode actually changed and applyMode accepted it; reselecting the
     * current mode returns false, which onPenSelected uses to toggle the attribute panel.
     */
    private boolean selectPenMode(int seletedMode) {
        boolean result = false;
        int currentMode = canvasScrollView.getMode();

        if (currentMode != seletedMode) {
            // Watch eraser mode.
            if (seletedMode == 4) {
                // Backup values
                previousPenMode = currentMode;
                // savedOffsetX receives the colour and savedOffsetY the stroke width.
                savedOffsetX = canvasScrollView.getDrawColor();
                savedOffsetY = canvasScrollView.getStrokeWidth();
            } else if (currentMode == 4) {
                // Rollback values
                canvasScrollView.applyStrokeWidth(savedOffsetY);
                // Restored before applyMode so the new pen starts with the colour and width in use
                // before the eraser.
                canvasScrollView.setDrawColor(savedOffsetX);
            }

            // Activate pen mode
            result = canvasScrollView.applyMode(seletedMode, false);
            if (result) {
                // Select view by mode
                for (int i = 0; i < penSelectedViews.length; i++) {
                    if (i == seletedMode) {
                        selectedPenView = penSelectedViews[i]; selectedPenView.setVisibility(View.VISIBLE); refreshSelectedPenColor();
                    } else penSelectedViews[i].setVisibility(View.INVISIBLE);
                }

                // The eraser draws in white with size preset 4.
                if (seletedMode == 4) { canvasScrollView.setDrawColor(0xFFFFFFFF); canvasScrollView.selectPreset(4, false); }
            }
        }

        return result;
    }

    private void refreshSelectedPenColor() {
        // In eraser mode the marker shows white whatever the stored draw colour is.
        if (selectedPenView != null) ((GradientDrawable)selectedPenView.getBackground()).setColor(
                (canvasScrollView.getMode() == 4 ? 0xFFFFFFFF : canvasScrollView.getDrawColor()));
    }

    private void selectColor(int color, boolean saveColor) {
        // Find out palette color index. If it is non-palette color, apply to drawing and exit.
        int paletteIndex = -1;
        // A linear search of the eight swatches in which the first match wins. Example: a colour
        // found in no swatch is only set on the canvas and saved if requested, and no swatch is
        // enlarged.
        for (int i = 0; i < 8; i++) if (PenPalette.colorBuffer[i] == color) { paletteIndex = i; break; }
        if (paletteIndex < 0) { canvasScrollView.setDrawColor(color); if (saveColor) Preferences.putInt("57368692476-3", color); return; }
        selectColorIndex(paletteIndex, saveColor); refreshSelectedPenColor();
    }
    private void selectColorIndex(int currentIndex, boolean saveColor) {
        // View size adjust for pallete color view
        for (int i = 0; i < 8; i++) {
            View view = colorItemViews[i].getChildAt(0);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The chosen swatch grows to widthIndex and the others shrink to colorIndex; layout is
            // requested only for the views whose size changed.
            int wh = (i == currentIndex ? PenPalette.widthIndex : PenPalette.colorIndex);
            if (wh != params.width) { params.width = params.height = wh; view.requestLayout(); }
        }

        int colorValue = PenPalette.colorBuffer[currentIndex];
        canvasScrollView.setDrawColor(colorValue); refreshSelectedPenColor();
        if (saveColor) Preferences.putInt("57368692476-3", colorValue);
    }

    /**
     * A new mode only switches pens; tapping the active pen, or a mode applyMode rejects, toggles
     * the attribute panel.
     */
    private void onPenSelected(View v, int mode) {
        // Select pen mode. When pen view selected toggle popup
        if (!selectPenMode(mode)) attributeLayout.setVisibility(attributeLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Palette taps always save the colour as the start colour for the next session.
     */
    private void onColorSelected(View v, int index) { selectColorIndex(index, true); }

    /**
     * The single ring view is detached before it is added to the tapped frame, because a view can
     * belong to only one parent; unlike the startup call, the preset call here passes true.
     */
    private void onSizeSelected(View v, int index) {
        // Detach circle view move to another parent
        ((ViewGroup)pensizeCircle.getParent()).removeView(pensizeCircle);
        sizeItemFrames[index].addView(pensizeCircle);

        // Notify active point change on view
        canvasScrollView.selectPreset(index, true);
    }


    /**
     * Builds five white list items in a fixed order, and BgSelectionListener handles the pick.
     */
    private void showBackgroundDialog() {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(this);
        MaterialSimpleListItem item = new MaterialSimpleListItem.Builder(this)
                .content(ResourceIds3.background1)
                .icon(Drawables.spen_bg1)
                .backgroundColor(Color.WHITE)
                .build();
        adapter.add(item);
        item = new MaterialSimpleListItem.Builder(this)
                .content(ResourceIds3.background2)
                .icon(Drawables.spen_bg2)
                .backgroundColor(Color.WHITE)
                .build();
        adapter.add(item);
        item = new MaterialSimpleListItem.Builder(this)
                .content(ResourceIds3.background3)
                .icon(Drawables.spen_bg3)
                .backgroundColor(Color.WHITE)
                .build();
        adapter.add(item);
        item = new MaterialSimpleListItem.Builder(this)
                .content(ResourceIds3.selectColor)
                .icon(Drawables.spen_bg_color)
                .backgroundColor(Color.WHITE)
                .build();
        adapter.add(item);
        item = new MaterialSimpleListItem.Builder(this)
                .content(ResourceIds3.selectPhoto)
                .icon(Drawables.ic_filter_black_36dp)
                .backgroundColor(Color.WHITE)
                .build();
        adapter.add(item);

        new MaterialDialog.Builder(this)
                .title(ResourceIds3.backgroundSetting)
                .adapter(adapter, new BgSelectionListener(this))
                .show();
    }

    /**
     * The request type is stored before the chooser opens, because onColorSelection receives only
     * the dialog and the colour.
     */
    private void showColorPicker(int mode, int titleResId) {
        colorPickMode = mode;
        new ColorChooserDialog.Builder(this, titleResId)
                .titleSub(ResourceIds3.selectColor)
                .accentMode(true)
                .doneButton(ResourceIds3.word_ok)
                .cancelButton(ResourceIds3.word_cancel)
                .dynamicButtonColor(true)
                .show();
    }

    @Override
    public void onColorSelection(ColorChooserDialog dialog, int selectedColor) {
        if (colorPickMode == backgroundPickMode) {
            // The swatch's tag must parse to 0..7, or the pick is dropped without resetting
            // colorPickMode.
            int index = DateUtils.parseIntOrDefault((String)longClickedView.getTag(), -1);
            if (index < 0 || index > 7) return;
            longClickedView = ((LinearLayout)longClickedView).getChildAt(0);
            // Updates the buffer, the saved preference and the swatch drawable, then makes the
            // colour the active pen colour through selectColor, which matches the first swatch
            // holding it.
            PenPalette.colorBuffer[index] = selectedColor;
            Preferences.putInt("22379801518" + index, selectedColor);
            ((GradientDrawable)colorItemViews[index].getChildAt(0).getBackground()).setColor(selectedColor);
            selectColor(selectedColor, true); refreshSelectedPenColor();
        } else if (colorPickMode == canvasPickMode) {
            // Fills the canvas with the chosen colour, commits it and redraws.
            canvasScrollView.setFillMode(selectedColor);
            canvasScrollView.commitCanvas();
            canvasScrollView.invalidate();
        }
        // The reset means a chooser callback that arrives without a new request does nothing.
        colorPickMode = 0;
    }
}

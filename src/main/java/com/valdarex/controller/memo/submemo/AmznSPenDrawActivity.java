/*
 * Hosts a full-screen S Pen drawing editor where the user draws, erases, selects, and adds text
 * boxes, pictures, shapes and lines on one page, then hands the captured bitmap to the memo item
 * it was started for. start() parks that memo in a static field and launches the activity for a
 * result; onCreate takes the memo over, initSpen builds the surface view, the setting panels and a
 * one-page note document, and the tool type then comes from a stored preference or a first-run
 * dialog. Tool buttons go through onClick, which sets the surface view's action for the current
 * tool type and the penMode field; the touch listeners read penMode to decide whether a tap
 * inserts a text box or a picture. Picked pictures return through onActivityResult with request
 * code 507, and applyImagePath uses them according to pendingImageSource. Saving captures the
 * view, passes it to the memo and finishes the activity.
 */
package com.valdarex.controller.memo.submemo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.ImagePicker;
import com.valdarex.model.Preferences;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.dialog.SpenErrorHandler;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.BitmapLoader;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.note.memo.submemo.BaseMemoItem;
import com.valdarex.view.note.memo.submemo.LocationMemoView;
import com.valdarex.view.note.memo.submemo.PhotoSubmemoView;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectImage;
import com.samsung.android.sdk.pen.document.SpenObjectLine;
import com.samsung.android.sdk.pen.document.SpenObjectShape;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.document.shapeeffect.SpenFillColorEffect;
import com.samsung.android.sdk.pen.document.shapeeffect.SpenLineColorEffect;
import com.samsung.android.sdk.pen.document.shapeeffect.SpenLineStyleEffect;
import com.samsung.android.sdk.pen.document.textspan.SpenFontSizeSpan;
import com.samsung.android.sdk.pen.document.textspan.SpenLineSpacingParagraph;
import com.samsung.android.sdk.pen.document.textspan.SpenTextParagraphBase;
import com.samsung.android.sdk.pen.document.textspan.SpenTextSpanBase;
import com.samsung.android.sdk.pen.engine.SpenColorPickerListener;
import com.samsung.android.sdk.pen.engine.SpenContextMenuItemInfo;
import com.samsung.android.sdk.pen.engine.SpenControlListener;
import com.samsung.android.sdk.pen.engine.SpenSelectionChangeListener;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.samsung.android.sdk.pen.engine.SpenTextChangeListener;
import com.samsung.android.sdk.pen.engine.SpenTouchListener;
import com.samsung.android.sdk.pen.pen.SpenPenInfo;
import com.samsung.android.sdk.pen.pen.SpenPenManager;
import com.samsung.android.sdk.pen.settingui.SpenSettingEraserLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingPenLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingSelectionLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingTextLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AmznSPenDrawActivity extends AmznBaseActivity implements View.OnClickListener, ColorChooserDialog.ColorCallback {
	/**
	 * Handed from start() to onCreate, which copies it into parentTarget and clears it; onDestroy
	 * also clears it, so a memo from one launch is not picked up by a later one.
	 */
	private static BaseMemoItem pendingSubmemo;
	
	/**
	 * Static, so it counts across every editor opened in this process; the S Pen hint toast in
	 * onCreate shows while the count is below 3, so three times at most.
	 */
	private static int drawHintShownCount;
	
	/**
	 * Static flag that limits the tool mode dialog to one showing per process, even when the
	 * stored day check would allow it again.
	 */
	private static boolean modeDialogShown;
	
	private RelativeLayout rootLayout;
	
	//redo/undo등
	LinearLayout buttonLayout;
	
	Uri imageUri;
	private SpenNoteDoc noteDoc;
	SpenPageDoc pageDoc;
	/**
	 * Memo item that receives the capture on save; its getMemoType() picks the cast (8 to
	 * PhotoSubmemoView, 128 to LocationMemoView) in onSaveClicked and the finish path in
	 * closeEditor.
	 */
	private BaseMemoItem parentTarget;
	
	//배경
	private String backgroundImagePath;
	/**
	 * Set by initSpen from the SDK feature check; when false, onCreate forces tool type 1 and
	 * skips the mode dialog.
	 */
	private boolean spenEnabled;
	/**
	 * True only when a background image path came in the intent and exists on disk; together with
	 * parentTarget it chooses finishWithResult over cancelAndFinish in closeEditor.
	 */
	private boolean hasCallerTarget;
	private boolean clickHintShown;
	/**
	 * Set by the permission callbacks; once true, onSaveClicked skips the permission check.
	 */
	boolean permissionGranted;
	
	//Layouts
	SpenSettingPenLayout penLayout;
	SpenSettingTextLayout textLayout;
	SpenSettingSelectionLayout selectionLayout;
	private SpenSettingEraserLayout eraserLayout;
	Dialog shapesDialog;
	Dialog shapePropertiesDialog;	
	
	//도형설정
	SpenFillColorEffect fillEffect;
	/**
	 * Working copies of the selected object's effects; the properties dialog edits these, and only
	 * its OK button writes them back to the object.
	 */
	SpenLineStyleEffect lineStyleEffect;
	SpenLineColorEffect lineColorEffect;		
	
	SpenSurfaceView surfaceView;
	/**
	 * Display size in pixels, read in initSpen to size the note document and refreshed by
	 * adjustPropertiesLayout.
	 */
	private Rect screenRect;
	int selectedPenIndex;
	/**
	 * Type of the object last opened in the properties dialog (7 shape, 8 line); the shapes grid
	 * also reads it to choose between insertLine and insertShape.
	 */
	int selectedObjectType;
	
	/**
	 * Arrow settings picked in the properties dialog, held here until OK copies them into
	 * lineStyleEffect.
	 */
	int beginArrowType;
	int beginArrowSize;
	int endArrowType;
	int endArrowSize;
	
	//펜제어
	String penName; //펜이름
	int penColor; //펜색
	float penSize; //펜 Width
	
	/**
	 * The twelve buttons collected in onCreate; setToolsEnabled switches them all together while a
	 * text box has focus.
	 */
	private View[] toolButtons;
	View[] toolSelectedViews; // selection indicators of the tool buttons
	
	private View selectedToolView; // indicator of the current tool
	/**
	 * Despite its name, holds the picture picked for image insertion (pendingImageSource 1);
	 * insertImage places it on each tap, and it is recycled when replaced and in onDestroy.
	 */
	private Bitmap backgroundBitmap;
	int pendingImageSource; // 1: insert an image object, 2: set the background image
	private boolean imageHintShown;
	
	private final int submemoIcons = 78;
	private final int pendingMemo = 3;
	
	private final int launchEditor = 0;
	private final int launchMode = 10;
	
	private final int launchBounds = 20;
	private final int launchCode = 21;
	
	private final int modeTextPlain = 30;
	private final int modeTextImg = 31;
	private final int modeAudio = 32;
	private final int modePhoto = 33;
		
	private final int indicatorTooltip = 0;
	private final int indicatorImage = 1;
	private final int indicatorShape = 2;
	private final int indicatorRecogShape = 3;	
	private final int indicatorSelect = 4;
	private final int indicatorEraser = 5;
	private final int indicatorPen = 6;
	
	private final int toolTooltip = 0;	
	private final int toolImage = 1;
	private final int toolShape = 2;
	private final int toolRecogShape = 3;
	private final int toolSelect = 4;
	private final int toolEraser = 5;
	private final int toolPen = 6;
	
	private final int imageSourceObject = 1;
	private final int imageSourceBackground = 2;
	private final int noIndex = -1;	
	
	int toolType = 2; // 1: finger, 2: S pen
	int unusedToolMode = 1;
	int penMode = 1; // 0: selection, 1: drawing, 2: image insertion, 3: tooltip
	
	public AmznSPenDrawActivity() {
		super();
	}
	
	/**
	 * Launches without a background image, which leads to request code 82 in the next overload.
	 */
	public static void start(Activity $activity, BaseMemoItem $target_pending) {
		start($activity, $target_pending, null);
	}
	
	/**
	 * The caller gets the result under 82 when no path is passed and 83 when one is; an empty but
	 * non-null path still gives 83, though the next overload then adds no extra.
	 */
	public static void start(Activity $activity, BaseMemoItem $target_pending, String $setPath) {
		int $requestCode = 0;
		if ($setPath == null) $requestCode = 82;
		else $requestCode = 83;
		start($activity, $target_pending, $setPath, $requestCode);
	}
	
	public static void start(Activity $activity, BaseMemoItem $target_pending, String $setPath, int $requestCode) {
		// The memo is not put in the Intent; it waits in the static field until onCreate takes it.
		pendingSubmemo = $target_pending;
		Intent $intent = new Intent($activity, AmznSPenDrawActivity.class);
		if (!TextUtils.isEmpty($setPath)) $intent.putExtra("480280780727", $setPath);		
		ActivityLauncher.startForResult($activity, $intent, $requestCode);
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		
		super.onCreate( savedInstanceState );
		setContentView(LayoutResources.spen_draw_activity);
		// Returns early when the inherited initialized flag is already set, skipping all setup
		// below.
		if (initialized) return;
		
		backgroundImagePath = getIntent().getStringExtra("480280780727");
		// A path to a missing file is dropped, so the page falls back to a white background and
		// hasCallerTarget stays false.
		if (backgroundImagePath != null && !FileUtils.exists(backgroundImagePath, false)) backgroundImagePath = null;
		
		Pair $init_spen_result = initSpen();
		// initSpen returns (success, message). On a failure with a message, the user sees it and
		// the activity finishes cancelled with a boolean extra set. On a failure without a message
		// (the SDK error handler dealt with it), nothing further happens here.
		if (!(Boolean) $init_spen_result.first) {
			if($init_spen_result.second != null) {
				ToastUtil.show(this, (String) $init_spen_result.second, Toast.LENGTH_LONG);
				Intent $intent = new Intent();
				$intent.putExtra("480280780728", true);
				setResultAndFinish(RESULT_CANCELED, $intent);
			}
		} else {
		
			// Takes ownership of the pending memo and empties the static slot.
			parentTarget = pendingSubmemo;
			pendingSubmemo = null;
			hasCallerTarget = backgroundImagePath != null;
			
			rootLayout = (RelativeLayout) findViewById(ViewIds.lytRoot);
			buttonLayout = (LinearLayout) findViewById(ViewIds.lytButtons);
			int[] $views = new int[] {
					ViewIds.imgCancel , ViewIds.imgUndo, ViewIds.imgRedo,
					ViewIds.imgBgImage, ViewIds.imgOk,
					
					ViewIds.lytPenTooltip, ViewIds.lytPenImage, ViewIds.lytAddShape,
					ViewIds.lytRecogShape, ViewIds.lytSelectMode, ViewIds.lytPenErase,
					ViewIds.lytPenNormal
			};
			// Slots follow the id array above: five action buttons, then the seven tool buttons.
			toolButtons = new View[12];
			for (int i = 0; i < toolButtons.length; i++) {
				toolButtons[i] = rootLayout.findViewById($views[i]);
			}
			
			// Indicator slots use the same indices as highlightTool's argument: 0 tooltip, 1
			// image, 2 shape, 3 RecogShape, 4 select, 5 eraser, 6 pen.
			toolSelectedViews = new View[7];
			toolSelectedViews[0] = rootLayout.findViewById(ViewIds.viwPenTooltipSelected);
			toolSelectedViews[1] = rootLayout.findViewById(ViewIds.viwPenImageSelected);
			toolSelectedViews[2] = rootLayout.findViewById(ViewIds.viwAddShapeSelected);
			toolSelectedViews[3] = rootLayout.findViewById(ViewIds.viwRecogShapeSelected);
			toolSelectedViews[4] = rootLayout.findViewById(ViewIds.viwSelectModeSelected);
			toolSelectedViews[5] = rootLayout.findViewById(ViewIds.viwPenEraseSelected);
			toolSelectedViews[6] = rootLayout.findViewById(ViewIds.viwPenNormalSelected);
					
			// Asks for the save permissions up front; granting only records the fact, while
			// refusing closes the editor without the unsaved-changes prompt.
			checkPermissions(ProStatus.savePermissions, null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					permissionGranted = true;
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeEditor(false);
				}
			});
					
			// Without the S Pen feature, the tool type is forced to 1, and neither the mode dialog
			// nor the stored choice is consulted.
			if (!spenEnabled) {
				setToolType(1);
			} else {
				
				//Select Tool Mode Hint
				if (!modeDialogShown && Math.abs(ProStatus.dayNumber - Preferences.getInt("237313954", 0)) > 30) {
					modeDialogShown = true;
					// Stores today's day number before showing, so the dialog stays away for the
					// next 30 days.
					Preferences.putInt("237313954", ProStatus.dayNumber);
					MaterialDialog.Builder $mb = new MaterialDialog.Builder(this)
					.title(ResourceIds3.word_notice)
					.content(ResourceIds3.plzSelectDrawMode)                    
                    .positiveText(ResourceIds3.spenDrawMode).negativeText(ResourceIds3.fingerDrawMode)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                    	@Override
                    	public void onClick(MaterialDialog dialog, DialogAction which) {
                    		// Each choice is saved and applied at once; the else branch below
                    		// reads it back on later launches.
                    		Preferences.putInt("237313955", 1);
                    		setToolType(1);
                    	}
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {
							Preferences.putInt("237313955", 2);
							setToolType(2);
						}
					});
					// Neither back nor an outside tap dismisses the dialog, so the tool type is
					// set through one of its two buttons.
					$mb.cancelable(false);
					$mb.canceledOnTouchOutside(false);
					$mb.show();
				} else {
					// Reuses the last choice, defaulting to 1; for type 2 the hint toast appears
					// on the first three such launches in the process.
					int $previousType = Preferences.getInt("237313955", 1);
					setToolType($previousType);
					if ($previousType == 2 && drawHintShownCount++ < 3) {
						ToastUtil.show(this, ResourceIds3.ucan_draw_spen, Gravity.CENTER, Toast.LENGTH_LONG);
					}
				}				
			}
		}
	}
	
	/**
	 * Records the tool type, gives it action 2 on the surface view and lights the pen indicator
	 * (6); penMode is left unchanged.
	 */
	void setToolType(int $type) {
		toolType = $type;
		surfaceView.setToolTypeAction(toolType, 2);
		highlightTool(6);
	}
	
	/**
	 * Builds the S Pen pieces in order: SDK init, the pen, text, eraser and selection panels, the
	 * surface view they all attach to, a one-page note document sized to the screen, and then the
	 * touch and change listeners. Returns a Pair of (success, message), with a null message when
	 * nothing should be shown.
	 */
	private Pair initSpen() { 
		Spen $spen = new Spen();
		spenEnabled = false;
		try {
		    $spen.initialize(this);
		    spenEnabled = $spen.isFeatureEnabled(0);
		} catch (SsdkUnsupportedException $e) {
			// When the SDK error handler reports the exception as handled, this fails with no
			// message so onCreate shows nothing; otherwise setup continues with spenEnabled still
			// false.
			if (SpenErrorHandler.handle(this, $e)) {
				return new Pair(false, null);
			}
		} catch (Exception $e1) {
			return new Pair(false, getString(ResourceIds3.cannotInitializeSpen));
		}	
		FrameLayout $frame = (FrameLayout) findViewById(ViewIds.spenViewContainer);
		RelativeLayout $view = (RelativeLayout) findViewById(ViewIds.spenViewLayout);
	
		//__________________________________________________________ 1Pen Layout
		penLayout = new SpenSettingPenLayout(getApplicationContext(), "", $view);
		// When the pen panel is hidden, its current color, size and name are copied into the
		// fields and saved to preferences; initPenSettings reads them back on the next launch.
		penLayout.setVisibilityChangedListener(new SpenSettingPenLayout.ViewListener() {
			@Override
			public void onVisibilityChanged(int visibility) {
				if (visibility != View.VISIBLE) {
					SpenSettingPenInfo $info = penLayout.getInfo();
					penColor = $info.color;
					penSize = $info.size;
					penName = $info.name;
					Preferences.putInt("237313951", penColor, false);
					Preferences.putFloat("237313952", penSize, false);
					Preferences.putString("237313953", penName, false);
				}
			}
		});
		$frame.addView(penLayout);		
		
		//__________________________________________________________ 2Text Layout
		textLayout = (SpenSettingTextLayout) findViewById(ViewIds.settingTextLayout);		
		// Pairs font display names with font files by index, so both string arrays must keep the
		// same order, and the file array must be at least as long as the name array.
		HashMap<String, String> hm = new HashMap<String, String>();
		String[] $from = ResourceHelper.getStringArray(ResourceIds.spenTextObjFontNames);
		String[] $to = ResourceHelper.getStringArray(ResourceIds.spenTextObjFontFiles);		
		for (int i = 0, len = $from.length; i < len; i++) {
			hm.put($from[i], $to[i]);
		}
		textLayout.initialize("", hm, $view);
		
		//__________________________________________________________ 3Eraser Layout
		eraserLayout = new SpenSettingEraserLayout(this, "", $view);
		$frame.addView(eraserLayout);
		
		//__________________________________________________________ 4Select Layout
		selectionLayout = new SpenSettingSelectionLayout(this, "", $view);			
		
		//__________________________________________________________ Initializing SpenSurfaceView
		surfaceView = new SpenSurfaceView(this);
		if (surfaceView == null) {
			return new Pair(false, getString(ResourceIds3.cannotCreateNewSpenSurfaceView));
		}
		surfaceView.setToolTipEnabled(true);
		$view.addView(surfaceView);
		// The panels were created before the surface view existed, so each one is attached to it
		// only now.
		penLayout.setCanvasView(surfaceView);
		textLayout.setCanvasView(surfaceView);
		eraserLayout.setCanvasView(surfaceView);
		selectionLayout.setCanvasView(surfaceView);
		Display $display = getWindowManager().getDefaultDisplay();
		screenRect = new Rect();
		$display.getRectSize(screenRect);
		try {
			noteDoc = new SpenNoteDoc(this,
					screenRect.width(), screenRect.height());
		} catch (IOException $e) {
			return new Pair(false, getString(ResourceIds3.cannotCreateNewNoteDoc));
		} catch (Exception $e1) {
			return new Pair(false, $e1.toString());
		}
		
		// A single page is appended; every undo, redo, save and object insertion below works on
		// this pageDoc.
		pageDoc = noteDoc.appendPage();
		if (backgroundImagePath != null) {
			// Background image mode 1 is used for every image background in this class.
			pageDoc.setBackgroundImageMode(1);
			pageDoc.setBackgroundImage(backgroundImagePath);
		} else {
			pageDoc.setBackgroundColor(Color.WHITE);
		}
		// The history is cleared after the background is set, so undo cannot remove the initial
		// background.
		pageDoc.clearHistory();
		surfaceView.setPageDoc(pageDoc, true);
		initPenSettings();
		// In tooltip mode (penMode 3), lifting the finger or pen inserts an empty text box at that
		// point and consumes the event; in other modes the event is passed on.
		surfaceView.setTouchListener(new SpenTouchListener() {			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (penMode == 3 && event.getAction() == MotionEvent.ACTION_UP) {
					PointF canvasCoord = toCanvasPoint(event);
					insertTextBox(canvasCoord.x, canvasCoord.y, "");
					return true;
				}
				return false;
			}
		});
				
		
		//__________________________________________________________ Setting surfaceView listeners
		
		surfaceView.setPreTouchListener(new SpenTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // In image mode (penMode 2), every event is consumed in this pre-touch listener,
                // and only ACTION_DOWN inserts the picked picture at the touched canvas point.
                if (penMode == 2) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        PointF canvasCoord = toCanvasPoint(event);
                        insertImage(canvasCoord.x, canvasCoord.y);
                    }
                    return true;
                }
                return false;
            }
        });
		
		// A color picked from the canvas becomes the pen panel's color, which tintSelectedTool
		// reads the next time a tool is highlighted.
		surfaceView.setColorPickerListener(new SpenColorPickerListener() {
			@Override
			public void onChanged(int color, int x, int y) {
				SpenSettingPenInfo $info = penLayout.getInfo();
				$info.color = color;
				penLayout.setInfo($info);
			}		
		});
		// Keeps the text panel in step with the box being edited; the more button swaps the button
		// row for the text panel, and hideSettingLayouts swaps them back.
		surfaceView.setTextChangeListener(new SpenTextChangeListener() {			
			@Override
			public void onChanged(SpenSettingTextInfo info, int state) {
				textLayout.setInfo(info);
			}
			
			@Override
			public boolean onSelectionChanged(int start, int end) {
				return false;
			}
			
			@Override
			public void onMoreButtonDown(SpenObjectTextBox textBox) {
				buttonLayout.setVisibility(View.GONE);
				textLayout.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFocusChanged(boolean gainFocus) {
				// All twelve buttons are disabled while a text box has focus and enabled again
				// when it loses focus.
				setToolsEnabled(!gainFocus);
			}
		});		
		surfaceView.setControlListener(new SpenControlListener() {
			@Override
			public boolean onCreated(ArrayList<SpenObjectBase> objectList, ArrayList<Rect> relativeRectList,
					ArrayList<SpenContextMenuItemInfo> menu, ArrayList<Integer> styleList, int pressType, PointF point) {
				// Only the first object under control is checked: type 7 or 8 opens the properties
				// dialog, which reads the same selection back from pageDoc.
				if (objectList != null && !objectList.isEmpty()) {
					int type = objectList.get(0).getType();
					if (type == 7 || type == 8) {
						showShapeProperties();
					}
				}
				return true;
			}
			@Override
			public boolean onMenuSelected(ArrayList<SpenObjectBase> objectList, int itemId) {
				return false;
			}
			@Override
			public void onObjectChanged(ArrayList<SpenObjectBase> objectList) {
			}
			@Override
			public void onRectChanged(RectF rect, SpenObjectBase object) {
			}
			@Override
			public void onRotationChanged(float angle, SpenObjectBase object) {
			}
			@Override
			public boolean onClosed(ArrayList<SpenObjectBase> objectList) {
				return false;
			}
		});
		
		// Mirrors selection setting changes into the selection panel.
		surfaceView.setSelectionChangeListener(new SpenSelectionChangeListener() {	
			@Override
			public void onChanged(SpenSettingSelectionInfo info) {
				selectionLayout.setInfo(info);
			}
		});
		
		return new Pair(true, null);
	}
	
	/**
	 * Initializes pen settings.
	 */
	private void initPenSettings() {
		List<SpenPenInfo> penList = new SpenPenManager(this).getPenInfoList();

		//__________________________________________________________ 1Pen settings
		SpenSettingPenInfo info = new SpenSettingPenInfo();			
		String $name_ink = getString(ResourceIds3.brush);
		for (SpenPenInfo penInfo : penList) {
			if (penInfo.name.equalsIgnoreCase($name_ink)) {
				info.name = penInfo.className;
				break;
			}
		}
			
		// Restores the pen saved when the pen panel was last hidden, falling back to dark gray,
		// size 10 and the default ink pen name; the same values seed the fields, the surface view
		// and the panel.
		penColor = info.color = Preferences.getInt("237313951", Color.DKGRAY);
		penSize =  info.size = Preferences.getFloat("237313952", 10.0f);
		penName = info.name = Preferences.getString("237313953", getString(ResourceIds3.inkPenFullName));
		surfaceView.setPenSettingInfo(info);
		penLayout.setInfo(info);
	
		//__________________________________________________________ 2Eraser settings
		SpenSettingEraserInfo eraser = new SpenSettingEraserInfo();
		// Fixed eraser size of 30, not persisted like the pen settings.
		eraser.size = 30;
		surfaceView.setEraserSettingInfo(eraser);
		eraserLayout.setInfo(eraser);
		
		//__________________________________________________________ 3Text settings
		SpenSettingTextInfo textInfo = new SpenSettingTextInfo();
		// Text size scales with the shorter canvas side, falling back to the screen width when the
		// canvas reports 0: a shorter side of 1080 gives 1080 * 18 / 360 = 54, and 720 gives 36.
		// The division is on ints, so the value is already whole before Math.round.
		int $canvasDimension = screenRect.width();
		if (surfaceView != null) {
			if (surfaceView.getCanvasWidth() < surfaceView.getCanvasHeight()) {
				$canvasDimension = surfaceView.getCanvasWidth();
			} else {
				$canvasDimension = surfaceView.getCanvasHeight();
			}				
			if ($canvasDimension == 0) {
				$canvasDimension = screenRect.width();
			}
		}
		int textSize = Math.round($canvasDimension * 18 / 360);
		textInfo.size = textSize;
		surfaceView.setTextSettingInfo(textInfo);
		textLayout.setInfo(textInfo);
		
		//__________________________________________________________ 4Selection settings
		SpenSettingSelectionInfo selInfo = surfaceView.getSelectionSettingInfo();
		// Selection type 0 is pushed to both the panel and the surface view so the two start out
		// matching.
		selInfo.type = 0;
		selectionLayout.setInfo(selInfo);
		surfaceView.setSelectionSettingInfo(selInfo);
	}
	
	@Override
	protected void onDestroy() {
		// Releases the panels, the surface view and the note document before the base class runs,
		// then recycles the picked picture and drops any pending memo.
		if (penLayout != null) {
			penLayout.close();
		}	
		if (textLayout != null) {
			textLayout.close();
		}		
		if (selectionLayout != null) {
			selectionLayout.close();
		}
		if (surfaceView != null) {
			surfaceView.closeControl();
			surfaceView.close();
			surfaceView = null;
		}
		if (noteDoc != null) {
			// A failing close is only printed; the field is set to null either way.
			try {
				noteDoc.close();
			} catch (Exception e) { e.printStackTrace(); }
			noteDoc = null;
		}
		BitmapRecycler.recycle(backgroundBitmap);
		pendingSubmemo = null;
		super.onDestroy();
	}	
	
	@Override
	public void onBackPressed() {
		// Back goes through the same unsaved-changes check as the cancel button.
		closeEditor(true);
	}
	
	/**
	 * Close editor.
	 */
	void closeEditor(boolean $needValidCheck) {
		// With the check, the page is saved first (a failure is only logged). If the note changed,
		// a dialog decides: Yes closes without the check, Save runs onSaveClicked(null), and No
		// has no callback, so the editor stays open.
		if ($needValidCheck) {
			try {
				pageDoc.save();
			} catch (Exception $e1) {
				ErrorLogger.log($e1);
			}
			if (noteDoc != null && noteDoc.isChanged()) {
				new MaterialDialog.Builder(this).title(ResourceIds3.word_notice)
                .content(ResourceIds3.spen_edit_cancel)
                .positiveText(ResourceIds3.word_yes).neutralText(ResourceIds3.word_save).negativeText(ResourceIds3.word_no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    	closeEditor(false);
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {

                	@Override
                	public void onClick(MaterialDialog dialog, DialogAction which) {
                		onSaveClicked(null);
                	}
                    
                })
                .show();
				return;
			}
		}
		// When started with a background image for a memo of type 8 or 128, the editor finishes
		// through finishWithResult with no data; every other case is cancelled.
		if (hasCallerTarget && parentTarget != null) {
			switch (parentTarget.getMemoType()) {
			case 8:
			case 128:
				finishWithResult((Intent) null);
				break;
			default:
				cancelAndFinish();
				break;
			}
		} else {
			cancelAndFinish();
		}
	}
	
	/**
	 * Converts a touch position to canvas coordinates.
	 */
	private PointF toCanvasPoint(MotionEvent event) {
		// Divides out the zoom, then adds the pan offset: at zoom 2 with pan (100, 50), a touch at
		// (300, 200) maps to (150 + 100, 100 + 50) = (250, 150).
		PointF pan = surfaceView.getPan();
		float zoomRatio = surfaceView.getZoomRatio();
		
		float canvasX = event.getX() / zoomRatio + pan.x;
		float canvasY = event.getY() / zoomRatio + pan.y;
		return new PointF(canvasX, canvasY);
	}
	
	
////////////////////////////////////////////////////////////
////    MAIN HANDLERS
//////
	
	
	@Override
	public void onClick(View view) {
		// Clicks that arrive while the activity is finishing are ignored.
		if (isFinishing()) return;
		// Dispatches by view id to one handler per button; other ids do nothing.
		int id = view.getId();
		if (id == ViewIds.imgCancel) {
			closeEditor(true);
		} else if (id == ViewIds.imgUndo) {
			onUndoClicked(view);
		} else if (id == ViewIds.imgRedo) {
			onRedoClicked(view);
		} else if (id == ViewIds.imgBgImage) {
			onBackgroundClicked(view);
		} else if (id == ViewIds.imgOk) {
			onSaveClicked(view);
		} else if (id == ViewIds.lytPenNormal) {
			onPenClicked(view);
		} else if (id == ViewIds.lytPenImage) {
			onPenImageClicked(view);
		} else if (id == ViewIds.lytPenErase) {
			onEraserClicked(view);
		} else if (id == ViewIds.lytPenTooltip) {
			onTooltipClicked(view);
		} else if (id == ViewIds.lytAddShape) {
			onShapesClicked(view);
		} else if (id == ViewIds.lytSelectMode) {
			onSelectModeClicked(view);
		} else if (id == ViewIds.lytRecogShape) {
			onRecogShapeClicked(view);
		}
	}
	
	private void onPenClicked(View view) {
		// A second tap on the pen button, with action 2 already set for the current tool type,
		// toggles the pen panel in view mode 0. A first tap switches back to drawing (penMode 1)
		// and lights indicator 6.
		surfaceView.closeControl();		
		if (surfaceView.getToolTypeAction(toolType) == 2) {
			if (penLayout.isShown()) {
				penLayout.setVisibility(View.GONE);
			} else {
				penLayout.setViewMode(0);
				penLayout.setVisibility(View.VISIBLE);
			}
		} else {
			penMode = 1;
			highlightTool(6);
			surfaceView.setToolTypeAction(toolType, 2);
		}
	}
	
	private void onEraserClicked(View view) {
		// Same toggle pattern as the pen button, using action 3 and the eraser panel, with
		// indicator 5 on the first tap.
		if (surfaceView.getToolTypeAction(toolType) == 3) {
			if (eraserLayout.isShown()) {
				eraserLayout.setVisibility(View.GONE);
			} else {
				eraserLayout.setVisibility(View.VISIBLE);
			}
		} else {
			penMode = 1;
			highlightTool(5);
			surfaceView.setToolTypeAction(toolType, 3);
		}
	}
	
	private void onTooltipClicked(View view) {
		// Closes any control and panels, then sets action 7 and penMode 3 so the touch listener
		// turns the next lift into a text box; the hint toast appears once per editor instance.
		surfaceView.closeControl();
		hideSettingLayouts();	
		surfaceView.setToolTypeAction(toolType, 7);
		penMode = 3;
		highlightTool(0);
		if (!clickHintShown) {
			clickHintShown = true;
			ToastUtil.show(this, getString(ResourceIds3.clickOnScreen), Gravity.CENTER, Toast.LENGTH_SHORT);
		}
	}
	
	private void onShapesClicked(View view) {
		// The shapes dialog is built on first use and reused after that; action 0 is set and the
		// shape indicator lit before the dialog opens.
		if (shapesDialog == null) {
			createShapesDialog();
		}
		
		highlightTool(2);
		surfaceView.setToolTypeAction(toolType, 0);			
		
		surfaceView.closeControl();
		shapesDialog.show();
		hideSettingLayouts();
	}
	
	private void onSelectModeClicked(View view) {
		surfaceView.closeControl();
		// A second tap with action 6 already set toggles the selection panel; otherwise selection
		// mode starts with penMode 0 and indicator 4.
		if (surfaceView.getToolTypeAction(toolType) == 6) {
			if (selectionLayout.isShown()) {
				selectionLayout.setVisibility(View.GONE);
			} else {
				selectionLayout.setVisibility(View.VISIBLE);
			}
		} else {
			penMode = 0;
			highlightTool(4);
			surfaceView.setToolTypeAction(toolType, 6);			
		}
	}
	
	private void onRecogShapeClicked(View view) {
		// Always switches to action 8 with penMode 1; this button has no settings panel to toggle.
		penMode = 1;
		highlightTool(3);
		surfaceView.closeControl();
		surfaceView.setToolTypeAction(toolType, 8);
	}
	
	
	private void onPenImageClicked(View view) {
		surfaceView.closeControl();
		// When image mode is already on, the user confirms before picking a replacement picture.
		// Entering image mode instead first requests photo read permission and opens the picker
		// once it is granted. Both paths mark the pick for an image object (pendingImageSource 1).
		if (penMode == 2) {
			hideSettingLayouts();
			pendingImageSource = 1;
			showConfirmDialog(ResourceIds3.changeObjectImage_continue, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImagePicker.open(AmznSPenDrawActivity.this, 507);
				}
			}, null);
		} else {
			penMode = 2;
			highlightTool(1);
			surfaceView.setToolTypeAction(toolType, 0);
			pendingImageSource = 1;
			checkPermissions(ProStatus.photoReadPermissions, getString(ResourceIds3.reqAccessPermissionExtStorageReadPhoto), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImagePicker.open(AmznSPenDrawActivity.this, 507);
				}
			}, null);
		}
	}
	
	private void onUndoClicked(View view) {
		// undo() returns the history entries that changed, and updateUndo refreshes the view from
		// them; nothing happens when there is no page or nothing to undo.
		if (pageDoc != null && pageDoc.isUndoable()) {
			SpenPageDoc.HistoryUpdateInfo[] undoInfoList = pageDoc.undo();
			surfaceView.updateUndo(undoInfoList);
		}
	}
	
	private void onRedoClicked(View view) {
		// Mirror of undo, using the redo history.
		if (pageDoc != null && pageDoc.isRedoable()) {
			SpenPageDoc.HistoryUpdateInfo[] redoInfoList = pageDoc.redo();
			surfaceView.updateRedo(redoInfoList);
		}
	}
	
	private void onBackgroundClicked(View view) {
		// Builds a five-item list whose positions the switch below handles in order: three bundled
		// paper images, a solid color, and a picked photo.
		MaterialSimpleListAdapter $a = new MaterialSimpleListAdapter(this);
        $a.add(new MaterialSimpleListItem.Builder(this)
                .content(ResourceIds3.background1).icon(Drawables.spen_bg1).backgroundColor(Color.WHITE)
                .build());
        $a.add(new MaterialSimpleListItem.Builder(this)
                .content(ResourceIds3.background2).icon(Drawables.spen_bg2).backgroundColor(Color.WHITE)
                .build());
        $a.add(new MaterialSimpleListItem.Builder(this)
                .content(ResourceIds3.background3).icon(Drawables.spen_bg3).backgroundColor(Color.WHITE)
                .build());
        $a.add(new MaterialSimpleListItem.Builder(this)
                .content(ResourceIds3.selectColor).icon(Drawables.spen_bg_color).backgroundColor(Color.WHITE)
                .build());
        $a.add(new MaterialSimpleListItem.Builder(this)
                .content(ResourceIds3.selectPhoto).icon(Drawables.ic_filter_black_36dp).backgroundColor(Color.WHITE)
                .build());
        
        new MaterialDialog.Builder(this)
                .title(ResourceIds3.backgroundSetting)
                .adapter($a, new MaterialDialog.ListCallback() {
                	@Override
                	public void onSelection(final MaterialDialog dialog, View itemView, int which, CharSequence text) {
                		hideSettingLayouts();
                		// Positions 0 to 2 cancel any stroke in progress and swap in a bundled
                		// image; 3 defers to the color chooser and onColorSelection; 4 marks the
                		// pick as a background (pendingImageSource 2), so applyImagePath applies
                		// it to the page instead of keeping it for insertion.
                		switch (which) {
                		case 0:
                			surfaceView.cancelStroke();
                			pageDoc.setBackgroundImageMode(1);
                			pageDoc.setBackgroundImage("spen_note_default_tablet_black_(5040x8000).jpg");
                			surfaceView.update();
                			break;
                		case 1:
                			surfaceView.cancelStroke();
                			pageDoc.setBackgroundImageMode(1);
                			pageDoc.setBackgroundImage("spen_note_default_tablet_white_(5040x8000).jpg");
                			surfaceView.update();
                			break;
                		case 2:
                			surfaceView.cancelStroke();
                			pageDoc.setBackgroundImageMode(1);
                			pageDoc.setBackgroundImage("spen_note_default_tablet_paper_(5040x8000).jpg");
                			surfaceView.update();
                			break;
                		case 3:
                			showColorChooser();
                			break;
                		case 4:
                			pendingImageSource = 2;
                			ImagePicker.open(AmznSPenDrawActivity.this, 507);
                			break;
                		}
                	}
                }).show();
	}
	
	
	final void onSaveClicked(final View view) {
		// Starts as cancelled and becomes RESULT_OK only when a capture is handed to a memo of
		// type 8 or 128.
		int $result = RESULT_CANCELED;
		// Proceeds at once when permission was already granted or checkPermissions returns true;
		// otherwise granting re-enters this method with the same view, and refusing finishes
		// cancelled.
		if (permissionGranted || checkPermissions(ProStatus.savePermissions, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				permissionGranted = true;
				onSaveClicked(view);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}			
		})) {
			// Closes the control and the panels and shows a wait message before capturing.
			surfaceView.closeControl();
			hideSettingLayouts();
			ToastUtil.showWaitMessage(this, ResourceIds3.msg_saving_plzwait);
			
			try {
				// A null capture shows a failure toast and leaves the result cancelled; a null
				// parentTarget or another memo type also leaves it cancelled.
				Bitmap $capture = surfaceView.captureCurrentView(true);
				if ($capture != null) {
					if (parentTarget != null) {
						switch (parentTarget.getMemoType()) {
						case 8:
							((PhotoSubmemoView) parentTarget).savePhotoAndShow($capture, backgroundImagePath);					
							$result = RESULT_OK;
							break;
						case 128:
							((LocationMemoView) parentTarget).setPicture($capture, backgroundImagePath);					
							$result = RESULT_OK;
							break;
						default:
							$result = RESULT_CANCELED;
							break;
						}
					}
				} else {
					ToastUtil.show(this, ResourceIds3.failedToSaveTheFile, Gravity.CENTER, Toast.LENGTH_SHORT);
				}								
			} catch (Exception e) {
				// Any exception during capture or delivery is shown with its text, and the
				// activity still finishes below with whatever result was set.
				ToastUtil.show(this, getString(ResourceIds3.word_fail) + " : " + e.toString(), Gravity.CENTER, Toast.LENGTH_LONG);
			}
			// Every path that got past the permission check ends here and finishes the editor.
			setResult($result);
			finish();
		}
	}
	
	
	/** A yes/no question whose yes and no run View.OnClickListeners (given no view). */
	private void showConfirmDialog(int message, final View.OnClickListener yes, final View.OnClickListener no) {
		// Wraps each listener in a Runnable for showConfirm, keeping a null listener null; the
		// listener then receives a null view.
		showConfirm(message, yes == null ? null : new Runnable() {
			@Override
			public void run() {
				yes.onClick(null);
			}
		}, no == null ? null : new Runnable() {
			@Override
			public void run() {
				no.onClick(null);
			}
		});
	}

	/**
	 * Shows color picking dialog.
	 */
	final void showColorChooser() {
		// The chosen color arrives in onColorSelection because this activity is the dialog's
		// ColorCallback.
		new ColorChooserDialog.Builder(this, ResourceIds3.backgroundSetting)                
                .titleSub(ResourceIds3.selectColor)
                .accentMode(true)
                .doneButton(ResourceIds3.word_ok)
                .cancelButton(ResourceIds3.word_cancel)
                .dynamicButtonColor(true)
                .show();
	}
	
	@Override
	public void onColorSelection(ColorChooserDialog dialog, int selectedColor) {
		// Applies the chosen color as a solid page background, cancelling any stroke in progress
		// first.
		hideSettingLayouts();
		surfaceView.cancelStroke();
		pageDoc.setBackgroundColor(selectedColor);
		surfaceView.update();
	}
	
	private void applyImagePath(String $imageLocalPath) {
		// pendingImageSource decides what happens to the picked file. With 2, it becomes the page
		// background, and a bad file is reported with a toast and a log entry. With 1, it is
		// decoded for insertImage, after the previous picture is recycled. Any other value ignores
		// the path.
		if (pendingImageSource == 2) {
			hideSettingLayouts();
			surfaceView.cancelStroke();
			try {
				pageDoc.setBackgroundImageMode(1);
				pageDoc.setBackgroundImage($imageLocalPath);
				surfaceView.update();
			} catch (Exception ex) {
				ToastUtil.show(this, ResourceIds3.invalidImageFile, Gravity.CENTER, Toast.LENGTH_SHORT);
				ErrorLogger.log(ex);
			}
		} else if (pendingImageSource == 1) {
			BitmapRecycler.recycle(backgroundBitmap);
			backgroundBitmap = BitmapLoader.decodeFile($imageLocalPath);
			// Tells the user, once per editor instance, to tap where the picture should go.
			if (!imageHintShown) {
				imageHintShown = true;
				ToastUtil.show(this, ResourceIds3.clickOnScreen, Gravity.CENTER, Toast.LENGTH_SHORT);
			}
		}
	}
	
	/**
	 * Inserts an image object.
	 */
	private void insertImage(float x, float y) {
		if (backgroundBitmap == null) return; // no picture picked
		SpenObjectImage imgObj = new SpenObjectImage();
		imgObj.setImage(backgroundBitmap);
		// Half the bitmap size on each side of the tap centres the picture at full size: a 400 x
		// 300 picture at (500, 500) gets the rectangle (300, 350, 700, 650). The same bitmap is
		// reused on each tap.
		int width = backgroundBitmap.getWidth() / 2;
		int height = backgroundBitmap.getHeight() / 2;
		imgObj.setRect(new RectF(x - width, y - height, x + width, y + height), true);
		pageDoc.appendObject(imgObj);
		surfaceView.update();
	}	
	
	/**
	 * Inserts a text box object.
	 */
	private SpenObjectTextBox insertTextBox(float x, float y, String text) {
		SpenObjectTextBox txtObj = new SpenObjectTextBox();
		// The height is measured from the new, empty box's paragraphs and spans.
		float height = measureTextHeight(txtObj);
		// Moves the box up so its bottom stays on the page: with a page height of 1000 and a box
		// height of 60, a tap at y 980 becomes y 940.
		if (y + height > pageDoc.getHeight()) {
			y = pageDoc.getHeight() - height;
		}
		// Width is fixed at 350 canvas units to the right of the tap.
		txtObj.setRect(new RectF(x, y, x + 350, y + height), true);
		txtObj.setText(text);
		
		int canvasDimension = screenRect.width();
		if (surfaceView != null) {
			if (surfaceView.getCanvasWidth() < surfaceView.getCanvasHeight()) {
				canvasDimension = surfaceView.getCanvasWidth();
			} else {
				canvasDimension = surfaceView.getCanvasHeight();
			}				
			if (canvasDimension == 0) {
				canvasDimension = screenRect.width();
			}
		}

		pageDoc.appendObject(txtObj);
		surfaceView.update();
		return txtObj;
	}
	
	/**
	 * Inserts a stroke object.
	 */
	private void insertStroke(float x, float y) {
		// Create PointF array.
		PointF[] pointArr = new PointF[157];
		float[] pressureArr = new float[157];
		int[] timestampArr = new int[157];
		for (int i = 0; i < 157; i++) {
			pointArr[i] = new PointF();
			pointArr[i].x = x + i;
			pointArr[i].y = (float) (y + (Math.sin(i * 0.04) * 50));
			pressureArr[i] = 1.0f;
			timestampArr[i] = (int) SystemClock.uptimeMillis();
		}			
		SpenObjectStroke strokeObj = 
				new SpenObjectStroke(penLayout.getInfo().name, pointArr, pressureArr, timestampArr);
		strokeObj.setPenSize(penLayout.getInfo().size);
		strokeObj.setColor(penLayout.getInfo().color);

		pageDoc.appendObject(strokeObj);
		surfaceView.update();
	}
	
	/**
	 * Inserts a shape object.
	 */
	private SpenObjectShape insertShape(float x, float y, int shapeType, String text) {
		SpenObjectShape shapeObj = null;
		try {
			// Constructing with an unsupported shape type throws; this is reported with the type
			// number and becomes a null return.
			shapeObj = new SpenObjectShape(shapeType);
		} catch (Exception e) {
			Toast.makeText(this, getString(ResourceIds3.notSupportedShapeType) + shapeType, 
					Toast.LENGTH_LONG).show();
			return null;
		}
		// A 300 x 300 square centred on the point: at (200, 200) it spans (50, 50) to (350, 350).
		shapeObj.setRect(new RectF(x - 150, y - 150, x + 150, y + 150), false);
		shapeObj.setText(text);
		// One font size span of 36 covers the whole text, so text must not be null.
		shapeObj.appendTextSpan(new SpenFontSizeSpan(0, text.length(), 1, 36));
		SpenLineStyleEffect styleEffect = new SpenLineStyleEffect();
		// Every inserted shape gets line width 6; the properties dialog can change it later.
		styleEffect.setWidth(6);		
		shapeObj.setLineStyleEffect(styleEffect);
		pageDoc.appendObject(shapeObj);
		surfaceView.update();
		return shapeObj;
	}
	
	/**
	 * Inserts a line object.
	 */
	private SpenObjectLine insertLine(float x, float y, int arrowType) {
		// The line runs corner to corner across a 300 x 200 box: at (200, 200) it goes from (50,
		// 100) to (350, 300).
		RectF lineRect = new RectF(x - 150, y - 100, x + 150, y + 100);
		SpenObjectLine lineObj = null;
		try {
			// arrowType is the grid position from the shapes dialog; an unsupported value throws
			// and gives a toast and a null return.
			lineObj = new SpenObjectLine(arrowType, 
				new PointF(lineRect.left, lineRect.top), new PointF(lineRect.right, lineRect.bottom));
		} catch (Exception e) {
			ToastUtil.show(this, getString(ResourceIds3.notSupportedLineType) + arrowType);
			return null;
		}
		SpenLineStyleEffect styleEffect = new SpenLineStyleEffect();
		styleEffect.setWidth(6);		
		lineObj.setLineStyleEffect(styleEffect);
		pageDoc.appendObject(lineObj);
		surfaceView.update();
		return lineObj;
	}
	
	/**
	 * Measures text height.
	 * @param txtObj
	 * @return Text height
	 */
	private float measureTextHeight(SpenObjectTextBox txtObj) {
		float txtHeight = 0f;
		if (txtObj != null) {					
			// Top and bottom margins.
			float margin = txtObj.getTopMargin() + txtObj.getBottomMargin();
			// Line spacing multiplier, used unless a paragraph overrides it.
			float wholeSpaceHeight = 1.3f;
			float wholeExactSpacing = 0;
			ArrayList<SpenTextParagraphBase> para = txtObj.getTextParagraph();
			if (para != null) {
				Iterator<SpenTextParagraphBase> itr = para.iterator();
				while (itr.hasNext()) {
					SpenTextParagraphBase p = (SpenTextParagraphBase) itr.next();
					// Spacing type 1 replaces the multiplier and type 0 sets an exact spacing;
					// later paragraphs overwrite earlier ones.
					if (p instanceof SpenLineSpacingParagraph) {
						if (((SpenLineSpacingParagraph) p).getLineSpacingType() == 1) {
							wholeSpaceHeight = ((SpenLineSpacingParagraph) p)
										.getLineSpacing();
						} else if (((SpenLineSpacingParagraph) p).getLineSpacingType() == 0) {
							wholeExactSpacing = ((SpenLineSpacingParagraph) p)
										.getLineSpacing();
						}
					}
				}
			}
			
			// An exact spacing wins and has the top and bottom margins added; otherwise the height
			// is font size times the multiplier, with no margins. Example: no spans on a 720-wide
			// page gives a fallback size of 36 and a height of 36 * 1.3 = 46.8.
			if (wholeExactSpacing != 0) {
				txtHeight = wholeExactSpacing + margin;
			} else {
				float wholeFontSize = pageDoc.getWidth() / 20; // Fallback font size.
				// Only spans at the cursor position are examined, and the first font size span
				// found there sets the size.
				int startPosition = txtObj.getCursorPosition();
				int endPosition = txtObj.getCursorPosition();
				ArrayList<SpenTextSpanBase> span = txtObj
										.findTextSpan(startPosition, endPosition);
				if (span != null) {
					Iterator<SpenTextSpanBase> itr = span.iterator();
					while (itr.hasNext()) {
						SpenTextSpanBase s = (SpenTextSpanBase) itr.next();
						if (s instanceof SpenFontSizeSpan) {
							wholeFontSize = ((SpenFontSizeSpan) s).getSize();
							break;
						}
					}
				}
				txtHeight =  wholeFontSize * wholeSpaceHeight;
			}
		}
		return txtHeight;
	}
	
	/**
	 * Shows the indicator at the given index, hides the other six and tints the shown one with the
	 * current pen color; indices follow toolSelectedViews.
	 */
	private void highlightTool(int $selected) {
		for (int i = 0; i < 7; i++) {
			if (i == $selected) {
				selectedToolView = toolSelectedViews[i];
				selectedToolView.setVisibility(View.VISIBLE);
				tintSelectedTool();
			} else {
				toolSelectedViews[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Covers all twelve buttons, the action buttons included.
	 */
	private void setToolsEnabled( boolean enabled ){
		for ( View buttons : toolButtons ){
			buttons.setEnabled( enabled );
		}
	}
	
	private void tintSelectedTool() {
		// Only GradientDrawable and ColorDrawable backgrounds are recolored; any other background
		// keeps its look.
		if (selectedToolView == null) return; 
		Drawable background = selectedToolView.getBackground();
		if (background instanceof GradientDrawable) {
			GradientDrawable shapeDrawable = (GradientDrawable) selectedToolView.getBackground();
			shapeDrawable.setColor(penLayout.getInfo().color);
		} else if (background instanceof ColorDrawable) {
			ColorDrawable shapeDrawable = (ColorDrawable) selectedToolView.getBackground();
			shapeDrawable.setColor(penLayout.getInfo().color);
		}
	}
	
	/**
	 * Hides the setting layouts.
	 */
	final void hideSettingLayouts() {
		// When the text panel is showing, the button row it replaced is restored; the pen panel is
		// hidden if visible, and the selection panel is hidden in every case.
		if (textLayout.getVisibility() != View.GONE) {
			buttonLayout.setVisibility(View.VISIBLE);
			textLayout.setVisibility(View.GONE);
		}
		if (penLayout.getVisibility() != View.GONE) {
			penLayout.setVisibility(View.GONE);
		}
		selectionLayout.setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int $requestCode, int $resultCode, Intent $data) {
		// Only the picker request code 507 is handled; the picker type extra picks the branch, and
		// a missing type (-1) falls to the default branch.
		switch ($requestCode) {
		case 507:
			if ($data == null) return;
			int $pickerType = $data.getIntExtra("3222941217442", -1);
			switch ($pickerType) {
			
			// Type 0 carries the local file path directly.
			case 0:
				String $resultPath = $data.getStringExtra("3222941217443");
				applyImagePath($resultPath);
				break;
			// Type 1 asks for camera permission, then starts the camera with the same request
			// code, so its result comes back through this method and, without a picker type extra,
			// lands in the default branch.
			case 1:
				checkPermissions(ProStatus.cameraPermissions, getString(ResourceIds3.reqAccessPermissionCamera2), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 507);
					}
				}, null);
				return;
			// Type 2 opens the picker again.
			case 2:
				ImagePicker.open(this, 507);				
				return;
			default:
				// Other results are resolved by ImagePicker.getResult; the path in second is used
				// only when first is not null.
				Pair $pair = ImagePicker.getResult(this, $data, 0x1);
				if ($pair != null && $pair.first != null)
					applyImagePath((String) $pair.second);
				break;
			}
		}
	}
	
	
	private void createShapesDialog() {
		// Lists types 0 through 80, 81 in all; the grid position is passed straight on as the
		// shape or arrow type.
		ArrayList<Integer> shapeTypeList = new ArrayList<Integer>();
		for ( int shapeType = 0; shapeType < 81; shapeType++) {
			shapeTypeList.add(shapeType);
		}
		
		ShapeIconAdapter shapeAdapter = new ShapeIconAdapter(this, shapeTypeList);
		shapesDialog = new Dialog(this);
		shapesDialog.setContentView(LayoutResources.dialog_shapes);
		shapesDialog.setTitle(ResourceIds3.shape_line);

		GridView gridView = (GridView) shapesDialog.findViewById(ViewIds.gridShapes);
		gridView.setAdapter(shapeAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int seletedShapeType = position;
				// selectedObjectType keeps the type from the last properties dialog, so after a
				// line was edited the grid inserts lines, and before any edit it is 0 and shapes
				// are inserted. Both land at (200, 200).
				if (selectedObjectType == 8) {
					insertLine(200, 200, seletedShapeType);
				} else {
					insertShape(200, 200, seletedShapeType, "text");
				}
				surfaceView.closeControl();
				shapesDialog.dismiss();
			}			
		});
	}
	
	/**
	 * Shows shape properties dialog.
	 */
	final void showShapeProperties() {
		// Expects at least one selected object and uses only the first; its effects are copied
		// into fresh objects, so the dialog's edits stay apart from the object until OK.
		ArrayList<SpenObjectBase> selectedObjectList = pageDoc.getSelectedObject();
		final SpenObjectBase selectedObject = selectedObjectList.get(0);
		selectedObjectType = selectedObject.getType(); // 7 Shape, 8 Line 
		lineStyleEffect = new SpenLineStyleEffect();
		lineColorEffect = new SpenLineColorEffect();
		// Only shapes (7) have a fill effect read here; for lines, fillEffect is left as it was.
		if (selectedObjectType == 7) {
			((SpenObjectShape) selectedObject).getLineStyleEffect(lineStyleEffect);
			((SpenObjectShape) selectedObject).getLineColorEffect(lineColorEffect);
			fillEffect = new SpenFillColorEffect();
			((SpenObjectShape) selectedObject).getFillEffect(fillEffect);
		} else if (selectedObjectType == 8) {
			((SpenObjectLine) selectedObject).getLineStyleEffect(lineStyleEffect);
			((SpenObjectLine) selectedObject).getLineColorEffect(lineColorEffect);
		}
		
		shapePropertiesDialog = new Dialog(this);
		shapePropertiesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		shapePropertiesDialog.setContentView(LayoutResources.dialog_shapes_properties);
		adjustPropertiesLayout();
		
		//Fill mode properties
		if (selectedObjectType == 7) {
			// The label array and this color list must line up by index: position 0 is
			// transparent, then black, blue, red, yellow and green.
			String[] fillColorItemArray = ResourceHelper.getStringArray(ResourceIds.spenShapePropertyColors);
			final List<Integer> fillColorValueList = new ArrayList<Integer>();
			fillColorValueList.add(Color.TRANSPARENT);
			fillColorValueList.add(Color.BLACK);
			fillColorValueList.add(Color.BLUE);
			fillColorValueList.add(Color.RED);
			fillColorValueList.add(Color.YELLOW);
			fillColorValueList.add(Color.GREEN);
					
			LinearLayout tContainer = (LinearLayout) shapePropertiesDialog.findViewById(ViewIds.fillColorView);
			tContainer.setVisibility(View.VISIBLE);
			Spinner fillColorSpinner = (Spinner) shapePropertiesDialog.findViewById(ViewIds.spFillColor);
			fillColorSpinner.setAdapter(new ArrayAdapter<String>(this, 
					android.R.layout.simple_spinner_dropdown_item, fillColorItemArray));
			// Preselects the current fill color by looking it up in the list.
			fillColorSpinner.setSelection(fillColorValueList.indexOf(fillEffect.getSolidColor()));
			
			fillColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					if (selectedObjectType == 7) {
						fillEffect.setSolidColor(fillColorValueList.get(position));
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) { }
			});	
		}
		
		//Line color properties
		String[] lineColorItemArray = ResourceHelper.getStringArray(ResourceIds.spenShapeLineColors);
		// Line colors start at black, with no transparent entry.
		final List<Integer> lineColorValueList = new ArrayList<Integer>();
		lineColorValueList.add(Color.BLACK);
		lineColorValueList.add(Color.BLUE);
		lineColorValueList.add(Color.RED);
		lineColorValueList.add(Color.YELLOW);
		lineColorValueList.add(Color.GREEN);
		
		Spinner lineColorSpinner = (Spinner) shapePropertiesDialog.findViewById(ViewIds.spLineColor);
		lineColorSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, lineColorItemArray));
		lineColorSpinner.setSelection(lineColorValueList.indexOf(lineColorEffect.getSolidColor()));
		
		lineColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				lineColorEffect.setSolidColor(lineColorValueList.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }					
		});
		
		//Line width properties
		final EditText widthInputView = (EditText) shapePropertiesDialog.findViewById(ViewIds.tbWidth);
		// Shows the current width; it is parsed and checked only when OK is pressed.
		widthInputView.setText(String.valueOf(lineStyleEffect.getWidth()));
		
		//Compound type properties
		final Spinner compTypeSpinner = (Spinner) shapePropertiesDialog.findViewById(ViewIds.spCompType);
		String[] tCompType = ResourceHelper.getStringArray(ResourceIds.spenShapeCompTypes);
		compTypeSpinner.setAdapter(new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_dropdown_item, tCompType));
		compTypeSpinner.setSelection(lineStyleEffect.getCompoundType());
		compTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// For shapes, compound type 2 is refused by putting the spinner back on the stored
				// type.
				if (selectedObjectType == 7 && position == 2) {
					compTypeSpinner.setSelection(lineStyleEffect.getCompoundType());
				} else {
					lineStyleEffect.setCompoundType(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});

		//Dash type properties
		Spinner dashTypeSpinner = (Spinner) shapePropertiesDialog.findViewById(ViewIds.spDashType);
		String[] tDashItems;
		tDashItems = ResourceHelper.getStringArray(ResourceIds.spenShapePropertyDashs);
		dashTypeSpinner.setAdapter(new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_dropdown_item, tDashItems));
		// Spinner positions map directly to dash type values.
		dashTypeSpinner.setSelection(lineStyleEffect.getDashType());
		dashTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				lineStyleEffect.setDashType(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }			
		});
		
		//Arrow properties
		if (selectedObjectType == 8) {
			// Arrow settings appear only for lines; their spinners write into the four arrow
			// fields, which OK copies into lineStyleEffect.
			LinearLayout tContainer = (LinearLayout) shapePropertiesDialog.findViewById(ViewIds.arrowSetting);
			tContainer.setVisibility(View.VISIBLE);
			
			beginArrowType = lineStyleEffect.getBeginArrowType(); 
			beginArrowSize = lineStyleEffect.getBeginArrowSize(); 
			endArrowType = lineStyleEffect.getEndArrowType(); 
			endArrowSize = lineStyleEffect.getEndArrowSize();
			
			String[] tArrowItems = ResourceHelper.getStringArray(ResourceIds.spenShapeArrowTypes);
			String[] tArrowSizes = ResourceHelper.getStringArray(ResourceIds.spenShapeArrowSizes);
			
			//Begin arrow type
			Spinner beginTypeSpinner = (Spinner) shapePropertiesDialog.findViewById(ViewIds.spArrowBeginType);
			beginTypeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, tArrowItems));
			beginTypeSpinner.setSelection(beginArrowType);
			beginTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					beginArrowType = position;						
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) { }				
			});
			
			//Begin arrow size
			Spinner beginSizeSpinner = (Spinner) shapePropertiesDialog.findViewById(ViewIds.spArrowBeginSize);
			beginSizeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, tArrowSizes));
			beginSizeSpinner.setSelection(beginArrowSize);
			beginSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					beginArrowSize = position;						
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) { }				
			});
			
			//End arrow type
			Spinner endTypeSpinner = (Spinner) shapePropertiesDialog.findViewById(ViewIds.spArrowEndType);
			endTypeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, tArrowItems));
			endTypeSpinner.setSelection(endArrowType);
			endTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					endArrowType = position;						
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) { }				
			});
			
			//End arrow size
			Spinner endSizeSpinner = (Spinner) shapePropertiesDialog.findViewById(ViewIds.spArrowEndSize);
			endSizeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, tArrowSizes));
			endSizeSpinner.setSelection(endArrowSize);
			endSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					endArrowSize = position;						
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) { }				
			});
		}
		
		//Buttons
		Button btnOK = (Button) shapePropertiesDialog
				.findViewById(ViewIds.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank or non-numeric width shows an error on the field and keeps the dialog
				// open.
				if (TextUtils.isEmpty(widthInputView.getText())) {
					widthInputView.setError(getString(ResourceIds3.plzInputValue));
					return;
				}
				try {
					Float.valueOf(widthInputView.getText().toString());
				} catch (NumberFormatException e) {
					widthInputView.setError(getString(ResourceIds3.plzInputValue));
					return;
				}
				// Shapes get width, line color and fill written back; lines get width, the four
				// arrow settings and line color. The surface view is then redrawn.
				if (selectedObjectType == 7) {
					float width = Float.valueOf(widthInputView.getText()
							.toString());
					lineStyleEffect.setWidth(width);
					((SpenObjectShape) selectedObject)
							.setLineStyleEffect(lineStyleEffect);
					((SpenObjectShape) selectedObject)
							.setLineColorEffect(lineColorEffect);
					((SpenObjectShape) selectedObject).setFillEffect(fillEffect);
				} else if (selectedObjectType == 8) {
					float width = Float.valueOf(widthInputView.getText().toString());
					lineStyleEffect.setWidth(width);
					lineStyleEffect.setBeginArrowType(beginArrowType);
					lineStyleEffect.setBeginArrowSize(beginArrowSize);
					lineStyleEffect.setEndArrowType(endArrowType);
					lineStyleEffect.setEndArrowSize(endArrowSize);
					((SpenObjectLine) selectedObject)
							.setLineStyleEffect(lineStyleEffect);
					((SpenObjectLine) selectedObject)
							.setLineColorEffect(lineColorEffect);
				}
				surfaceView.update();
				shapePropertiesDialog.dismiss();
			}
		});		
		Button btnCancel = (Button) shapePropertiesDialog
				.findViewById(ViewIds.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel drops the edited copies and also closes the object's control.
				shapePropertiesDialog.dismiss();
				surfaceView.closeControl();
			}
		});
		
		shapePropertiesDialog.show();
	}
	
	/**
	 * Sets the dialog to 335 dp high, converted with densityDpi / 160, and uses the screen height
	 * minus 200 pixels when 400 dp would exceed the screen. At 480 dpi the factor is 3: 335 dp
	 * becomes 1005 px, and on a 1080 px tall screen 1200 > 1080 gives 880.
	 */
	private void adjustPropertiesLayout() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Refreshes screenRect to the current display size, which can differ from the one read in
		// initSpen after a rotation.
		getWindowManager().getDefaultDisplay().getRectSize(screenRect); 
		RelativeLayout shapePropertiesLayout = (RelativeLayout) shapePropertiesDialog.findViewById(ViewIds.shapePropertiesLayout);
		ViewGroup.LayoutParams layoutParams = shapePropertiesLayout.getLayoutParams();
		float layoutHeigth = 400;
		// This height is written into the existing params object; setLayoutParams is called only
		// in the shrinking branch below.
		layoutParams.height = (int) (335 * (metrics.densityDpi / 160f));				
		if (layoutHeigth * (metrics.densityDpi / 160f) > screenRect.height()) {
			layoutParams.height = screenRect.height() - 200;
			shapePropertiesLayout.setLayoutParams(layoutParams);
		}
	}
}

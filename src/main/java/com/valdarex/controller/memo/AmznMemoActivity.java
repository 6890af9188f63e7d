/*
 * Runs the memo editor screen. The static start methods leave the launch data in static fields and
 * intent extras, then start the screen for a result. onCreate builds the session, the views and a
 * vertical list of sub-memo views of twelve kinds, then runs one first action chosen by the launch
 * mode or the extras. onClick sends title bar, header, tag bar, footer and menu clicks to one
 * handler each by view id. Results from pickers, camera, map, passcode and other screens come back
 * through onActivityResult by request code. Most handlers read and change submemoViews,
 * focusedSubmemo and lastFocusedSubmemo.
 */
package com.valdarex.controller.memo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.IntentHelper;
import com.valdarex.controller.custom.AmznFilePickerActivity;
import com.valdarex.controller.custom.AmznMapActivity;
import com.valdarex.controller.custom.AmznMyMacroListActivity;
import com.valdarex.controller.custom.AmznMyTemplateListActivity;
import com.valdarex.controller.custom.AmznPasscodeActivity;
import com.valdarex.controller.memo.group.AmznGroupListActivity;
import com.valdarex.controller.memo.submemo.AmznAudioPickerActivity;
import com.valdarex.controller.memo.submemo.AmznPictureDrawActivity;
import com.valdarex.controller.memo.submemo.AmznSPenDrawActivity;
import com.valdarex.controller.memo.submemo.AmznTaskItemReorderActivity;
import com.valdarex.controller.memo.submemo.AmznTodoRepeatActivity;
import com.valdarex.controller.memo.tag.AmznTagSelectActivity;
import com.valdarex.extern.evernote.EverNoteAccountActivity;
import com.valdarex.extern.evernote.EvernoteManager;
import com.valdarex.model.ActivityTracker;
import com.valdarex.model.Preferences;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.memo.style.DayCellData;
import com.valdarex.model.calendar2.DateTimeValue;
import com.valdarex.model.calendar2.InfoBuilder;
import com.valdarex.model.calendar2.ItemNavigator;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.calendar2.Pinpoint;
import com.valdarex.model.calendar2.FocusEntry;
import com.valdarex.model.calendar2.Tag;
import com.valdarex.model.submemo.AttachmentRecord;
import com.valdarex.model.submemo.CashSubmemoModel;
import com.valdarex.model.submemo.DiarySubmemo;
import com.valdarex.model.submemo.LocationSubmemo;
import com.valdarex.model.submemo.MemoSettings;
import com.valdarex.model.submemo.PairModel;
import com.valdarex.model.submemo.ShoppingMemo;
import com.valdarex.model.submemo.TaskSubmemo;
import com.valdarex.model.submemo.Memo;
import com.valdarex.model.submemo.TodoEditController;
import com.valdarex.model.submemo.PairSubmemo;
import com.valdarex.model.submemo.VoiceNote;
import com.valdarex.model.media.info.AudioFile;
import com.valdarex.model.i.b.d.alarm.TodoCategory;
import com.valdarex.model.alarm.MemoNavigator;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.common.IconResIds;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.BitmapLoader;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.CameraResultHandler;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.HangulHanjaLookup;
import com.valdarex.model.processor.JsonValueParser;
import com.valdarex.model.processor.LocationTracker;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds2;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.CalendarType;
import com.valdarex.view.control.dialog.ColorPickerDialog;
import com.valdarex.view.control.dialog.DialogHelper;
import com.valdarex.view.control.dialog.LunarDatePickerDialog;
import com.valdarex.view.control.view.CkyDetectKeyboardLinearLayout;
import com.valdarex.view.control.view.CkyLockableScrollView;
import com.valdarex.view.control.view.CkyRichEditText;
import com.valdarex.view.control.view.KeyboardListener;
import com.valdarex.view.control.wrapper.ToolbarWrapper;
import com.valdarex.view.note.memo.submemo.AttachmentFieldView;
import com.valdarex.view.note.memo.submemo.BaseMemoItem;
import com.valdarex.view.note.memo.submemo.CashSubmemoPage;
import com.valdarex.view.note.memo.submemo.DiaryMemoView;
import com.valdarex.view.note.memo.submemo.LocationMemoView;
import com.valdarex.view.note.memo.submemo.PhotoSubmemoView;
import com.valdarex.view.note.memo.submemo.ShoppingSubMemo;
import com.valdarex.view.note.memo.submemo.SubMemoController;
import com.valdarex.view.note.memo.submemo.TaskMemo;
import com.valdarex.view.note.memo.submemo.TextImgSubmemoView;
import com.valdarex.view.note.memo.submemo.TextMemoEditView;
import com.valdarex.view.note.memo.submemo.TodoMemoEditView;
import com.valdarex.view.note.memo.submemo.VoiceMemoPanel;
import com.valdarex.view.note.ui.KbdBarItems;
import com.valdarex.view.note.ui.KeyboardBar;
import com.valdarex.view.note.ui.KeyboardBarListener;
import com.valdarex.view.note.ui.MemoHeaderController;
import com.valdarex.view.note.ui.MemoMenuHelper;
import com.valdarex.view.note.ui.SearchBar;
import com.valdarex.view.note.ui.SearchBarListener;
import com.valdarex.view.note.ui.TagBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Timer;

/**
 * The screen is itself the click, keyboard-visibility, rich keyboard bar and search bar listener,
 * so each of those views reports back to this one instance and its shared fields.
 */
public class AmznMemoActivity extends AmznBaseActivity
	implements
		OnClickListener,
		KeyboardListener, KeyboardBarListener, SearchBarListener {
	/**
	 * Group for the next new memo, set by startPending; loadEditor takes it once, clears it, and
	 * uses the repository's default group when it is null.
	 */
	protected static Group pendingMemo;
	/**
	 * Set by launchSessionFull before the intent is sent; initState moves it to pendingEditor and
	 * clears it at once, so a later launch without a session does not pick up an old one.
	 */
	protected static MemoSession launchEditor;			// 넘어온 메모 편집 데이터
	/**
	 * Read by initSubmemos, where 0 lets a new memo get the group's default sub-memos, and by
	 * runInitialActions, where 1 to 11 choose a first action; runInitialActions sets it back to 0
	 * after the switch.
	 */
	protected static int launchMode;
	/**
	 * Four values that loadEditor gives to both the current and the original date-time of a new
	 * memo, then clears; a handed-over session ignores them.
	 */
	protected static int[] launchBounds;

	/**
	 * Public table of eleven sub-memo icon drawable ids.
	 */
	public static final int[] submemoIcons = {
			Drawables.ic_picture_in_picture_black_48dp,
			Drawables.ic_wb_sunny_black_48dp,
			Drawables.ic_local_florist_black_48dp,
			Drawables.ic_access_alarm_black_48dp,
			Drawables.ic_check_box_black_24dp,
			Drawables.ic_room_black_48dp,
			Drawables.ic_attach_file_black_48dp,
			Drawables.submemo_icon_table_b,
			Drawables.icons8_microphone,
			Drawables.icons8_estimate,
			Drawables.ic_shopping_cart_black_48dp,
	};

	/**
	 * Frame that the rich keyboard bar, the search bar and the fullscreen color, emoticon and
	 * hanja pickers attach to.
	 */
	private FrameLayout rootFrame;
	/**
	 * Holds the title bar; its bottom padding is KeyboardBar.HEIGHT while the rich keyboard bar is
	 * attached and 0 once the keyboard hides.
	 */
	private RelativeLayout bodyLayout;
	/**
	 * setFullscreen sets its height and top margin to 0, and restores them from the navbar and
	 * header dimensions when fullscreen ends.
	 */
	private RelativeLayout headerLayout;
	ToolbarWrapper titleBar;
	MemoHeaderController headerView;
	TagBar tagBar;
	MemoMenuHelper footerBar;
	private KeyboardBar richToolbar;
	private SearchBar searchBar;

	CkyLockableScrollView scrollView;
	/**
	 * Holds each sub-memo as a handle view followed directly by its body view; moveSubmemo depends
	 * on that pairing when it swaps two items.
	 */
	LinearLayout scrollContent;

	private GroupRepository memoManager;
	private Group memo;
	/**
	 * Session being edited; every new sub-memo model is built on it, and saving, sharing, tags,
	 * pinpoint and the title all read from it.
	 */
	MemoSession editor;
	/**
	 * Session waiting to become editor: initState sets it from launchEditor, and openMemo sets it
	 * before MemoLoadThread starts; loadEditor uses it when non-null and creates a new session
	 * otherwise.
	 */
	private MemoSession pendingEditor;
	/**
	 * Shared cursor over a memo list that the footer's previous and next buttons walk.
	 */
	MemoNavigator memoNavigator;
	DateTimeValue dateTime;
	Pinpoint pinpoint;
	/**
	 * BaseMemoItem views in display order; after renumberSubmemos each item's index equals its
	 * position here, and the code keeps a text sub-memo (kind 1) last where it can.
	 */
	ArrayList submemoViews;
	/**
	 * Sub-memo now active; it may have no edit text, so getFocusedEditText can return null even
	 * while it is set.
	 */
	private BaseMemoItem focusedSubmemo;
	/**
	 * Last focused sub-memo that had an edit text; insertTextOrAlert writes there even after focus
	 * moved, as long as the item is still in submemoViews.
	 */
	private BaseMemoItem lastFocusedSubmemo;
	/**
	 * Pair from IntentHelper.parseImageResult: image Uri first, file path second; it lives from a
	 * pick result until the matching crop or edit result and is cleared after each use.
	 */
	private Pair pendingResult;
	/**
	 * Share content built by buildShareData; copyToClipboard also adds audio paths to it when it
	 * exists, and releaseAll releases it.
	 */
	InfoBuilder shareData;

	private LocationTracker locationTracker;
	/**
	 * Hanja candidates, cursor position and Hangul syllable from the last lookup in
	 * onKeyboardBarClick; onHeaderClick uses all three to replace the syllable, and hanjaChar '\0'
	 * with hanjaPos -1 means no lookup is pending.
	 */
	private ArrayList hanjaList;
	private int hanjaPos;
	private char hanjaChar;
	/**
	 * Account manager held only between the share request and its login result (request 145), then
	 * released.
	 */
	EvernoteManager evernoteAccount;

	/**
	 * Action for when the passcode screen returns: 2 after openMemo met a locked memo, 3 after
	 * sharing a protected memo, or the mode extra of the launch intent; scheduleAutoSave does
	 * nothing while it is 0.
	 */
	int passcodeAction;
	/**
	 * Setting 13, read on first need (0 means not read yet); 1 shows mode-change toasts and asks
	 * before switching to edit mode.
	 */
	private int viewModeSetting;
	/**
	 * Path of a file to copy into the folder picked in result 500; cleared after that result
	 * whatever its outcome.
	 */
	private String exportDir;
	/**
	 * Makes runInitialActions run its body once per screen, even though it can be reached from
	 * several places.
	 */
	private boolean initialized;
	private boolean reorderMode;
	private boolean editMode;
	/**
	 * Set whenever edit mode is entered; while false, closeEditor without force and handleBack
	 * close without saving.
	 */
	private boolean modified;
	private boolean fullscreen;
	/**
	 * Tracks the keyboard; finish and the title bar's left buttons close the keyboard first when
	 * it is set.
	 */
	private boolean keyboardShown;
	/**
	 * Set once the location consent in startLocationFlow is given or assumed, so the dialog is not
	 * shown again on this screen.
	 */
	boolean locationAgreed;
	/**
	 * Preference pinpoint_use; when true onCreate asks for location permission before the first
	 * action, and new memos get the current place as pinpoint.
	 */
	private boolean pinpointUsable;

	private final int modeNone;
	private final int modeTextImg;
	private final int modeDiary;
	private final int modePhoto;
	private final int modeTodo;
	private final int kindDiary;
	private final int kindTodo;
	private final int kindPhoto;
	private final int kindAttach;

	/**
	 * Receives the delayed messages 1 to 4 this class posts (4 carries a sub-memo index in arg1);
	 * releaseResources removes any still queued.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler handler;

	public AmznMemoActivity() {
		modeNone = 0;
		modeTextImg = 1;
		modeDiary = 2;
		modePhoto = 3;
		modeTodo = 12;
		kindDiary = 1;
		kindTodo = 2;
		kindPhoto = 3;
		kindAttach = 4;
		// Created in the constructor so it exists before onCreate or any start path posts a
		// message.
		handler = new MemoMessageHandler(this);
	}

	/**
	 * New memo with launch mode 0, so initSubmemos adds the group's default sub-memos.
	 */
	public static void start(Activity a) {
		startMode(a, 0);
	}

	/** Same as startMode. */
	public static void startWithMode(Activity a, int mode) {
		startMode(a, mode);
	}

	/** Same as launchSession. */
	public static boolean start(Activity a, MemoSession data, boolean showExit, int mode) {
		return launchSession(a, data, showExit, mode);
	}

	/** Same as startSession (the gallery's name). */
	public static boolean start(Activity a, MemoSession data) {
		return startSession(a, data);
	}

	/** Same as startSessionWithMode (the gallery's name). */
	public static boolean start(Activity a, MemoSession data, int mode) {
		return startSessionWithMode(a, data, mode);
	}

	/**
	 * Leaves the group in pendingMemo so the new memo belongs to it; startMode then sets
	 * launchMode to 0 again and starts the screen.
	 */
	public static void startPending(Activity a, Group m) {
		launchMode = 0;
		pendingMemo = m;
		startMode(a, 0);
	}

	/**
	 * Request code 20; the mode travels only in the static field, not in the intent.
	 */
	public static void startMode(Activity a, int mode) {
		launchMode = mode;

		ActivityLauncher.startForResult(a, AmznMemoActivity.class, 20);
	}

	/**
	 * New memo dated by the four values in memoBounds, through launchBounds and loadEditor.
	 */
	public static void startBounds(Activity a, int[] memoBounds) {
		startBoundsMode(a, memoBounds, 0);
	}

	/**
	 * Request code 20, the same as startMode; the bounds reach the new screen only through the
	 * static field.
	 */
	public static void startBoundsMode(Activity a, int[] memoBounds, int mode) {
		launchMode = mode;
		launchBounds = memoBounds;

		ActivityLauncher.startForResult(a, AmznMemoActivity.class, 20);
	}

	/**
	 * Request code 21. Each optional extra is added only when non-null, and runInitialActions
	 * reads them for a new memo with launch mode 0, taking that path only when the first string
	 * extra is non-null. images holds Parcelables that runInitialActions treats as Uris.
	 */
	public static void startFromIntent(Activity a, String uri, String ct, String text, ArrayList images) {
		Intent i = new Intent(a, AmznMemoActivity.class);
		i.putExtra("98151815341", uri);
		if (ct != null) {
			i.putExtra("98151815342", ct);
		}
		if (text != null) {
			i.putExtra("98151815343", text);
		}
		if (images != null) {
			i.putParcelableArrayListExtra("98151815344", images);
		}
		a.startActivityForResult(i, 21);
	}

	/**
	 * Opens the memo with the id day.memoId; a null day, or an id of 0 or less, returns false
	 * without starting anything.
	 */
	public static boolean startForDay(Activity a, DayCellData day) {
		return day != null && startForId(a, day.memoId);
	}

	public static boolean startForId(Activity a, int gid) {
		return startForIdMode(a, gid, 0);
	}

	/**
	 * Loads the session by id before starting it; an id of 0 or less returns false, and a null
	 * session also ends in false through launchSession.
	 */
	public static boolean startForIdMode(Activity a, int gid, int mode) {
		return gid > 0 && startSessionWithMode(a, MemoSession.load(a, gid, true), mode);
	}

	/**
	 * Returns false for a null session instead of starting a new memo.
	 */
	public static boolean startSessionMode(Activity a, MemoSession data, int mode) {
		return data != null && startSessionWithMode(a, data, mode);
	}

	public static boolean startSession(Activity a, MemoSession data) {
		return launchSession(a, data, false, 0);
	}

	public static boolean startSessionWithMode(Activity a, MemoSession data, int mode) {
		return launchSession(a, data, false, mode);
	}

	/**
	 * A locked memo gets its lock pattern as memoBounds: the memo's own when it has a password,
	 * otherwise the group's when the group is locked. runInitialActions sees that array and opens
	 * the passcode screen first. Example: a memo without password in a locked group sends
	 * getGroupLockPattern(); an unlocked memo sends null.
	 */
	public static boolean launchSession(Activity a, MemoSession data, boolean showExit, int mode) {
		boolean launched = false;

		if (data != null) {
			int[] bounds = null;
			if (data.hasPassword()) {
				bounds = data.getLockPattern();
			} else if (data.isGroupLocked()) {
				bounds = data.getGroupLockPattern();
			}
			launched = launchSessionFull(a, data, bounds, showExit, mode);
		}

		return launched;
	}

	public static boolean launchSessionBounds(Activity a, MemoSession data, int[] memoBounds) {
		return launchSessionBoundsFlag(a, data, memoBounds, false);
	}

	public static boolean launchSessionBoundsFlag(Activity a, MemoSession data, int[] memoBounds, boolean showExit) {
		return launchSessionFull(a, data, memoBounds, showExit, 0);
	}

	/**
	 * Returns false only for null data. The array goes into the intent only when it has at least
	 * four values, showExit only when true and mode only when non-zero, so runInitialActions reads
	 * null, false and 0 otherwise.
	 */
	public static boolean launchSessionFull(Activity a, MemoSession data, int[] memoBounds, boolean showExit, int mode) {
		boolean launched = false;

		if (data != null) {
			// The session goes through a static field, not the intent; initState takes it in the
			// started screen.
			launchEditor = data;

			Intent i = new Intent(a, AmznMemoActivity.class);
			if (memoBounds != null && memoBounds.length >= 4) {
				i.putExtra("643228150184", memoBounds);
			}
			if (showExit) {
				i.putExtra("643228150181", true);
			}
			if (mode != 0) {
				i.putExtra("3333872616", mode);
			}
			a.startActivityForResult(i, 20);

			launched = true;
		}

		return launched;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!launchBlocked) {
			try {
				initState();
				initViews();
				initSubmemos();
				if (pinpointUsable) {
					requestPermission(ProStatus.PERMISSION_LOCATION,
							ResourceHelper.getString(ResourceIds3.reqAccessPermissionLocation2),
							new MemoInitRunnable(this), new MemoUpdateRunnable(this));
				} else {
					runInitialActions();
				}
			} catch (Exception e) {
				ActivityLauncher.closeOnError(this, true);
				ErrorLogger.log(e);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (launchBlocked) {
		}
	}

	/**
	 * 초기 작업
	 */
	private void initState() {
		memoManager = GroupRepository.getInstance(this);
		MemoSession.init(this);

		pendingEditor = launchEditor;
		launchEditor = null;
		final boolean openInViewMode = Preferences.getSetting(7, 1) == 0;
		if (pendingEditor == null || !openInViewMode) {
			modified = true;
			editMode = true;
		}
		// Sub-memo reorder controls are allowed only in edit mode; setEditMode keeps this in step
		// afterwards.
		BaseMemoItem.setReorderEnabled(editMode);

		memoNavigator = MemoNavigator.getInstance();
		ResourceHelper.refresh();

		pinpointUsable = Preferences.getBoolean("pinpoint_use", false);

		loadEditor();
	}

	/** 선행 수정 세션이 있는지에 따라 대상 객체들 지정 */
	final void loadEditor() {
		if (pendingEditor != null) {
			editor = pendingEditor;
			memo = editor.getGroup();
			dateTime = editor.getDateTime();
		} else {
			// 대기 중인 메모 객체가 있으면 반영
			if (pendingMemo != null) {
				memo = pendingMemo;
				pendingMemo = null;
			} else {
				memo = memoManager.getDefaultGroup();
			}

			editor = new MemoSession(memo);
			dateTime = editor.getDateTime();
			if (launchBounds != null) {
				dateTime.set(launchBounds[0], launchBounds[1], launchBounds[2], launchBounds[3]);
				editor.getOriginalDateTime().set(launchBounds[0], launchBounds[1], launchBounds[2], launchBounds[3]);
				launchBounds = null;
			}
		}
	}

	/**
	 * The keyboard-detecting root reports keyboard show and hide to onKeyboardVisibilityChanged;
	 * setupScrollView also builds the tag bar, so the header and scroll area must be set up before
	 * anything touches the tags.
	 */
	private void initViews() {
		setContentView(LayoutResources.memo_editview_activity);

		CkyDetectKeyboardLinearLayout lytRoot = (CkyDetectKeyboardLinearLayout) this.findViewById(ViewIds.lytRoot);
		lytRoot.setKeyboardListener(this);
		this.rootFrame = (FrameLayout) findViewById(ViewIds.lytFrame);
		this.bodyLayout = (RelativeLayout) this.findViewById(ViewIds.lytBody);
		setupTitleBar();
		setupHeader();
		setupScrollView();
		setupFooter();
	}

	/**
	 * A stored memo is rebuilt sub-memo by sub-memo in stored order, each with its own kind and
	 * model. A new memo with launch mode 0 gets the group's default kinds and text instead. In
	 * every case a text sub-memo is kept last, and the group's default text is appended to it.
	 */
	protected void initSubmemos() {
		// Twelve matches the number of sub-memo kinds, as a starting capacity only.
		submemoViews = new ArrayList<BaseMemoItem>(12);
		BaseMemoItem.initialize(this);
		String text = null;
		if (editor.hasSubmemos()) {
			ArrayList subdata = editor.getSubmemos();
			if (subdata != null) {
				for (SubmemoModel data : (ArrayList<SubmemoModel>) subdata) {
					insertSubmemo(data.getKind(), -1, false, data);
				}
			}
		} else if (editor.isNew() && launchMode == 0) {
			int[] pairs = memo.getDefaultSubmemoTypes();
			if (pairs != null) {
				for (int submemoType : pairs) {
					createSubmemo(submemoType, false);
				}
			}
			text = memo.getDefaultText();
		}

		// 맨 아래에 텍스트 서브 메모를 반드시 추가 처리
		TextMemoEditView top = !isLastSubmemo(1) ?
				(TextMemoEditView) addSubmemo(1, false) :
				(TextMemoEditView) getLastSubmemo(1);
		if (top != null && text != null) {
			top.appendText(text);
		}
	}

	/**
	 * Called from onDestroy: sub-memo views are released before BaseMemoItem's shared state and
	 * before the session, then references are dropped and the toolbars released last.
	 */
	protected void releaseAll() {
		ToastUtil.dismissProgress();

		if (hanjaList != null) {
			hanjaList.clear();
			hanjaList = null;
		}

		if (evernoteAccount != null) {
			EvernoteManager.release();
			evernoteAccount = null;
		}

		releaseSubmemos();
		BaseMemoItem.releaseAll();
		if (editor != null) {
			editor.release();
			editor = null;
		}
		memo = null;
		dateTime = null;
		pinpoint = null;
		exportDir = null;

		if (shareData != null) {
			shareData.release();
			shareData = null;
		}
		pendingResult = null;

		releaseToolbars();
	}

	@Override
	protected void onPause() {
		// closeSearchBar hides its keyboard and clears ItemNavigator, so a paused screen keeps no
		// search state.
		closeSearchBar();

		super.onPause();
	}

	@Override
	protected void releaseResources() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		TodoCategory.release();

		super.releaseResources();
	}

	/** 메모편집 종료 버튼 (키보드 처리) */
	@Override
	public void finish() {
		if (keyboardShown) {
			keyboardShown = false;
			EditText focused = getFocusedEditText();
			if (focused != null) {
				DateUtils.hideKeyboard((Context) this, focused);
			}
			handler.sendEmptyMessageDelayed(3, 500L);
		} else {
			super.finish();
		}
	}

	@Override
	protected void onDestroy() {
		releaseAll();

		if (locationTracker != null) {
			locationTracker.stop();
		}
		super.onDestroy();
	}

	/**
	 * 초기 기동 시점에 수행할 액션 설정
	 */
	protected void runInitialActions() {
		if (!initialized) {
			initialized = true;
			Intent i = getIntent();
			if (editor.isNew()) {
				// 직접 지정된 편집 처리
				if (launchMode > 0) {
					switch (launchMode) {
					case 1:
						footerBar.showAddMenu();
						break;
					case 2:
						requestSubmemo(4);
						break;
					case 3:
						requestSubmemo(8);
						break;
					case 4:
						requestSubmemo(16);
						break;
					case 6:
						requestSubmemo(64);
						break;
					case 7:
						startLocationFlow();
						break;
					case 8:
						requestSubmemo(256);
						break;
					case 9:
						requestSubmemo(512);
						break;
					case 10:
						AmznPictureDrawActivity.start(this, 538, appendSubmemo(8, -1, (SubmemoModel) null));
						break;
					case 11:
						AmznSPenDrawActivity.start(this, appendSubmemo(8, -1, (SubmemoModel) null));
						break;
					default:
						break;
					}
					// Reset because the static field outlives this screen and the next launch
					// would otherwise repeat the action.
					launchMode = 0;
					handler.sendEmptyMessageDelayed(1, 500L);
				// 외부 연계 편집 처리
				} else if (i.getStringExtra("98151815341") != null) {
					// The optional title extra sets both the title bar and the session title.
					String ct = i.getStringExtra("98151815342");
					if (ct != null) {
						titleBar.setTitle(ct);
						editor.setTitle(ct, false);
					}
					String text = i.getStringExtra("98151815343");
					// Focus goes to the first inserted media sub-memo only when no text came in;
					// after any existing file is inserted it turns false. Example: no text and two
					// images → the first photo sub-memo is focused and the second is not.
					boolean focus;
					if (!DateUtils.isEmpty(text)) {
						// Reuses the first text sub-memo, which initSubmemos always adds, or
						// inserts a focused one when none is found.
						TextMemoEditView top = (TextMemoEditView) findSubmemo(1);
						(top == null ? (TextMemoEditView) insertSubmemo(1, -1, true, null) : top).setText(text);
						focus = false;
					} else {
						focus = true;
					}
					ArrayList photos = i.getParcelableArrayListExtra("98151815344");
					if (photos != null && !photos.isEmpty()) {
						for (Parcelable photo : (ArrayList<Parcelable>) photos) {
							// Each Parcelable is used as a Uri and turned into a path; missing
							// files are skipped, a non-zero image type gives a photo sub-memo, an
							// audio file a voice sub-memo, and any other file is ignored.
							String path = FileUtils.getPath(this, (Uri) photo);
							if (path != null && FileUtils.exists(path, false)) {
								if (FileUtils.getImageType(path) != 0) {
									((PhotoSubmemoView) insertSubmemo(8, -1, focus, null)).addPhoto(path);
								} else if (FileUtils.isAudio(path)) {
									VoiceNote data = new VoiceNote(editor);
									data.setPath(path);
									insertSubmemo(64, -1, focus, data);
								}
								focus = false;
							}
						}
					}
				} else {
					handler.sendEmptyMessageDelayed(2, 500L);
				}
			} else {
				// 패스워드 입력 종료 시 수행할 액션 값 확보
				passcodeAction = i.getIntExtra("3333872616", 0);
				// The lock pattern sent by launchSessionFull; when present the passcode screen
				// opens, with the exit option taken from the boolean extra.
				int[] deviceTouch = i.getIntArrayExtra("643228150184");
				if (deviceTouch != null) {
					AmznPasscodeActivity.startWithExitOption(this, deviceTouch, i.getBooleanExtra("643228150181", false));
				} else if (passcodeAction != 0) {
					scheduleAutoSave();
				} else {
					handler.sendEmptyMessageDelayed(1, 500L);
				}
			}
		}
	}

	/**
	 * Runs MemoAutoSaveTimerTask once, 400 ms later, on a Timer thread, and only when
	 * passcodeAction is non-zero.
	 */
	protected void scheduleAutoSave() {
		if (passcodeAction != 0) {
			new Timer().schedule(new MemoAutoSaveTimerTask(this), 400L);
		}
	}

	/**
	 * Leaves submemoViews null, so code that loops over it must not run until initSubmemos builds
	 * a new list, as loadSubmemos does.
	 */
	protected void releaseSubmemos() {
		if (submemoViews != null) {
			for (BaseMemoItem submemo : (ArrayList<BaseMemoItem>) submemoViews) {
				submemo.release();
			}
			submemoViews.clear();
			submemoViews = null;
			lastFocusedSubmemo = null;
			focusedSubmemo = null;
		}
	}

	/**
	 * The rich keyboard bar is shared through static fields of the two text views, so those are
	 * cleared together with the field here.
	 */
	protected void releaseToolbars() {
		if (richToolbar != null) {
			richToolbar = null;
			KeyboardBar.release();
			TextImgSubmemoView.keyboardBar = null;
			TextMemoEditView.keyboardBar = null;
		}
		closeSearchBar();
	}

	public boolean isViewMode() {
		return !editMode;
	}

	public MemoSession getEditor() {
		return editor;
	}

	public CkyLockableScrollView getScrollView() {
		return scrollView;
	}

	public LinearLayout getScrollContent() {
		return scrollContent;
	}

	public MemoHeaderController getHeaderView() {
		return headerView;
	}

	public ArrayList getSubmemoViews() {
		return submemoViews;
	}

	/**
	 * 초점이 간 서브메모가 지정 종류이면 반환
	 * @param kind 서브 메모 종류
	 * @return 초점 서브메모 또는 null
	 */
	public BaseMemoItem findFocused(int kind) {
		// Example: result 550 calls findFocused(64) and gets the voice panel only when that panel
		// is the focused item.
		return focusedSubmemo != null && focusedSubmemo.getKind() == kind ? focusedSubmemo : null;
	}

	/**
	 * 입력 초점이 가는 서브메모를 지정
	 * @param submemo 서브메모 객체
	 */
	public void setFocusedSubmemo(BaseMemoItem submemo) {
		focusedSubmemo = submemo;
		// lastFocusedSubmemo keeps only items with an edit text, so focusing an item without one
		// does not change where insertTextOrAlert writes.
		if (submemo != null && submemo.getEditText() != null) {
			lastFocusedSubmemo = submemo;
		}
	}

	/**
	 * 이전 초점을 해지함
	 */
	public void clearFocusedSubmemo() {
		// Shared focus state in BaseMemoItem is cleared even when no sub-memo is focused here.
		BaseMemoItem.clearFocusState();
		if (focusedSubmemo != null) {
			focusedSubmemo.setActive(false);
			focusedSubmemo = null;
		}
	}

	/**
	 * Returns the first item whose kind equals the value exactly, in display order, or null;
	 * unlike findSubmemos it does no bit matching.
	 */
	public BaseMemoItem findSubmemo(int kind) {
		BaseMemoItem found = null;
		for (Object o : submemoViews) {
			final BaseMemoItem submemo = (BaseMemoItem) o;
			if (submemo.getKind() == kind) {
				found = submemo;
				break;
			}
		}

		return found;
	}

	/**
	 * 서브메모 종류를 비트와 매치해 검색
	 * @param kind 종류
	 * @return 서브메모 목록 또는 null
	 */
	public ArrayList findSubmemos(int kind) {
		// Returns null, not an empty list, when nothing matches. Example: kind 3 matches text (1)
		// and text/image (2) items, as the group-change result uses; kind 64 matches only voice
		// panels.
		ArrayList<BaseMemoItem> subData = null;
		for (BaseMemoItem submemo : (ArrayList<BaseMemoItem>) submemoViews) {
			if ((submemo.getKind() & kind) > 0) {
				if (subData == null) {
					subData = new ArrayList<BaseMemoItem>();
				}
				subData.add(submemo);
			}
		}

		return subData;
	}

	/**
	 * 마지막 아이템이 지정 종류인 경우만 반환
	 * @param main 서브메모 종류
	 * @return 서브메모 또는 null 값
	 */
	public BaseMemoItem getLastSubmemo(int main) {
		// Only the last item counts; a text sub-memo in the middle of the list returns null.
		if (!submemoViews.isEmpty()) {
			BaseMemoItem submemo = (BaseMemoItem) submemoViews.get(submemoViews.size() - 1);
			if (submemo.getKind() == main) {
				return submemo;
			}
		}

		return null;
	}

	/**
	 * 마지막 아이템이 지정 종류인지 반환
	 * @param kind 서브메모 종류
	 * @return 종류 일치 여부
	 */
	public boolean isLastSubmemo(int kind) {
		return !submemoViews.isEmpty() &&
				((BaseMemoItem) submemoViews.get(submemoViews.size() - 1)).getKind() == kind;
	}

	public EditText getFocusedEditText() {
		// Null both when nothing is focused and when the focused item has no edit text.
		return focusedSubmemo != null ? focusedSubmemo.getEditText() : null;
	}

	/**
	 * The icons per mode here must match those setEditMode sets, since onTitleBarClick decides by
	 * view id and editMode, not by the icon shown.
	 */
	protected void setupTitleBar() {
		titleBar = new ToolbarWrapper(this, this);
		titleBar.init();
		titleBar.setTitle(editor.getTitle());
		titleBar.setLeftIcon(Drawables.ic_arrow_back_black_48dp);
		if (editMode) {
			titleBar.setLeftInnerIcon(Drawables.ic_check_black_48dp);
			titleBar.setRightInnerIcon(Drawables.ic_swap_vert_black_48dp);
			titleBar.setRightIcon(Drawables.ic_edit_black_48dp);
		} else {
			titleBar.setRightIcon(Drawables.ic_visibility_black_48dp);
			titleBar.setRightInnerIcon(Drawables.ic_fullscreen_black_48dp);
		}
		LayoutParams titleParam = new LayoutParams(LayoutParams.MATCH_PARENT, ToolbarWrapper.HEIGHT);
		titleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bodyLayout.addView(titleBar.getView(), titleParam);
	}

	/**
	 * Can run again after another memo is loaded: the header views are created once and only
	 * rebound to the current session.
	 */
	final void setupHeader() {
		if (headerLayout == null) {
			headerLayout = (RelativeLayout) this.findViewById(ViewIds.lytHeader);
		}
		if (headerView == null) {
			headerView = new MemoHeaderController(this);
		}
		headerView.bind(editor);
	}

	/**
	 * A loaded session shows its own tags; otherwise loadTags applies the group's default tags to
	 * the session. Runs during initViews, so tagBar exists before setupPinpoint and the handlers
	 * use it.
	 */
	protected void setupTagBar() {
		if (tagBar == null) {
			tagBar = new TagBar(this, editor);
		} else {
			tagBar.bind(editor);
			tagBar.clear();
		}
		if (editor.isLoaded()) {
			/* 태그 출력 */
			ArrayList tags = editor.getTags();
			if (tags != null && !tags.isEmpty()) {
				for (Tag tag : (ArrayList<Tag>) tags) {
					tagBar.addTag(tag.name);
				}
			}
		} else {
			loadTags();
		}
	}

	/**
	 * New memo: the current place is looked up only when pinpoint is on. Saved memo: its stored
	 * pinpoint is shown, and one that fails isValid is dropped.
	 */
	final void setupPinpoint() {
		if (editor.isNew()) {
			if (pinpointUsable) {
				loadLocation();
				tagBar.setPinpointVisible(true);
				if (pinpoint != null) {
					tagBar.setPinpointText(pinpoint.address);
				}
			}
		} else {
			pinpoint = editor.getPinpoint();
			if (pinpoint != null && !pinpoint.isValid()) {
				pinpoint = null;
			}
			if (pinpoint != null) {
				tagBar.setPinpointVisible(true);
				tagBar.setPinpointText(pinpoint.address);
			}
		}
	}

	/**
	 * The tracker is created once with a callback; the pinpoint is set here only when the tracker
	 * is enabled and already has a location.
	 */
	final void loadLocation() {
		if (locationTracker == null)
			locationTracker = new LocationTracker(this, new MemoProcessorCallback(this));

		if (locationTracker.isEnabled() && locationTracker.hasLocation()) {
			setPinpoint(locationTracker.getLatitude(), locationTracker.getLongitude(), locationTracker.getAddress());
		}
	}

	/**
	 * 확보된 위치 정보로 데이터를 설정
	 * @param lat 위도
	 * @param lng 경도
	 * @param addr 주소
	 */
	void setPinpoint(int lat, int lng, String addr) {
		// The first call creates the object and hands it to the session; later calls change its
		// fields in place without calling setPinpoint on the session again.
		if (pinpoint == null) {
			pinpoint = new Pinpoint(lat, lng, addr);
			editor.setPinpoint(pinpoint);
		} else {
			pinpoint.latitude = lat;
			pinpoint.longitude = lng;
			pinpoint.address = addr;
		}
		tagBar.setPinpointText(pinpoint.address);
	}

	/**
	 * Splits the group's default tag string on '[' and ']': "[work][home]" gives the tags work and
	 * home. The raw string is stored in the session; a null default leaves the tag bar as it was.
	 */
	protected void loadTags() {
		String tags = memo.getDefaultTags();
		if (tags != null) {
			HashSet<String> assigned = new HashSet<String>();
			tagBar.clear();
			for (StringTokenizer t = new StringTokenizer(tags, "][");
					t.hasMoreTokens();) {
				String tag = t.nextToken();
				assigned.add(tag);
				tagBar.addTag(tag);
			}
			tagBar.layoutTags();
			editor.setTags(tags);
		}
	}

	/**
	 * Redraws the tag bar from the session's tags after the tag screen returns (result 24);
	 * getTags must not return null here, since isEmpty is called on it.
	 */
	protected void reloadTags() {
		tagBar.clear();
		ArrayList tags = editor.getTags();
		if (!tags.isEmpty()) {
			HashSet<String> assigned = null;
			for (Tag tag : (ArrayList<Tag>) tags) {
				if (assigned == null || !assigned.contains(tag.name)) {
					tagBar.addTag(tag.name);
				}
			}
		}
	}

	/**
	 * applyBackground and setupTagBar both need scrollView, so the views are looked up first.
	 */
	protected void setupScrollView() {
		this.scrollView = (CkyLockableScrollView) this.findViewById(ViewIds.scrContent);
		this.scrollContent = (LinearLayout) this.findViewById(ViewIds.lytScrollContent);
		applyBackground();
		setupTagBar();
	}

	public void moveScrollToViewTop(View target) {
		// Posted to the scroll view's queue, so the scroll runs after the layout changes already
		// queued.
		this.scrollView.post(new MemoScrollToTopRunnable(this, target));
	}

	public void moveScrollToViewBottom(View target) {
		this.scrollView.post(new MemoScrollToBottomRunnable(this, target));
	}

	/**
	 * Precedence: a non-zero memo color when option 512 is set, then the group's background color,
	 * then white. Example: option 512 with color 0 falls through to the group color.
	 */
	protected void applyBackground() {
		ColorDrawable bgRes = null;

		if (editor.hasOption(512)) {
			int bgColor = editor.getBackgroundColor();
			if (bgColor != 0) {
				bgRes = new ColorDrawable(bgColor);
			}
		}
		if (bgRes == null) {
			if (memo.hasBackgroundColor()) {
				// 그룹에 의한 배경 출력이 필요한 경우
				bgRes = new ColorDrawable(memo.getBackgroundColor());
			} else {
				bgRes = new ColorDrawable(Color.WHITE);
			}
		}
		this.scrollView.setBackgroundDrawable(bgRes);
	}

	protected void setupFooter() {
		// The footer, add, option and share menus live in MemoMenuHelper and report clicks back
		// through onClick.
		footerBar = new MemoMenuHelper(this, editor);
	}

	/**
	 * 서브 메모를 맨 아래에 추가
	 * @param kind 서브메모 구분
	 * @param focus 초점 전달 여부
	 * @return 추가된 서브메모
	 */
	public BaseMemoItem addSubmemo(int kind, boolean focus) {
		return insertSubmemo(kind, -1, focus, null);
	}

	/**
	 * 서브 메모 추가
	 * @param kind 서브메모 구분
	 * @param pos 추가 위치 (음수이면 맨 아래)
	 * @param focus 초점 전달 여부
	 * @param data 서브메모 데이터 (null 이면 새로 생성)
	 * @return 추가된 서브메모 또는 null
	 */
	public BaseMemoItem insertSubmemo(int kind, int pos, boolean focus, SubmemoModel data) {
		BaseMemoItem submemo;

		// Each kind bit picks one view class with its own model type; a given model is reused, and
		// null creates a fresh one bound to the session. An unknown kind returns null and changes
		// nothing.
		switch (kind) {
		case 1:
			submemo = new TextMemoEditView(data == null ? new Memo(editor) : data);
			break;
		case 2:
			submemo = new TextImgSubmemoView(data == null ? new PairSubmemo(editor) : data);
			break;
		case 4:
			submemo = new DiaryMemoView(data == null ? new DiarySubmemo(editor) : data);
			break;
		case 8:
			submemo = new PhotoSubmemoView(data == null ? new PairModel(editor) : data);
			break;
		case 16:
			submemo = new TodoMemoEditView(data == null ? new TodoEditController(editor) : data);
			break;
		case 32:
			submemo = new SubMemoController(data == null ? new MemoSettings(editor) : data);
			break;
		case 64:
			submemo = new VoiceMemoPanel(data == null ? new VoiceNote(editor) : data);
			break;
		case 128:
			submemo = new LocationMemoView(data == null ? new LocationSubmemo(editor) : data);
			break;
		case 256:
			submemo = new CashSubmemoPage(data == null ? new CashSubmemoModel(editor) : data);
			break;
		case 512:
			submemo = new ShoppingSubMemo(data == null ? new ShoppingMemo(editor) : data);
			break;
		case 1024:
			submemo = new AttachmentFieldView(data == null ? new AttachmentRecord(editor) : data);
			break;
		case 2048:
			submemo = new TaskMemo(data == null ? new TaskSubmemo(editor) : data);
			break;
		default:
			submemo = null;
			break;
		}

		if (submemo != null) {
			// attachAt receives pos + 1 for an explicit position, or -1 for the end, while the
			// list itself uses pos unchanged.
			submemo.attachAt(pos >= 0 ? pos + 1 : -1);
			submemo.refreshMode();
			if (pos < 0) {
				submemoViews.add(submemo);
			} else {
				submemoViews.add(pos, submemo);
			}

			if (focus) {
				submemo.setActive(true);
				if (kind != 16) {
					submemo.openEditor();
				}

				// 새로 만든 텍스트 외 서브메모는 입력 초점을 주고 스크롤 이동
				if (data == null && submemo.getKind() != 1) {
					EditText targetEdit = submemo.getEditText();
					if (targetEdit != null) {
						targetEdit.requestFocus();
						targetEdit.performClick();
						Message msg = Message.obtain(handler, 4, submemoViews.indexOf(submemo), 0);
						handler.sendMessageDelayed(msg, 500L);
					}
				}
			}
		}

		return submemo;
	}

	/**
	 * 서브 메모를 추가하고 맨 아래 텍스트 편집 항목을 유지
	 * @param kind 입력 종류
	 * @param pos 위치
	 * @param data 객체 데이터
	 * @return 새롭게 추가된 서브메모
	 */
	protected BaseMemoItem appendSubmemo(int kind, int pos, SubmemoModel data) {
		// Keeps a text sub-memo last. No trailing text: insert at pos and add an empty text after
		// it. Non-empty trailing text: insert at an explicit pos that is not its index, put a
		// diary at pos, or append at the end and add a new text. Empty trailing text: with pos -1
		// the item goes just before it. Example: [A, empty text] with a photo and pos -1 → [A,
		// photo, empty text].
		final BaseMemoItem ft = getLastSubmemo(1);
		BaseMemoItem added;
		if (ft == null) {
			added = insertSubmemo(kind, pos, true, data);
			insertSubmemo(1, -1, false, null);
		} else if (!((TextMemoEditView) ft).isEmpty()) {
			if (pos >= 0 && ft.getIndex() != pos) {
				added = insertSubmemo(kind, pos, true, data);
			} else if (kind == 4) {
				added = insertSubmemo(kind, pos, true, data);
			} else {
				added = insertSubmemo(kind, -1, true, data);
				insertSubmemo(1, -1, false, null);
			}
		} else {
			added = pos < 0 ?
					insertSubmemo(kind, Math.max(0, submemoViews.size() - 1), true, data) :
					insertSubmemo(kind, pos, true, data);
		}
		// Inserts can shift later items, so every index is rewritten afterwards.
		renumberSubmemos();

		return added;
	}

	/**
	 * 모든 아이템 위치 보정
	 */
	private void renumberSubmemos() {
		int index = 0;
		for (Object o : submemoViews) {
			BaseMemoItem submemo = (BaseMemoItem) o;
			submemo.setIndex(index);
			index++;
		}
	}

	/**
	 * 서브메모를 위아래로 이동
	 * @param submemo 서브 메모 컨트롤
	 * @param move 1 이면 위로, 그 외는 아래로
	 */
	private void moveSubmemo(BaseMemoItem submemo, int move) {
		int offset = 2;
		LinearLayout body = submemo.getBodyLayout();
		LinearLayout handle = submemo.getHandleLayout();
		int index = scrollContent.indexOfChild(body);
		if (index >= 0) {
			// 핸들 뷰가 본문 뷰 바로 앞에 위치
			int lower = index - 1;
			int target;
			if (move == 1) {
				if (index <= 2) {
					return;
				}
				target = submemo.getIndex() - 1;
				offset = -2;
			} else {
				if (index >= scrollContent.getChildCount() - 1) {
					return;
				}
				target = submemo.getIndex() + 1;
			}
			// The body is removed before the handle so the handle's index lower stays valid.
			scrollContent.removeViewAt(index);
			scrollContent.removeViewAt(lower);
			submemoViews.remove(submemo);
			submemoViews.add(target, submemo);
			scrollContent.addView(handle, lower + offset, submemo.getHandleParams());
			scrollContent.addView(body, offset + index, submemo.getBodyParams());
			renumberSubmemos();
		}
	}

	/**
	 * 서브메모를 삭제함
	 * @param memoSegment 서브 메모
	 */
	public void removeSubmemo(BaseMemoItem memoSegment) {
		if (memoSegment != null) {
			LinearLayout body = memoSegment.getBodyLayout();
			int index = scrollContent.indexOfChild(body);
			if (index >= 0) {
				scrollContent.removeViewAt(index);
				submemoViews.remove(memoSegment);
				if (focusedSubmemo == memoSegment) {
					BaseMemoItem.clearFocusState();
					if (focusedSubmemo == lastFocusedSubmemo) {
						lastFocusedSubmemo = null;
					}
					focusedSubmemo = null;
				}
				editor.removeSubmemo(memoSegment.getData());
				memoSegment.setReorderVisible(false);
				memoSegment.release();
				renumberSubmemos();
			}
		}
	}

	/**
	 * Until consent is stored, the dialog appears while the stored count is below 15 and this call
	 * ends there; once the count reaches 15 consent is stored as given. Example: count 14 →
	 * dialog, count 15 → consent stored and the location sub-memo added.
	 */
	private void startLocationFlow() {
		if (!locationAgreed) {
			if (!Preferences.getBoolean("agree_touse_location", false)) {
				// 동의 전까지 확인창 표시
				if (15 > Preferences.getInt("agree_touse_location_count", 0)) {
					showConfirm(ResourceIds3.msg_agree_to_use_location_title,
							ResourceIds3.msg_agree_to_use_location_content, new MemoLocationAgreeRunnable(this), null);
					return;
				}
				Preferences.putBoolean("agree_touse_location", true);
			}
			locationAgreed = true;
		}

		requestSubmemo(128);
	}

	/**
	 * 사용자 요청으로 서브메모 추가
	 * @param kind 서브메모 구분
	 */
	public void requestSubmemo(int kind) {
		// touched true means the user asked, so dialogs, pickers or permission requests follow
		// where the kind has them.
		createSubmemo(kind, true);
	}

	public void createSubmemo(int kind, boolean touched) {
		int pos = -1;
		EditText focused = getFocusedEditText();
		if (focused != null) {
			focused.clearFocus();
		}

		switch (kind) {
		case 2:
			if (touched) {
				showTypeDialog();
				return;
			}
			appendSubmemo(2, -1, new PairSubmemo(editor, 2));
			return;
		case 4:
		case 16: {
			// 이미 추가된 경우 편집 열기
			BaseMemoItem existed = findSubmemo(kind);
			if (existed != null) {
				if (touched) {
					existed.openEditor();
				}
				break;
			}
			appendSubmemo(kind, kind == 4 ? 0 : pos, (SubmemoModel) null);
			break;
		}
		case 8:
			if ((PhotoSubmemoView) appendSubmemo(8, -1, (SubmemoModel) null) != null && touched) {
				requestPermission(ProStatus.PERMISSION_STORAGE,
						getString(ResourceIds3.reqAccessPermissionExtStorageReadPhoto),
						new MemoStartRunnable(this), null);
			}
			break;
		case 32:
		case 64:
		case 256:
		case 512:
		case 2048:
			appendSubmemo(kind, -1, (SubmemoModel) null);
			break;
		case 128:
			if ((LocationMemoView) appendSubmemo(128, -1, (SubmemoModel) null) != null && touched) {
				AmznMapActivity.startForResult(this, 539);
			}
			break;
		case 1024: {
			BaseMemoItem existed = findSubmemo(kind);
			if (existed != null) {
				if (touched) {
					existed.openEditor();
				}
				break;
			}
			appendSubmemo(kind, -1, (SubmemoModel) null);
			if (touched) {
				AmznFilePickerActivity.start(this);
			}
			break;
		}
		default:
			break;
		}

		setEditMode(true, true);
	}

	/**
	 * 텍스트/이미지 서브 메모 종류 선택
	 */
	public void showTypeDialog() {
		// MemoSubmemoSelectionListener receives the chosen index of the text/image type list.
		new MaterialDialog.Builder(this)
				.title(ResourceIds3.type)
				.items(ResourceIds.pairSubmemoTypes)
				.itemsCallback(new MemoSubmemoSelectionListener(this))
				.show();
	}

	/** 입력중이던 텍스트를 우선 반영 */
	public void commitFocused() {
		if (focusedSubmemo != null) {
			focusedSubmemo.commitInput();
		}
	}

	/**
	 * Fullscreen 설정 처리를 수행함
	 * @param fullscreen 풀스크린 여부
	 * @param toast 안내 표시 여부
	 */
	public void setFullscreen(boolean fullscreen, boolean toast) {
		// No change when the state is already set. Fullscreen hides the title, tag and footer
		// bars, turns off the scroll fading edge and collapses the header; leaving it restores
		// them.
		if (this.fullscreen != fullscreen) {
			this.fullscreen = fullscreen;
			LayoutParams headerParam = (LayoutParams) this.headerLayout.getLayoutParams();

			if (fullscreen) {
				titleBar.setVisible(false);
				tagBar.setBarVisible(false);
				this.scrollView.setVerticalFadingEdgeEnabled(false);
				footerBar.setVisible(false);
				headerParam.height = 0;
				headerParam.topMargin = 0;
			} else {
				titleBar.setVisible(true);
				tagBar.setBarVisible(true);
				this.scrollView.setVerticalFadingEdgeEnabled(true);
				footerBar.setVisible(true);
				headerParam.topMargin = ResourceHelper.getDimension(ResourceIds2.navbarHeight);
				headerParam.height = ResourceHelper.getDimension(ResourceIds2.memoEditHeaderHeight);
			}
			headerLayout.requestLayout();
			if (toast) {
				int resId = fullscreen ? ResourceIds3.word_fullscreen_mode_on : ResourceIds3.word_fullscreen_mode_off;
				ToastUtil.show(this, resId, Gravity.CENTER);
			}
		}
	}

	public boolean isEditModeOn() {
		return editMode;
	}

	/**
	 * No change when the mode is already set. Leaving edit mode turns reorder off; entering it
	 * sets modified. Toasts appear only when toast is true and setting 13 is 1. Each sub-memo then
	 * refreshes its own mode.
	 */
	public void setEditMode(boolean edit, boolean toast) {
		if (this.editMode != edit) {
			this.editMode = edit;
			if (viewModeSetting == 0) {
				viewModeSetting = Preferences.getSetting(13, 1);
			}

			if (!edit) {
				setReorderMode(false);

				titleBar.setLeftInnerIcon(0);
				titleBar.setRightIcon(Drawables.ic_visibility_black_48dp);
				titleBar.setRightInnerIcon(Drawables.ic_fullscreen_black_48dp);
				if (toast && viewModeSetting == 1) {
					ToastUtil.show(this, ResourceIds3.word_viewmode, Gravity.CENTER);
				}
			} else {
				modified = true;

				titleBar.setLeftInnerIcon(Drawables.ic_check_black_48dp);
				titleBar.setRightInnerIcon(Drawables.ic_swap_vert_black_48dp);
				titleBar.setRightIcon(Drawables.ic_edit_black_48dp);
				if (toast && viewModeSetting == 1) {
					ToastUtil.show(this, ResourceIds3.word_editmode, Gravity.TOP);
				}
			}
			BaseMemoItem.setReorderEnabled(edit);
			for (BaseMemoItem submemo : (ArrayList<BaseMemoItem>) submemoViews) {
				submemo.refreshMode();
			}
		}
	}

	/** 서브 메모 순서 변경기능 켬 */
	private void enableReorder() {
		// Shows the swap-off icon while reorder is on, so the same button turns it off.
		if (!reorderMode) {
			titleBar.setRightInnerIcon(Drawables.ic_swap_vert_off_black_48dp);
			setReorderMode(true);
		}
	}

	/** 서브 메모 순서 변경기능 종료 */
	private void disableReorder() {
		if (reorderMode) {
			titleBar.setRightInnerIcon(Drawables.ic_swap_vert_black_48dp);
			setReorderMode(false);
		}
	}

	/**
	 * 순서 변경 표시모드 반영
	 * @param visible 표시 여부
	 */
	public void setReorderMode(boolean visible) {
		// Turning reorder off adds a text sub-memo at the end when the last item is not text;
		// message 1 is posted 250 ms later in both directions.
		if (reorderMode != visible) {
			reorderMode = visible;
			for (BaseMemoItem submemo : (ArrayList<BaseMemoItem>) submemoViews) {
				submemo.setReorderVisible(visible);
			}
			// 순서 변경이 종료된 경우 텍스트 작성 추가
			if (!visible && !isLastSubmemo(1)) {
				addSubmemo(1, false);
			}
			handler.sendEmptyMessageDelayed(1, 250L);
		}
	}

	public void hideSoftInput() {
		// Changes the window's soft input mode itself, so it stays in effect for later focus
		// changes too.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private EditText insertText(String text, int resId) {
		return insertTextOrAlert(text, ResourceHelper.getString(resId));
	}

	/**
	 * Writes into lastFocusedSubmemo while it is still in the list and scrolls to it; otherwise
	 * copies the text to the clipboard when msg is non-null. Returns the edit text written to, or
	 * null.
	 */
	private EditText insertTextOrAlert(String text, String msg) {
		EditText edit;
		if (lastFocusedSubmemo != null && submemoViews.indexOf(lastFocusedSubmemo) != -1) {
			edit = lastFocusedSubmemo.getEditText();
		} else {
			edit = null;
		}

		if (edit != null) {
			DateUtils.insertText(edit, -1, text);
			moveScrollToViewBottom(lastFocusedSubmemo.getView());
		} else if (msg != null) {
			DateUtils.copyToClipboard(this, text, msg);
		}

		return edit;
	}

	/**
	 * Picks the first sub-memo with a thumbnail; a text/image item with a main image supplies that
	 * image and stops, else the next thumbnail becomes the second image. Without any thumbnail the
	 * first item's text is rendered when it is kind 1, 2 with text, or 2048. Last fallbacks: the
	 * two images composed, or a capture of scrollContent.
	 */
	final Bitmap buildPreview() {
		Bitmap mainIp = null;
		Bitmap firstIp = null;
		for (Object i : submemoViews) {
			BaseMemoItem base = (BaseMemoItem) i;
			if (firstIp == null) {
				firstIp = base.getThumbnail();
				if (firstIp != null && base.getKind() == 2) {
					TextImgSubmemoView textImg = (TextImgSubmemoView) base;
					if (textImg.hasImage()) {
						mainIp = textImg.getMainImage();
						if (mainIp != null)
							break;
					}
				}
			} else if (mainIp == null) {
				mainIp = base.getThumbnail();
				if (mainIp != null)
					break;
			}
		}

		Bitmap preview = null;
		if (firstIp == null) {
			String separator = "";
			String firstw = null;
			// 첫번째 서브메모가 텍스트인 경우만 처리
			if (!submemoViews.isEmpty()) {
				BaseMemoItem base = (BaseMemoItem) submemoViews.get(0);
				switch (base.getKind()) {
				case 1:
					firstw = base.getText();
					break;
				case 2:
					firstw = ((TextImgSubmemoView) base).hasText() ?
							base.getText() :
							null;
					break;
				case 2048:
					separator = ", ";
					firstw = base.getText();
					break;
				default:
					firstw = null;
					break;
				}
			}
			if (firstw != null && firstw.length() > 0) {
				// Line breaks become the separator: "a\nb" renders as "ab" for text kinds and as
				// "a, b" for kind 2048.
				preview = MemoSession.renderTextPreview(firstw.replaceAll("[\n\r]", separator), null,
						memo.getBackgroundColor(), memo.getStyle());
			}
		}

		// 미리보기 이미지가 없는 경우 뷰 캡처
		if (preview == null) {
			if (firstIp != null) {
				preview = MemoSession.composePreview(firstIp, mainIp);
			} else {
				preview = MemoSession.captureViewPreview(scrollContent, memo.getBackgroundColor());
			}
		}

		return preview;
	}

	/**
	 * Focus is cleared and the progress dialog shown on the UI thread before MemoSaveThread
	 * starts; onSaveFinished is the UI-thread entry for the end of saving.
	 */
	public void save() {
		ErrorLogger.debug(" ");
		clearFocusedSubmemo();
		ToastUtil.showProgress(this, ResourceIds3.word_processing, ResourceIds3.msg_saving_plzwait);
		new MemoSaveThread(this).start();
	}

	/**
	 * Dismisses progress, sets RESULT_OK or RESULT_CANCELED and finishes; finish still waits for
	 * the keyboard first when it is shown.
	 */
	private void finishWithResult(boolean success) {
		this.runOnUiThread(new MemoReloadRunnable(this));
		ToastUtil.dismissProgress();

		setResult(success ?
				Activity.RESULT_OK :
				Activity.RESULT_CANCELED);
		finish();
	}

	public void discardChanges() {
		// Nothing is rolled back for a session that is not loaded.
		if (submemoViews != null && editor.isLoaded()) {
			for (Object o : submemoViews) {
				((BaseMemoItem) o).discardChanges();
			}
		}
	}

	@Override
	public void onKeyboardVisibilityChanged(boolean nowShown) {
		// 서치바 작동 중인 경우 무시
		if (searchBar == null) {
			keyboardShown = nowShown;
			if (nowShown) {
				if (footerBar != null) {
					footerBar.setVisible(false);
				}
				EditText focused = getFocusedEditText();
				CkyRichEditText text;
				if (focused != null && focused instanceof CkyRichEditText) {
					text = (CkyRichEditText) focused;
				} else {
					text = null;
				}
				if (text != null) {
					if (richToolbar == null) {
						richToolbar = KeyboardBar.getInstance((Context) this);
						richToolbar.setListener((KeyboardBarListener) this);
					}
					TextMemoEditView.keyboardBar = TextImgSubmemoView.keyboardBar = richToolbar;
					richToolbar.attach(rootFrame);
					richToolbar.setStyleFlags(text.getStyleFlags());
					if (bodyLayout != null) {
						bodyLayout.setPadding(0, 0, 0, KeyboardBar.HEIGHT);
					}
				}
			} else {
				if (footerBar != null) {
					footerBar.setVisible(true);
				}
				if (richToolbar != null && richToolbar.isPopupShown()) {
					richToolbar.hidePopup();
				}
				if (bodyLayout != null) {
					bodyLayout.setPadding(0, 0, 0, 0);
				}
				KbdBarItems.dismiss();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (searchBar != null) {
			closeSearchBar();
		} else if (fullscreen) {
			setFullscreen(false, false);
		} else if (reorderMode) {
			disableReorder();
		} else {
			handleBack();
		}
	}

	/** 단말의 메뉴키 시 풀스크린 처리를 수행 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		EditText focused = getFocusedEditText();
		if (focused != null) {
			DateUtils.hideKeyboard((Context) this, focused);
		}
		setFullscreen(!fullscreen, true);
		return false;
	}

	/**
	 * Without force and without changes the screen closes without saving; otherwise save runs.
	 */
	protected void closeEditor(boolean forceSave) {
		closeSearchBar();
		setReorderMode(false);
		if (!forceSave && !modified) {
			closeActivity();
		} else {
			save();
		}
	}

	/** 옵션에 따라 종료 방식 조절 */
	protected void handleBack() {
		closeSearchBar();
		setReorderMode(false);

		if (modified) {
			int finishAction = Preferences.getSetting(6, 1);
			if (finishAction == 1) {
				DialogHelper.showConfirm(this, ResourceIds3.msg_save_confirm, new MemoConfirmClickListener(this));
				return;
			}
			if (finishAction == 2) {
				save();
				return;
			}
		}
		discardChanges();
		closeActivity();
	}

	protected void cancelEdit() {
		if (focusedSubmemo != null && focusedSubmemo.isEditing() &&
				focusedSubmemo.getKind() == 16) {
			focusedSubmemo.setActive(false);
			this.runOnUiThread(new MemoTodoCloseRunnable(this));
		} else {
			if (ProStatus.NOTICE_VERSION != Preferences.getInt("cancel_without_saving", -1)) {
				Preferences.putInt("cancel_without_saving", ProStatus.NOTICE_VERSION);
				ToastUtil.show(this, ResourceIds3.msg_cancel_without_saving, Gravity.TOP);
			}

			closeSearchBar();
			setReorderMode(false);
			discardChanges();
			closeActivity();
		}
	}

	/**
	 * 타이틀 컨트롤 버튼에 대한 처리를 수행
	 * @param id 컨트롤 id
	 */
	protected void onTitleBarClick(int id) {
		if (id == ViewIds.imgTitBarLeft) {
			if (keyboardShown) {
				DateUtils.closeKeyboard(this);
			} else {
				cancelEdit();
			}
		} else if (id == ViewIds.txtTitBarTitle) {
			if (!editMode) {
				setEditMode(true, false);
			}
			new MaterialDialog.Builder(this)
					.title(ResourceIds3.word_title)
					.content(ResourceIds3.msg_input_text)
					.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
					.input("", editor.getDisplayTitle(), new MemoTitleInputListener(this))
					.show();

		} else if (editMode) {
			if (id == ViewIds.imgTitBarLeftIn) {
				if (keyboardShown) {
					DateUtils.closeKeyboard(this);
				} else {
					closeEditor(true);
				}
			} else if (id == ViewIds.imgTitBarRight) {
				setEditMode(false, true);
			} else if (id == ViewIds.imgTitBarRightIn) {
				if (!reorderMode) {
					enableReorder();
				} else {
					disableReorder();
				}
			}
		} else if (id == ViewIds.imgTitBarRight) {
			setEditMode(true, true);
		} else if (id == ViewIds.imgTitBarRightIn) {
			setFullscreen(!fullscreen, true);
		}
	}

	/**
	 * 헤더 컨트롤 및 팝업 항목에 대한 처리를 수행
	 * @param id 컨트롤 id 또는 항목 인덱스
	 */
	public void onHeaderClick(int id) {
		if (!editMode) {
			askEditModeFor(0, (DialogInterface.OnClickListener) null);
		} else if (id == ViewIds.imgHeaderGroup ||
				id == ViewIds.txtHeaderGroup) {
			AmznGroupListActivity.startPicker(this, ResourceIds3.grouplist_title);

		} else if (id == ViewIds.txtHeaderDate ||
				id == ViewIds.txtHeaderLunarDate) {
			int[] dateInfo = dateTime.getDateParts();
			CalendarType type = ResourceHelper.isLunarCalendar() ? CalendarType.Lunar : CalendarType.Solar;
			LunarDatePickerDialog dialog = new LunarDatePickerDialog(
					this, type, dateInfo[0], dateInfo[1], dateInfo[2]);
			dialog.setOnDateSetListener(new MemoDatePickClickListener(this, dialog));

		} else if (id == ViewIds.txtHeaderTime ||
				id == ViewIds.imgHeaderAMPM) {
			int[] timeInfo = dateTime.getTimeParts();
			// Falls back to the current hour and minute when the time parts are missing or not
			// three values.
			if (timeInfo == null || timeInfo.length != 3) {
				Calendar now = Calendar.getInstance();
				timeInfo = new int[] {
						now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), 0
				};
			}
			new TimePickerDialog(this, new MemoTimeSetListener(this),
					timeInfo[0], timeInfo[1], false).show();

		} else {
			EditText focused = getFocusedEditText();
			if (focused != null) {
				CkyRichEditText target = (CkyRichEditText) focused;
				// Picker ids are a base plus an index: colors start at 0, emoticons at 20, hanja
				// candidates at 100, matching the bases passed in onKeyboardBarClick. Example: id
				// 23 inserts emoticon 3, id 102 picks candidate 2.
				if (id < 10) {
					// 색상
					final int pickedColor = KbdBarItems.COLORS[id];
					target.setTextColor(pickedColor);
					richToolbar.setColor(pickedColor);
				} else if (id < 40) {
					// 이모티콘
					target.insertEmoticon(IconResIds.EMOTICONS[id - 20]);
				} else {
					// 한자 처리
					int index = id - 100;
					// The pending lookup is used once: the syllable is replaced and the state
					// cleared.
					if (hanjaList != null && index < hanjaList.size() &&
							hanjaChar != '\0' && hanjaPos >= 0) {
						target.replaceHanja(String.valueOf(hanjaChar), (String) hanjaList.get(index), hanjaPos);
						hanjaChar = '\0';
						hanjaList.clear();
					}
				}
			}
		}
	}

	/**
	 * In view mode asks with tag 2, which askEditModeFor turns back into this call after
	 * switching.
	 */
	final void openTagSelect() {
		if (!editMode) {
			askEditModeFor(2, (DialogInterface.OnClickListener) null);
		} else {
			ActivityTracker.logEvent(editor.getTitle(), this);
			AmznTagSelectActivity.startForMemo(this, editor);
		}
	}

	/**
	 * 태그 표시줄 클릭 시 처리
	 * @param id 컨트롤 id
	 */
	public void onTagBarClick(int id) {
		if (id == ViewIds.btnTagList) {
			openTagSelect();
		} else if (id == ViewIds.btnTagAdd) {
			if (!editMode) {
				askEditModeFor(3, (DialogInterface.OnClickListener) null);
			} else {
				new MaterialDialog.Builder(this)
				.title(ResourceIds3.taglist_input_title)
				.content(ResourceIds3.taglist_input_message)
				.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
				.input("", "", new MemoTagInputListener(this))
				.show();
			}
		} else if (id != ViewIds.imgPinPoint &&
				id != ViewIds.txtPinPoint) {
			openTagSelect();
		} else {
			new MaterialDialog.Builder(this)
			.iconRes(android.R.drawable.ic_menu_mylocation)
			.title(ResourceIds3.word_pinpoint)
			.items(ResourceIds.pinpoint_options)
			.itemsCallback(new MemoOptionsSelectionListener(this))
			.show();
		}
	}

	/**
	 * 푸터바 클릭 처리
	 * @param id 컨트롤 id
	 */
	public void onFooterClick(int id) {
		// Any footer click ends reorder first.
		if (reorderMode) {
			disableReorder();
		}
		if (id == ViewIds.btnFooterAdd) {
			footerBar.showAddMenu();
		} else if (id == ViewIds.btnFooterOption) {
			footerBar.showOptionMenu();
		} else if (id == ViewIds.btnFooterShare) {
			footerBar.showShareMenu();
		// 이전 메모로 이동
		} else if (id == ViewIds.btnFooterPrev) {
			if (memoNavigator != null) {
				int cr = editor.getId();
				// Steps back while the navigator returns the current id, so entries equal to the
				// open memo are skipped. A new memo (id 0 or less) or the start of the list shows
				// the first-memo toast.
				do {
					if (cr <= 0 || !memoNavigator.hasPrevious()) {
						showToast(ResourceIds3.msg_notice_first_memo);
						return;
					}
				} while (memoNavigator.movePrevious() == cr);
				openMemo(memoNavigator.getCurrentId(), true);
			}
		// 다음 메모로 이동
		} else if (id == ViewIds.btnFooterNext && memoNavigator != null) {
			int cr = editor.getId();
			do {
				if (cr <= 0 || !memoNavigator.hasNext()) {
					showToast(ResourceIds3.msg_notice_last_memo);
					return;
				}
			} while (memoNavigator.moveNext() == cr);
			openMemo(memoNavigator.getCurrentId(), true);
		}
	}

	/**
	 * 서브메모 삽입 작업 처리
	 * @param id 컨트롤 id
	 */
	public void onSubmemoMenuClick(int id) {
		// msid starts at 8, so the photo button keeps the photo kind; unknown ids set -1 and add
		// nothing.
		int msid = 8;
		if (id == ViewIds.btnSubmemoLocation) {
			startLocationFlow();
		} else if (id == ViewIds.btnSubmemoSpen) {
			// Drawing starts on a new photo sub-memo, in edit mode, without going through
			// createSubmemo.
			PhotoSubmemoView pair = (PhotoSubmemoView) appendSubmemo(8, -1, (SubmemoModel) null);
			setEditMode(true, true);
			pair.setDrawMode(true);
			pair.startDrawing();
		} else if (id == ViewIds.btnSubmemoRecord) {
			requestPermission(ProStatus.PERMISSION_RECORD,
					ResourceHelper.getString(ResourceIds3.reqAccessPermissionRecord2),
					new MemoRequestRunnable(this), new MemoNoopRunnable(this));
		} else {
			if (id == ViewIds.btnSubmemoTxtImg) {
				msid = 2;
			} else if (id == ViewIds.btnSubmemoDiary) {
				msid = 4;
			} else if (id != ViewIds.btnSubmemoPhoto) {
				if (id == ViewIds.btnSubmemoTodo) {
					msid = 16;
				} else if (id == ViewIds.btnSubmemoTask) {
					msid = 2048;
				} else if (id == ViewIds.btnSubmemoAttach) {
					msid = 1024;
				} else if (id == ViewIds.btnSubmemoTable) {
					msid = 32;
				} else if (id == ViewIds.btnSubmemoCash) {
					msid = 256;
				} else if (id == ViewIds.btnSubmemoShopping) {
					msid = 512;
				} else {
					msid = -1;
				}
			}
			if (msid != -1) {
				requestSubmemo(msid);
			}
		}
	}

	/**
	 * 메모 옵션에 대한 처리 수행
	 * @param id 컨트롤 id
	 */
	public void onOptionMenuClick(int id) {
		// Options that change the memo switch to edit mode without a toast before running.
		if (!editMode && (id == ViewIds.btnMemoOptionDelete ||
				id == ViewIds.btnMemoOptionLock ||
				id == ViewIds.btnMemoOptionBackground ||
				id == ViewIds.btnMemoOptionChngGroup ||
				id == ViewIds.btnMemoOptionAlarm ||
				id == ViewIds.btnMemoOptionSetDate ||
				id == ViewIds.btnMemoOptionSetTime ||
				id == ViewIds.btnMemoOptionSetPhone)) {
			setEditMode(true, false);
		}
		if (id == ViewIds.btnMemoOptionDetailInfo) {
			AmznMemoInfoActivity.start(this, editor);
		} else if (id == ViewIds.btnMemoOptionDelete) {
			String message = ResourceHelper.getString(ResourceIds3.msg_delete_target_confirm);
			String title = editor.getTitle();
			DialogHelper.confirmMessage(this,
					message.replace("target", title == null ? ResourceHelper.getString(ResourceIds3.word_memo) : title),
					new MemoDeleteClickListener(this));
		} else if (id == ViewIds.btnMemoOptionLock) {
			// With no pass code set up, the lock screen opens; otherwise the memo's lock is
			// toggled and the header updated.
			if (PassCode.get() == null) {
				AmznPasscodeActivity.startLock(this);
			} else {
				editor.setLocked(!editor.hasPassword(), false);
				final int messageId = editor.hasPassword() ? ResourceIds3.msg_memo_lockon : ResourceIds3.msg_memo_lockoff;
				ToastUtil.show(this, messageId, Gravity.CENTER);
				headerView.setLocked(editor.isProtected());
			}
		} else if (id == ViewIds.btnMemoOptionBackground) {
			ColorPickerDialog c = new ColorPickerDialog(this);
			c.setTitle(ResourceIds3.word_background);
			c.setOnColorSelectedListener(new MemoSetDateClickListener(this, c));
		} else if (id == ViewIds.btnMemoOptionChngGroup) {
			AmznGroupListActivity.startPicker(this, ResourceIds3.grouplist_title);
		} else if (id == ViewIds.btnMemoOptionAlarm) {
			BaseMemoItem existed = findSubmemo(16);
			if (existed != null) {
				existed.setActive(true);
				existed.openEditor();
			} else {
				appendSubmemo(16, -1, (SubmemoModel) null);
			}
		} else if (id == ViewIds.btnMemoOptionSetDate) {
			final CalendarType type = ResourceHelper.isLunarCalendar() ? CalendarType.Lunar : CalendarType.Solar;
			LunarDatePickerDialog dialog = new LunarDatePickerDialog(this, type);
			dialog.resetToToday();
			dialog.setOnDateSetListener(new MemoCopyDateClickListener(this, dialog));
		} else if (id == ViewIds.btnMemoOptionSetTime) {
			Calendar c = Calendar.getInstance();
			new TimePickerDialog(
					this,
					new MemoCopyTimeListener(this),
					c.get(Calendar.HOUR_OF_DAY),
					c.get(Calendar.MINUTE),
					false).show();
		} else if (id == ViewIds.btnMemoOptionSetPhone) {
			requestPermission(ProStatus.PERMISSION_CONTACTS,
					ResourceHelper.getString(ResourceIds3.reqAccessPermissionContact2),
					new MemoContactPickRunnable(this), new MemoNoopRunnable(this));
		} else if (id == ViewIds.btnMemoOptionSearch) {
			// The same button opens and closes the search bar; ItemNavigator starts over the
			// session when it opens.
			if (searchBar == null) {
				searchBar = new SearchBar(this, this);
				searchBar.attach(rootFrame);
				ItemNavigator.begin(editor);
			} else {
				closeSearchBar();
			}
		}
	}

	/**
	 * 메모 공유 메뉴에 대한 처리 수행
	 * @param id 컨트롤 id
	 */
	public void onShareMenuClick(int id) {
		if (id == ViewIds.btnMemoShareSend) {
			// Sending a protected memo asks for the passcode first when bit 4 of setting 1 is set;
			// passcodeAction 3 records what to do once the code is entered.
			if (editor.isProtected() && (Preferences.getSetting(1, 0) & 4) != 0) {
				passcodeAction = 3;
				AmznPasscodeActivity.startWithExitOption(this, null, false);
			} else {
				share();
			}
		} else if (id == ViewIds.btnMemoShareShortcut) {
			int resId;
			// A shortcut needs a saved memo id, so new memos only show the must-save message.
			if (editor.isNew()) {
				// 저장이 필요함
				resId = ResourceIds3.msg_must_save_note;
			} else {
				DateUtils.createShortcut(this, editor.getDisplayTitle(), editor.getId());
				resId = ResourceIds3.msg_create_shortcut_done;
			}
			ToastUtil.show(this, resId, Gravity.CENTER);
		} else if (id == ViewIds.btnMemoShareEvernote) {
			evernoteAccount = EvernoteManager.getInstance(this);
			// Without a login, request 145 opens the account screen; with one, the memo is saved
			// and closed.
			if (!evernoteAccount.isLoggedIn()) {
				EverNoteAccountActivity.startForResult(this, 145);
			} else {
				closeEditor(true);
			}
		} else if (id == ViewIds.btnMemoShareClipboard) {
			copyToClipboard();
		}
	}

	/**
	 * 서치바 컨트롤 버튼에 대한 처리를 수행
	 * @param id 리소스 id
	 */
	@Override
	public void onSearchBarClick(int id) {
		// Next is called whatever the match count; previous only when there are matches.
		if (id == ViewIds.imgSearchNext) {
			ItemNavigator.next();
		} else if (id == ViewIds.imgSearchPrev) {
			if (ItemNavigator.getCount() > 0) {
				ItemNavigator.previous();
			}
		} else if (id == ViewIds.imgSearchClose) {
			closeSearchBar();
		}
	}

	@Override
	public void onSearchTextChanged(String str) {
		if (ItemNavigator.isSameQuery(str)) {
			return;
		}

		ItemNavigator.clear();
		ItemNavigator.setQuery(str);
		if (str == null)
			return;

		for (Object o : submemoViews) {
			BaseMemoItem submemo = (BaseMemoItem) o;
			if ((submemo.getKind() & 0xfb3) > 0)
				submemo.highlight(str);
		}

		if (ItemNavigator.getCount() > 0) {
			ItemNavigator.moveTo(0);

			final ArrayList hits = ItemNavigator.entries;
			final int length = ItemNavigator.searchLength;
			TextView last = null;
			SpannableString obj = null;
			for (FocusEntry hit : (ArrayList<FocusEntry>) hits) {
				if (hit.view != null) {
					if (last != hit.view) {
						if (last != null && obj != null) {
							last.setText(obj);
						}
						last = hit.view;
						obj = new SpannableString(hit.text);
					}
					obj.setSpan(new BackgroundColorSpan(Color.MAGENTA), hit.selection,
							hit.selection + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			if (last != null && obj != null) {
				last.setText(obj);
			}
		}
	}

	/**
	 * 현재 검색 활성화 중인 경우 비활성화
	 */
	protected void closeSearchBar() {
		if (searchBar != null) {
			DateUtils.hideKeyboard((Context) this, searchBar.getInput());
			searchBar.detach();
			searchBar = null;
			ItemNavigator.clear();
			ItemNavigator.reset();
		}
	}

	/** 메모 내용을 텍스트로 추출하여 클립보드에 복사 */
	private void copyToClipboard() {
		StringBuilder buf = new StringBuilder(editor.getDisplayTitle());
		buf.append('\n');
		// 핀포인트 정보 구역
		Pinpoint pin = editor.getPinpointData();
		if (pin != null) {
			buf.append('\n');
			buf.append(DateUtils.formatCoordinate(pin.latitude / 1E6));
			buf.append(',');
			buf.append(DateUtils.formatCoordinate(pin.longitude / 1E6));
			if (!DateUtils.isBlank(pin.address)) {
				buf.append('\n').append(pin.address).append('\n');
			}
		}
		for (Object o : submemoViews) {
			BaseMemoItem act = (BaseMemoItem) o;
			int kind = act.getKind();
			if ((kind & 0x8a) != 0) {
				String[] data = act.getTextLines();
				if (data != null && data.length > 0) {
					for (String s : data) {
						if (!TextUtils.isEmpty(s)) {
							buf.append(s).append('\n');
						}
					}
				}
			} else if ((kind & 0x40) != 0) {
				if (shareData != null) {
					shareData.addAudio(((VoiceMemoPanel) act).getAudioPath());
				}
				String fpath = ((VoiceMemoPanel) act).getAudioPath();
				if (!TextUtils.isEmpty(fpath)) {
					buf.append(fpath).append('\n');
				}
			} else if (kind == 1024) {
				String[] paths = ((AttachmentFieldView) act).getFilePaths();
				if (paths != null && paths.length > 0) {
					for (String s : paths) {
						if (!TextUtils.isEmpty(s)) {
							buf.append(s).append('\n');
						}
					}
				}
			}
			if (!TextUtils.isEmpty(act.getText())) {
				buf.append(act.getText()).append('\n');
			}
		}
		DateUtils.copyText(this, buf.toString(), ResourceIds3.msg_copy_clipboard);
	}

	/**
	 * 메모 내용을 공유용 데이터로 변환
	 * @param flag 공유 데이터 구성 옵션
	 */
	private void buildShareData(boolean flag) {
		shareData = new InfoBuilder();
		shareData.subject = editor.getDisplayTitle();
		Pinpoint pin = editor.getPinpointData();
		if (pin != null) {
			StringBuilder buf = new StringBuilder();
			buf.append(DateUtils.formatCoordinate(pin.latitude / 1E6));
			buf.append(',');
			buf.append(DateUtils.formatCoordinate(pin.longitude / 1E6));
			if (!DateUtils.isBlank(pin.address)) {
				buf.append('\n');
				buf.append(pin.address);
			}
			shareData.addText(buf.toString());
		}
		for (Object o : submemoViews) {
			BaseMemoItem act = (BaseMemoItem) o;
			int kind = act.getKind();
			if ((kind & 0x8a) != 0) {
				shareData.addTexts(act.getTextLines());
			} else if ((kind & 0x40) != 0) {
				shareData.addAudio(((VoiceMemoPanel) act).getAudioPath());
			} else if (kind == 1024) {
				String[] paths = ((AttachmentFieldView) act).getFilePaths();
				if (paths != null && paths.length > 0) {
					for (String s : paths) {
						shareData.addFile(s);
					}
				}
			}
			shareData.addText(act.getText());
		}

		shareData.build(flag);
	}

	/**
	 * With labels a chooser dialog lets the user pick; without them selectedOption 0 shares text,
	 * 1 images, 2 audio, any other value nothing.
	 */
	final void share() {
		buildShareData(true);
		if (shareData.labels != null) {
			new MaterialDialog.Builder(this)
					.iconRes(android.R.drawable.ic_menu_send)
					.title(ResourceIds3.word_share)
					.items(shareData.labels)
					.itemsCallback(new MemoShareSelectionListener(this))
					.show();
		} else {
			switch (shareData.selectedOption) {
			case 0:
				IntentHelper.shareText(this, "text/plain", shareData.subject, shareData.texts);
				break;
			case 1:
				IntentHelper.shareFiles(this, "image/*", shareData.subject, shareData.images);
				break;
			case 2:
				IntentHelper.shareFiles(this, "audio/*", shareData.subject, shareData.voices);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * DB ID로 해당하는 메모를 연다
	 * @param identifier 메모 ID
	 * @param checkPasscode 패스워드 확인 여부
	 */
	protected void openMemo(int identifier, boolean checkPasscode) {
		if (identifier > 0) {
			if (checkPasscode && (MemoSession.findPasscode(identifier) != null ||
					Group.isLocked(identifier))) {
				passcodeAction = 2;
				AmznPasscodeActivity.startWithExitOption(this, null, false);
			} else {
				pendingEditor = MemoSession.load(this, identifier, true);
				ToastUtil.showProgress(this, ResourceIds3.word_processing, ResourceIds3.msg_saving_plzwait);
				new MemoLoadThread(this).start();
			}
		}
	}

	/**
	 * 리치텍스트바 컨트롤 버튼에 대한 처리를 수행
	 * @param id 리소스 id
	 */
	@Override
	public void onKeyboardBarClick(int id) {
		EditText focused = getFocusedEditText();
		if (focused != null ||
				id == ViewIds.btnKbdFavTxt ||
				id == ViewIds.btnKbdTemplate) {
			CkyRichEditText et = (CkyRichEditText) focused;
			if (id == ViewIds.btnKbdFavTxt ||
					id == ViewIds.btnKbdTemplate) {
				commitFocused();
				if (focused != null) {
					DateUtils.hideKeyboard((Context) this, focused);
				}
				if (id == ViewIds.btnKbdFavTxt) {
					AmznMyMacroListActivity.start(this);
				} else {
					AmznMyTemplateListActivity.start(this);
				}
			} else if (id == ViewIds.btnKbdMoveLeft) {
				// Moves the cursor one place, clamped to 0 and to the text length.
				focused.setSelection(Math.max(0, focused.getSelectionStart() - 1));
			} else if (id == ViewIds.btnKbdMoveRight) {
				focused.setSelection(Math.min(focused.getText().length(), focused.getSelectionStart() + 1));
			} else if (id == ViewIds.btnKbdHanja) {
				KbdBarItems.dismiss();
				// A cursor at the end steps back one; the character there is used when it is a
				// Hangul syllable (U+AC00 to U+D7A3), else the one before it when the cursor was
				// not moved. Example: "한a" with the cursor before a uses 한 at 0.
				hanjaPos = focused.getSelectionStart();
				if (hanjaPos >= 0) {
					String t = focused.getText().toString();
					boolean adjusted;
					// 커서가 맨 끝에 있으면 앞 글자로 이동
					if (hanjaPos >= t.length()) {
						if (hanjaPos == 0) {
							hanjaChar = '\0';
							hanjaPos = -1;
							return;
						}
						focused.setSelection(--hanjaPos);
						adjusted = true;
					} else {
						adjusted = false;
					}
					char original = hanjaChar = t.charAt(hanjaPos);
					boolean found;
					if (hanjaChar >= '\uac00' && hanjaChar <= '\ud7a3') {
						found = true;
					} else if (hanjaPos > 0 && !adjusted) {
						int prev = hanjaPos - 1;
						hanjaChar = t.charAt(prev);
						if (hanjaChar >= '\uac00' && hanjaChar <= '\ud7a3') {
							hanjaPos = prev;
							focused.setSelection(hanjaPos);
							found = true;
						} else {
							found = false;
						}
					} else {
						found = false;
					}
					if (found) {
						if (hanjaList == null) {
							hanjaList = new ArrayList<String>();
						} else if (!hanjaList.isEmpty()) {
							hanjaList.clear();
						}
						HangulHanjaLookup.findHanjaCandidates(hanjaChar, hanjaList);
						if (!hanjaList.isEmpty()) {
							// Candidates open in the fullscreen picker or the header picker with
							// base 100, and the lookup state stays for onHeaderClick.
							if (fullscreen) {
								KbdBarItems.showHanja(100, this, rootFrame, hanjaChar, hanjaList);
								return;
							}
							headerView.showHanjaPicker(100, hanjaChar, hanjaList);
							return;
						}
					}
					// Reaching here means no candidates; the state is reset to no lookup below.
					ToastUtil.showText(this,
							ResourceHelper.getString(ResourceIds3.notFoundHanja) + "(" + original + ")", Gravity.TOP);
				}
				hanjaChar = '\0';
				hanjaPos = -1;
			} else if (id == ViewIds.btnKbdBold) {
				et.setBold(richToolbar.toggleBold());
			} else if (id == ViewIds.btnKbdItalic) {
				et.setItalic(richToolbar.toggleItalic());
			} else if (id == ViewIds.btnKbdUnderline) {
				et.setUnderline(richToolbar.toggleUnderline());
			} else if (id == ViewIds.btnKbdBullet) {
				et.setBullet(richToolbar.toggleBullet());
			} else if (id == ViewIds.btnKbdFgColor) {
				// Fullscreen hides the header, so the pickers attach to rootFrame there; colors
				// use base 0 and emoticons 20.
				if (fullscreen) {
					KbdBarItems.showColors(0, this, rootFrame);
				} else {
					headerView.showColorPicker(0);
				}
			} else if (id == ViewIds.btnKbdEmoticon) {
				if (fullscreen) {
					KbdBarItems.showEmoticons(20, this, rootFrame);
				} else {
					headerView.showEmoticonPicker(20);
				}
			} else if (id == ViewIds.btnKbdAlign) {
				new MaterialDialog.Builder(this)
						.title(ResourceIds3.alignment)
						.items(ResourceIds.horzAlignments)
						.itemsCallback(new MemoFormatSelectCallback(this))
						.show();
			}
		}
	}

	@Override
	public void onKeyboardBarMenu(int itemId) {
		// Item 1 behaves like the footer's add button.
		if (itemId == 1) {
			onFooterClick(ViewIds.btnFooterAdd);
		}
	}

	final void setBackgroundColor(int bgColor) {
		// Option 512 is set and any pattern is removed from the option JSON, so applyBackground
		// uses this color, or the group color or white when the stored color is zero.
		editor.setOption(512, false);

		String data = JsonValueParser.put(JsonValueParser.remove(editor.getOptionJson(), "bgpattern"), "bgcolor",
				String.valueOf(bgColor));
		editor.setOptionJson(data, false);

		applyBackground();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 타이틀 바 터치
		if (id == ViewIds.imgTitBarLeft ||
				id == ViewIds.imgTitBarLeftIn ||
				id == ViewIds.imgTitBarRight ||
				id == ViewIds.imgTitBarRightIn ||
				id == ViewIds.txtTitBarTitle) {
			onTitleBarClick(id);
		// 헤더바 터치
		} else if (id == ViewIds.imgHeaderGroup ||
				id == ViewIds.txtHeaderGroup ||
				id == ViewIds.txtHeaderDate ||
				id == ViewIds.txtHeaderLunarDate ||
				id == ViewIds.txtHeaderTime ||
				id == ViewIds.imgHeaderAMPM) {
			onHeaderClick(id);
			KbdBarItems.dismiss();
		// 태그 터치
		} else if (id == ViewIds.btnTagList ||
				id == ViewIds.btnTagAdd ||
				id == ViewIds.imgPinPoint ||
				id == ViewIds.txtPinPoint) {
			onTagBarClick(id);
		// 푸터바 터치
		} else if (id == ViewIds.btnFooterPrev ||
				id == ViewIds.btnFooterOption ||
				id == ViewIds.btnFooterAdd ||
				id == ViewIds.btnFooterShare ||
				id == ViewIds.btnFooterNext) {
			onFooterClick(id);
		// 추가 메뉴바 터치
		} else if (id == ViewIds.btnSubmemoTxtImg ||
				id == ViewIds.btnSubmemoDiary ||
				id == ViewIds.btnSubmemoPhoto ||
				id == ViewIds.btnSubmemoSpen ||
				id == ViewIds.btnSubmemoTodo ||
				id == ViewIds.btnSubmemoTask ||
				id == ViewIds.btnSubmemoLocation ||
				id == ViewIds.btnSubmemoCash ||
				id == ViewIds.btnSubmemoShopping ||
				id == ViewIds.btnSubmemoAttach ||
				id == ViewIds.btnSubmemoTable ||
				id == ViewIds.btnSubmemoRecord) {
			onSubmemoMenuClick(id);
		// 옵션 선택
		} else if (id == ViewIds.btnMemoOptionDetailInfo ||
				id == ViewIds.btnMemoOptionDelete ||
				id == ViewIds.btnMemoOptionLock ||
				id == ViewIds.btnMemoOptionBackground ||
				id == ViewIds.btnMemoOptionChngGroup ||
				id == ViewIds.btnMemoOptionAlarm ||
				id == ViewIds.btnMemoOptionSetDate ||
				id == ViewIds.btnMemoOptionSetTime ||
				id == ViewIds.btnMemoOptionSetPhone ||
				id == ViewIds.btnMemoOptionSearch) {
			onOptionMenuClick(id);
		// 공유 선택
		} else if (id == ViewIds.btnMemoShareSend ||
				id == ViewIds.btnMemoShareShortcut ||
				id == ViewIds.btnMemoShareEvernote ||
				id == ViewIds.btnMemoShareClipboard) {
			onShareMenuClick(id);
		// 서브메모 버튼
		} else if (id == ViewIds.imgMoveUp) {
			moveSubmemo((BaseMemoItem) v.getTag(), 1);
		} else if (id == ViewIds.imgMoveDown) {
			moveSubmemo((BaseMemoItem) v.getTag(), 2);
		} else if (id == ViewIds.imgRemove) {
			removeSubmemo((BaseMemoItem) v.getTag());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 15:
			if (resultCode == Activity.RESULT_OK && PassCode.handleResult(data)) {
				editor.setLocked(true, true);
				headerView.setLocked(true);
			}
			break;
		case 16:
			if (resultCode == Activity.RESULT_OK) {
				editor.setLocked(false, true);
			}
			break;
		case 17:
			// 패스워드 확인 결과
			if (resultCode == Activity.RESULT_OK) {
				scheduleAutoSave();
				break;
			}
			if (passcodeAction == 2 && memoNavigator.getCount() > 0) {
				if (data != null && IntentHelper.handleResult(this, data)) {
					break;
				}
				scheduleAutoSave();
				break;
			}
			if (data != null) {
				IntentHelper.handleResult(this, data);
				break;
			}
			closeActivity();
			break;
		case 22:
			if (resultCode == Activity.RESULT_OK) {
				// Each boolean extra names a part the info screen changed: title, tags, or a
				// header field; the header is rebound only when one of the header flags is true.
				if (data.getBooleanExtra("4118431901", false)) {
					titleBar.setTitle(editor.getTitle());
				}
				if (data.getBooleanExtra("4118431904", false)) {
					tagBar.clear();
					ArrayList tags = editor.getTags();
					if (tags != null && !tags.isEmpty()) {
						for (Tag tag : (ArrayList<Tag>) tags) {
							tagBar.addTag(tag.name);
						}
					}
				}
				if (!data.getBooleanExtra("4118431902", false) && !data.getBooleanExtra("4118431903", false)
						&& !data.getBooleanExtra("4118431905", false)
						&& !data.getBooleanExtra("4118431902", false)) {
					break;
				}
				headerView.bind(editor);
			}
			break;
		case 24:
			if (resultCode == Activity.RESULT_OK) {
				reloadTags();
			}
			break;
		case 27:
			if (resultCode == Activity.RESULT_OK) {
				String text = data.getStringExtra("46416461727");
				if (text != null) {
					// The clipboard message shows the text cut by ellipsize to 12 characters, in
					// case no text sub-memo can take it.
					EditText edit = insertTextOrAlert(text,
							ResourceHelper.getString(ResourceIds3.msg_copy_clipboard) + "("
							+ DateUtils.ellipsize(text, 12, "..") + ")");
					if (edit != null) {
						edit.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
						edit.requestLayout();
					}
				}
			}
			break;
		case 28:
			if (resultCode == Activity.RESULT_OK) {
				String text = data.getStringExtra("321598191");
				if (text != null) {
					// Inserted on a new line, or copied to the clipboard when no text sub-memo can
					// take it.
					EditText edit = insertText("\n" + text, ResourceIds3.msg_copy_clipboard);
					if (edit != null) {
						edit.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
						edit.requestLayout();
					}
				}
			}
			break;
		case 69:
			if (resultCode == Activity.RESULT_OK) {
				int groupId = data.getIntExtra("3171652821", 0);
				// A different existing group moves the memo, applies its default tags and style,
				// restyles text and text/image items (findSubmemos(3)), and redraws the background
				// and header.
				if (groupId > 0 && memo.getId() != groupId) {
					Group group = memoManager.findGroup(groupId);
					if (group != null) {
						memo = group;
						editor.setGroup(memo);
						loadTags();
						BaseMemoItem.applyGroupStyle(memo.getStyle());
						ArrayList list = findSubmemos(3);
						if (list != null) {
							for (BaseMemoItem submemo : (ArrayList<BaseMemoItem>) list) {
								submemo.refreshStyle();
							}
						}
						applyBackground();
						headerView.refresh();
					}
				}
			}
			break;
		case 82:
		case 538:
			// Drawing result: OK saves and closes, anything else cancels the edit.
			if (resultCode == Activity.RESULT_OK) {
				closeEditor(true);
				break;
			}
			cancelEdit();
			break;
		case 84:
			if (resultCode == Activity.RESULT_OK) {
				String code = data.getStringExtra("SCAN_RESULT");
				String codeFormat = data.getStringExtra("SCAN_RESULT_FORMAT");
				if (code != null) {
					String text;
					if (codeFormat != null) {
						// The format name, when present, is written on the line above the code.
						text = codeFormat + "\n" + code;
					} else {
						text = code;
					}
					// When no focused text can take it, the last text sub-memo gets it, else a
					// toast appears.
					if (insertTextOrAlert(text, (String) null) == null) {
						TextMemoEditView last = (TextMemoEditView) getLastSubmemo(1);
						if (last != null) {
							last.appendText(text);
							last.commitInput();
						} else {
							ToastUtil.show(this, ResourceIds3.msg_copy_clipboard, Gravity.TOP);
						}
					}
					int schemeIndex = code.indexOf("http://");
					if (schemeIndex >= 0) {
						String url = code.substring(schemeIndex);
						showConfirm(ResourceIds3.word_notice, ResourceIds3.msg_verify_barcode_scan_by_web,
								new MemoTextActionRunnable(this, url), null);
					}
				}
			}
			break;
		case 145:
			if (resultCode == Activity.RESULT_OK) {
				evernoteAccount = EvernoteManager.getInstance(this);
				if (evernoteAccount.isLoggedIn()) {
					closeEditor(true);
				}
			}
			// The account manager is released whatever the result.
			EvernoteManager.release();
			evernoteAccount = null;
			break;
		case 500:
			if (resultCode == Activity.RESULT_OK) {
				String targetDir = data.getStringExtra("4001634164");
				// A slash is added only when the folder has none: folder out gets out/ plus the
				// file name of exportDir.
				if (FileUtils.exists(targetDir, true)) {
					String target = (targetDir.charAt(targetDir.length() - 1) != '/' ? targetDir + "/"
							: targetDir) + FileUtils.getFileName(exportDir);
					FileUtils.copy(exportDir, target);
				}
			}
			exportDir = null;
			break;
		case 501:
		case 502: {
			// Attachments from the file picker (501) come as a path extra, from a document Uri
			// (502) as a resolved path, or the Uri's own path when that fails.
			AttachmentFieldView afv = (AttachmentFieldView) findSubmemo(1024);
			if (afv != null && resultCode == Activity.RESULT_OK && data != null) {
				String path;
				if (requestCode == 502) {
					Uri uri = data.getData();
					path = FileUtils.getPath(this, uri);
					if (path == null) {
						path = uri.getPath();
					}
				} else {
					path = data.getStringExtra("4001634165");
				}
				afv.addFile(path);
			}
			break;
		}
		case 530:
			onTextImagePickResult(resultCode, data);
			break;
		case 531:
			onTextImageCropResult(resultCode, data);
			break;
		case 532:
			onTextImageCameraResult(resultCode, data);
			break;
		case 534:
			onPhotoCameraResult(resultCode, data);
			break;
		case 535:
			onPhotoPickResult(resultCode, data);
			break;
		case 536:
			onPhotoEditResult(resultCode, data);
			break;
		case 539:
			onMapResult(resultCode, data);
			break;
		case 540:
			if (resultCode == Activity.RESULT_OK) {
				DateUtils.onCalendarEventAdded();
			}
			break;
		case 545: {
			TodoMemoEditView todo;
			if (focusedSubmemo != null && focusedSubmemo instanceof TodoMemoEditView) {
				todo = (TodoMemoEditView) focusedSubmemo;
			} else {
				todo = (TodoMemoEditView) findSubmemo(16);
			}
			if (todo != null) {
				if (resultCode == Activity.RESULT_OK) {
					todo.setRepeat(AmznTodoRepeatActivity.takeResult());
					break;
				}
				todo.cancelRepeat();
			}
			break;
		}
		case 548:
			if (resultCode == Activity.RESULT_OK) {
				AmznTaskItemReorderActivity.getTarget().applyOrder(AmznTaskItemReorderActivity.getOrder());
			}
			break;
		case 550:
			if (resultCode == Activity.RESULT_OK) {
				AudioFile audio = AmznAudioPickerActivity.takeResult();
				if (audio != null) {
					VoiceMemoPanel panel = (VoiceMemoPanel) findFocused(64);
					if (panel != null) {
						panel.setAudio(audio.title, audio.path);
					}
				}
			}
			break;
		case 600:
			if (resultCode == Activity.RESULT_OK) {
				onContactPicked(data);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true when the file decodes, even when saving fails and a memory error is shown;
	 * false only when decoding fails, which lets the pick result try the Uri instead.
	 */
	private boolean insertTextImage(String path, String saveName) {
		Bitmap ip = BitmapLoader.decodeFile(path);
		boolean inserted;
		if (ip != null) {
			if (focusedSubmemo != null && FileUtils.saveBitmap(ip, saveName)) {
				((TextImgSubmemoView) focusedSubmemo).addImage(ip, saveName);
			} else {
				ip.recycle();
				ToastUtil.showError(this, ResourceIds3.msg_not_enough_memory);
			}
			inserted = true;
		} else {
			inserted = false;
		}
		return inserted;
	}

	/**
	 * 카메라로 텍스트/이미지용 사진을 수신하는 경우
	 * @param resultCode 처리 결과
	 * @param data 수신 객체
	 */
	private void onTextImageCameraResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			String path;
			if (Preferences.getInt("camera_use_type", 0) == 0) {
				path = CameraResultHandler.getPhotoPath(this, data);
			} else {
				path = data.getStringExtra("3521421217");
			}
			if (FileUtils.exists(path, false)) {
				insertTextImage(path, StoragePaths.newPhotoName(FileUtils.getFileName(path)));
			}
		}
	}

	/**
	 * 텍스트/이미지용 사진 선택 결과 처리
	 * @param resultCode 처리 결과
	 * @param data 수신 객체
	 */
	private void onTextImagePickResult(int resultCode, Intent data) {
		pendingResult = null;
		if (resultCode == Activity.RESULT_OK && findFocused(2) != null) {
			switch (data.getIntExtra("3222941217442", -1)) {
			case 0: {
				String path = data.getStringExtra("3222941217443");
				if (path != null) {
					insertTextImage(path, StoragePaths.newTextImageName(FileUtils.getFileName(path)));
				}
				break;
			}
			case 1:
				requestPermission(ProStatus.PERMISSION_CAMERA, getString(ResourceIds3.reqAccessPermissionCamera2),
						new MemoPairCameraRunnable(this), null);
				break;
			case 2:
				IntentHelper.pickImage(this, 530);
				break;
			default:
				pendingResult = IntentHelper.parseImageResult(this, data, 2);
				if (pendingResult != null && pendingResult.first != null) {
					String fileName = FileUtils.getFileName((String) pendingResult.second);
					String saveName = StoragePaths.newTextImageName(fileName == null
							? FileUtils.getFileName(FileUtils.getPath(this, (Uri) pendingResult.first))
							: fileName);
					if (!insertTextImage((String) pendingResult.second, saveName)) {
						Bitmap bitmap = BitmapLoader.decodeUri(getContentResolver(), (Uri) pendingResult.first);
						if (bitmap != null) {
							int width = bitmap.getWidth();
							int height = bitmap.getHeight();
							// Large images are scaled down by the sample size: 4000×3000 with
							// ratio 4 gives 1000×750.
							int ratio = BitmapLoader.calcSampleSize(width, height);
							if (ratio > 1) {
								Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) ((float) width / ratio),
										(int) ((float) height / ratio), true);
								if (scaled != null) {
									bitmap.recycle();
									bitmap = scaled;
								}
							}
							if (FileUtils.saveBitmap(bitmap, saveName)) {
								((TextImgSubmemoView) focusedSubmemo).addImage(bitmap, saveName);
							} else {
								bitmap.recycle();
								ToastUtil.showError(this, ResourceIds3.msg_not_enough_memory);
							}
						}
					}
				}
				pendingResult = null;
				break;
			}
		}
	}

	/**
	 * 잘라낸 사진을 텍스트/이미지에 삽입
	 * @param resultCode 처리 결과
	 * @param data 수신 객체
	 */
	private void onTextImageCropResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			Bitmap preview = (Bitmap) data.getExtras().getParcelable("data");
			if (preview != null) {
				int ratio = BitmapLoader.calcSampleSize(preview.getWidth(), preview.getHeight());
				Bitmap scaled;
				if (ratio > 1 && (scaled = Bitmap.createScaledBitmap(preview,
						(int) ((float) preview.getWidth() / ratio),
						(int) ((float) preview.getHeight() / ratio), true)) != null) {
					preview.recycle();
				} else {
					scaled = preview;
				}
				FileUtils.saveBitmap(scaled, (String) pendingResult.second);
				((TextImgSubmemoView) focusedSubmemo).addImage(scaled, (String) pendingResult.second);
			}
		}
		pendingResult = null;
	}

	/**
	 * 카메라로 사진 서브메모용 사진을 수신하는 경우
	 * @param resultCode 처리 결과
	 * @param data 수신 객체
	 */
	private void onPhotoCameraResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			String path;
			if (Preferences.getInt("camera_use_type", 0) == 0) {
				path = CameraResultHandler.getPhotoPath(this, data);
			} else {
				path = data.getStringExtra("3521421217");
			}
			if (FileUtils.exists(path, false) && focusedSubmemo != null
					&& focusedSubmemo instanceof PhotoSubmemoView) {
				((PhotoSubmemoView) focusedSubmemo).addPhoto(path);
			}
		}
	}

	/**
	 * 갤러리에서 하나 또는 다중 선택된 사진을 반환 처리한다
	 * @param resultCode 처리 결과
	 * @param data 수신 객체
	 */
	private void onPhotoPickResult(int resultCode, Intent data) {
		pendingResult = null;
		if (resultCode == Activity.RESULT_OK) {
			switch (data.getIntExtra("3222941217442", -1)) {
			case 0: {
				ArrayList<String> paths = data.getStringArrayListExtra("3222941217444");
				if (paths == null) {
					String path = data.getStringExtra("3222941217443");
					if (path == null) {
						break;
					}
					paths = new ArrayList<String>(1);
					paths.add(path);
				}
				// 첫 사진만 초점 서브메모에 넣고 나머지는 새로 추가
				BaseMemoItem target = focusedSubmemo;
				for (String path : paths) {
					if (target == null) {
						target = appendSubmemo(8, -1, (SubmemoModel) null);
					}
					if (target instanceof PhotoSubmemoView) {
						((PhotoSubmemoView) target).addPhoto(path);
					}
					// Cleared so every path after the first gets its own new sub-memo.
					target = null;
				}
				break;
			}
			case 1:
				requestPermission(ProStatus.PERMISSION_CAMERA, getString(ResourceIds3.reqAccessPermissionCamera2),
						new MemoPhotoCameraRunnable(this), null);
				break;
			case 2:
				IntentHelper.pickImage(this, 535);
				break;
			default:
				pendingResult = IntentHelper.parseImageResult(this, data, 1);
				if (pendingResult != null && pendingResult.first != null && focusedSubmemo != null
						&& focusedSubmemo instanceof PhotoSubmemoView) {
					Bitmap bitmap = BitmapLoader.decodeFile((String) pendingResult.second);
					if (bitmap == null) {
						bitmap = BitmapLoader.decodeUri(getContentResolver(), (Uri) pendingResult.first);
						if (bitmap != null) {
							int width = bitmap.getWidth();
							int height = bitmap.getHeight();
							int ratio = BitmapLoader.calcSampleSize(width, height);
							if (ratio > 1) {
								Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) ((float) width / ratio),
										(int) ((float) height / ratio), true);
								if (scaled != null && scaled != bitmap) {
									BitmapRecycler.recycle(bitmap);
									bitmap = scaled;
								}
							}
						}
					}
					if (bitmap != null) {
						String saveName = StoragePaths.newPhotoName((String) null);
						((PhotoSubmemoView) focusedSubmemo).addBitmap(bitmap, saveName);
					}
				}
				pendingResult = null;
				break;
			}
		}
	}

	/**
	 * Only a non-cancelled result with a stored path adds the edited photo to the focused photo
	 * sub-memo.
	 */
	private void onPhotoEditResult(int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_CANCELED && pendingResult != null) {
			if (focusedSubmemo != null && focusedSubmemo instanceof PhotoSubmemoView) {
				((PhotoSubmemoView) focusedSubmemo).addPhoto((String) pendingResult.second);
			}
			pendingResult = null;
		}
	}

	/**
	 * 지도에서 확보한 위치 정보를 위치 서브메모에 반영
	 * @param resultCode 처리 결과
	 * @param data 수신 객체
	 */
	private void onMapResult(int resultCode, Intent data) {
		LocationMemoView item;
		if (focusedSubmemo != null && focusedSubmemo instanceof LocationMemoView) {
			item = (LocationMemoView) focusedSubmemo;
		} else {
			item = null;
		}
		Bitmap stamp = AmznMapActivity.takeSnapshot();
		if (resultCode == Activity.RESULT_OK && stamp != null && item != null) {
			final double lat = data.getDoubleExtra("9474073837351", 0.0);
			final double lng = data.getDoubleExtra("9474073837352", 0.0);
			final String addr = data.getStringExtra("9474073837353");
			if (lat == 0.0 || lng == 0.0) {
				ToastUtil.showText(this, ResourceHelper.getString(ResourceIds3.msg_failed_obtain_location), Gravity.CENTER);
			}
			item.setLocation(DateUtils.toMicroDegrees(lat), DateUtils.toMicroDegrees(lng), addr, stamp);
		}

		// 위치가 지정되지 않은 경우 추가한 서브메모를 제거
		if (item != null && !((LocationSubmemo) item.getData()).hasLocation()) {
			removeSubmemo(focusedSubmemo);
			focusedSubmemo = null;

			if (!submemoViews.isEmpty()) {
				int size = submemoViews.size();
				BaseMemoItem last = (BaseMemoItem) submemoViews.get(size - 1);
				// 비어있는 텍스트 항목이 연속된 경우 마지막 항목 삭제
				if (last.getKind() == 1 && ((Memo) last.getData()).isEmpty() && size > 1) {
					if (((BaseMemoItem) submemoViews.get(size - 2)).getKind() == 1) {
						removeSubmemo(last);
					}
				}
				if (!submemoViews.isEmpty()) {
					setFocusedSubmemo((BaseMemoItem) submemoViews.get(0));
				}
			}
		}
	}

	/**
	 * 선택된 연락처 정보를 텍스트로 삽입
	 * @param i 연락처 선택 결과
	 */
	private void onContactPicked(Intent i) {
		StringBuilder buf = new StringBuilder();
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(i.getData(), null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
				if (name != null) {
					buf.append(name);
				}
				/* 전화번호 확보 */
				Cursor subCursor = cr.query(ContactsContract.Data.CONTENT_URI,
						null,
						ContactsContract.Data.CONTACT_ID + " = ? AND " +
								ContactsContract.Data.MIMETYPE + " = ?",
						new String[] { contactId,
								ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE },
						null);
				try {
					if (subCursor != null && subCursor.moveToFirst()) {
						int dataIdx = subCursor.getColumnIndexOrThrow(
								ContactsContract.CommonDataKinds.Phone.NUMBER);
						subCursor.getColumnIndexOrThrow(
								ContactsContract.CommonDataKinds.Phone.TYPE);
						do {
							String number = subCursor.getString(dataIdx);
							if (number != null && number.length() > 0) {
								buf.append('\n');
								buf.append(number);
							}
						} while (subCursor.moveToNext());
					}
				} catch (Exception e) {
					ErrorLogger.log(e);
				} finally {
					DateUtils.closeQuietly(subCursor);
				}
				/* 이메일주소 확보 */
				subCursor = cr.query(ContactsContract.Data.CONTENT_URI,
						null,
						ContactsContract.Data.CONTACT_ID + " = ? AND " +
								ContactsContract.Data.MIMETYPE + " = ?",
						new String[] { contactId,
								ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE },
						null);
				try {
					if (subCursor != null && subCursor.moveToFirst()) {
						int dataIdx = subCursor.getColumnIndexOrThrow(
								ContactsContract.CommonDataKinds.Email.DATA);
						subCursor.getColumnIndexOrThrow(
								ContactsContract.CommonDataKinds.Email.TYPE);
						do {
							String address = subCursor.getString(dataIdx);
							if (address != null && address.length() > 0) {
								buf.append('\n');
								buf.append(address);
							}
						} while (subCursor.moveToNext());
					}
				} catch (Exception e) {
					ErrorLogger.log(e);
				} finally {
					DateUtils.closeQuietly(subCursor);
				}
				/* 회사정보 확보 */
				subCursor = cr.query(ContactsContract.Data.CONTENT_URI,
						null,
						ContactsContract.Data.CONTACT_ID + " = ? AND " +
								ContactsContract.Data.MIMETYPE + " = ?",
						new String[] {
								contactId,
								ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
						}, null);
				try {
					if (subCursor != null && subCursor.moveToFirst()) {
						int dataIdx = subCursor.getColumnIndexOrThrow(
								ContactsContract.CommonDataKinds.Organization.COMPANY);
						int typeIdx = subCursor.getColumnIndexOrThrow(
								ContactsContract.CommonDataKinds.Organization.TYPE);
						int titleIdx = subCursor.getColumnIndexOrThrow(
								ContactsContract.CommonDataKinds.Organization.TITLE);
						do {
							String company = subCursor.getString(dataIdx);
							int type = subCursor.getInt(typeIdx);
							String title = subCursor.getString(titleIdx);
							/* 직장 정보만 기록 */
							if (company != null && company.length() > 0 &&
									type == ContactsContract.CommonDataKinds.Organization.TYPE_WORK) {
								buf.append('\n');
								buf.append(company);
								if (title != null) {
									buf.append(" / ");
									buf.append(title);
								}
							}
						} while (subCursor.moveToNext());
					}
				} catch (Exception e) {
					ErrorLogger.log(e);
				} finally {
					DateUtils.closeQuietly(subCursor);
				}
				/* 주소정보 확보 */
				subCursor = cr.query(ContactsContract.Data.CONTENT_URI,
						null,
						ContactsContract.Data.CONTACT_ID + " = ? AND " +
								ContactsContract.Data.MIMETYPE + " = ?",
						new String[] { contactId,
								ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE },
						null);
				try {
					if (subCursor.moveToFirst()) {
						int typeIdx = subCursor.getColumnIndexOrThrow(
								ContactsContract.CommonDataKinds.StructuredPostal.TYPE);
						do {
							subCursor.getInt(typeIdx);
							String pobox = subCursor.getString(subCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
							String street = subCursor.getString(subCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
							String city = subCursor.getString(subCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
							String region = subCursor.getString(subCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
							String postcode = subCursor.getString(subCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
							String country = subCursor.getString(subCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
							if (pobox != null) {
								buf.append('\n');
								buf.append(pobox);
							}
							if (street != null) {
								buf.append('\n');
								buf.append(street);
							}
							if (city != null) {
								buf.append('\n');
								buf.append(city);
							}
							if (region != null) {
								buf.append('\n');
								buf.append(region);
							}
							if (postcode != null) {
								buf.append('\n');
								buf.append(postcode);
							}
							if (country != null) {
								buf.append('\n');
								buf.append(country);
							}
						} while (subCursor.moveToNext());
					}
				} catch (Exception e) {
					ErrorLogger.log(e);
				} finally {
					DateUtils.closeQuietly(subCursor);
				}
			}
			DateUtils.closeQuietly(cursor);
			insertText(buf.toString(), ResourceIds3.msg_copy_clipboard);
		}
	}

	// Names the sub-memo views call the members of this screen by.

	/** Same as removeSubmemo. */
	public void removeSubMemo(BaseMemoItem submemo) {
		removeSubmemo(submemo);
	}

	/** Same as setEditMode. */
	public void setEditing(boolean edit, boolean toast) {
		setEditMode(edit, toast);
	}

	/** Same as isEditModeOn. */
	public boolean isEditing() {
		return isEditModeOn();
	}

	/** Same as isEditModeOn. */
	public boolean isEditMode() {
		return isEditModeOn();
	}

	/** Lays the sub-memo list out again after a sub-memo dialog changed an item. */
	public void refreshPage() {
		if (scrollContent != null) {
			scrollContent.requestLayout();
		}
	}

	/** A sub-memo dialog closed: the keyboard it opened goes away. */
	public void onDialogClosed() {
		hideSoftKeyboard();
	}

	/** Hides the soft keyboard. */
	public void hideSoftKeyboard() {
		DateUtils.hideKeyboard(this);
	}

	public void askEditMode(DialogInterface.OnClickListener clickListener) {
		askEditModeFor(0, clickListener);
	}

	/**
	 * 보기 모드에서 편집이 필요한 동작 요청 시 편집 모드로 전환
	 * @param tag 전환 후 수행할 동작 구분
	 * @param clickListener 확인창 처리 리스너
	 */
	public void askEditModeFor(int tag, DialogInterface.OnClickListener clickListener) {
		if (viewModeSetting == 0) {
			viewModeSetting = Preferences.getSetting(13, 1);
		}
		// Setting 1 asks first; otherwise edit mode starts at once and tag 1 opens the add menu, 2
		// tag selection, 3 the tag input.
		if (1 == viewModeSetting) {
			showConfirm(ResourceIds3.word_notice, ResourceIds3.msg_change_to_editmode,
					new MemoDialogActionRunnable(this, clickListener, tag),
					new MemoNegativeClickRunnable(this, clickListener));
		} else {
			setEditMode(true, true);

			switch (tag) {
			case 1:
				footerBar.showAddMenu();
				break;
			case 2:
				openTagSelect();
				break;
			case 3:
				onTagBarClick(ViewIds.btnTagAdd);
				break;
			default:
				break;
			}
		}
	}

	// Names the editor's helpers, the edition's subclass and the other screens call the members
	// above by.

	/** Update checks stay on unless the edition's subclass turns them off. */
	protected boolean isUpdateCheckEnabled() {
		return true;
	}

	/** Ads stay on unless the edition's subclass turns them off. */
	protected boolean isAdEnabled() {
		return true;
	}

	/** Same as showTitledConfirm. */
	public MaterialDialog.Builder showConfirm(int title, int message, Runnable yes, Runnable no) {
		return showTitledConfirm(title, message, yes, no);
	}

	/** Same as closeEditor. */
	void saveMemo(boolean forceSave) {
		closeEditor(forceSave);
	}

	/** The memo is gone: nothing is left to save, and the caller refreshes its list. */
	void onMemoDeleted() {
		// Cleared before finishing so nothing counts as unsaved.
		modified = false;
		finishWithResult(Activity.RESULT_OK, null);
	}

	/** Same as setBackgroundColor. */
	void applyColor(int bgColor) {
		setBackgroundColor(bgColor);
	}

	/** Same as insertText: into the last focused text, else to the clipboard. */
	void copyToClipboard(String text, int resId) {
		insertText(text, resId);
	}

	/** Same as requestSubmemo. */
	void request(int kind) {
		requestSubmemo(kind);
	}

	/** Same as requestSubmemo. */
	void addSubmemo(int kind) {
		requestSubmemo(kind);
	}

	/** Location permission granted: the pinpoint is looked up before the initial actions. */
	void prepareViews() {
		setupPinpoint();
	}

	/** Same as runInitialActions. */
	void loadMemo() {
		runInitialActions();
	}

	/** Location permission refused: the initial actions run without a pinpoint. */
	void refreshViews() {
		runInitialActions();
	}

	/** Same as loadLocation: looks the current place up again. */
	void registerNewPlace() {
		loadLocation();
	}

	/** Same as setEditMode. */
	void updateLayout(boolean edit, boolean toast) {
		setEditMode(edit, toast);
	}

	/** Same as onTagBarClick. */
	void handleViewClick(int id) {
		onTagBarClick(id);
	}

	/** Same as openTagSelect. */
	void showSubmemoMenu() {
		openTagSelect();
	}

	/** Same as buildPreview. */
	Bitmap createThumbnail() {
		return buildPreview();
	}

	/** The save thread is done: the result is given and the editor closed on the UI thread. */
	void onSaveFinished(final boolean saved) {
		// Runs finishWithResult on the UI thread, since it touches the progress dialog and ends
		// the screen.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finishWithResult(saved);
			}
		});
	}

	/** Builds the sub-memo views again from the current memo. */
	void loadSubmemos() {
		// releaseSubmemos leaves the list null, so initSubmemos must follow directly.
		releaseSubmemos();
		initSubmemos();
	}

	/** Same as headerView.bind: date, time, group and priority of the current memo. */
	void updateDateButton() {
		headerView.bind(editor);
	}

	/** Tags and pinpoint of the current memo. */
	void updateInfoBar() {
		setupTagBar();
		setupPinpoint();
	}

	/** Same as applyBackground. */
	void updateTheme() {
		applyBackground();
	}

	/** Scrolls the reopened memo to the top. */
	void onRefreshed() {
		handler.sendEmptyMessageDelayed(1, 250L);
	}

	// The names the memo list and the memo calendar start the editor by.

	/** Opens the memo of a list or calendar row (its rowId is the memo's _id). */
	public static boolean open(Activity a, DayCellData day) {
		// Uses day.rowId, while startForDay uses day.memoId.
		return day != null && startForId(a, day.rowId);
	}

	/** Same as startForId. */
	public static boolean openById(Activity a, int memoId) {
		return startForId(a, memoId);
	}

	/** Same as startBoundsMode: a new memo on the date {y, m, d, 0} of the given kind. */
	public static void create(Activity a, int[] memoBounds, int mode) {
		startBoundsMode(a, memoBounds, mode);
	}

	/** Same as startBoundsMode. */
	public static void launch(Activity a, int[] memoBounds, int mode) {
		startBoundsMode(a, memoBounds, mode);
	}

	/** Same as startPending: a new memo in the group. */
	public static void createMemo(Activity a, Group group) {
		startPending(a, group);
	}

	/** Same as startSession. */
	public static boolean openMemo(Activity a, MemoSession data) {
		return startSession(a, data);
	}

	/** Opens a locked memo behind its pass code (the memo's own one when bounds is null). */
	public static boolean openMemoWithCheck(Activity a, MemoSession data, int[] memoBounds) {
		// A null bounds falls back to launchSession, which takes the lock pattern from the memo or
		// its group.
		return (memoBounds != null) ? launchSessionBounds(a, data, memoBounds) : launchSession(a, data, false, 0);
	}

	/** Same as open: the memo of a schedule row. */
	public static boolean startWithItem(Activity a, DayCellData day) {
		return open(a, day);
	}

	/** Same as startBounds: a new memo on the date {y, m, d, 0}. */
	public static void startWithDate(Activity a, int[] memoBounds) {
		startBounds(a, memoBounds);
	}

	// Names the other screens start the editor by.

	/** Same as startForId. */
	public static boolean startWithMemoId(Activity a, int gid) {
		return startForId(a, gid);
	}
}

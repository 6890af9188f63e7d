/*
 * Draws one row of a memo list inside a FrameLayout: either a date header title or a memo line. A
 * memo line uses one of three layouts: a simple single-submemo row, a detail row with a thumbnail,
 * or a strip of up to three submemo thumbnails. The layout and the text set come from static modes
 * shared by every row, set by the screen between a reference-counted init and release; the
 * inflater, group cache and icon tables live in that shared state too. A bind compares the row's
 * recorded layout and display mode with the static ones, hides the previous layout, asks the
 * MemoLine to prepare its texts, then fills the chosen layout, whose child views are looked up on
 * first use. Thumbnail bitmaps are handed to BitmapRecycler when a layout is hidden, refreshed or
 * the row is recycled.
 */
package com.valdarex.view.list.line;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.dday.DDayItem;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.calendar2.DateHeaderItem;
import com.valdarex.model.calendar2.ListItem;
import com.valdarex.model.calendar2.MemoLine;
import com.valdarex.model.calendar2.TagRepository;
import com.valdarex.model.memo.style.DayCellData;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.group.Group;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.calendar.CellDayInfo;
import com.valdarex.model.calendar.TodoInfo;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;

/**
 * Clicks and long clicks are handled only for the three thumbnail slots, which register this row
 * as their listener in bindThumbViews.
 */
public final class AmznListContentLineView extends android.widget.FrameLayout implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Replaced on every init call, so the most recent context wins; used to create the small icon
	 * ImageViews added to icon rows.
	 */
	private static android.content.Context appContext;

	/**
	 * Null except in thumb mode 2, where it decodes the detail thumbnail at reduced size;
	 * thumbnail-strip loads always pass null instead.
	 */
	private static BitmapFactory.Options thumbOptions;			// 미니 썸네일용
	/**
	 * Keyed by group id and filled on demand by setRowBackground, only with groups the repository
	 * found, so an unknown id is looked up again each time.
	 */
	private static SparseArray groupCache;		// 그룹 캐쉬
	private static GroupRepository groupRepository;		// 그룹 저장소
	private static android.view.LayoutInflater inflater;

	// 메모 행 모드
	private static int displayMode;
	// 섬네일 모드
	private static int thumbMode;
	// 정렬 모드
	private static int sortMode;
	// 그룹 모드
	private static int groupMode;

	// 관련 아이콘 캐쉬
	private static int[] repeatIcons;
	/**
	 * Together with repeatIcons these are drawable id lists for addIcons: one entry for repeat or
	 * alarm, two for both. addIcons indexes them up to the first submemo's iconCount, so that
	 * count must not exceed the list length.
	 */
	private static int[] alarmIcons;
	private static int[] repeatAlarmIcons;

	// 선택영역
	private static boolean selectable;
	// 행 색상 표시 여부
	private static boolean checkVisible;

	// 아이콘 캐시의 생성/파괴를 위한 카운트
	private static int submemoIcons;

	/**
	 * Maps an icon type, as returned by getIconTypes, to a drawable id; loaded from
	 * ResourceIds.submemoListIcons on the first init.
	 */
	private static int[] submemoIconIds;

	/**
	 * One listener shared by every row; cleared by the last release and consulted only for
	 * thumbnail-slot clicks.
	 */
	private static LineListener listener;

	// 메모 행 모드
	private static final int MEMO_ROW_TYPE_SIMPLE = 1;
	/**
	 * Values of rowType and thumbMode; 0 means no layout is chosen, and then bindMemoLine shows
	 * nothing.
	 */
	private static final int MEMO_ROW_TYPE_DETAIL = 2;
	private static final int MEMO_ROW_TYPE_THUMB = 3;

	private LinearLayout rootFrame;

	// 날짜 헤더가 바인딩되어 있는지 여부
	private boolean bodyLayout;
	// 바인딩이 유효한지 여부
	private boolean headerLayout;
	// 재활용되었는지 여부
	private boolean titleBar;

	// 제목 전용 모드일 경우에만 사용하는 필드
	private TextView headerView;

	// 제목 모드가 아닐 경우에만 사용하는 필드
	private MemoLine launchMode;		// 해당 메모값
	/**
	 * Set only outside thumb mode; null when the memo has no first submemo, which makes the simple
	 * and detail binders show the empty lytNone frame instead.
	 */
	private DayCellData launchBounds;		// 해당 메모의 1st 써브메모값
	/**
	 * Set only in thumb mode; slots 0 to 2 are read and each may be null.
	 */
	private DayCellData[] cells;		// 해당 메모의 써브메모 목록
	/**
	 * The memo's thumb buffer in thumb mode: per-slot titles, checked flags, loaded bitmaps and
	 * image states, where state 1 marks a bitmap that hideThumbs and refreshThumbs recycle.
	 */
	private LineBuffer modeNone;

	// 0=없음, 1=simple, 2=detail, 3=thumbnail
	private int rowType;
	// 썸네일 이미지 상태
	private int	modePhoto;

	/**
	 * displayMode at the last redraw; bindMemoLine redraws when it differs, and the simple and
	 * detail binders switch on it.
	 */
	private int	modeText;
	/**
	 * First-submemo id compared by bindMemoLine's reuse check; written only when the layout
	 * switches away from 1 or 2, and reset to 0 when a header is bound.
	 */
	private int boundSubmemoId;

	// 날짜 헤더
	private DateHeaderItem	launchEditor;
	/**
	 * The bound header or memo as a ListItem; its lineView field is pointed back at this row on
	 * each bind.
	 */
	private ListItem	item;

	/**
	 * These child views are resolved once per row. tagBar, editor, pendingEditor, footerBar,
	 * scrollContent, memoManager, searchBar, scrollView, memo and richToolbar belong to the simple
	 * layout. memoNavigator, detailEditor, detailDivider, pinpoint, detailIcons, submemoViews,
	 * focusedSubmemo, lastFocusedSubmemo, pendingResult and hanjaPos belong to the detail layout.
	 */
	private TextView searchBar;
	private TextView scrollView;
	private ImageView pinpoint;
	private TextView submemoViews;
	private TextView focusedSubmemo;
	private TextView lastFocusedSubmemo;
	private TextView pendingResult;
	private TextView hanjaPos;
	private TextView scrollContent;
	private TextView memoManager;
	private LinearLayout tagBar;
	private LinearLayout memoNavigator;
	/**
	 * Arrays of length 3 for the thumbnail strip: viewModeSetting holds each clickable slot
	 * layout, initialized its image, reorderMode its title, and exportDir below its icon row.
	 */
	private LinearLayout[] viewModeSetting;
	private ImageView[] initialized;
	private TextView[] reorderMode;

	private LinearLayout passcodeAction;
	private LinearLayout[] exportDir;

	private TextView memo;
	private LinearLayout footerBar;
	private LinearLayout richToolbar;
	private LinearLayout detailIcons;

	private View detailDivider;
	private View pendingEditor;

	private ImageView editor;
	private ImageView detailEditor;

	// No model mode
	private FrameLayout editMode;

	/**
	 * 데이터를 로딩한다. submemoIcons를 확인하여 전체 프로세스에서 최초로 생성시만
	 * 이 로직이 수행되고, 이미 생성되어 있는 경우 바로 영역을 변수에 할당한다.
	 * 
	 * @param context the Context.
	 */
	public static void init(android.content.Context context) {
		// Replaced even when the shared state already exists.
		appContext = context;
		// Reference count: only the call that lifts it from 0 loads the shared state. Every init
		// must be matched by one release.
		if (submemoIcons++ == 0) {
			// 최초 생성자를 통해서 생성될때만 데이터를 로딩한다.
			DateHeaderItem.initStatics(context);
			MemoLine.initStatics(context);
			ListItem.loadWeekdays(context);

			// Both modes start at 0 and are copied into ListItem's hints only here; later
			// setThumbMode and setDisplayMode calls do not update those hints.
			AmznListContentLineView.displayMode = 0;
			ListItem.sWidthHint = AmznListContentLineView.displayMode;

			AmznListContentLineView.thumbMode = 0;
			ListItem.sHeightHint = AmznListContentLineView.thumbMode;

			AmznListContentLineView.selectable = false;
			
			// Must run before any row is constructed, since initViews inflates through this
			// inflater.
			AmznListContentLineView.inflater = (android.view.LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
			AmznListContentLineView.groupRepository = GroupRepository.getInstance(context);
			AmznListContentLineView.groupCache = new SparseArray();
			
			AmznListContentLineView.repeatIcons = new int[] {Drawables.submemo_listicon_repeat};
			AmznListContentLineView.alarmIcons = new int[] {Drawables.submemo_listicon_alarm};
			AmznListContentLineView.repeatAlarmIcons = new int[] {Drawables.submemo_listicon_repeat, Drawables.submemo_listicon_alarm};

			// 써브메모의 종류별 아이콘ID를 로컬 캐쉬에 담아놓는다.
			AmznListContentLineView.submemoIconIds = ResourceHelper.getIdArray(ResourceIds.submemoListIcons, 0);
		}
	}

	/**
	 * 메모리를 회수한다. submemoIcons를 확인하여 모든 메모리를 참조하는
	 * 컨트롤러가 없을때 destroy된다.
	 */
	public final static void release() {
		// The count is checked first, so an extra release at 0 leaves it at 0 instead of going
		// negative.
		if (submemoIcons > 0 && --submemoIcons == 0) {
			MemoLine.freeStatics();
			DateHeaderItem.freeStatics();
			ListItem.clearWeekdays();

			AmznListContentLineView.thumbOptions = null;
			AmznListContentLineView.repeatAlarmIcons = null;
			AmznListContentLineView.alarmIcons = null;
			AmznListContentLineView.repeatIcons = null;
	
			if (AmznListContentLineView.groupCache != null) {
				AmznListContentLineView.groupCache.clear();
				AmznListContentLineView.groupCache = null;
			}
	
			AmznListContentLineView.groupRepository = null;
			// The listener is dropped too, so a screen that inits again must set it again.
			AmznListContentLineView.listener = null;
		}
	}

	/**
	 * Like every static setter here, this is read at a row's next redraw; rows already bound keep
	 * their look until rebound or invalidated.
	 */
	public static void setSelectable(boolean selectable) {
		AmznListContentLineView.selectable = selectable;
	}

	/**
	 * 정렬상태를 변경한다.
	 * 
	 * @param sortMode the sort mode
	 * @param groupMode the group mode
	 */
	public static void setSortModes(int sortMode, int groupMode) {
		// sortMode 2 makes bindTexts show completedTime instead of time for non-event submemos;
		// both values are also copied into ListItem statics.
		AmznListContentLineView.sortMode = sortMode;
		ListItem.sTimeSource = sortMode;
		AmznListContentLineView.groupMode = groupMode;
		ListItem.sPaddingHint = groupMode;
	}

	public static void setLineListener(LineListener listener) {
		AmznListContentLineView.listener = listener;
	}

	/**
	 * 
	 * @param check the check value
	 */
	public static void setCheckVisible(boolean check) {
		// When true, simple rows color pendingEditor and detail rows color detailDivider through
		// setRowBackground.
		AmznListContentLineView.checkVisible = check;
	}

	/**
	 * Reset thumb mode.
	 */
	public static void resetThumbMode() {
		// Clears the mode without touching thumbOptions, so a following setThumbMode with the
		// earlier value passes the change check and rebuilds thumbOptions.
		AmznListContentLineView.thumbMode = 0;
	}

	/**
	 * 
	 * @param mode the thumb mode
	 */
	public static void setThumbMode(int mode) {
		// Only a change takes effect; values outside 1 to 3 are stored but keep the previous
		// thumbOptions.
		if (AmznListContentLineView.thumbMode != mode) {
			AmznListContentLineView.thumbMode = mode;

			switch (mode) {
			case 1:		// one item mode
				AmznListContentLineView.thumbOptions = null;
				break;
			case 2:		// detail mode
				// inSampleSize 2 decodes at half width and half height, so a 400x300 image arrives
				// as 200x150.
				AmznListContentLineView.thumbOptions = new BitmapFactory.Options();
				AmznListContentLineView.thumbOptions.inSampleSize = 2;
				break;
			case 3:		// thumbnail mode
				AmznListContentLineView.thumbOptions = null;
				break;
			}
		}
	}

	/**
	 * Reset thumb state.
	 */
	public static void resetThumbState() {
		// Has the same effect as resetThumbMode.
		AmznListContentLineView.thumbMode = 0;
	}

	/**
	 * 
	 * @param mode the display mode
	 * @param force whether to apply even if the mode is unchanged
	 */
	public static void setDisplayMode(int mode, boolean force) {
		// With force the same value is stored again; either way rows compare it with their
		// modeText at their next bind.
		if (force || AmznListContentLineView.displayMode != mode) {
			AmznListContentLineView.displayMode = mode;
		}
	}

	public AmznListContentLineView(android.content.Context context) {
		super(context);
		// Inflation uses the static inflater, so init must have been called first.
		initViews();
	}

	public AmznListContentLineView(android.content.Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public AmznListContentLineView(android.content.Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private final void initViews() {
		// The layout is attached to this frame, so child 0 is its root; the header and the memo
		// layouts are found inside it later by id.
		AmznListContentLineView.inflater.inflate(LayoutResources.memo_list_row_ctnt, this, true);
		this.rootFrame = (LinearLayout) this.getChildAt(0);
	}

	/**
	 * 
	 * @param obj the obj
	 */
	public void bindDateHeader(DateHeaderItem obj) {
		// The header already bound is left alone unless invalidateBinding cleared the flag.
		if (obj != null && (this.launchEditor != obj || !this.headerLayout)) {
			// Coming from a memo line, every memo layout is hidden with its bitmaps recycled, and
			// the memo references are dropped so a later memo bind starts over.
			if (this.launchMode != null) {
				hideSimple();
				hideDetail();
				hideThumbs();
				hideNone();
				this.launchMode = null;
				this.launchBounds = null;
				this.cells = null;
				this.modeNone = null;
				this.boundSubmemoId = 0;
			}
			if (this.headerView == null) {
				this.headerView = (TextView) this.findViewById(ViewIds.txtTitle);
			}
			this.headerView.setVisibility(VISIBLE);
			this.launchEditor = obj;
			this.item = obj;
			this.bodyLayout = true;
			this.item.lineView = this;
			this.bindTitle();
			this.headerLayout = true;
		}
	}

	/**
	 * 
	 * @param obj the obj
	 */
	public void bindMemoLine(final MemoLine obj) {
		// Rebinding the same memo does nothing until invalidateBinding, so a changed static mode
		// reaches an already bound row only through that call or a different memo.
		if (obj != null && (this.launchMode != obj || !this.headerLayout)) {
			// Leaving header mode hides the title; the memo layouts are already hidden or not yet
			// created.
			if (this.launchEditor != null) {
				if (this.headerView != null) {
					this.headerView.setVisibility(View.GONE);
				}
				this.launchEditor = null;
				this.bodyLayout = false;
			}
			this.launchMode = obj;
			this.item = obj;
			// Thumb mode reads the submemo array and buffer and leaves launchBounds null; the
			// other modes read only the first submemo.
			if (thumbMode == 3) {
				this.cells = obj.submemos;
				this.modeNone = obj.thumbBuffer;
				this.launchBounds = null;
			} else {
				this.launchBounds = obj.firstSubmemo;
				this.cells = null;
				this.modeNone = null;
			}
			this.item.lineView = this;

			// 재사용 판단 : 현재 줄이 렌더링된적이 있으면서
			//			  이전 줄의 윈도우모드와 현재 윈도우모드가 일치해야 하며,
			//			  이전 줄의 좌표 유형과 현재 줄의 좌표 유형이 일치해야 한다.
			if (!this.headerLayout || this.rowType != thumbMode || this.modeText != displayMode || launchBounds == null || this.boundSubmemoId != this.launchBounds.id) {
				// Reaching here means a redraw is needed for one of these reasons: the binding was
				// invalid, the layout or display mode changed, there is no first submemo (always
				// so in thumb mode), or its id differs from boundSubmemoId. If thumbMode is still
				// 0, rowType stays 0 and no layout is filled.
				if (this.rowType == 0) {
					// 첫번째 랜더링이면, 해당 좌표모드 유지.
					this.rowType = thumbMode;
				} else if (this.rowType != thumbMode) {
					// 첫번째 랜더링이 아닌 상태에서 좌표모드 변경이 필요하면, 해당 좌표모드 변경.
					switch (this.rowType) {
					case 1:		// one item mode
						// When the layout type changes, the cases hide the previous layout and
						// record the first submemo id, or 0 when the memo has none.
						this.boundSubmemoId = (this.launchBounds != null) ? this.launchBounds.id : 0;
						this.hideSimple();
						break;
					case 2:		// detail mode
						this.boundSubmemoId = (this.launchBounds != null) ? this.launchBounds.id : 0;
						this.hideDetail();
						break;
					case 3:		// thumbnail mode.
						this.hideThumbs();
						break;
					}
					this.rowType = thumbMode;
				}

				// The empty frame is hidden before every redraw; bindSimple or bindDetail show it
				// again if the first submemo is still missing.
				this.hideNone();

				this.modeText = displayMode;

				// Texts are prepared on the MemoLine before the views are filled, since the
				// binders only read the prepared time, tag, footer, group and date texts.
				this.bindTexts();

				switch (this.rowType) {
				case 1:		// one item mode
					// Each layout's child views are looked up once; a null marker field means this
					// row has not used that layout yet.
					if (this.tagBar == null) {
						this.bindSimpleViews();
					}
					this.bindSimple();
					break;
				case 2:		// detail mode
					if (this.memoNavigator == null) {
						this.bindDetailViews();
					}
					this.bindDetail();
					break;
				case 3:		// thumbnail mode
					if (this.passcodeAction == null) {
						this.bindThumbViews();
					}
					this.bindThumbs();
					break;
				}
				// Marks the row as drawn for this memo and these modes; showNone may already have
				// set it.
				this.headerLayout = true;
			}
		}
	}

	/**
	 * Show none.
	 */
	private void showNone() {
		if (editMode == null) {
			this.editMode = (FrameLayout) this.findViewById(ViewIds.lytNone);

		}
		this.editMode.setVisibility(VISIBLE);

		final ImageView vi = (ImageView) this.editMode.getChildAt(0);
		// Flag bit 0 switches the image to the more-horizontal icon; when it is clear, the image
		// keeps whatever it showed before.
		if ((this.launchMode.flags & 1) != 0) {
			vi.setImageResource(Drawables.ic_more_horiz_black_48dp);
		}

		this.headerLayout = true;
	}

	public MemoLine getMemoLine() {
		return this.launchMode;
	}

	/**
	 * Appends one filled star per priority level, then empty stars up to five, after the given
	 * prefix. Priority 3 gives the prefix then three filled and two empty stars; above 5 gives
	 * five filled. With priority 0 or less the view is cleared, so the prefix is not shown either.
	 */
	private void setStars(TextView obj, String title) {
		final int star = this.launchBounds.priority;
		if (star > 0) {
			final StringBuilder sb = (title != null) ? new StringBuilder(title) : new StringBuilder(5);
			for (int i = 0; i < 5; ++i) {
				if (star > i) {
					sb.append('\u2605');		// fill star unicode
				} else {
					sb.append('\u2606');		// empty star unicode
				}
			}
			obj.setText(sb.toString());
		} else {
			obj.setText(null);
		}
	}

	/**
	 * Replaces vg's children with one ImageView per icon of the first submemo, adding
	 * icons[iconCount - 1] first and icons[0] last. A null list or a zero count just empties vg.
	 */
	private void addIcons(final LinearLayout vg, final int[] icons) {
		clearIcons(vg);
		if (launchBounds.iconCount != 0 && icons != null) {
			final LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// One LayoutParams with a right margin of twice DisplayUtils.spacing is shared by all
			// added icons.
			par.rightMargin = (DisplayUtils.spacing << 1);
			for (int i = launchBounds.iconCount - 1; i >= 0; --i) {
				final ImageView comp = new ImageView(AmznListContentLineView.appContext);
				comp.setImageResource(icons[i]);
				vg.addView(comp, par);
			}
		}
	}

	/**
	 * Like addIcons, but the entries are icon types mapped through submemoIconIds, so a type value
	 * t shows submemoIconIds[t].
	 */
	private void addIconsFromTable(final LinearLayout vg, final int[] icons) {
		clearIcons(vg);
		if (launchBounds.iconCount != 0 && icons != null) {
			final LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			par.rightMargin = (DisplayUtils.spacing << 1);
			for (int i = launchBounds.iconCount - 1; i >= 0; --i) {
				final ImageView comp = new ImageView(AmznListContentLineView.appContext);
				comp.setImageResource(AmznListContentLineView.submemoIconIds[icons[i]]);
				vg.addView(comp, par);
			}
		}
	}

	/**
	 * Clear icons.
	 * 
	 * @param vg the viewgroup component
	 */
	private void clearIcons(final LinearLayout vg) {
		// Assumes every child is an ImageView; each bitmap is detached before the children are
		// removed.
		final int cnt = vg.getChildCount();
		if (cnt > 0) {
			for (int i = 0; i < cnt; ++i) {
				((ImageView) vg.getChildAt(i)).setImageBitmap(null);
			}
			vg.removeAllViews();
		}
	}

	/**
	 * Creates the simple mode views.
	 */
	private void bindSimpleViews() {
		// Positions inside lytSimpleRow are fixed: child 0 is the selection radio, 1 the view
		// colored by setRowBackground, and 2 the footer row, whose children 0 and 2 hold its two
		// texts. Changing that child order breaks these casts.
		this.tagBar = (LinearLayout) this.findViewById(ViewIds.lytSimpleRow);

		this.editor = (ImageView) this.tagBar.getChildAt(0);
		this.pendingEditor = this.tagBar.getChildAt(1);

		this.footerBar = (LinearLayout) this.tagBar.getChildAt(2);
		this.scrollContent = (TextView) this.footerBar.getChildAt(0);
		this.memoManager = (TextView) this.footerBar.getChildAt(2);

		this.searchBar = (TextView) this.findViewById(ViewIds.txtSimpleTitle);
		this.scrollView = (TextView) this.findViewById(ViewIds.txtSimpleTimePriority);
		this.memo = (TextView) this.findViewById(ViewIds.txtSimpleGroupOrTags);
		this.richToolbar = (LinearLayout) this.findViewById(ViewIds.lytSimpleSubmemoIcons);
	}

	/**
	 * 기존 subViews에 대해 값을 지운다.
	 */
	private void hideSimple() {
		// Runs only while the layout is visible, so a second call does nothing; it clears the
		// texts and hands the radio bitmap to BitmapRecycler.
		if (this.tagBar != null && this.tagBar.getVisibility() != View.GONE) {
			this.tagBar.setVisibility(View.GONE);

			this.searchBar.setText(null);
			this.scrollView.setText(null);

			this.scrollContent.setText(null);
			this.memoManager.setText(null);

			this.memo.setText(null);

			this.editor.setImageBitmap(null);
			BitmapRecycler.recycle(this.editor);

			this.clearIcons(this.richToolbar);
		}
	}

	/**
	 * 
	 */
	private void bindSimple() {
		// Without a first submemo, the simple layout is hidden and the empty frame is shown
		// instead.
		if (this.launchBounds == null) {
			hideSimple();
			this.showNone();
		} else {
			this.tagBar.setVisibility(View.VISIBLE);

			// 선택여부를 설정한다.
			if (selectable) {
				// In select mode the radio mirrors the memo's selected flag; leaving select mode
				// hides it and recycles its image once, guarded by its visibility.
				this.editor.setVisibility(View.VISIBLE);
				this.editor.setImageResource((this.launchMode.selected) ? Drawables.amzrenew_radio_on : Drawables.amzrenew_radio);
			} else if (this.editor.getVisibility() != View.GONE) {
				this.editor.setVisibility(View.GONE);
				this.editor.setImageBitmap(null);
				BitmapRecycler.recycle(this.editor);
			}

			// 체크배경을 설정한다.
			if (checkVisible) {
				setRowBackground(this.pendingEditor);
			} else {
				// Unchecked rows keep the strip's space but do not show it.
				this.pendingEditor.setVisibility(View.INVISIBLE);
			}

			// 타이틀을 설정한다.
			if (this.launchMode.isNew) {
				this.searchBar.setText(Html.fromHtml("<font color=#ff0000><b>\u24DD</b></font>" + this.launchMode.title));
			} else {
				this.searchBar.setText(this.launchMode.title);
			}

			final int iconid[];
			// modeText picks the text set. 1 shows tags, stars after the time and icon-type icons
			// with the footer. 2 shows the group name and a per-kind time line. 3 is 2 without the
			// footer. 4 is 1 with the group name in place of tags. Other values leave these views
			// as they were.
			switch (this.modeText) {
			case 1:
				this.footerBar.setVisibility(View.VISIBLE);
				this.scrollContent.setText(this.launchMode.footerStart);
				this.memoManager.setText(this.launchMode.footerEnd);

				this.memo.setText(this.launchMode.tags);
				setStars(this.scrollView, this.launchMode.timeText + "\n");
		   		addIconsFromTable(this.richToolbar, this.launchBounds.getIconTypes());
				break;
			case 2:
				this.footerBar.setVisibility(View.VISIBLE);
				this.scrollContent.setText(this.launchMode.footerStart);
				this.memoManager.setText(this.launchMode.footerEnd);

				this.memo.setText(this.launchMode.groupName);
				if (this.launchBounds.kind == 1) {
					this.scrollView.setText(this.launchMode.timeText);
					final CellDayInfo te = (CellDayInfo) this.launchBounds.extra;
					if (te != null) {
						// rrule and marked pick the list: both gives the repeat and alarm pair,
						// rrule alone the repeat icon, marked alone the alarm icon, and neither
						// adds no icons.
						if (te.rrule != null) {
							// 반복과 알람이 모두 존재하는 경우
							if (te.marked) {
								this.addIcons(this.richToolbar, repeatAlarmIcons);
							} else {
								this.addIcons(this.richToolbar, repeatIcons);
							}
						} else if (te.marked) {
							this.addIcons(this.richToolbar, alarmIcons);
						}
					}
				} else if (this.launchBounds.kind == 0) {
					this.setStars(this.scrollView, this.launchMode.timeText + "\n");
			   		this.addIconsFromTable(this.richToolbar, this.launchBounds.getIconTypes());
				} else if (this.launchBounds.extra != null) {
					if (this.launchBounds.kind == 2) {
						final TodoInfo te = (TodoInfo) this.launchBounds.extra;
						if (te != null) {
							this.scrollView.setText(te.periodText);
							iconid = (te.repeatConds != null) ? repeatIcons : null;
							if (te.notify) {
								if (iconid != null) {
									this.addIcons(this.richToolbar, repeatAlarmIcons);
								} else {
									this.addIcons(this.richToolbar, alarmIcons);
								}
							} else if (iconid != null) {
								this.addIcons(this.richToolbar, repeatIcons);
							}
						}
					} else if (this.launchBounds.kind == 3) {
						final DDayItem te = (DDayItem) this.launchBounds.extra;
						if (te != null) {
							this.scrollView.setText(te.getDateText());
							if (te.isEveryYear()) {
								addIcons(this.richToolbar, repeatIcons);
							}
						}
					}
				}
				break;
			case 3:
				this.memo.setText(this.launchMode.groupName);
				// Same per-kind rules as mode 2, with the footer row hidden.
				this.footerBar.setVisibility(View.GONE);
				if (this.launchBounds.kind == 1) {
					this.scrollView.setText(this.launchMode.timeText);
					final CellDayInfo te = (CellDayInfo) this.launchBounds.extra;
					if (te != null) {
						if (te.rrule != null) {
							// 반복과 알람이 모두 존재하는 경우
							if (te.marked) {
								this.addIcons(this.richToolbar, repeatAlarmIcons);
							} else {
								this.addIcons(this.richToolbar, repeatIcons);
							}
						} else if (te.marked) {
							this.addIcons(this.richToolbar, alarmIcons);
						}
					}
				} else if (this.launchBounds.kind == 0) {
					this.setStars(this.scrollView, this.launchMode.timeText + "\n");
			   		this.addIconsFromTable(this.richToolbar, this.launchBounds.getIconTypes());
				} else if (this.launchBounds.kind == 2) {
					final TodoInfo te = (TodoInfo) this.launchBounds.extra;
					if (te != null) {
						this.scrollView.setText(te.periodText);
						iconid = (te.repeatConds != null) ? repeatIcons : null;
						if (te.notify) {
							if (iconid != null) {
								this.addIcons(this.richToolbar, repeatAlarmIcons);
							} else {
								this.addIcons(this.richToolbar, alarmIcons);
							}
						} else if (iconid != null) {
							this.addIcons(this.richToolbar, repeatIcons);
						}
					}
				} else if (this.launchBounds.kind == 3) {
					final DDayItem te = (DDayItem) this.launchBounds.extra;
					if (te != null) {
						this.scrollView.setText(te.getDateText());
						if (te.isEveryYear()) {
							addIcons(this.richToolbar, repeatIcons);
						}
					}
				}
				break;
			case 4:
				this.footerBar.setVisibility(View.VISIBLE);
				this.scrollContent.setText(this.launchMode.footerStart);
				this.memoManager.setText(this.launchMode.footerEnd);

				this.memo.setText(this.launchMode.groupName);
				this.setStars(this.scrollView, this.launchMode.timeText + "\n");
		   		addIconsFromTable(this.richToolbar, this.launchBounds.getIconTypes());
				break;
			}
	    }
	}

	/**
	 * 
	 */
	private void bindDetailViews() {
		// Fixed positions inside lytDetailRow: child 0 is the radio, 1 the divider colored by
		// setRowBackground, and 2 the thumbnail image.
		if (this.memoNavigator == null) {
			this.memoNavigator = (LinearLayout) this.findViewById(ViewIds.lytDetailRow);

			this.detailEditor = (ImageView) this.memoNavigator.getChildAt(0);
			this.detailDivider = this.memoNavigator.getChildAt(1);
			this.pinpoint = (ImageView) this.memoNavigator.getChildAt(2);

			this.detailIcons = (LinearLayout) this.findViewById(ViewIds.lytDetailSubmemoIcons);
			this.submemoViews = (TextView) this.findViewById(ViewIds.txtDetailTitle);
			this.focusedSubmemo = (TextView) this.findViewById(ViewIds.txtDetailDatetime);
			this.lastFocusedSubmemo = (TextView) this.findViewById(ViewIds.txtDetailGroupName);
			this.pendingResult = (TextView) this.findViewById(ViewIds.txtDetailTags);
			this.hanjaPos = (TextView) this.findViewById(ViewIds.txtDetailPriority);
		}
	}

	/**
	 * 
	 */
	private void updateDetailThumb() {
		// modePhoto records what the thumbnail shows: 1 a loaded bitmap, 2 the empty placeholder,
		// 3 the lock icon. Only a loaded bitmap is recycled before the next image is set.
		if (this.modePhoto == 1) {
			BitmapRecycler.recycle(this.pinpoint);
		}

		this.modePhoto = 0;
		if (this.launchBounds.locked) {
			if (this.modePhoto != 3) {
				this.modePhoto = 3;
				this.pinpoint.setImageResource(Drawables.ic_lock_black_48dp);
			}
		} else {
			// Loaded with thumbOptions, so mode 2 gets a half-size decode; a null result falls
			// through to the placeholder below.
			final Bitmap image = MemoSession.loadThumbnail(this.launchBounds.id, thumbOptions);
			if (image != null) {
				this.modePhoto = 1;
				this.pinpoint.setImageBitmap(image);
			}
		}
		if (this.modePhoto == 0) {
			this.modePhoto = 2;
			this.pinpoint.setImageResource(Drawables.img114x112_empty_thumb);
		}
	}

	/**
	 * 
	 */
	private void bindDetail() {
		// Without a first submemo, the detail layout is hidden and the empty frame is shown
		// instead.
		if (this.launchBounds == null) {
			hideDetail();
			this.showNone();
		} else {
			this.memoNavigator.setVisibility(View.VISIBLE);

			// 선택여부를 설정한다.
			if (selectable) {
				this.detailEditor.setVisibility(View.VISIBLE);
				this.detailEditor.setImageResource((this.launchMode.selected) ? Drawables.amzrenew_radio_on : Drawables.amzrenew_radio);
			} else if (this.detailEditor.getVisibility() != View.GONE) {
				this.detailEditor.setVisibility(View.GONE);
				this.detailEditor.setImageBitmap(null);
				BitmapRecycler.recycle(this.detailEditor);
			}

			this.updateDetailThumb();

			if (this.launchMode.isNew) {
				this.submemoViews.setText(Html.fromHtml("<font color=#ff0000><b>\u24DD</b></font>" + this.launchMode.title));
			} else {
				this.submemoViews.setText(this.launchMode.title);
			}

			this.lastFocusedSubmemo.setText(this.launchMode.groupName);
			if (TextUtils.isEmpty(this.launchMode.tags)) {
				// An empty or null tag text shows a lone # instead of nothing.
				this.pendingResult.setText("#");
			} else {
				this.pendingResult.setText(this.launchMode.tags);
			}

			// Modes 1, 2 and 4 show date and time, mode 3 only the time; other values leave the
			// previous text.
			switch (this.modeText) {
			case 1:
			case 2:
			case 4:
				this.focusedSubmemo.setText(this.launchMode.dateText + " " + this.launchMode.timeText);
				break;
			case 3:
				this.focusedSubmemo.setText(this.launchMode.timeText);
				break;
			}

			// No prefix is passed here, so priority 0 leaves the view empty.
			this.setStars(this.hanjaPos, null);
	   		this.addIconsFromTable(this.detailIcons, this.launchBounds.getIconTypes());

			if (checkVisible) {
				this.setRowBackground(this.detailDivider);
			} else {
				this.detailDivider.setBackgroundColor(Color.TRANSPARENT);
			}
	    }
	}

	/**
	 * 
	 */
	private void hideDetail() {
		// Only a loaded bitmap (modePhoto 1) is recycled; the lock and placeholder resources are
		// just detached.
		if (this.memoNavigator != null && this.memoNavigator.getVisibility() != View.GONE) {
			this.memoNavigator.setVisibility(View.GONE);

			if (this.modePhoto == 1) {
				BitmapRecycler.recycle(this.pinpoint);
			} else {
				this.pinpoint.setImageBitmap(null);
			}

			this.submemoViews.setText(null);
			this.focusedSubmemo.setText(null);
			this.lastFocusedSubmemo.setText(null);
			this.pendingResult.setText(null);
			this.hanjaPos.setText(null);

			this.detailEditor.setImageBitmap(null);
			BitmapRecycler.recycle(this.detailEditor);

			this.clearIcons(this.detailIcons);
		}
	}

	/**
	 * 
	 */
	private void bindThumbViews() {
		// Each child of lytThumbRow is a FrameLayout wrapping a clickable LinearLayout that holds
		// the title (0), image (1) and icon row (2); the wrapper's background later shows the
		// checked state. onClick reads the slot index from that LinearLayout's tag string, so the
		// layout must tag the slots 0, 1 and 2.
		if (this.passcodeAction == null) {
			this.passcodeAction = (LinearLayout) this.findViewById(ViewIds.lytThumbRow);

			this.viewModeSetting = new LinearLayout[3];
			this.exportDir = new LinearLayout[3];

			this.initialized = new ImageView[3];
			this.reorderMode = new TextView[3];
			LinearLayout tcom = null;
			for (int i = 0; i < 3; ++i) {
				this.viewModeSetting[i] = (LinearLayout) ((FrameLayout) this.passcodeAction.getChildAt(i)).getChildAt(0);
				tcom = (LinearLayout) this.viewModeSetting[i];

				tcom.setOnClickListener(this);
				tcom.setOnLongClickListener(this);

				this.reorderMode[i] = (TextView) tcom.getChildAt(0);

				this.initialized[i] = (ImageView) tcom.getChildAt(1);
				this.exportDir[i] = (LinearLayout) tcom.getChildAt(2);
			}
			tcom = null;
		}
	}

	/**
	 * Fills three slots from cells and the thumb buffer; a slot with no submemo is made invisible
	 * but keeps its space. When cells is not null it must hold at least three entries, and
	 * modeNone must be set even when cells is null.
	 */
	private void bindThumbs() {
		this.passcodeAction.setVisibility(View.VISIBLE);

		Bitmap image;
		for (int i = 0, codesize = 3; i < codesize; ++i) {
			if (this.cells != null && this.cells[i] != null) {
				// In select mode, checked slots get a translucent blue wrapper (alpha 0x66);
				// outside it every checked flag is cleared, so checks do not carry over after
				// select mode ends.
				if (selectable) {
					if (this.modeNone.checked[i]) {
						((View) this.viewModeSetting[i].getParent()).setBackgroundColor(0x660099FF);
					} else {
						((View) this.viewModeSetting[i].getParent()).setBackgroundColor(Color.TRANSPARENT);
					}
				} else {
					if (this.modeNone.checked[i]) {
						this.modeNone.checked[i] = false;
						((View) this.viewModeSetting[i].getParent()).setBackgroundColor(Color.TRANSPARENT);
					}
				}

				this.viewModeSetting[i].setVisibility(View.VISIBLE);
				if (this.launchMode.isNew) {
					this.reorderMode[i].setText(Html.fromHtml("<font color=#ff0000><b>\u24DD</b></font>" + this.modeNone.titles[i]));
				} else {
					this.reorderMode[i].setText(this.modeNone.titles[i]);
				}

				// Slot state starts at 0, becomes 3 when locked, or 1 when a full-size bitmap
				// loads; the loaded bitmap is also kept in the buffer.
				this.modeNone.states[i] = 0;
				if (this.cells[i].locked) {
					this.modeNone.states[i] = 3;
					// 잠금 처리
					this.initialized[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					this.initialized[i].setImageResource(Drawables.ic_lock_black_48dp);
				} else {
					this.modeNone.bitmaps[i] = image = MemoSession.loadThumbnail(this.cells[i].id, null);
					if (image != null) {
						this.modeNone.states[i] = 1;
						this.initialized[i].setScaleType(ImageView.ScaleType.FIT_XY);
						this.initialized[i].setImageBitmap(image);
					}
				}

				// For a placeholder the slot state stays 0 and the row-level modePhoto becomes 2,
				// so hideThumbs and refreshThumbs, which recycle only state 1, just detach it.
				if (this.modeNone.states[i] == 0) {
					this.modePhoto = 2;
					this.initialized[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					this.initialized[i].setImageResource(Drawables.img114x112_empty_thumb);
				}

				clearIcons(this.exportDir[i]);

				// Icons are added last type first from getIconTypes, mapped through submemoIconIds
				// as in addIconsFromTable.
				final int icount = this.cells[i].iconCount;
				if (icount > 0) {
					final LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					par.rightMargin = (DisplayUtils.spacing << 1);
					final int[] source = this.cells[i].getIconTypes();
					for (int k = icount - 1; k >= 0; --k) {
		 				final ImageView comp = new ImageView(AmznListContentLineView.appContext);
		 				comp.setImageResource(AmznListContentLineView.submemoIconIds[source[k]]);
		 				this.exportDir[i].addView(comp, par);
		 			}
				}
			} else {
				this.viewModeSetting[i].setVisibility(View.INVISIBLE);
				this.reorderMode[i].setText(null);
				this.modeNone.states[i] = 0;
				this.initialized[i].setImageBitmap(null);

				clearIcons(this.exportDir[i]);
			}
		}
	}

	/**
	 * 
	 */
	private void hideThumbs() {
		// Recycles only slots in state 1; locked and placeholder resources are detached.
		if (this.passcodeAction != null && this.passcodeAction.getVisibility() != View.GONE) {
			this.passcodeAction.setVisibility(View.GONE);

			for (int i = 0; i < 3; ++i) {
				if (this.modeNone.states[i] == 1) {
					BitmapRecycler.recycle(this.initialized[i]);
				} else {
					this.initialized[i].setImageBitmap(null);
				}

				this.reorderMode[i].setText(null);
				clearIcons(this.exportDir[i]);
			}
		}
	}

	private void hideNone() {
		if (this.editMode != null && this.editMode.getVisibility() != View.GONE) {
			this.editMode.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 */
	private void bindTexts() {
		// Prepares the MemoLine texts for the current rowType; rowType 0 prepares nothing.
		switch (this.rowType) {
		case MEMO_ROW_TYPE_SIMPLE:		// one item mode
			if (this.launchBounds == null) {
				break;
			}
			if (this.modeText == 1) {
				// Tags are formatted from the first submemo only while the MemoLine has none, so a
				// later bind keeps the cached text.
				if (this.launchMode.tags == null && this.launchBounds.tags != null) {
					this.launchMode.tags = TagRepository.formatTags(this.launchBounds.tags, "#");
				}
			} else {
				this.launchMode.prepareGroupName();
			}
			this.launchMode.prepareFooterStart();
			this.launchMode.prepareFooterEnd();

			if (this.launchBounds.kind == 1) {
				final CellDayInfo tmp = (CellDayInfo) this.launchBounds.extra;
				if (tmp != null) {
					if (tmp.allDay) {
						this.launchMode.timeText = ResourceHelper.getString(ResourceIds3.todosubmemo_grouptable_title_allday);
					} else {
						// Times are packed as HHMMSS ints. startTime 93000 gives 93000 / 10000 = 9
						// and 93000 % 10000 / 100 = 30, so with endTime 173000 the text is
						// 09:30~17:30 and seconds are dropped. Without a CellDayInfo the previous
						// timeText is kept.
						this.launchMode.timeText = String.format("%02d:%02d", tmp.startTime / 10000, (tmp.startTime % 10000) / 100) + '~' +
				                  	  	  String.format("%02d:%02d", tmp.endTime / 10000, (tmp.endTime % 10000) / 100);
					}
				}

			} else {
				final int displayValue;
				// Sort mode 2 shows completedTime and any other mode shows time, both with the
				// same HHMMSS packing.
				if (sortMode == 2) {
					displayValue = this.launchBounds.completedTime;
				} else {
					displayValue = this.launchBounds.time;
				}

		   		this.launchMode.timeText = String.format("%02d:%02d", displayValue / 10000, (displayValue % 10000) / 100);
			}
			break;
		case MEMO_ROW_TYPE_DETAIL:		// detail mode
			if (this.launchBounds != null && this.launchMode != null) {
				if (this.launchMode.tags == null  && this.launchBounds.tags != null) {
					this.launchMode.tags = TagRepository.formatTags(this.launchBounds.tags, "#");
				}

		   		this.launchMode.prepareFooterStart();
		   		this.launchMode.prepareGroupName();
			   	this.launchMode.prepareFooterEnd();
			   	this.launchMode.prepareDateText();
			}
			break;
		// Thumb mode needs no first submemo; the MemoLine prepares the slot titles and extras.
		case MEMO_ROW_TYPE_THUMB:
			this.launchMode.prepareThumbTitles();
			this.launchMode.prepareThumbExtras();
			break;
		}
	}

	public void recycleRow() {
		// Runs once per row: titleBar marks it recycled, and later calls return at once. The
		// MemoLine and thumb buffer are released, and a loaded detail thumbnail is recycled.
		if (!this.titleBar) {
			this.titleBar = true;
			this.rootFrame = null;
			this.item = null;
			this.launchBounds = null;
			this.cells = null;

			if (this.modePhoto == 1) {
				BitmapRecycler.recycle(this.pinpoint);
			}

			if (this.modeNone != null) {
				this.modeNone.release();
				this.modeNone = null;
			}

			if (this.launchMode != null) {
				this.launchMode.recycle();
				this.launchMode = null;
			}
		}
	}

	@Override
	public void setSelected(boolean isSelected) {
		// Forwards only to the radio of the simple or detail layout and does not call super, so
		// the frame's own selected state never changes. In thumb mode or before any memo bind, it
		// does nothing.
		switch (this.rowType) {
		case 1:
			this.editor.setSelected(isSelected);
			break;
		case 2:
			this.detailEditor.setSelected(isSelected);
			break;
		}
	}

	public void releaseCell() {
		// Releases only the first submemo, which is null in thumb mode.
		if (this.launchBounds != null) {
			this.launchBounds.release();
		}
	}

	public void refreshExtras() {
		// No view is updated here.
		if (this.launchMode != null) {
			this.launchMode.prepareThumbTitles();
		}
	}

	public void refreshThumbs() {
		// Reloads images in place without a full bind: thumb mode redoes all three slots and
		// detail mode the single thumbnail. The simple layout is left alone.
		switch (this.rowType) {
		case 3:
			for (int i = 0; i < 3; ++i) {
				if (this.modeNone.states[i] == 1) {
					BitmapRecycler.recycle(this.initialized[i]);
				} else {
					this.initialized[i].setImageBitmap(null);
				}

				// Here the array length is checked, and a missing slot gets the placeholder with
				// state 2 instead of being hidden as in bindThumbs.
				if (this.cells != null && i < this.cells.length && this.cells[i] != null) {
					if (this.cells[i].locked) {
						this.modeNone.states[i] = 3;
						this.initialized[i].setImageResource(Drawables.ic_lock_black_48dp);
					} else {
						final Bitmap source = MemoSession.loadThumbnail(this.cells[i].id, null);
						if (source == null) {
							this.modeNone.states[i] = 2;
							this.initialized[i].setImageResource(Drawables.img114x112_empty_thumb);
						} else {
							this.modeNone.states[i] = 1;
							this.initialized[i].setImageBitmap(source);
						}
					}
				} else {
					this.modeNone.states[i] = 2;
					this.initialized[i].setImageResource(Drawables.img114x112_empty_thumb);
				}
			}
			break;
		case 2:
			// Same sequence as updateDetailThumb, plus a null check: a memo with no first submemo
			// ends on the placeholder.
			if (this.modePhoto == 1) {
				BitmapRecycler.recycle(this.pinpoint);
			}

			this.modePhoto = 0;
			if (this.launchBounds != null) {
				if (this.launchBounds.locked) {
					this.modePhoto = 3;
					this.pinpoint.setImageResource(Drawables.ic_lock_black_48dp);
				} else {
					final Bitmap image = MemoSession.loadThumbnail(this.launchBounds.id, thumbOptions);
					if (image != null) {
						this.modePhoto = 1;
						this.pinpoint.setImageBitmap(image);
					}
				}
			}
			if (this.modePhoto == 0) {
				this.modePhoto = 2;
				this.pinpoint.setImageResource(Drawables.img114x112_empty_thumb);
			}
			break;
		}
	}

	/**
	 * 제목 레이아웃을 채운다.
	 */
	private final void bindTitle() {
		if (this.launchEditor != null) {
			this.headerView.setText(this.launchEditor.title);
		} else {
			this.headerView.setText(null);
		}
	}

	/**
	 * 내부 레이아웃 정보를 무효화한다.
	 */
	public final void invalidateBinding() {
		// After this, the next bindDateHeader or bindMemoLine with the same object redraws fully.
		this.headerLayout = false;
	}

	/**
	 * Sets the background color according to the type of the first submemo.
	 * 
	 * @param obj the obj
	 */
	private void setRowBackground(final View obj) {
		final int colorValue;

		// Kind 0 uses the submemo's own color; when that is 0 it uses its group's color, or white
		// when the group is unknown. Kind 1 uses the event color, or black without one. Kinds 2,
		// 3, 5, 6, 7 and 8 get fixed opaque colors, and any other kind, 4 included, gets white.
		switch (this.launchBounds.kind) {
		case 0:
			if (this.launchBounds.color != 0) {
				colorValue = this.launchBounds.color;
			} else {
				boolean putit = false;
				// groupCache and groupRepository exist only between init and the last release, so
				// this path needs an active init.
				Group tmp = (Group) groupCache.get(this.launchBounds.groupId);
				if (tmp == null) {
					tmp = groupRepository.getGroupById(this.launchBounds.groupId);
					putit = true;
				}
				if (tmp != null) {
					if (putit == true)
						groupCache.put(this.launchBounds.groupId, tmp);
					colorValue = tmp.getColor();
				} else {
					colorValue = Color.WHITE;
				}
			}
			break;
		case 1:
			if (this.launchBounds.extra != null) {
				colorValue = ((CellDayInfo) this.launchBounds.extra).color;
			} else {
				colorValue = Color.BLACK;
			}
			break;
		case 2:
			colorValue = 0xFF0000FF;
			break;
		case 3:
			colorValue = 0xFF2BBCEF;
			break;
		case 5:
			colorValue = 0xFF950404;
			break;
		case 6:
			colorValue = 0xFF2359A5;
			break;
		case 7:
		case 8:
			colorValue = 0xFF6D76A9;
			break;
		default:
			colorValue = Color.WHITE;
			break;
		}
		obj.setBackgroundColor(colorValue);
	}

	/**
	 * Handles OnClick event. Determines the behavior with trigger.
	 * 
	 * @param trigger the view component that has been triggered.
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View trigger) {
		// trigger is a slot layout. Its tag string gives the slot index, with 0 as the fallback
		// passed in, and the submemo at that index goes to the listener, even if it is null.
		if (listener != null && this.rowType == MEMO_ROW_TYPE_THUMB) {
			final int index = DateUtils.parseIntOrDefault((String) trigger.getTag(), 0);
			listener.onLineClick(this, this.cells[index], index);
		}
	}

	/**
	 * The frame has been long-clicked.
	 *
	 * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
	 */
	@Override
	public boolean onLongClick(final View trigger) {
		// Returns true to consume the long click only when a listener received a thumb slot;
		// otherwise false lets the event go on.
		if (listener != null && this.rowType == MEMO_ROW_TYPE_THUMB) {
			final int index = DateUtils.parseIntOrDefault((String) trigger.getTag(), 0);
			listener.onLineLongClick(this, this.cells[index], index);
			return true;
		}
		return false;
	}
	// The names the list screens call the members above by.

	/** Same as init: a screen starts using the shared row state (paired with clearCache). */
	public static void setContext(android.content.Context context) {
		// Counts as an init, so each call must be paired with one release-side call such as
		// clearCache or releaseResources.
		init(context);
	}

	/** Same as release: the screen is done with the shared row state and its group cache. */
	public static void clearCache() {
		release();
	}

	/** Same as setLineListener. */
	public static void setListener(LineListener listener) {
		setLineListener(listener);
	}

	/** Same as setSortModes. */
	public static void setSortMode(int sortMode, int groupMode) {
		setSortModes(sortMode, groupMode);
	}

	/** Same as setThumbMode. */
	public static void setViewMode(int mode) {
		setThumbMode(mode);
	}

	/** Same as setDisplayMode. */
	public static void setListMode(int mode, boolean force) {
		setDisplayMode(mode, force);
	}

	/** Same as setSelectable. */
	public static void setSelectMode(boolean selectable) {
		setSelectable(selectable);
	}

	/** Same as resetThumbMode. */
	public static void resetDefaults() {
		resetThumbMode();
	}

	/** Same as resetThumbState. */
	public static void resetViews() {
		resetThumbState();
	}

	/** Same as getMemoLine. */
	public MemoLine getLine() {
		return getMemoLine();
	}

	/** Same as bindDateHeader. */
	public void bindHeader(DateHeaderItem obj) {
		bindDateHeader(obj);
	}

	/** Same as bindMemoLine. */
	public void bindMemo(MemoLine obj) {
		bindMemoLine(obj);
	}

	/** Same as invalidateBinding: the next bind draws the row again. */
	public void refresh() {
		invalidateBinding();
	}

	/** Same as refreshThumbs. */
	public void refreshThumbnail() {
		refreshThumbs();
	}

	/** Binds the current memo line again, with its changed texts and lock state. */
	public void refreshContent() {
		// Clearing the binding first lets bindMemoLine pass its same-object guard and redraw with
		// the current modes and texts.
		final MemoLine line = this.launchMode;
		if (line != null) {
			invalidateBinding();
			bindMemoLine(line);
		}
	}

	/** Same as invalidate. */
	public void redraw() {
		invalidate();
	}

	/** Takes the lock state the memo now has (hasImage) for its cells and redraws their images. */
	public void refreshLockedListState() {
		// Only thumb mode fills cells, so in the other layouts only refreshThumbs runs, and it
		// does nothing in the simple layout.
		if (this.cells != null) {
			for (final DayCellData cell : this.cells) {
				if (cell != null) {
					cell.locked = cell.hasImage;
				}
			}
		}
		refreshThumbs();
	}

	/** Takes the lock state the memo now has (hasImage) and redraws its image. */
	public void refreshLockState() {
		// launchBounds is null in thumb mode, so there only the thumbnails are reloaded with their
		// existing lock flags.
		if (this.launchBounds != null) {
			this.launchBounds.locked = this.launchBounds.hasImage;
		}
		refreshThumbs();
	}

	/** Same as refreshContent. */
	public void updateContent() {
		refreshContent();
	}

	/* The main screen's names for the line settings. */

	/** Same as setSortModes. */
	public static void setContentLines(int sortMode, int groupMode) {
		setSortModes(sortMode, groupMode);
	}

	/** Same as setThumbMode. */
	public static void setMetaLines(int mode) {
		setThumbMode(mode);
	}

	/** Same as setDisplayMode. */
	public static void setTagLines(int mode, boolean force) {
		setDisplayMode(mode, force);
	}

	/** Same as setCheckVisible. */
	public static void setDateVisible(boolean visible) {
		setCheckVisible(visible);
	}

	/** The main screen reports a stopped list; lines bind their thumbnails at once either way. */
	public static void setScrolling(boolean scrolling) {
	}

	/** Same as setSortModes. */
	public static void setTitleMode(int sortMode, int groupMode) {
		setSortModes(sortMode, groupMode);
	}

	/** Same as setThumbMode. */
	public static void setDisplayMode(int mode) {
		// This one-argument overload changes thumbMode, the layout choice, while
		// setDisplayMode(mode, force) changes displayMode, the text set.
		setThumbMode(mode);
	}

	/** Same as setDisplayMode(mode, force). */
	public static void setAreaVisible(int mode, boolean force) {
		setDisplayMode(mode, force);
	}

	/** Same as init. */
	public static void prepareResources(android.content.Context context) {
		init(context);
	}

	/** Same as release. */
	public static void releaseResources() {
		release();
	}

	/** Same as setCheckVisible. */
	public static void setShowTime(boolean check) {
		setCheckVisible(check);
	}

	/** Same as setSortModes. */
	public static void setLines(int sortMode, int groupMode) {
		setSortModes(sortMode, groupMode);
	}

	/** Same as setThumbMode. */
	public static void setMode(int mode) {
		setThumbMode(mode);
	}

	/** Same as setDisplayMode(mode, force). */
	public static void setVisible(int mode, boolean force) {
		setDisplayMode(mode, force);
	}
}

/*
 * Shows one list of memos: all memos, a group, a tag, a priority level or search results. The
 * static open methods read saved modes from Preferences, put them in the Intent and keep objects
 * that an Intent does not carry here in static pending fields; onCreate reads the extras and
 * loadMemos uses up and clears that pending data. The view, list and sort modes decide which
 * CategoryManager builder turns memos into memoLines for MemoListAdapter. Taps, long presses and
 * select mode all set the shared currentLineView, currentLine and currentMemo, which dialog
 * callbacks and onActivityResult read and then clear.
 */
package com.valdarex.controller.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.IntentHandler;
import com.valdarex.controller.memo.AmznMemoActivity;
import com.valdarex.controller.memo.group.AmznGroupListActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.Preferences;
import com.valdarex.model.alarm.CategoryManager;
import com.valdarex.model.alarm.MemoNavigator;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.memo.style.DayCellData;
import com.valdarex.model.data.memo.format.TextFormatter;
import com.valdarex.model.calendar2.InfoBuilder;
import com.valdarex.model.calendar2.ListItem;
import com.valdarex.model.calendar2.MemoLine;
import com.valdarex.model.calendar2.MemoSource;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.calendar2.TagRepository;
import com.valdarex.model.submemo.CashSubmemoModel;
import com.valdarex.model.submemo.PairSubmemo;
import com.valdarex.model.submemo.MemoSettings;
import com.valdarex.model.submemo.PairModel;
import com.valdarex.model.submemo.ShoppingMemo;
import com.valdarex.model.submemo.DiarySubmemo;
import com.valdarex.model.submemo.TaskSubmemo;
import com.valdarex.model.submemo.TodoEditController;
import com.valdarex.model.submemo.AttachmentRecord;
import com.valdarex.model.submemo.Memo;
import com.valdarex.model.submemo.LocationSubmemo;
import com.valdarex.model.submemo.VoiceNote;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.model.common.IconResIds;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.wrapper.ToolbarWrapper;
import com.valdarex.view.list.line.AmznListContentLineView;
import com.valdarex.view.list.line.LineListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

public class AmznMemoListActivity extends AmznBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, LineListener {

	/**
	 * Each view mode has its own three preference keys: 2 uses the detail keys, 3 the thumb keys,
	 * and any other value the plain memolist keys. The list type extra is 0, which onCreate sends
	 * to the all-memos branch of loadMemos. CategoryManager's preloaded flag is cleared so that
	 * loadMemos runs a fresh loadAll rather than reusing memos already held.
	 */
	public static void openList(final Activity context, final int viewMode) {
		int savedListMode;
		int savedSortMode;
		int savedSortDir;
		switch (viewMode) {
			case 2:
				savedListMode = Preferences.getInt("detail_memolist_listmode", 2);
				savedSortMode = Preferences.getInt("detail_memolist_sortmode", 2);
				savedSortDir = Preferences.getInt("detail_memolist_sortdir", 1);
				break;
			case 3:
				savedListMode = Preferences.getInt("thumb_memolist_listmode", 3);
				savedSortMode = Preferences.getInt("thumb_memolist_sortmode", 2);
				savedSortDir = Preferences.getInt("thumb_memolist_sortdir", 1);
				break;
			default:
				savedListMode = Preferences.getInt("memolist_listmode", 2);
				savedSortMode = Preferences.getInt("memolist_sortmode", 2);
				savedSortDir = Preferences.getInt("memolist_sortdir", 1);
				break;
		}
		final Intent intent = new Intent(context, AmznMemoListActivity.class);
		intent.putExtra("25215431560", 0);
		intent.putExtra("25215431561", ResourceHelper.getString(ResourceIds3.word_allmemos));
		intent.putExtra("25215431562", viewMode);
		intent.putExtra("25215431563", savedListMode);
		intent.putExtra("25215431564", savedSortMode);
		intent.putExtra("25215431565", savedSortDir);
		launch(context, intent, 8);
		CategoryManager.getInstance(context).setPreloaded(false);
	}

	/**
	 * The memo goes in a static field, not the Intent. loadMemos later scrolls to that memo's line
	 * and opens its popup, but only when no scroll state was saved.
	 */
	public static void openListWithMemo(final Activity context, final int viewMode, final DayCellData memo) {
		pendingMemo = memo;
		openList(context, viewMode);
	}

	/**
	 * The list type is 3. The MemoSource and any memos found must already be set with
	 * setPendingSource, because loadMemos reads them from the static fields.
	 */
	public static void openSearchResults(final Activity context) {
		final Intent intent = new Intent(context, AmznMemoListActivity.class);
		intent.putExtra("25215431560", 3);
		intent.putExtra("25215431561", ResourceHelper.getString(ResourceIds3.word_searchresult));
		intent.putExtra("25215431562", Preferences.getInt("search_list_viewmode", 1));
		intent.putExtra("25215431563", Preferences.getInt("search_list_listmode", 3));
		intent.putExtra("25215431564", Preferences.getInt("search_list_sortmode", 2));
		intent.putExtra("25215431565", Preferences.getInt("search_list_sortdir", 1));
		CategoryManager.getInstance(context).setPreloaded(false);
		launch(context, intent, 12);
	}

	/**
	 * The group is passed through a static field. The title shows the given size in brackets, and
	 * loadMemos replaces it with the loader's count if the two differ.
	 */
	public static void openGroup(final Activity context, final Group group, final int size) {
		pendingGroup = group;
		final Intent intent = new Intent(context, AmznMemoListActivity.class);
		intent.putExtra("25215431560", 1);
		intent.putExtra("25215431561", group.getName() + "(" + size + ")");
		intent.putExtra("25215431562", Preferences.getInt("group_list_viewmode", 2));
		intent.putExtra("25215431563", Preferences.getInt("group_list_listmode", 2));
		intent.putExtra("25215431564", Preferences.getInt("group_list_sortmode", 2));
		intent.putExtra("25215431565", Preferences.getInt("group_list_sortdir", 1));
		launch(context, intent, 10);
	}

	/**
	 * The tag travels in its own extra. onCreate reads that extra only when the list type is 2.
	 */
	public static void openTag(final Activity context, final String tag, final int size) {
		final Intent intent = new Intent(context, AmznMemoListActivity.class);
		intent.putExtra("25215431560", 2);
		intent.putExtra("25215431567", tag);
		intent.putExtra("25215431561", tag + "(" + size + ")");
		intent.putExtra("25215431562", Preferences.getInt("tag_list_viewmode", 2));
		intent.putExtra("25215431563", Preferences.getInt("tag_list_listmode", 2));
		intent.putExtra("25215431564", Preferences.getInt("tag_list_sortmode", 2));
		intent.putExtra("25215431565", Preferences.getInt("tag_list_sortdir", 1));
		launch(context, intent, 11);
	}

	/**
	 * The string ids for the priority titles must be consecutive. For example, priority 3 reads
	 * word_list_priority1 + 2, and any "#" in that text is removed. Each level keeps its own
	 * preference keys, so "priority_list_sortmode3" is used for level 3.
	 */
	public static void openPriority(final Activity context, final int priority) {
		final int titleResId = ResourceIds3.word_list_priority1 + (priority - 1);
		final String title = ResourceHelper.getString(titleResId).replace("#", "");
		final Intent intent = new Intent(context, AmznMemoListActivity.class);
		intent.putExtra("25215431560", 4);
		intent.putExtra("25215431566", priority);
		intent.putExtra("25215431561", title);
		intent.putExtra("25215431562", Preferences.getInt("priority_list_viewmode" + priority, 2));
		intent.putExtra("25215431563", Preferences.getInt("priority_list_listmode" + priority, 2));
		intent.putExtra("25215431564", Preferences.getInt("priority_list_sortmode" + priority, 2));
		intent.putExtra("25215431565", Preferences.getInt("priority_list_sortdir" + priority, 1));
		launch(context, intent, 13);
	}

	private static void launch(final Activity context, final Intent intent, final int reqCode) {
		ActivityLauncher.startForResult(context, intent, reqCode);
	}

	/**
	 * Both values stay in static fields until loadMemos uses them. onDestroy releases and clears
	 * the list, so each opening of the screen needs a new call.
	 */
	public static void setPendingSource(final MemoSource source, final ArrayList memos) {
		pendingSource = source;
		pendingMemos = memos;
	}

	/** Same as setPendingSource (the main screen's search). */
	public static void openSearchResultList(final MemoSource source, final ArrayList memos) {
		setPendingSource(source, memos);
	}

	/**
	 * These four static fields hand objects from the open methods to the next instance. loadMemos
	 * and onDestroy reset them to null.
	 */
	private static MemoSource pendingSource;
	private static ArrayList pendingMemos;
	private static DayCellData pendingMemo;
	private static Group pendingGroup;

	/** The count of memos DeleteMemosThread has deleted, for DeleteMemosRunnable's notice. */
	int scrollPosition;

	/**
	 * These two fields are created, cleared and set to null together by setSelectMode. While
	 * select mode is on, lineMap maps each selected memo's id to its line, so results can update
	 * that line and clear its selection.
	 */
	private LinearLayout rootLayout;
	SelectionBar selectionBar;
	HashSet selectedMemos;
	HashMap lineMap;
	private CategoryManager listLoader;
	private ListView listView;
	private MemoListAdapter adapter;

	private String title;
	private int listType;
	int viewMode;
	int listMode;
	private int sortMode, sortDir;
	/**
	 * onCreate fills these from the Intent extras and onPause copies the live modes into them.
	 * loadMemos applies them through the setters.
	 */
	private int savedViewMode, savedListMode, savedSortMode, savedSortDir;
	private String tagName;
	private int priorityLevel;
	private Group group;
	/**
	 * loadMemos keeps the search source here before it clears pendingSource. This lets
	 * reloadAfterChange run the same search again.
	 */
	private MemoSource searchSource;

	ArrayList memos;
	private ArrayList memoLines;

	private boolean selectMode;
	private int firstVisibleItem, lastVisibleItem;
	/**
	 * This is the ListView state stored before a tap or popup. A later loadMemos restores it
	 * instead of jumping to pendingMemo.
	 */
	private Parcelable savedScrollState;
	AmznListContentLineView currentLineView;
	MemoSession memoSession;
	DayCellData currentMemo;
	private MemoLine currentLine;
	private int previousViewMode;
	InfoBuilder infoBuilder;
	int selectedOption;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.memo_list_activity);
		// skipInit is set outside this class. When it is set, none of the extras are read and the
		// list is not built.
		if (!skipInit) {
			ResourceHelper.initialize();
			final Intent intent = getIntent();
			title = intent.getStringExtra("25215431561");
			listType = intent.getIntExtra("25215431560", 0);
			savedViewMode = intent.getIntExtra("25215431562", 2);
			savedListMode = intent.getIntExtra("25215431563", 2);
			savedSortMode = intent.getIntExtra("25215431564", 2);
			savedSortDir = intent.getIntExtra("25215431565", 1);
			// Only tag lists and priority lists carry an extra of their own. Every other type
			// needs nothing more.
			switch (listType) {
				case 2:
					tagName = intent.getStringExtra("25215431567");
					break;
				case 4:
					priorityLevel = intent.getIntExtra("25215431566", 0);
					break;
				default:
					break;
			}
			rootLayout = (LinearLayout) findViewById(ViewIds.lytMainRoot);
			setupToolbar();
			loadMemos();
			// The selection bar is built after loadMemos, so while loading, selectionBar is still
			// null and must not be used.
			setupSelectionBar();
			AdHelper.showBanner(this, ViewIds.adBanner);
			initialize();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An info dialog that was still open when the screen left is closed here, and the
		// reference is dropped.
		if (infoBuilder != null) {
			infoBuilder.dismiss();
			infoBuilder = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The live modes are stored back into the saved fields, and previousViewMode starts again
		// from the current view mode.
		savedViewMode = previousViewMode = viewMode;
		savedListMode = listMode;
		savedSortMode = sortMode;
		savedSortDir = sortDir;
	}

	@Override
	protected void onDestroy() {
		ToastUtil.dismiss();
		if (selectedMemos != null) {
			selectedMemos.clear();
		}
		if (lineMap != null) {
			lineMap.clear();
		}
		if (infoBuilder != null) {
			infoBuilder.dismiss();
		}
		if (memoSession != null) {
			memoSession.close();
		}
		AmznListContentLineView.clearCache();
		MemoNavigator.getInstance().clear();
		// The static pending list holds the search results. Each memo is released before the list
		// is set to null, so that a later opening does not reuse them.
		if (pendingMemos != null) {
			for (Iterator ite = pendingMemos.iterator(); ite.hasNext(); ) {
				((DayCellData) ite.next()).release();
			}
			pendingMemos.clear();
			pendingMemos = null;
		}
		pendingSource = null;
		pendingMemo = null;
		pendingGroup = null;
		release();
		super.onDestroy();
	}

	private void setupToolbar() {
		// The add icon appears only for group lists (type 1). The right icon shows whether select
		// mode is on.
		titleBar = ToolbarWrapper.create(this, this, rootLayout, title, Drawables.ic_arrow_back_black_48dp, 0, (listType == 1) ? Drawables.ic_add_black_48dp : 0, ((selectMode
		) ? Drawables.ic_reorder_black_48dp : Drawables.ic_list_settings_48dp));
	}

	private void setupSelectionBar() {
		selectionBar = new SelectionBar(this);
		selectionBar.attach(rootLayout);
		if (selectMode) {
			selectionBar.show();
		}
	}

	private void loadMemos() {
		switch (listType) {
			case 1:
				// A group handed in through openGroup replaces the current one. If there is
				// neither, the repository's default group is used.
				if (pendingGroup != null) {
					group = pendingGroup;
					pendingGroup = null;
				}
				if (group == null) {
					group = GroupRepository.getInstance(this).getDefaultGroup();
				}
				break;
			default:
				break;
		}
		AmznListContentLineView.resetDefaults();
		AmznListContentLineView.resetViews();
		listLoader = CategoryManager.getInstance(this);
		// When the loader is already preloaded, loading is skipped and the memos the loader
		// already holds are shown.
		if (!listLoader.isPreloaded()) {
			final String newTitle;
			switch (listType) {
				case 1:
					listLoader.loadGroup(group.getId());
					newTitle = group.getName() + "(" + listLoader.getCount() + ")";
					break;
				case 2:
					listLoader.loadTag(tagName);
					newTitle = tagName + "(" + listLoader.getCount() + ")";
					break;
				case 3:
					// If search results were handed in, the loader takes those memos and is marked
					// preloaded. If not, it runs pendingSource as a search.
					if ((pendingMemos == null) || (pendingMemos.isEmpty())) {
						listLoader.loadSearch(pendingSource);
						newTitle = null;
					} else {
						listLoader.setPreloaded(true);
						listLoader.loadMemos(pendingMemos);
						newTitle = null;
					}
					break;
				case 4:
					listLoader.loadPriority(priorityLevel);
					newTitle = null;
					break;
				default:
					listLoader.loadAll();
					newTitle = null;
					break;
			}
			// Only group and tag lists set a new title. An empty or unchanged title leaves the
			// toolbar alone.
			if (!TextUtils.isEmpty(newTitle)) {
				if (!TextUtils.equals(title, newTitle)) {
					title = newTitle;
					titleBar.setTitle(newTitle);
				}
			}
		}
		memos = listLoader.getMemos();
		AmznListContentLineView.setContext(this);
		AmznListContentLineView.setListener(this);
		// Sort must be set before applySort, because setSortMode configures the loader that
		// applySort uses. setViewMode runs before setSortMode and setListMode so the preference
		// keys are chosen with the final view mode.
		setViewMode(savedViewMode, false);
		setSortMode(savedSortMode, savedSortDir);
		AmznListContentLineView.setViewMode(savedViewMode);
		setListMode(savedListMode, false);
		// memoLines is the adapter's own item list. The builders in applySort fill it in place, so
		// no second copy is kept.
		adapter = new MemoListAdapter(this);
		memoLines = adapter.getItems();
		AmznListContentLineView.setSelectMode(selectMode);
		adapter.setSelectMode(selectMode);
		// Select mode can already be on here because loadMemos may run again on the same instance.
		// Any earlier selection is emptied because the lines are about to be rebuilt.
		if (selectMode) {
			if (selectedMemos == null) {
				selectedMemos = new HashSet();
				lineMap = new HashMap();
			} else if (!selectedMemos.isEmpty()) {
				selectedMemos.clear();
				lineMap.clear();
			}
		}
		applySort();
		listView = (ListView) findViewById(ViewIds.lstMemos);
		// In image mode (3), row clicks are not registered. Clicks on single cells come through
		// onLineClick and onLineLongClick instead.
		if (viewMode != 3) {
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);
		}
		listView.setOnScrollListener(this);
		listView.setAdapter(adapter);
		if (savedScrollState != null) {
			// An error while restoring the scroll state is logged and ignored, so the list still
			// shows from the top.
			try {
				listView.onRestoreInstanceState(savedScrollState);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		} else if (pendingMemo != null) {
			final int searchId = pendingMemo.id;
			int index = 0;
			MemoLine line;
			// Lines whose enabled flag is false are memo lines; other items are skipped. The first
			// line whose memo id matches is selected and its popup is shown.
			for (final Iterator ite = memoLines.iterator(); ite.hasNext(); ++index) {
				final ListItem item = (ListItem) ite.next();
				if (!item.enabled) {
					line = (MemoLine) item;
					if (searchId == line.getMemoId()) {
						listView.setSelection(index);
						showLinePopup(line, index);
						break;
					}
				}
			}
		}
		// All pending data is cleared here, whichever branch ran. searchSource keeps a copy of the
		// source for reloadAfterChange.
		pendingMemo = null;
		pendingMemos = null;
		searchSource = pendingSource;
		pendingSource = null;
	}

	/**
	 * Reloads the current source after a memo changes, then rebuilds the lines. Search lists rerun
	 * the search source that loadMemos kept before clearing the static pending data.
	 */
	private void reloadAfterChange() {
		final String newTitle;
		switch (listType) {
			case 1:
				if (group == null) {
					group = GroupRepository.getInstance(this).getDefaultGroup();
				}
				listLoader.loadGroup(group.getId());
				newTitle = group.getName() + "(" + listLoader.getCount() + ")";
				break;
			case 2:
				listLoader.loadTag(tagName);
				newTitle = tagName + "(" + listLoader.getCount() + ")";
				break;
			case 3:
				// pendingMemos is already null once loadMemos has run, so normally the saved
				// search source is run again.
				if ((pendingMemos == null) || (pendingMemos.isEmpty())) {
					listLoader.loadSearch(searchSource);
				} else {
					listLoader.setPreloaded(true);
					listLoader.loadMemos(pendingMemos);
				}
				newTitle = null;
				break;
			case 4:
				listLoader.loadPriority(priorityLevel);
				newTitle = null;
				break;
			default:
				listLoader.loadAll();
				newTitle = null;
				break;
		}
		if (!TextUtils.isEmpty(newTitle)) {
			if (!TextUtils.equals(title, newTitle)) {
				title = newTitle;
				titleBar.setTitle(newTitle);
			}
		}
		// The adapter's list is fetched again before refreshList, which rebuilds the lines from
		// the memos the loader has just reloaded.
		memoLines = adapter.getItems();
		refreshList();
	}

	public int getListType() {
		return listType;
	}

	public int getListMode() {
		return listMode;
	}

	/**
	 * Nothing happens if the mode is unchanged. For the all-memos list (type 0), the key depends
	 * on viewMode, so viewMode must already be set. For example, list type 0 in view mode 3 writes
	 * "thumb_memolist_listmode".
	 */
	public void setListMode(final int md, final boolean refresh) {
		if (listMode != md) {
			listMode = md;
			String prefKey = null;
			if (listType == 0) {
				switch (viewMode) {
					case 2:
						prefKey = "detail_memolist_listmode";
						break;
					case 3:
						prefKey = "thumb_memolist_listmode";
						break;
					default:
						prefKey = "memolist_listmode";
						break;
				}
			} else if (listType == 1) {
				prefKey = "group_list_listmode";
			} else if (listType == 2) {
				prefKey = "tag_list_listmode";
			} else if (listType == 4) {
				prefKey = "priority_list_listmode" + priorityLevel;
			} else if (listType == 3) {
				prefKey = "search_list_listmode";
			}
			titleBar.setRightInnerIcon((listType == 1) ? Drawables.ic_add_black_48dp : 0);
			if (prefKey != null) {
				Preferences.putInt(prefKey, md);
			}
			// The line views are told the new list mode before any refresh, so that rebuilt rows
			// are drawn with it.
			AmznListContentLineView.setListMode(md, true);
			if (refresh) {
				refreshList();
			}
		}
	}

	/**
	 * The adapter is reset and the laid-out rows are removed before applySort builds memoLines
	 * again from memos. Both null checks let this run before the adapter or the ListView exists.
	 */
	public void refreshList() {
		if (adapter != null) {
			adapter.reset(true);
		}
		if (listView != null) {
			listView.removeAllViewsInLayout();
		}
		applySort();
	}

	/**
	 * In image mode (3), the image builders are used, which can put several memos on one line.
	 * Other view modes use the text builders. Only list modes 2 and 3 take sortMode, and a list
	 * mode outside 1 to 4 leaves memoLines unchanged.
	 */
	public void applySort() {
		firstVisibleItem = 0;
		lastVisibleItem = 0;
		if (memos != null) {
			switch (viewMode) {
				case 3:
					switch (listMode) {
						case 1:
							listLoader.buildPlainImageLines(memos, memoLines);
							break;
						case 2:
							listLoader.buildDateImageLines(memos, memoLines, sortMode);
							break;
						case 3:
							listLoader.buildPriorityImageLines(memos, memoLines, sortMode);
							break;
						case 4:
							listLoader.buildTypeImageLines(memos, memoLines);
							break;
						default:
							break;
					}
					break;
				default:
					switch (listMode) {
						case 1:
							listLoader.buildPlainLines(memos, memoLines);
							break;
						case 2:
							listLoader.buildDateLines(memos, memoLines, sortMode);
							break;
						case 3:
							listLoader.buildPriorityLines(memos, memoLines, sortMode);
							break;
						case 4:
							listLoader.buildTypeLines(memos, memoLines);
							break;
						default:
							break;
					}
					break;
			}
			// Setting the adapter again makes the ListView drop its rows and scroll back to the
			// top. Before the ListView is found, a change notice is sent to the adapter instead.
			if (listView != null) {
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public int getViewMode() {
		return viewMode;
	}

	/**
	 * previousViewMode records the old mode so applyViewMode can tell whether image mode was
	 * entered or left. In this method, the all-memos list (type 0) stores no preference, while
	 * openList reads its view mode from the caller.
	 */
	public void setViewMode(final int vm, final boolean refresh) {
		if (viewMode != vm) {
			previousViewMode = viewMode;
			viewMode = vm;
			if (listView != null) {
				if (vm != 3) {
					listView.setOnItemClickListener(this);
					listView.setOnItemLongClickListener(this);
				} else {
					listView.setOnItemClickListener(null);
					listView.setOnItemLongClickListener(null);
				}
			}
			if (listType == 1) {
				Preferences.putInt("group_list_viewmode", vm);
			} else if (listType == 2) {
				Preferences.putInt("tag_list_viewmode", vm);
			} else if (listType == 4) {
				Preferences.putInt("priority_list_viewmode" + priorityLevel, vm);
			} else if (listType == 3) {
				Preferences.putInt("search_list_viewmode", vm);
			}
			if (refresh) {
				applyViewMode();
			}
		}
	}

	/**
	 * Entering or leaving image mode changes the shape of the lines, so refreshList rebuilds them.
	 * Moving between modes 1 and 2 only refreshes the existing rows. For example, going from 1 to
	 * 3 rebuilds the list, while going from 2 to 1 calls adapter.refresh.
	 */
	public void applyViewMode() {
		listView.setSelectionFromTop(0, 0);
		AmznListContentLineView.setViewMode(viewMode);
		AmznListContentLineView.setListMode(listMode, true);
		switch (viewMode) {
			case 3:
				if (previousViewMode != 3) {
					refreshList();
				}
				break;
			case 1:
				if (previousViewMode == 3) {
					refreshList();
				} else {
					adapter.refresh();
				}
				break;
			case 2:
				if (previousViewMode == 3) {
					refreshList();
				} else {
					adapter.refresh();
				}
				break;
			default:
				break;
		}
		listView.setAdapter(adapter);
		listView.requestLayout();
		listView.invalidate();
	}

	public int getSortMode() {
		return sortMode;
	}

	public int getSortDir() {
		return sortDir;
	}

	/**
	 * The value is written even when unchanged, and the loader is always updated. Priority lists
	 * store the sort under one key per level.
	 */
	public void setSortMode(final int sm, final int sd) {
		sortMode = sm;
		sortDir = sd;
		String key1, key2;
		if (listType == 0) {
			switch (viewMode) {
				case 2:
					key1 = "detail_memolist_sortmode";
					key2 = "detail_memolist_sortdir";
					break;
				case 3:
					key1 = "thumb_memolist_sortmode";
					key2 = "thumb_memolist_sortdir";
					break;
				default:
					key1 = "memolist_sortmode";
					key2 = "memolist_sortdir";
					break;
			}
		} else if (listType == 1) {
			key1 = "group_list_sortmode";
			key2 = "group_list_sortdir";
		} else if (listType == 2) {
			key1 = "tag_list_sortmode";
			key2 = "tag_list_sortdir";
		} else if (listType == 4) {
			key1 = "priority_list_sortmode" + priorityLevel;
			key2 = "priority_list_sortdir" + priorityLevel;
		} else if (listType == 3) {
			key1 = "search_list_sortmode";
			key2 = "search_list_sortdir";
		} else {
			key1 = null;
			key2 = null;
		}
		if (key1 != null) {
			Preferences.putInt(key1, sm);
			Preferences.putInt(key2, sd);
		}
		// The loader's sort is set on every call, so the next applySort or build call sorts with
		// these values.
		listLoader.setSort(sm, sd);
		AmznListContentLineView.setSortMode(sm, sd);
	}

	public void toggleSelectMode() {
		setSelectMode(!selectMode);
	}

	/**
	 * Nothing happens if the value is unchanged. Turning select mode on creates new, empty
	 * selection collections or empties the existing ones. Turning it off sets them to null, so
	 * other code treats a non-null selectedMemos as meaning select mode is on. The list is rebuilt
	 * so that every line shows or hides its selection state.
	 */
	public void setSelectMode(final boolean sm) {
		if ((selectMode != sm)) {
			selectMode = sm;
			AmznListContentLineView.setSelectMode(sm);
			if (selectMode) {
				titleBar.setRightIcon(Drawables.ic_reorder_black_48dp);
				selectionBar.show();
				if (selectedMemos == null) {
					selectedMemos = new HashSet();
					lineMap = new HashMap();
				} else if (!selectedMemos.isEmpty()) {
					selectedMemos.clear();
					lineMap.clear();
				}
			} else {
				titleBar.setRightIcon(Drawables.ic_list_settings_48dp);
				selectionBar.hide();
				selectedMemos.clear();
				selectedMemos = null;
				lineMap.clear();
				lineMap = null;
			}
			refreshList();
			adapter.setSelectMode(selectMode);
		}
	}

	/**
	 * When nothing is selected, nothing runs. Otherwise a progress toast is shown and
	 * DeleteMemosThread is started with this activity.
	 */
	public void processSelected() {
		if ((selectedMemos != null) && (!selectedMemos.isEmpty())) {
			ToastUtil.showProgress(this);
			final DeleteMemosThread multiSelectedThread = new DeleteMemosThread(this);
			multiSelectedThread.start();
		}
	}

	/**
	 * The group picker returns with request code 69, which onActivityResult handles by moving
	 * memos.
	 */
	public void chooseGroup() {
		AmznGroupListActivity.openForSelect(this, ResourceIds3.word_group_select);
	}

	public void showOptionsDialog() {
		new MaterialDialog.Builder(this).title(ResourceIds3.word_option).items(ResourceIds.memolist_multi_selected_options).itemsCallback(new MemoListSelectionCallback(this)).show();
	}

	@Override
	public void onBackPressed() {
		if (selectMode) {
			setSelectMode(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		toggleSelectMode();
		return false;
	}

	/**
	 * Request codes 15 and 16 lock and unlock currentMemo. Code 69 moves memos to a group, 20
	 * follows a memo editor result, 24 closes memoSession, and 26 writes tags. Each branch that
	 * uses currentMemo ends with clearCurrent.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
			case 15:
				if ((resultCode == RESULT_OK) && (PassCode.hasResult(data))) {
					if ((currentLine != null) && (currentMemo != null)) {
						final PassCode passCode = PassCode.getInstance();
						// hasImage is set together with the password. The popup dialogs choose the
						// lock-off options when it is true.
						currentMemo.password = passCode.getCode();
						currentMemo.hasImage = true;
						MemoSession.savePassword(currentMemo.id, currentMemo.password);
						if (currentLineView != null) {
							// In image mode the line's thumbnail is refreshed; otherwise its text
							// content is refreshed. Both then redraw the line.
							if (viewMode == 3) {
								currentLineView.refreshThumbnail();
							} else {
								currentLineView.refreshContent();
							}
							currentLineView.redraw();
						}
						clearCurrent();
						ToastUtil.showMessage(AmznMemoListActivity.this, ResourceIds3.msg_memo_lockon, 17);
					}
				}
				break;
			case 16:
				if (resultCode == RESULT_OK) {
					if (currentMemo != null) {
						currentMemo.password = null;
						currentMemo.hasImage = false;
						MemoSession.savePassword(currentMemo.id, currentMemo.password);
						ToastUtil.showMessage(AmznMemoListActivity.this, ResourceIds3.msg_memo_lockoff, 17);
						if (currentLineView != null) {
							if (viewMode == 3) {
								currentLineView.refreshThumbnail();
							} else {
								currentLineView.refreshContent();
							}
							currentLineView.redraw();
						}
						clearCurrent();
					}
				}
				break;
			case 69:
				if (resultCode == RESULT_OK) {
					final int groupId = data.getIntExtra("3171652821", 0);
					int count = 0;
					final Group toGroup = GroupRepository.getInstance(this).findById(groupId);
					if (toGroup != null) {
						// A non-null selectedMemos means select mode is on, so every selected memo
						// is moved. Otherwise only the memo chosen from the popup is moved. Memos
						// already in the target group are skipped and are not counted.
						if (selectedMemos != null) {
							DayCellData memo;
							for (final Iterator ite = selectedMemos.iterator(); ite.hasNext(); ) {
								memo = (DayCellData) ite.next();
								if (memo.groupId != groupId) {
									if (MemoSession.moveToGroup(memo.id, groupId)) {
										memo.groupId = groupId;
										memo.group = toGroup;
										((MemoLine) lineMap.get(memo.id)).groupName = toGroup.getName();
										++count;
									}
								}
							}
							// Every selected line has its selection cleared and the sets are
							// emptied, so the bar's count goes back to 0 after a move.
							for (final Iterator ite = lineMap.values().iterator(); ite.hasNext(); ) {
								((MemoLine) ite.next()).clearSelected();
							}
							selectedMemos.clear();
							lineMap.clear();
							if (selectionBar != null) {
								selectionBar.setCount(0);
							}
						} else if ((currentLine != null) && (currentMemo != null)) {
							if (currentMemo.groupId != groupId) {
								if (MemoSession.moveToGroup(currentMemo.id, groupId)) {
									currentMemo.groupId = groupId;
									currentMemo.group = toGroup;
									currentLine.groupName = toGroup.getName();
									++count;
								}
							}
							clearCurrent();
						}
						// The toast shows only how many memos really moved. For example, with
						// three selected and one already in the group, it shows 2.
						if (count > 0) {
							ToastUtil.showText(this, ResourceHelper.getString(ResourceIds3.moved) + " " + count, 17);
						}
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 20:
				if (resultCode == RESULT_OK) {
					// A successful result reloads the whole source, because memos may have been
					// edited or deleted. Other results that carry data go to IntentHandler.
					reloadAfterChange();
				} else {
					if (data != null) {
						IntentHandler.handle(this, data);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 24:
				if ((resultCode == RESULT_OK)) {
					if (memoSession != null) {
						memoSession.close();
						memoSession = null;
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case 26:
				if (resultCode == RESULT_OK) {
					if (data != null) {
						if ((selectedMemos != null) && (!selectedMemos.isEmpty())) {
							// The same tag text is written to every selected memo's tags column.
							// Each line's tags are parsed from that text using "#" as the
							// separator. Empty tag text changes nothing.
							final String tagInfo = data.getStringExtra("7523738823");
							if (!DateUtils.isEmpty(tagInfo)) {
								final DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
								MemoLine line;
								DayCellData memo;
								for (Iterator ite = selectedMemos.iterator(); ite.hasNext(); ) {
									memo = (DayCellData) ite.next();
									line = (MemoLine) lineMap.get(memo.id);
									line.tags = TagRepository.parseTags(tagInfo, "#");
									dbHelper.update("memo", memo.id, "tags", tagInfo);
									line.clearSelected();
								}
								lineMap.clear();
								selectedMemos.clear();
							}
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			default:
				break;
		}
	}

	final void saveScrollState() {
		savedScrollState = (listView != null) ? listView.onSaveInstanceState() : null;
	}

	final void clearCurrent() {
		currentLineView = null;
		currentLine = null;
		currentMemo = null;
	}

	@Override
	public void onClick(final View view) {
		onViewClicked(view.getId());
	}

	@Override
	protected void onViewClicked(final int id) {
		// Leaving select mode first turns off the selection bar and drops the selection before the
		// screen finishes.
		if (id == ViewIds.imgTitBarLeft) {
			if (selectMode) {
				setSelectMode(false);
			}
			finish();
		} else if (id == ViewIds.imgTitBarRightIn) {
			// The add icon exists only on group lists, so the new memo is created in the group
			// being shown.
			AmznMemoActivity.createMemo(this, group);
		} else if (id == ViewIds.imgTitBarRight) {
			toggleSelectMode();
		}
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		final ListItem item = (ListItem) memoLines.get(position);
		// Separator items (enabled) are ignored. For a memo line, its view, line and memo become
		// the current ones.
		if ((item != null) && (!item.enabled)) {
			saveScrollState();
			currentLineView = (AmznListContentLineView) item.lineView;
			currentLine = currentLineView.getLine();
			currentMemo = currentLine.memo;
			saveScrollState();
			// In select mode, taps toggle the line's selection and keep selectedMemos, lineMap and
			// the bar's count in step. In image mode, taps on rows are ignored because single
			// cells report through onLineClick.
			if (selectMode) {
				if (viewMode != 3) {
					if (currentLine.toggleSelected()) {
						selectedMemos.add(currentMemo);
						lineMap.put(currentMemo.id, currentLine);
					} else {
						selectedMemos.remove(currentMemo);
						lineMap.remove(currentMemo.id);
					}
					adapter.notifyDataSetChanged();
					selectionBar.setCount(selectedMemos.size());
				}
			} else {
				if (currentMemo != null) {
					// The memo ids in list order go to MemoNavigator together with the tapped
					// memo's index. This gives the memo screen its previous and next order. If the
					// memo is not found, index 0 is used.
					final MemoSession session = MemoSession.load(this, currentMemo.id, true);
					if (session != null) {
						// The ids array is sized by the memo count, which covers every
						// non-separator line in the text modes. In list mode 4 the array and the
						// selection index are both filled from the memos order.
						final int size = memos.size();
						final int[] ids = new int[size];
						final int findId = session.getMemoId();
						int selection = -1;
						if (listMode == 4) {
							int index = 0;
							DayCellData memo;
							for (Iterator ite = memos.iterator(); ite.hasNext(); ) {
								memo = (DayCellData) ite.next();
								ids[index] = memo.id;
								if ((selection < 0) && (memo.id == findId)) {
									selection = index;
								}
								++index;
							}
						} else {
							int index = 0;
							ListItem listItem;
							for (Iterator ite = memoLines.iterator(); ite.hasNext(); ) {
								listItem = (ListItem) ite.next();
								if (!listItem.enabled) {
									ids[index] = ((MemoLine) listItem).getMemoId();
									if (ids[index] == findId) {
										selection = index;
									}
									++index;
								}
							}
						}
						MemoNavigator.getInstance().setMemoIds(ids, (selection < 0) ? 0 : selection);
						// Memos that cannot open directly are opened through openMemoWithCheck,
						// which takes a null callback here.
						if (session.canOpenDirectly()) {
							AmznMemoActivity.openMemo(this, session);
						} else {
							AmznMemoActivity.openMemoWithCheck(this, session, null);
						}
					}
				}
			}
		}
	}

	/**
	 * A null line or a line without a memo is ignored. The chosen options are handled by
	 * MemoOptionsCallback, which reads currentLine and currentMemo.
	 */
	protected void showLinePopup(final MemoLine line, final int position) {
		if ((line == null) || (line.memo == null)) {
			return;
		}
		currentLine = line;
		currentMemo = line.memo;
		saveScrollState();
		new MaterialDialog.Builder(this).title(currentLine.title).items((currentMemo.hasImage) ? ResourceIds.memolist_line_popup_lockoff_options : ResourceIds.memolist_line_popup_lockon_options).itemsCallback(new MemoOptionsCallback(this)).show();
	}

	/**
	 * The press counts as consumed only outside select mode, outside image mode and on a memo
	 * line. Otherwise it returns false and the normal click handling goes on.
	 */
	@Override
	public boolean onItemLongClick(final AdapterView parent, final View view, final int position, final long id) {
		boolean result = false;
		if (!selectMode) {
			if (viewMode != 3) {
				final ListItem item = (ListItem) memoLines.get(position);
				if ((item != null) && (!item.enabled)) {
					currentLineView = (AmznListContentLineView) item.lineView;
					showLinePopup((MemoLine) item, position);
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * infoCodes is a list of tokens separated by ";". In each token, the first two digits give the
	 * info type and the rest gives an id. For example, "0512" gives type 5 and id 12, because ('0'
	 * - 48) * 10 + ('5' - 48) = 5, and adds MemoSettings.describe(12). Tokens whose id parses to 0
	 * or less are skipped.
	 */
	protected void showMemoDetails(final boolean showMenu) {
		infoBuilder = new InfoBuilder();
		infoBuilder.subject = currentMemo.subject;
		StringTokenizer tokens = new StringTokenizer(currentMemo.infoCodes, ";");
		String token = null;
		int type = -1, id = -1;
		int[] ids = null;
		while (tokens.hasMoreTokens()) {
			token = tokens.nextToken();
			id = DateUtils.parseInt(token.substring(2), 0);
			if (id > 0) {
				// the first two characters hold the info type as a two-digit number
				type = ((int) (token.charAt(0)) - 48) * 10 + ((int) (token.charAt(1)) - 48);
				switch (type) {
					case 0:
						infoBuilder.add(Memo.loadTextOr(id, null));
						break;
					case 1:
						ids = PairSubmemo.queryValuesByMemo(id);
						if (ids != null) {
							// The first value chooses how the two other values are shown: as
							// formatted numbers, as loaded text, or as one of each in either
							// order. Any other first value adds nothing.
							switch (ids[0]) {
								case 0:
									infoBuilder.add(new String[] { TextFormatter.format(ids[1]) });
									infoBuilder.add(Memo.loadTextOr(ids[2], null));
									break;
								case 1:
									infoBuilder.add(Memo.loadTextOr(ids[1], null));
									infoBuilder.add(new String[] { TextFormatter.format(ids[2]) });
									break;
								case 2:
									infoBuilder.add(new String[] { TextFormatter.format(ids[1]), TextFormatter.format(ids[2]) });
									break;
								case 3:
									infoBuilder.add(Memo.loadTextOr(ids[1], null));
									infoBuilder.add(Memo.loadTextOr(ids[2], null));
									break;
								default:
									break;
							}
						}
						break;
					case 2:
						ids = DiarySubmemo.queryWeatherEmotion(id);
						if (ids != null) {
							String detail = ResourceHelper.getString(IconResIds.weatherTitleIds[ids[0]]);
							String emotion = ResourceHelper.getString(IconResIds.emotionTitleIds[ids[1]]);
							// The weather and emotion line is added only when both titles resolve.
							if ((detail != null) && (emotion != null)) {
								detail = ResourceHelper.getString(ResourceIds3.word_weather) + " : " + detail + " "
									+ ResourceHelper.getString(ResourceIds3.word_emotion) + " : " + emotion;
								infoBuilder.add(detail);
							}
						}
						break;
					case 3:
						infoBuilder.add(new String[] { PairModel.describe(id) });
						break;
					case 4:
						infoBuilder.add(TodoEditController.describe(id, null));
						break;
					case 5:
						infoBuilder.add(MemoSettings.describe(id));
						break;
					case 6:
						infoBuilder.addVoice(VoiceNote.describe(id));
						break;
					case 7:
						String[] timeInfo = LocationSubmemo.queryDisplayInfo(id);
						if (timeInfo != null) {
							infoBuilder.add(timeInfo[0]);
							infoBuilder.add(new String[] { timeInfo[1] });
						}
						break;
					case 8:
						infoBuilder.add(CashSubmemoModel.describe(id));
						break;
					case 9:
						infoBuilder.add(ShoppingMemo.describe(id));
						break;
					case 10:
						final String[] tagNames = AttachmentRecord.getFilePaths(id);
						if ((tagNames != null) && (tagNames.length > 0)) {
							for (String name : tagNames) {
								infoBuilder.addTag(name);
							}
						}
						break;
					case 11:
						infoBuilder.add(TaskSubmemo.describeTask(id));
						break;
					default:
						break;
				}
			}
		}
		infoBuilder.show(showMenu);
	}

	@Override
	public void onLineClick(final AmznListContentLineView view, final DayCellData target, final int idx) {
		if ((view == null) || (target == null)) {
			return;
		}
		currentLineView = view;
		currentLine = currentLineView.getLine();
		currentMemo = target;
		saveScrollState();
		if (selectMode) {
			final boolean added = currentLine.toggleSelectedAt(idx);
			if (target != null) {
				if (added) {
					selectedMemos.add(currentMemo);
					lineMap.put(currentMemo.id, currentLine);
				} else {
					selectedMemos.remove(currentMemo);
					lineMap.remove(currentMemo.id);
				}
				adapter.notifyDataSetChanged();
				selectionBar.setCount(selectedMemos.size());
			}
		} else {
			final MemoSession session = MemoSession.load(this, target.id, true);
			if (session != null) {
				final int targetId = session.getMemoId();
				// each line holds up to three memos in image mode
				final int size = memoLines.size() * 3;
				final int[] ids = new int[size];
				int selected = -1;
				int i = 0;
				ListItem item;
				for (final Iterator ite = memoLines.iterator(); ite.hasNext(); ) {
					item = (ListItem) ite.next();
					if (!item.enabled) {
						final DayCellData[] images = ((MemoLine) item).memos;
						// The cells are read left to right, and reading stops at the first empty
						// cell. The first match with the target id sets the selected index.
						if ((images != null) && (images[0] != null)) {
							ids[i] = images[0].id;
							if ((selected < 0) && (ids[i] == targetId)) {
								selected = i;
							}
							++i;
							if (images[1] != null) {
								ids[i] = images[1].id;
								if ((selected < 0) && (ids[i] == targetId)) {
									selected = i;
								}
								++i;
								if (images[2] != null) {
									ids[i] = images[2].id;
									if ((selected < 0) && (ids[i] == targetId)) {
										selected = i;
									}
									++i;
								}
							}
						}
					}
				}
				final int[] resultIds;
				if (ids.length != i) {
					resultIds = new int[i];
					System.arraycopy(ids, 0, resultIds, 0, i);
				} else {
					resultIds = ids;
				}
				MemoNavigator.getInstance().setMemoIds(resultIds, (selected < 0) ? 0 : selected);
				AmznMemoActivity.openMemo(this, session);
			}
		}
	}

	@Override
	public void onLineLongClick(final AmznListContentLineView view, final DayCellData target, final int idx) {
		if (target == null) {
			return;
		}
		if (view == null) {
			return;
		}
		if (selectMode) {
			return;
		}
		currentLineView = view;
		currentLine = view.getLine();
		if (currentLine == null) {
			return;
		}
		currentMemo = target;
		saveScrollState();
		// This shows the same option dialog as showLinePopup, but for the single cell the user
		// pressed.
		new MaterialDialog.Builder(this).title(currentLine.title).items((currentMemo.hasImage) ? ResourceIds.memolist_line_popup_lockoff_options : ResourceIds.memolist_line_popup_lockon_options).itemsCallback(new MemoOptionsCallback(this)).show();
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem1, final int visibleItemCount, final int totalItemCount) {
		// With an empty adapter, both visible positions go back to 0. After that, the first
		// visible position and the position just past the last visible row are recorded for each
		// scroll.
		if (adapter.isEmpty()) {
			lastVisibleItem = 0;
			firstVisibleItem = 0;
		}
		if (firstVisibleItem1 > this.firstVisibleItem) {
		}
		this.firstVisibleItem = firstVisibleItem1;
		final int lastInScreen = firstVisibleItem1 + visibleItemCount;
		if (lastInScreen < lastVisibleItem) {
		}
		lastVisibleItem = lastInScreen;
	}

	/**
	 * Called at the end of onCreate once the list is up (not when the start was skipped). Returns
	 * whether the screen may go on; the pro list adds its start check here.
	 */
	protected boolean initialize() {
		return true;
	}

	/** Called from onDestroy; the pro list lets go of its start check here. */
	protected void release() {
	}
}

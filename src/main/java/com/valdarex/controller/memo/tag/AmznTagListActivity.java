/*
 * Shows the user's tags in one of three sort modes with a memo count for each, and lets the user
 * add, rename, delete, reorder and make shortcuts for them. onCreate builds the toolbar and tabs,
 * then loadTags counts memos per tag and calls setSortMode, which rebuilds the list view and
 * adapter around the shared tags list. The dialog callbacks in this package read and change tags,
 * selectedPosition, adapter and listView directly, which is why those fields are package-visible.
 * A tag can be deleted only through a confirm dialog when its memoCount is zero, and drag
 * reordering is saved through saveOrder when a drag ends.
 */
package com.valdarex.controller.memo.tag;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.list.AmznMemoListActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.Preferences;
import com.valdarex.model.alarm.CategoryManager;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.calendar2.Tag;
import com.valdarex.model.calendar2.TagRepository;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.DialogHelper;
import com.valdarex.view.control.view.CkyReorderDragDropListView;
import com.valdarex.view.control.view.CkyStickyListView;
import com.valdarex.view.control.view.ReorderListener;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class AmznTagListActivity extends AmznBaseActivity
	implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ReorderListener {
	private LinearLayout rootLayout;
	private CkyReorderDragDropListView reorderListView;
	private CkyStickyListView stickyListView;

	/**
	 * Three tab rows, one per sort mode; child 0 of each is the label, child 1 a bar that
	 * setupTabs hides.
	 */
	private LinearLayout[] tabBars;
	private LinearLayout tabBarSelects;
	/**
	 * 1 is name order on a sticky list, 2 recent order and 3 custom order, both on a reorderable
	 * list; the value is kept in Preferences between launches.
	 */
	int sortMode;

	/**
	 * Always the same object as whichever of reorderListView or stickyListView was created last.
	 */
	ListView listView;
	TagListAdapter adapter;
	TagRepository tagRepo;
	/**
	 * Loaded from the repository only on the first setSortMode call; later mode changes and adds
	 * or deletes sort this same list in place.
	 */
	ArrayList tags;
	/**
	 * Index into tags read by createShortcut, renameTag and deleteTag; set by confirmDelete and
	 * TagMenuCallback before those run.
	 */
	int selectedPosition;

	private int iconRes;
	/**
	 * -1 while no drag is in progress; onLocationChanged and onStopDrag act only when it is 0 or
	 * more.
	 */
	private int dragPosition;

	/**
	 * Scroll state captured by openMemosForTag and reapplied by loadTags after the list is
	 * rebuilt.
	 */
	private Parcelable listState;

	public AmznTagListActivity() {
	}

	/** The shortcut icon of the edition's subclass. */
	public AmznTagListActivity(int iconRes) {
		this.iconRes = iconRes;
	}
	
	public static void start(Activity activity) {
		// Started for a result with request code 14.
		ActivityLauncher.startForResult(activity, AmznTagListActivity.class, 14);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.tag_list_activity);

		//인스턴스 재생성시 처리하지 않는다(Activity 스택이 쌓임)
		if (!initialized) {
			rootLayout = (LinearLayout) findViewById(ViewIds.lytMainRoot);

			tagRepo = TagRepository.getInstance(this);
			// An iconRes of 0 means no subclass passed one, so the pro or free icon is chosen from
			// ProStatus.
			if (iconRes == 0) iconRes = ProStatus.isPro() ? Drawables.icon_pro : Drawables.icon_free;

			setupToolbar();
			setupTabs();
			// setupTabs must run before loadTags, because setSortMode reads tabBars and
			// tabBarSelects.
			loadTags();

			// 하단 버튼 설정
			setBottomButtons(ResourceIds3.word_close, ResourceIds3.word_add);

			// 애드 서비스 로딩
			AdHelper.loadBanner(this, ViewIds.adBanner);
		}
	}

	/**
	 * 타이틀바를 설정한다.
	 */
	private void setupToolbar() {
		toolbar = ToolbarWrapper.create(this,
			this, rootLayout, ResourceIds3.word_tag_list,
			Drawables.ic_arrow_back_black_48dp, 0, 0, Drawables.ic_add_black_48dp);
	}

	/**
	 * 탭 바와 정렬 관련 기능을 구성한다.
	 */
	private void setupTabs() {
		// 저장된 정렬 모드를 읽는다
		sortMode = Preferences.getInt("13337373978", 3);

		// Tab i stands for sort mode i + 1, so the string array needs at least three names.
		final int[] tabBarIds = new int[] { ViewIds.lytTabBar1, ViewIds.lytTabBar2, ViewIds.lytTabBar3 };
		final String[] tagNames = ResourceHelper.getStringArray(ResourceIds.tag_sort_modes);

		tabBars = new LinearLayout[tabBarIds.length];

		for (int i = 0; i < tabBars.length; i++) {
			tabBars[i] = (LinearLayout) findViewById(tabBarIds[i]);

			TextView txtName = (TextView) (tabBars[i].getChildAt(0));
			txtName.setText(tagNames[i]);

			View bar = tabBars[i].getChildAt(1);
			// The selected-tab indicator comes from the children of tabBarSelects instead of this
			// bar.
			bar.setVisibility(View.GONE);
		}

		tabBarSelects = (LinearLayout) findViewById(ViewIds.lytTabBarSelects);
	}

	/**
	 * 태그 정보를 로딩해 화면을 구성한다.
	 */
	protected void loadTags() {
		// 사용 중인지 여부를 확인함
        HashMap group = tagRepo.getTagMap();
        // Counts, for each tag, the memos whose tags column contains the bracketed name, and
        // stores the count in memoCount.
        if (group.size() > 0) {
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
            Cursor cursor = null;
            
            // Single quotes in the name are doubled inside the literal, so a tag O'Neil gives LIKE
            // '%[O''Neil]%'.
            final String queryBase = "SELECT count(*) FROM memo WHERE tags LIKE '%";
            for (Tag tag : (Collection<Tag>) group.values()) {
                // 작은따옴표는 SQL 문자열 안에서 이스케이프한다
                String query = new StringBuilder(queryBase).append("[")
                	.append(String.valueOf(tag.name).replace("'", "''")).append("]")
                	.append("%'").toString();
                
                cursor = dbHelper.queryFirst(query);
                // A null cursor counts as 0 memos; a non-null cursor is closed right after its
                // first column is read.
                if (cursor != null) {
                    tag.memoCount = cursor.getInt(0);
                    DateUtils.closeCursor(cursor);
                }
                else {
                	tag.memoCount = 0;
                }
            }
        }
        
		// 설정된 정렬 모드에 따라 새로운 리스트를 생성하여 화면에 표시함
        setSortMode(sortMode, true);
        // Errors while restoring the scroll position are ignored, so the freshly built list is
        // still shown.
        if (listState != null) {
	        try {
		        listView.onRestoreInstanceState(listState);
	        } catch (Exception e) {

	        }
        }
	}

	/**
	 * With needAdjust the old list is removed from rootLayout; both typed references are cleared,
	 * so only the next created list is non-null.
	 */
	private void clearListView(boolean needAdjust) {		
		if (listView != null) {
			if (needAdjust) {
				rootLayout.removeView(listView);
			}
			listView = null;
		}

		reorderListView = null;
		stickyListView = null;
	}

	/**
	 * 화면 표시용 reorder list를 생성한다.
	 */
	private void createReorderList() {
		clearListView(true);	// 기존 리스트를 초기화한다
		// Clears any drag state left from the previous list.
		dragPosition = -1;

		// This activity receives the drag callbacks as well as item clicks and long presses.
		listView = reorderListView = new CkyReorderDragDropListView(this);
		ToastUtil.setupListView(reorderListView);
		reorderListView.setDragListener(this);
		reorderListView.setOnItemClickListener(this);
		reorderListView.setOnItemLongClickListener(this);
	}

	/**
	 * 화면 표시용 sticky list를 생성한다.
	 */
	private void createStickyList() {
		clearListView(true);	// 기존 리스트를 초기화한다

		listView = stickyListView = new CkyStickyListView(this);
		ToastUtil.setupListView(stickyListView);
		stickyListView.setOnItemClickListener(this);
		stickyListView.setOnItemLongClickListener(this);
	}

	/**
	 * 정렬 모드를 적용하고, 리스트를 갱신한다.
	 * 
	 * @param mode 정렬 모드(1부터 시작)
	 * @param initial 초기 호출시 true, 이후에는 false로 지정한다
	 */
	public void setSortMode(int mode, boolean initial) {
		// initial forces a rebuild even when the mode is unchanged; otherwise tapping the current
		// tab does nothing.
		if (sortMode != mode || initial) {
			sortMode = mode;
			// Zero-based tab index: mode 2 gives index 1, so the second tab is bold and colored
			// and its indicator bar shown, and the others are plain and grey with hidden bars.
			int index = mode - 1;
			
			for (int i = 0; i < tabBars.length; i++) {
				TextView textView = (TextView) (tabBars[i].getChildAt(0));
				View bar = tabBarSelects.getChildAt(i);
				if (index == i) {
					textView.setTypeface(null, Typeface.BOLD);
					textView.setTextColor(0xff0067ae);
					bar.setVisibility(View.VISIBLE);
				}
				else {
					textView.setTypeface(null, Typeface.NORMAL);
					textView.setTextColor(0xff888888);
					bar.setVisibility(View.INVISIBLE);
				}
			}
			
			switch (mode) {
				case 1:
					// On the first call the list is loaded already in this mode's order;
					// afterwards the existing list is re-sorted.
					if (tags == null) {
						tags = tagRepo.loadNameSortedTags();
					}
					else {
						tagRepo.sortByName(tags);
					}
					
					createStickyList();
					break;
				case 2:
					if (tags == null) {
						tags = tagRepo.loadRecentSortedTags();
					}
					else {
						tagRepo.sortByRecent(tags);
					}
					
					createReorderList();
					break;
				case 3:
					if (tags == null) {
						tags = tagRepo.loadOrderedTags();
					}
					else {
						tagRepo.sortByOrder(tags);
					}
					
					createReorderList();
					break;
				default:
					break;
			}

			// A new adapter is set on every mode change, and the list is inserted as child 2 of
			// rootLayout.
			adapter = new TagListAdapter(this, listView, tags);
			adapter.setMode(mode);
			listView.setAdapter(adapter);

			rootLayout.addView(listView, 2, ToastUtil.createListLayoutParams());
			Preferences.putInt("13337373978", mode);
		}
	}

	/**
	 * 지정된 target 삭제 여부를 질의한다.
	 * 
	 * @param position 선택된 항목 인덱스
	 */
	public void confirmDelete(int position) {
		Tag item = (Tag) tags.get(position);
		// A dialog is shown only for unused tags; with a memoCount above 0 nothing happens.
		// selectedPosition is stored first because deleteTag reads it on confirm.
		if (item.memoCount == 0) {
			selectedPosition = position;
			// The placeholder word "target" in the message is replaced by the tag name.
			DialogHelper.showConfirm(this,
				ResourceHelper.getString(ResourceIds3.msg_delete_target_confirm).replace("target", item.name),
				new DeleteConfirmListener(this));
		}
	}

	// BaseActivity
	@Override
	protected void onTitleBarClick(int senderId) {
		// The left icon closes; the right icon asks for a new tag name, which TagCreateCallback
		// handles.
		if (senderId == ViewIds.imgTitBarLeft) {
			finish();
		}
		else if (senderId == ViewIds.imgTitBarRight) {
			(new MaterialDialog.Builder(this))
				.title(ResourceIds3.taglist_input_title)
				.content(ResourceIds3.taglist_input_message)
				.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
				.input("", "", new TagCreateCallback(this))
				.show();
		}
	}

	// View.OnClickListener
	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == ViewIds.lytTabBar1) {
			setSortMode(1, false);
		}
		else if (id == ViewIds.lytTabBar2) {
			setSortMode(2, false);
		}
		else if (id == ViewIds.lytTabBar3) {
			setSortMode(3, false);
		}
		else if (id == ViewIds.imgErase) {
			// The erase icon carries its row position as an Integer view tag.
			confirmDelete(((Integer) view.getTag()).intValue());
		}
		else if (id == ViewIds.btnBottomNegative) {
			// The bottom buttons act like the left and right title bar icons.
			onTitleBarClick(ViewIds.imgTitBarLeft);
		}
		else if (id == ViewIds.btnBottomPositive) {
			onTitleBarClick(ViewIds.imgTitBarRight);
		}
		else {	// imgTitBarLeft, imgTitBarRight
			onTitleBarClick(id);
		}
	}

	// OnItemClickListener
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		openMemosForTag((Tag) tags.get(position));
	}

	// OnItemLongClickListener
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		final String[] items;
		Tag tag = (Tag) tags.get(position);
		
		// Menu index 0 is shortcut and 1 is delete; rename is offered as index 2 only for tags
		// with no memos. TagMenuCallback dispatches by these indices.
		if (tag.memoCount > 0) {
			items = new String[] {
				ResourceHelper.getString(ResourceIds3.config_default_shortcut),
				ResourceHelper.getString(ResourceIds3.word_delete)
			};
		}
		else {
			items = new String[] {
				ResourceHelper.getString(ResourceIds3.config_default_shortcut),
				ResourceHelper.getString(ResourceIds3.word_delete),
				ResourceHelper.getString(ResourceIds3.word_rename)
			};
		}
		
		(new MaterialDialog.Builder(this))
			.title(ResourceIds3.word_tag_list)
			.items(items)
			.itemsCallback(new TagMenuCallback(this, position))
			.show();

		// Returning true consumes the long press, so onItemClick does not also run.
		return true;
	}

	// ReorderListener
	@Override
	public void onStartDrag(int position) {
		dragPosition = position;
	}

	/**
	 * 드래큰 움직일 때마다 호출된다. 
	 */
	@Override
	public void onLocationChanged(int from, int to) {
		if (dragPosition >= 0 && from != to) {
			// Moves one element: from 4 to 1 removes index 4 and inserts it at 1, shifting the old
			// entries at 1 to 3 down by one.
			tags.add(to, tags.remove(from));
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 드래그가 끝날 때 호출된다.
	 */
	@Override
	public void onStopDrag(int from, int to) {
		if (dragPosition >= 0) {
			dragPosition = -1;
			// The whole list order is saved once per drag, after which dragging on the list is
			// turned off.
			tagRepo.saveOrder(tags);
			reorderListView.setDragEnabled(false);
		}
	}

	/**
	 * 선택된 태그의 바로가기를 생성한다.
	 */
	final void createShortcut() {
		// The range check guards against a selectedPosition that no longer fits the list.
		if (selectedPosition >= 0 && selectedPosition < tags.size()) {
			Tag tag = (Tag) tags.get(selectedPosition);
			if (tag != null) {
				DateUtils.createShortcut(this, tag.name, tag.id, iconRes);
			}
		}
	}

	/**
	 * 선택된 태그의 이름을 신규 입력 받아 변경한다.
	 */
	final void renameTag() {
		// Uses the selectedPosition set by TagMenuCallback; the input is prefilled with the
		// current name and handled by TagRenameCallback.
		Tag item = (Tag) tags.get(selectedPosition);

		(new MaterialDialog.Builder(this))
			.title(ResourceIds3.taglist_input_title)
			.title(ResourceIds3.word_rename)
			.content(ResourceIds3.msg_input_name)
			.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
			.input("", item.name, new TagRenameCallback(this))
			.show();
	}

	/**
	 * 선택된 태그를 DB에서 삭제한다.
	 */
	final void deleteTag() {
		if (selectedPosition >= 0 && selectedPosition < tags.size()) {
			Tag tag = (Tag) tags.get(selectedPosition);
			if (tag != null) {
				// memoCount is checked again here; a used tag only shows a failure message.
				if (tag.memoCount > 0) {
					showMessage(ResourceIds3.tag_delete_failed);
				}
				else {
					// 태그를 group으로 부터 명시적으로 정리해야 한다(편의상 [name] 형태를 사용함)
					if (tagRepo.deleteTag(tag, true)) {
						// Groups hold tags as "[name]" strings, so that form is removed from every
						// group.
						String value = new StringBuilder("[").append(tag.name).append("]").toString();
						GroupRepository groupRepo = GroupRepository.getInstance(this);
						
						ArrayList<Group> groups = (ArrayList<Group>) groupRepo.getGroups();
						for (Group group : groups) {
							group.removeTag(value);
						}
						
						tags.remove(selectedPosition);
						tag.release();
						
						switch (sortMode) {
							// Name mode gets a fresh adapter and returns early; modes 2 and 3
							// re-sort and notify the existing adapter.
							case 1:
								// 삭제 후에는 리스트를 새로 만들지 않고 adapter를 교체한다
								tagRepo.sortByName(tags);
								adapter = new TagListAdapter(this, listView, tags);
								adapter.setMode(sortMode);
								listView.setAdapter(adapter);
								listView.invalidate();

								return;
							case 2:
								tagRepo.sortByRecent(tags);
								break;
							case 3:
								tagRepo.sortByOrder(tags);
								break;
							default:
								break;
						}
						
						adapter.notifyDataSetChanged();
						listView.requestLayout();
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 11 with result data is handled; other results are ignored.
		if (requestCode == 11 && data != null) {
			com.valdarex.controller.ActivityResultHandler.handleResult(this, data);
		}
	}

	/**
	 * 선택된 태그의 메모 목록을 연다.
	 */
	protected void openMemosForTag(Tag tag) {
		CategoryManager categoryManager = CategoryManager.getInstance(this);
		categoryManager.setTag(tag.name);
		// Saved before leaving so loadTags can restore the scroll position.
		listState = listView != null ? listView.onSaveInstanceState() : null;
		
		int categoryIndex = categoryManager.getCurrentIndex();
		// The memo list opens only when the category index is above 0.
		if (categoryIndex > 0) {
			AmznMemoListActivity.openTag(this, tag.name, categoryIndex);
		}
	}
}

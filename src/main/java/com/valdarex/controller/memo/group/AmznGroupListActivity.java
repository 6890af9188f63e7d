/*
 * Shows the memo groups from GroupRepository in one of two modes, set by the launching intent. In
 * browse mode a tap opens the group's memos, routing locked groups through a passcode screen
 * first, and a long press offers options for that group. In select mode a tap returns the group's
 * id and name to the caller. A group waiting on a passcode is held in selectedGroup and
 * pendingMode until onActivityResult resumes it.
 */
package com.valdarex.controller.memo.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.ActivityResultHandler;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.custom.AmznPasscodeActivity;
import com.valdarex.controller.list.AmznMemoListActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.ActivityTracker;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.alarm.CategoryManager;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.wrapper.SubtitleBarWrapper;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

/** 
 * Lists the memo groups. A click opens the memos of a group, or, in select mode,
 * returns the chosen group to the caller.
 * */
public class AmznGroupListActivity
		extends AmznBaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Field initializers run before constructor bodies, so the int constructor's value replaces
	 * this pro/free default.
	 */
	protected int submemoIcons = ProStatus.isPro() ? Drawables.icon_pro : Drawables.icon_free;

	private boolean selectMode;
	private String title;
	/**
	 * pendingAction holds a group id to scroll to once the list is built, -1 for none; pendingMode
	 * records what follows a passcode check: 0 opens the editor, 1 opens the memo list.
	 */
	private int pendingAction,
				pendingMode;
	/**
	 * Static, so one value is shared by every instance of this screen; it is restored only when
	 * above 0.
	 */
	private static int scrollPosition;

	private LinearLayout rootLayout;
	private ListView groupListView;
	private SubtitleBarWrapper subtitleBar;
	
	GroupListAdapter adapter;
	GroupRepository groupStore;
	/**
	 * Group picked by a tap or long press whose action waits on the passcode result or the option
	 * dialog.
	 */
	Group selectedGroup;
	boolean skipRefreshOnResume;

	public AmznGroupListActivity() {
	}

	/** The icon given by the edition's subclass stands for the pro/free icon. */
	public AmznGroupListActivity(final int icon) {
		submemoIcons = icon;
	}

	public static void openGroupList(final Activity caller, final int rTitleId) {
		// Request code 68 for browsing and 69 for picking let callers tell the two results apart.
		startGroupList(caller, 68, rTitleId, false);
	}

	public static void openGroupListForSelect(final Activity caller, final int rTitleId) {
		startGroupList(caller, 69, rTitleId, true);
	}

	/** Same as openGroupListForSelect (the memo editor's name). */
	public static void startPicker(final Activity caller, final int rTitleId) {
		openGroupListForSelect(caller, rTitleId);
	}

	/** Same as openGroupListForSelect (the memo info screen's name). */
	public static void startForSelect(final Activity caller, final int rTitleId) {
		openGroupListForSelect(caller, rTitleId);
	}

	/** Same as openGroupListForSelect. */
	public static void openForSelect(final Activity caller, final int rTitleId) {
		openGroupListForSelect(caller, rTitleId);
	}

	/**
	 * The title extra is put only for a positive resource id; without it setupTitleBar falls back
	 * to the default group string.
	 */
	private static void startGroupList(final Activity caller, final int requestCode, final int rTitleId, final boolean selectMode) {
		final Intent intent = new Intent(caller, AmznGroupListActivity.class);
		if (rTitleId > 0)
			intent.putExtra("3171652823", ResourceHelper.getString(rTitleId));
		intent.putExtra("3171652824", selectMode);
		ActivityLauncher.startForResult(caller, intent, requestCode);
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.group_list_activity);

		// When initAborted is set, the rest of setup is skipped and the adapter stays unset, which
		// is why onResume and onDestroy check it too.
		if (initAborted) {
			return;
		}

		final Intent intent = getIntent();
		title = intent.getStringExtra("3171652823");
		selectMode = intent.getBooleanExtra("3171652824", false);

		groupStore = GroupRepository.getInstance(this);

		//設定元件
		rootLayout = findViewById(ViewIds.lytMainRoot);
		setupTitleBar();
		setupList();
		setupBottomButtons(ResourceIds3.word_cancel, ResourceIds3.word_editmode);
		AdHelper.showBanner(this, ViewIds.adBanner);
	}

	@Override
	protected final void onResume() {
		super.onResume();
		if (initAborted) {
			return;
		}

		ActivityTracker.track();

		// Refresh order matters: the repository reloads first, then the adapter's cached counts
		// are dropped so notifyDataSetChanged recomputes them from the new data.
		if (skipRefreshOnResume) {
			//從其他 Activity 回來，不刷新
			skipRefreshOnResume = false;
		} else {
			//更新列表
			groupStore.reload();
			adapter.clearCountCache();
			adapter.notifyDataSetChanged();
		}

		//回復列表捲動位置
		if (groupListView != null && scrollPosition > 0)
			groupListView.setSelectionFromTop(scrollPosition, 0);
	}

	@Override
	protected final void onDestroy() {
		// Null when onCreate returned early on initAborted, so release is called only on an
		// adapter that was built.
		if (adapter != null)
			adapter.release();
		super.onDestroy();
	}

	private void setupTitleBar() {
		final String titStr = title == null ? ResourceHelper.getString(ResourceIds3.config_default_newmemo_group) : title;
		// Select mode passes 0 for the right button instead of the tune icon, so the manager icon
		// is not supplied while picking.
		toolbar = ToolbarWrapper.create(this, this, rootLayout, titStr, Drawables.ic_arrow_back_black_48dp, 0, 0, selectMode ? 0 : Drawables.ic_tune_black_48dp);
		subtitleBar = SubtitleBarWrapper.create(this, this, rootLayout, 1, Drawables.icons8_folder, null, 0, 0);
		updateTitle();
	}

	private void updateTitle() {
		subtitleBar.setTitle(ResourceHelper.getString(ResourceIds3.word_group) + " : " + groupStore.getCurrentGroupName());
	}

	private void setupList() {
		//取得群組清單的元件
		groupListView = findViewById(ViewIds.lstGroups);

		//設定點擊事件
		groupListView.setOnItemClickListener(this);
		if (!selectMode) {
			groupListView.setOnItemLongClickListener(this);
		}

		//建立 Adapters
		adapter = new GroupListAdapter(this);
		groupListView.setAdapter(adapter);

		//移動列表到指定的位置
		if (pendingAction > 0) {
			// indexOf maps the awaited group id to a row; index 0 needs no scroll, so only idx > 0
			// moves the list, and the request is cleared to -1 either way.
			final int idx = groupStore.indexOf(pendingAction);
			if (idx > 0) {
				groupListView.setSelection(idx);
			}
			pendingAction = -1;
		}
	}

	@Override
	protected void onTitleBarButton(final int id) {
		if (id == ViewIds.imgTitBarRight) {
			AmznGroupListMgrActivity.openGroupManager(this);
			finish();
		} else if (id == ViewIds.imgTitBarLeft) {
			closeActivity();
		}
	}

	@Override
	public void onClick(final View view) {
		final int viewId = view.getId();
		if (viewId == ViewIds.imgTitBarRight
				|| viewId == ViewIds.imgTitBarLeft) {
			// Bottom buttons reuse the title bar handler: negative acts as back and positive as
			// the right button that opens the manager.
			onTitleBarButton(viewId);
		} else if (viewId == ViewIds.btnBottomNegative) {
			onTitleBarButton(ViewIds.imgTitBarLeft);
		} else if (viewId == ViewIds.btnBottomPositive) {
			onTitleBarButton(ViewIds.imgTitBarRight);
		}
	}

	/**
	 * Returns a group object to the source activity.
	 * @param position List item index of the selected group.
	 * @param group The return group. 
	 */
 	public final void returnGroup(final int position, final Group group) {
  		// Id and name go back on the intent that launched this screen, which finishWithResult
  		// hands to the caller.
  		final Intent data = getIntent();
  		data.putExtra("3171652821", group.getId());
  		data.putExtra("3171652822", group.getName());
  		finishWithResult(data);
  	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View origView, final int position, final long id) {
		final Group item = (Group) parent.getItemAtPosition(position);
		if (item != null) {
			if (selectMode) {
				returnGroup(position, item);
			} else {
				if (item.isLocked()) {
					//show passcode verify activity
					selectedGroup = item;
					pendingMode = 1;
					AmznPasscodeActivity.start(this, item.getPasscode());
				} else {
					//show the list
					openMemoList(item);
				}
			}
		}
	}

	@Override
	public final boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Kept for GroupListCallback, which acts on the chosen option; returning true consumes the
		// long press so onItemClick does not also fire.
		selectedGroup = (Group) parent.getItemAtPosition(position);

		new MaterialDialog.Builder(this)
			.title(ResourceIds3.grouplist_title)
			.items(ResourceIds.groupListItemOption)
			.itemsCallback(new GroupListCallback(this))
			.show();
		return true;
	}

	protected final void openMemoList(final Group group) {
		//記錄使用群組
		final CategoryManager catMan = CategoryManager.getInstance(this);
		catMan.setCurrentGroup(group.getId());

		//顯示清單
		AmznMemoListActivity.openGroup(this, group, catMan.getSelectedCategory());
	}

	protected final void editSelectedGroup() {
		// Expects selectedGroup to be set, as onItemLongClick does; a locked group asks for its
		// passcode with pendingMode 0 so the editor opens afterwards.
		if (selectedGroup.isLocked()) {
			pendingMode = 0;
			AmznPasscodeActivity.start(this, selectedGroup.getPasscode());
		} else {
			ActivityTracker.setTitle(title, this);
			AmznGroupSetActivity.startEdit(this, selectedGroup);
		}
	}

	protected final void deleteSelectedGroup() {
		if (selectedGroup != null) {
			if (selectedGroup.getId() == groupStore.getDefaultGroupId()) {
				//can't delete the default group
				showMessage(ResourceIds3.group_delete_title, ResourceIds3.msg_cant_delete_default_group, null);
				return;
			}
			final boolean result = groupStore.deleteGroup(selectedGroup.getId());
			// The list is refreshed only when the repository reports a successful delete, dropping
			// cached counts first.
			if (result) {
				//刷新列表
				adapter.clearCountCache();
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
			case 63:
			case 64:
				// Yields the extra's group id, 0 when the extra is absent, or -1 when cancelled or
				// without data; setupList scrolls only for values above 0.
				pendingAction = resultCode == RESULT_OK && data != null
						? data.getIntExtra("126212942", 0)
						: -1;
				break;
			case 17:
				// On RESULT_OK, pendingMode picks between opening the memo list (1) and the editor
				// (0) for the held group.
				if (resultCode == RESULT_OK) {
					if (selectedGroup != null) {
						if (pendingMode == 1) {
							openMemoList(selectedGroup);
						} else if (pendingMode == 0) {
							ActivityTracker.setTitle(title, this);
							AmznGroupSetActivity.startEdit(this, selectedGroup);
						}
					}
				} else {
					if (data != null) {
						ActivityResultHandler.handle(this, data);
					}
				}
				// Cleared on every request-17 result so a later result cannot act on a stale
				// group.
				selectedGroup = null;
				break;
			case 10:
				if (data != null) {
					ActivityResultHandler.handle(this, data);
				}
				break;
		}
	}
}

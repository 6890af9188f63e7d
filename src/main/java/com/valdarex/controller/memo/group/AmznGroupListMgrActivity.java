/*
 * Lets the user reorder, add, edit and delete memo groups; a locked group asks for its passcode
 * before edit or delete unless removeGroup is told to skip it. A drag-and-drop list is built in
 * code over the list from groupStore.getAll(), and onDragStart, onItemMoved and onDragEnd move
 * entries in it, calling groupStore.save() when the drag ends. A locked group's pending step sits
 * in selectedGroup and pendingAction until request code 17 returns. Bottom buttons map onto the
 * title bar buttons.
 */
package com.valdarex.controller.memo.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.ActivityResultHandler;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.custom.AmznPasscodeActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.ActivityTracker;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.DialogHelper;
import com.valdarex.view.control.view.CkyReorderDragDropListView;
import com.valdarex.view.control.view.ReorderListener;
import com.valdarex.view.control.wrapper.SubtitleBarWrapper;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

import java.util.ArrayList;

public class AmznGroupListMgrActivity
		extends AmznBaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ReorderListener {

	/**
	 * Field initializers run before constructor bodies, so the int constructor's value replaces
	 * this pro/free default.
	 */
	protected int submemoIcons = ProStatus.isPro() ? Drawables.icon_pro : Drawables.icon_free;

	/**
	 * pendingAction selects the step after a passcode check, 0 edit and 2 delete; pendingSelection
	 * holds a group id to scroll to; dragPosition is set to -1 when a drag ends.
	 */
	private int pendingAction,
				pendingSelection,
				dragPosition;
	private static int scrollPosition;

	private LinearLayout rootLayout;
	private CkyReorderDragDropListView reorderListView;
	private SubtitleBarWrapper titleBar;

	GroupMgrListAdapter adapter;
	GroupRepository groupStore;
	Group selectedGroup;
	private ArrayList groups;

	public AmznGroupListMgrActivity() {
	}

	/** The icon given by the edition's subclass stands for the pro/free icon. */
	public AmznGroupListMgrActivity(final int icon) {
		submemoIcons = icon;
	}

	public static void openGroupManager(final Activity caller) {
		ActivityLauncher.startForResult(caller, AmznGroupListMgrActivity.class, 70);
	}

	/** Same as openGroupManager. */
	public static void start(final Activity caller) {
		openGroupManager(caller);
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.groupmgr_list_activity);

		// When initAborted is set, the rest of setup is skipped, leaving the list and adapter
		// unset; onResume and onDestroy check for that.
		if (initAborted) {
			return;
		}

		groupStore = GroupRepository.getInstance(this);

		//設定元件
		rootLayout = findViewById(ViewIds.lytMainRoot);
		setupTitleBar();
		setupList();
		setupBottomButtons(ResourceIds3.word_cancel, ResourceIds3.word_group_list, ResourceIds3.word_add);
		AdHelper.showBanner(this, ViewIds.adBanner);
	}

	@Override
	protected final void onResume() {
		super.onResume();
		if (initAborted) {
			return;
		}

		ActivityTracker.track();

		//回復列表捲動位置
		if (reorderListView != null && scrollPosition > 0) {
			reorderListView.setSelectionFromTop(scrollPosition, 0);
		}
	}

	@Override
	protected final void onDestroy() {
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		super.onDestroy();
	}

	private void setupTitleBar() {
		toolbar = ToolbarWrapper.create(this, this, rootLayout,
				ResourceIds3.word_group_management1, Drawables.ic_arrow_back_black_48dp,
				0, Drawables.ic_reorder_black_48dp, Drawables.ic_add_black_48dp);
		titleBar = SubtitleBarWrapper.create(this, this, rootLayout, 1, Drawables.icons8_folder, null, 0, 0);
		updateTitle();
	}

	private void updateTitle() {
		titleBar.setTitle(ResourceHelper.getString(ResourceIds3.word_group) + " : " + groupStore.getCurrentGroupName());
	}

	/** Creates and displays group list object. */
	private void setupList() {
		//初始化群組清單
		groups = groupStore.getAll();

		//建立並初始化 Adapter
		adapter = new GroupMgrListAdapter(this);

		//建立並初始化排序式清單
		reorderListView = new CkyReorderDragDropListView(this);
	    ToastUtil.configureList(reorderListView);
		reorderListView.setBackgroundColor(0xffffffff);
	    reorderListView.setDragListener(this);

	    //設定點擊事件
	    reorderListView.setOnItemClickListener(this);
		reorderListView.setOnItemLongClickListener(this);
	    reorderListView.setAdapter(adapter);

		//移動列表到指定的位置
		if (pendingSelection > 0) {
			// Only a positive awaited id scrolls, and only to rows past index 0; the request is
			// then cleared to -1.
			final int idx = groupStore.indexOf(pendingSelection);
			if (idx > 0) {
				reorderListView.setSelection(idx);
			}
			pendingSelection = -1;
		}

		//將清單加入版面中
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the list take the height left over; index 2 puts it after the root
		// layout's first two children.
		params.weight = 1.0f;
		rootLayout.addView(reorderListView, 2, params);  
	}

	public final CkyReorderDragDropListView getListView() {
		return reorderListView;
	}

	@Override
	public final void onDragStart(final int from) {
		// Any value of 0 or more marks a drag in progress for onItemMoved and onDragEnd.
		dragPosition = from;
	}

	@Override
	public final void onItemMoved(final int from, final int to) {
		//移動列表項目
		final int len = groups.size();
		// Both indices must be in range and differ; e.g. with five groups, moving 1 to 3 removes
		// the item at 1, the later ones shift down, and inserting at 3 leaves it at index 3.
		if (dragPosition >= 0 && from != to && from < len && to < len) {
			//調整位置
			final Object item = groups.remove(from);
			groups.add(to, item);

			//通知更改
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onDragEnd(final int from, final int to) {
		if (dragPosition >= 0) {
			dragPosition = -1;
			// The order is saved once per drag, not on every move, and dragging is switched off
			// again until re-enabled.
			groupStore.save();
			reorderListView.setDragEnabled(false);
		}
	}

	/** Opens the editor activity to edit the selected group. */
	public final void editGroup(final Group group) {
		if (group != null) {
			// A locked group waits for its passcode with pendingAction 0, and onActivityResult
			// opens the editor afterwards.
			if (group.isLocked()) {
				//show passcode verify activity
				selectedGroup = group;
				pendingAction = 0;
				AmznPasscodeActivity.start(this, group.getPasscode());
			} else {
				//開啟編輯畫面
				ActivityTracker.setTitle(ResourceHelper.getString(ResourceIds3.word_group_management1), this);
				AmznGroupSetActivity.startEdit(this, group);
			}
		}
	}

	/** Deletes a group, asking for its passcode first if it is locked. */
	public void requestDelete(final Group group, final boolean confirm) {
		removeGroup(group, confirm, false);
	}

	/** Deletes a specific group. */
	public void removeGroup(final Group group, final boolean confirm, final boolean skipPasscodeVerifyOnDeleting) {
		//check if this is default group
		if (group.getId() == groupStore.getDefaultGroupId()) {
			//can't be deleted
			new MaterialDialog.Builder(this)
					.title(ResourceIds3.group_delete_title)
					.content(ResourceIds3.msg_cant_delete_default_group)
					.positiveText(ResourceIds3.word_ok)
					.show();
			// The default group is refused here with a dialog and nothing more.
			return;
		}

		// With confirm, the delete is handed to GroupMgrDeleteListener behind a dialog whose text
		// is the quoted name followed by the confirm string, e.g. 'Work' plus that text.
		if (confirm) {
			//show confirmation dialog
			DialogHelper.showConfirm(this, String.format("'%s' %s", group.getName(), ResourceHelper.getString(ResourceIds3.grouplist_deleteconfirm)), new GroupMgrDeleteListener(this, group));
		} else {
			if (group != null) {
				// When skipPasscodeVerifyOnDeleting is false, a locked group is deferred with
				// pendingAction 2 and deleted in onActivityResult after a RESULT_OK.
				if (group.isLocked() && !skipPasscodeVerifyOnDeleting) {
					//show passcode verify activity
					selectedGroup = group;
					pendingAction = 2;
					AmznPasscodeActivity.start(this, group.getPasscode());
				} else {
					//刪除群組
					final boolean result = groupStore.deleteGroup(group.getId());
					if (result) {
						//刷新列表
						adapter.clearCountCache();
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View origView, final int position, final long id) {
		editGroup((Group) parent.getItemAtPosition(position));
	}

	@Override
	public final boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Kept for GroupListMgrCallback; returning true consumes the long press so onItemClick
		// does not also fire.
		selectedGroup = (Group) parent.getItemAtPosition(position);
		new MaterialDialog.Builder(this)
				.title(ResourceIds3.grouplist_title)
				.items(ResourceIds.groupListItemOption)
				.itemsCallback(new GroupListMgrCallback(this))
				.show();
		return true;
	}

	@Override
	public void onClick(final View view) {
		final int viewId = view.getId();
		if (viewId == ViewIds.imgTitBarRight
				|| viewId == ViewIds.imgTitBarRightIn
				|| viewId == ViewIds.imgTitBarLeft) {
			// Bottom buttons reuse the title bar handler: negative acts as back, neutral as the
			// inner right button, positive as add.
			onTitleBarButton(viewId);
		} else if (viewId == ViewIds.btnBottomNegative) {
			onTitleBarButton(ViewIds.imgTitBarLeft);
		} else if (viewId == ViewIds.btnBottomNetural) {
			onTitleBarButton(ViewIds.imgTitBarRightIn);
		} else if (viewId == ViewIds.btnBottomPositive) {
			onTitleBarButton(ViewIds.imgTitBarRight);
		}
	}

	@Override
	protected void onTitleBarButton(final int id) {
		if (id == ViewIds.imgTitBarRight) {
			//add
			ActivityTracker.setTitle(ResourceHelper.getString(ResourceIds3.word_group_management1), this);
			AmznGroupSetActivity.startNew(this);
		} else if (id == ViewIds.imgTitBarRightIn) {
			// Switches to the plain group list and closes this screen, so the two screens swap
			// rather than stack.
			AmznGroupListActivity.openGroupList(this, ResourceIds3.word_group_list);
			closeActivity();
		} else if (id == ViewIds.imgTitBarLeft) {
			closeActivity();
		}
	}

	@Override
	protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
			case 63:
			case 64:
				if (resultCode == RESULT_OK) {
					// A RESULT_OK refreshes the list and records the returned group id (0 when the
					// extra is absent, -1 without data) for a later setupList scroll.
					pendingSelection = data != null
							? data.getIntExtra("126212942", 0)
							: -1;
					adapter.notifyDataSetChanged();
				}
				break;
			case 17:
				if (resultCode == RESULT_OK) {
					if (selectedGroup != null) {
						// pendingAction 0 opens the editor for selectedGroup; 2 deletes it and
						// refreshes the list.
						if (pendingAction == 0) {
							ActivityTracker.setTitle(ResourceHelper.getString(ResourceIds3.word_group_management1), this);
							AmznGroupSetActivity.startEdit(this, selectedGroup);
						} else if (pendingAction == 2) {
							final boolean result = groupStore.deleteGroup(selectedGroup.getId());
							if (result) {
								//刷新列表
								adapter.clearCountCache();
								adapter.notifyDataSetChanged();
							}
							// This break leaves the switch at once, so after a delete
							// selectedGroup is not reset below.
							break;
						}
					}
				} else {
					if (data != null) {
						ActivityResultHandler.handle(this, data);
					}
				}
				// Reached on the other request-17 paths so a later result does not act on a stale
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

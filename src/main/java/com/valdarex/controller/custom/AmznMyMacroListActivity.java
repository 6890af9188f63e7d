/*
 * Shows the phrases held by the MyMacros singleton in a list whose rows can be dragged to reorder,
 * and edits them in place. The singleton is taken in onCreate and released in onDestroy, so every
 * handler in between works on one shared store. A tap finishes the screen with the phrase in the
 * result intent. The add and rename dialogs hand their input to callback classes that hold this
 * activity. confirmDelete stores pendingMacro for the confirm listener to read. A drag moves
 * entries inside the store's own list as the row passes, and the store is saved only once, when
 * the row is dropped.
 */
package com.valdarex.controller.custom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.lists.MyMacros;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.DialogHelper;
import com.valdarex.view.control.view.CkyReorderDragDropListView;
import com.valdarex.view.control.view.ReorderListener;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

import java.util.ArrayList;

/**
 * My macros: favourite phrases to put into a memo. Tap returns the phrase; + adds one at the
 * top; long-press renames; the erase icon deletes (after asking); the handle drags to reorder.
 */
public class AmznMyMacroListActivity extends AmznBaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ReorderListener {

	/** The phrase picked, returned to the editor. */
	private static final String EXTRA_MACRO = "46416461727";

	MyMacros macroStore;
	MacroListAdapter adapter;
	CkyReorderDragDropListView listView;
	/** The position being renamed. */
	int editPosition;
	/** The phrase to delete once confirmed. */
	String pendingMacro;

	private LinearLayout rootLayout;
	/**
	 * A value of -1 means no drag is in progress, and onItemMoved and onDragEnd do nothing while
	 * it is negative.
	 */
	private int dragPosition = -1;

	public static void start(final Activity caller) {
		// Request code 27 lets the caller tell this screen's result apart from others.
		ActivityLauncher.startForResult(caller, new Intent(caller, AmznMyMacroListActivity.class), 27);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.mymacro_list_activity);

		// Stops before the store and the list are set up when the base activity has flagged an
		// abort.
		if (aborted) {
			return;
		}

		macroStore = MyMacros.getInstance();

		rootLayout = (LinearLayout) findViewById(ViewIds.lytMainRoot);
		toolbar = ToolbarWrapper.create(this, this, rootLayout, ResourceIds3.word_mymacros,
				Drawables.ic_arrow_back_black_48dp, 0, 0, Drawables.ic_add_black_48dp);

		listView = new CkyReorderDragDropListView(this);
		listView.setBackgroundColor(Color.WHITE);
		ToastUtil.configureList(listView);
		listView.setDragListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		adapter = new MacroListAdapter(this, listView);
		listView.setAdapter(adapter);
		// Inserted as child 1 of the root layout, so it sits after the layout's first child and
		// before the rest.
		rootLayout.addView(listView, 1, ToastUtil.createListLayoutParams());

		setupBottomButtons(ResourceIds3.word_close);
		AdHelper.showBanner(this, ViewIds.adBanner);
	}

	@Override
	protected void onDestroy() {
		// Releases the singleton taken in onCreate. onDestroy runs even when onCreate returned
		// early.
		MyMacros.releaseInstance();
		super.onDestroy();
	}

	@Override
	public void onClick(final View view) {
		final int id = view.getId();
		if (id == ViewIds.imgTitBarRight) {
			// The new phrase goes to MacroAddInputCallback, which holds this activity.
			new MaterialDialog.Builder(this)
					.title(ResourceIds3.word_mymacros)
					.inputType(InputType.TYPE_CLASS_TEXT)
					.input("", "", new MacroAddInputCallback(this))
					.show();
		} else if (id == ViewIds.imgTitBarLeft || id == ViewIds.btnBottomPositive) {
			closeActivity();
		}
	}

	/** Asks before deleting the phrase at the position. */
	public void confirmDelete(final int position) {
		// Kept on the activity so MacroConfirmListener can still find the phrase once the dialog
		// is answered. A null item means there is nothing to delete, so no dialog opens.
		pendingMacro = macroStore.getItem(position);
		if (pendingMacro == null) {
			return;
		}
		// The phrase is shortened through DateUtils.ellipsize with 24 and ".." and then replaces
		// the word "target" in the message, which keeps the dialog short for long phrases.
		final String message = ResourceHelper.getString(ResourceIds3.msg_delete_target_confirm)
				.replace("target", DateUtils.ellipsize(pendingMacro, 24, ".."));
		DialogHelper.createConfirm(this, message, new MacroConfirmListener(this));
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// A null item is ignored, so the screen stays open.
		final String macro = macroStore.getItem(position);
		if (macro != null) {
			final Intent data = new Intent();
			data.putExtra(EXTRA_MACRO, macro);
			finishWithIntent(data);
		}
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Stored before the dialog opens so MacroRenameInputCallback knows which entry to replace.
		editPosition = position;
		new MaterialDialog.Builder(this)
				.title(ResourceIds3.word_rename)
				.inputType(InputType.TYPE_CLASS_TEXT)
				.input("", macroStore.getItem(position), new MacroRenameInputCallback(this))
				.show();
		// Returning true consumes the long press, so no tap follows and the screen does not
		// finish.
		return true;
	}

	@Override
	public void onDragStart(final int position) {
		dragPosition = position;
	}

	@Override
	public void onItemMoved(final int from, final int to) {
		final ArrayList macros = macroStore.getItems();
		// Acts only during a drag, only on a real move, and only when both indices fall inside the
		// list. Example with 5 items, from 3 to 1: remove takes the item at 3, and add puts it at
		// 1, which pushes the old items at 1 and 2 down to 2 and 3.
		if (dragPosition >= 0 && from != to && from < macros.size() && to < macros.size()) {
			macros.add(to, macros.remove(from));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDragEnd(final int from, final int to) {
		if (dragPosition >= 0) {
			dragPosition = -1;
			// The store is written once per drop rather than on every move.
			macroStore.save();
			// Dragging is switched off after each drop, so it has to be enabled again before the
			// next drag.
			listView.setDragEnabled(false);
		}
	}
}

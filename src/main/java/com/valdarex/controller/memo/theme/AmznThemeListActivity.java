/*
 * Shows the themes from the shared theme store in a drag-and-drop list view backed by
 * ThemeListAdapter. Taps and the long-press menu open AmznThemeSetActivity, delete a theme or mark
 * it as the default. A delete, a finished drag and a new theme all end in saveOrder, which writes
 * the ids in the list's current order back to the store. Results from the edit screen arrive in
 * onActivityResult and trigger a redraw.
 */
package com.valdarex.controller.memo.theme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.ActivityResultHandler;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.ActivityTracker;
import com.valdarex.model.calendar2.MemoSettings;
import com.valdarex.model.calendar2.MemoSettingsFactory;
import com.valdarex.model.processor.ActivityLauncher;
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
 * Lists the memo text themes with a styled sample each: add, edit, delete (not the default
 * theme), drag to reorder (saved) and set the default theme.
 */
public class AmznThemeListActivity extends AmznBaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ReorderListener {

	private LinearLayout rootLayout;
	private CkyReorderDragDropListView reorderListView;
	/**
	 * -1 means no drag is in progress; onDragStart sets it, onDragEnd clears it, and moves are
	 * applied only while it is set.
	 */
	private int dragPosition = -1;

	MemoSettingsFactory themeStore;
	/**
	 * The store's theme list, read once in onCreate; reordering edits it in place and saveOrder
	 * reads it.
	 */
	ArrayList themes;
	ThemeListAdapter adapter;

	public static void start(final Activity caller) {
		// Request code 73; the edit screen is opened with 74 for a new theme and 75 for an edit.
		ActivityLauncher.startForResult(caller, AmznThemeListActivity.class, 73);
	}

	public static void launch(final Activity caller) {
		start(caller);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.theme_list_activity);

		// The inherited flag; when it is set nothing else is built, and onResume checks the same
		// flag.
		if (initAborted) {
			return;
		}

		themeStore = MemoSettingsFactory.getInstance(this);
		themeStore.loadThemes();
		themes = themeStore.getThemes();

		rootLayout = (LinearLayout) findViewById(ViewIds.lytMainRoot);
		toolbar = ToolbarWrapper.create(this, this, rootLayout, ResourceIds3.word_theme_management1,
				Drawables.ic_arrow_back_black_48dp, 0, 0, Drawables.ic_add_black_48dp);

		adapter = new ThemeListAdapter(this);
		reorderListView = new CkyReorderDragDropListView(this);
		ToastUtil.configureList(reorderListView);
		reorderListView.setBackgroundColor(0xffffffff);
		reorderListView.setDragListener(this);
		reorderListView.setOnItemClickListener(this);
		reorderListView.setOnItemLongClickListener(this);
		reorderListView.setAdapter(adapter);
		// The list goes in as the root layout's child at index 1.
		rootLayout.addView(reorderListView, 1, ToastUtil.createListLayoutParams());

		setupBottomButtons(ResourceIds3.word_close, ResourceIds3.word_theme_add);
		AdHelper.showBanner(this, ViewIds.adBanner);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (initAborted) {
			return;
		}
		ActivityTracker.track();
	}

	public final CkyReorderDragDropListView getListView() {
		return reorderListView;
	}

	@Override
	public void onClick(final View view) {
		final int id = view.getId();
		// The bottom buttons reuse the title-bar ids, so close and add go through onTitleBarClick
		// either way.
		if (id == ViewIds.btnBottomNegative) {
			onTitleBarClick(ViewIds.imgTitBarLeft);
		} else if (id == ViewIds.btnBottomPositive) {
			onTitleBarClick(ViewIds.imgTitBarRight);
		} else if (id == ViewIds.imgErase && view.getTag() instanceof MemoSettings) {
			requestDelete((MemoSettings) view.getTag());
		} else {
			onTitleBarClick(id);
		}
	}

	@Override
	protected void onTitleBarClick(final int viewId) {
		if (viewId == ViewIds.imgTitBarRight) {
			AmznThemeSetActivity.startNew(this);
		} else if (viewId == ViewIds.imgTitBarLeft) {
			closeActivity();
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final MemoSettings theme = (MemoSettings) adapter.getItem(position);
		if (theme != null) {
			AmznThemeSetActivity.startEdit(this, theme, position);
		}
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final MemoSettings theme = (MemoSettings) adapter.getItem(position);
		if (theme == null) {
			return false;
		}
		// Menu indices are 0 modify, 1 delete, 2 make default; theme and position are captured
		// when the menu opens.
		new MaterialDialog.Builder(this)
				.title(ResourceIds3.word_theme)
				.items(new String[] {
						ResourceHelper.getString(ResourceIds3.word_modify),
						ResourceHelper.getString(ResourceIds3.word_delete),
						ResourceHelper.getString(ResourceIds3.word_default) })
				.itemsCallback(new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(final MaterialDialog dialog, final View itemView, final int which, final CharSequence text) {
						if (which == 0) {
							AmznThemeSetActivity.startEdit(AmznThemeListActivity.this, theme, position);
						} else if (which == 1) {
							requestDelete(theme);
						} else if (which == 2) {
							setDefaultTheme(theme);
						}
					}
				})
				.show();
		// Returning true consumes the long press, so the normal item click does not also open the
		// edit screen.
		return true;
	}

	/** Makes the theme the default one. */
	void setDefaultTheme(final MemoSettings theme) {
		themeStore.setDefaultTheme(theme);
		adapter.notifyDataSetChanged();
	}

	/** Asks, then deletes a theme; the default theme can't be deleted. */
	void requestDelete(final MemoSettings theme) {
		// The default theme is matched by id and refused with a message instead of a confirmation.
		if (theme.id == themeStore.getDefaultThemeId()) {
			showMessage(ResourceIds3.word_theme, com.valdarex.R.string.msg_cant_delete_default_theme, null);
			return;
		}
		// The word target in the confirmation text is replaced with the theme's name.
		DialogHelper.showConfirm(this, ResourceHelper.getString(ResourceIds3.msg_delete_target_confirm)
				.replace("target", ThemeListAdapter.themeName(theme)), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(final android.content.DialogInterface dialog, final int which) {
				if (which == android.content.DialogInterface.BUTTON_POSITIVE) {
					themeStore.removeTheme(theme);
					// The order is written again after removal, from the themes list as it then
					// stands.
					saveOrder();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/** Saves the order of the list as comma-separated ids. */
	void saveOrder() {
		final StringBuilder ids = new StringBuilder();
		// Each entry is cast to MemoSettings and ids are joined in list order; e.g. themes with
		// ids 3, 1 and 7 give "3,1,7".
		for (Object theme : themes) {
			if (ids.length() > 0) {
				ids.append(',');
			}
			ids.append(((MemoSettings) theme).id);
		}
		// An empty list saves null rather than an empty string.
		themeStore.saveThemeOrder(ids.length() > 0 ? ids.toString() : null);
	}

	@Override
	public void onDragStart(final int from) {
		dragPosition = from;
	}

	@Override
	public void onItemMoved(final int from, final int to) {
		final int len = themes.size();
		// Out-of-range and no-op moves are skipped; e.g. a move from 0 to 2 in A, B, C removes A
		// and inserts it at 2, giving B, C, A, and the list redraws at once.
		if (dragPosition >= 0 && from != to && from < len && to < len) {
			themes.add(to, themes.remove(from));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDragEnd(final int from, final int to) {
		// Only a drag that started here is saved; afterwards dragging is switched off on the list
		// view.
		if (dragPosition >= 0) {
			dragPosition = -1;
			saveOrder();
			reorderListView.setDragEnabled(false);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// The shared handler sees the result first, and nothing else happens if it handles it.
		if (data != null && ActivityResultHandler.handle(this, data)) {
			return;
		}
		// Only successful results from the theme screen count: 74 (a new theme) also saves the
		// order, while 75 (an edit) only redraws.
		if ((requestCode == 74 || requestCode == 75) && resultCode == RESULT_OK) {
			if (requestCode == 74) {
				saveOrder();
			}
			adapter.notifyDataSetChanged();
		}
	}
}

/*
 * Shows a dialog listing calendar filter rows and, on OK, writes back only the rows whose check
 * state changed. onCreate builds the list inside the inflated layout and wires both buttons to
 * onClick, and row taps toggle items through the adapter. onClick compares each FilterItem's
 * checked against initialChecked and updates settings per item type. It then rebuilds the
 * hidden-category and selected-account strings when those types changed, reports to the
 * FilterChangeListener and dismisses.
 */
package com.valdarex.view.calendar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valdarex.R;
import com.valdarex.model.Preferences;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.filter.CalendarFilter;
import com.valdarex.model.filter.CalendarFilterStore;
import com.valdarex.model.processor.ToastUtil;

import java.util.ArrayList;

/** カレンダーフィルターダイアログのクラス */
public final class CalendarFilterDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener, AdapterView.OnItemClickListener {
	/** フィルター項目アダプター */
	private CalendarListAdapter adapter;
	/** フィルター設定変更リスナー */
	private FilterChangeListener listener;
	
	/** コンストラクタ */
	public CalendarFilterDialog(Context context, FilterChangeListener filterChangeListener) {
		super(context);
		listener = filterChangeListener;
	}
	
	/** ダイアログ作成 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.calendar_filter_dialog_layout);
		
		// The adapter is created only here, so onClick and onItemClick rely on onCreate having run
		// first.
		adapter = new CalendarListAdapter(getContext());
		LinearLayout dialogLayout = (LinearLayout)findViewById(R.id.calendar_filter_dialog_layout);
		ListView filterListView = new ListView(getContext());
		ToastUtil.setupListView(filterListView);
		filterListView.setBackgroundColor(Color.WHITE);
		filterListView.setOnItemClickListener(this);
		filterListView.setAdapter(adapter);
		// The list height is 70% of the screen height, truncated to int; for example 1920 gives
		// 1344 pixels.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(DisplayUtils.screenHeight*0.7));
		// Index 1 places the list right after the layout's first child.
		dialogLayout.addView(filterListView, 1, layoutParams);
		
		dialogLayout.findViewById(R.id.calendar_filter_ok_button).setOnClickListener(this);
		dialogLayout.findViewById(R.id.calendar_filter_cancel_button).setOnClickListener(this);
	}
	
	/** ボタンクリック */
	public void onClick(View view) {
		boolean changed = false;
		if (view.getId() == R.id.calendar_filter_ok_button) {
			ArrayList<FilterItem> items = adapter.getItems();
			boolean categoryChanged = false;
			boolean accountChanged = false;
			for (FilterItem item : items) {
				// Only rows toggled away from their starting state count; a row flipped twice is
				// unchanged here.
				if (item.initialChecked != item.checked) {
					switch (item.type) {
					case 0:
						categoryChanged = true;
						break;
					case 1:
						accountChanged = true;
						break;
					case 2:
						CalendarFilterStore.setShowTotal(item.checked);
						break;
					case 3:
						CalendarFilterStore.setOnlyParents(item.checked);
						break;
					case 5:
						CalendarFilter.showRepeated = item.checked;
						Preferences.putBoolean(20, item.checked);
						break;
					case 6:
						CalendarFilter.showAsEvent = item.checked;
						Preferences.putBoolean(21, item.checked);
						break;
					case 7:
						CalendarFilter.onlyThisMonth = item.checked;
						Preferences.putBoolean(23, item.checked);
						break;
					case 8:
						CalendarFilter.showInPage = item.checked;
						Preferences.putBoolean(22, item.checked);
						break;
					default:
						break;
					}
					// changed becomes true for any differing row, including types with no case of
					// their own.
					changed = true;
				}
			}
			if (categoryChanged == true) {
				StringBuilder operand = null;
				for (FilterItem item : items) {
					// Categories are stored as the hidden set, so unchecked rows are collected;
					// unchecked ids 3 and 7 give "3;7", and none unchecked gives null.
					if (item.type == 0 && !item.checked) {
						if (operand == null) operand = new StringBuilder();
						else operand.append(';');
						operand.append(item.itemId);
					}
				}
				CalendarFilterStore.setHiddenCategories(operand != null ? operand.toString() : null, true);
			}
			if (accountChanged == true) {
				ArrayList<Pair<Integer, String>> accounts = new ArrayList<Pair<Integer, String>>();
				StringBuilder operand = null;
				for (FilterItem item : items) {
					// Accounts are stored as the selected set, so checked rows are collected, each
					// also paired with its extra text.
					if (item.type == 1 && item.checked) {
						if (operand == null) operand = new StringBuilder();
						else operand.append(';');
						operand.append(item.itemId);
						accounts.add(new Pair<Integer, String>(item.itemId, item.extra));
					}
				}
				Preferences.putString(18, operand != null ? operand.toString() : null);
				CalendarFilterStore.setSelectedAccounts(accounts);
			}
		}
		// The cancel button also reaches here, with changed still false.
		if (listener != null) {
			listener.onFilterChanged(changed);
		}
		this.dismiss();
	}
	
	/** リストアイテムクリック */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.toggleItem((LinearLayout)view);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.dismiss();
	}
}

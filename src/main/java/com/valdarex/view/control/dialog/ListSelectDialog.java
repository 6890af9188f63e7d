/*
 * Shows a list of items in a CustomDialog and, when the user confirms, puts the checked item's id,
 * or the list of checked ids, into the inherited tags map before handing over to the base
 * positive-click handling. Items go through addItem and addCheckableItem into an ItemAdapter made
 * in the constructor, so they can be added before the dialog is shown. onCreate then binds the
 * ListView to that adapter. Item clicks are passed on to the listener given to showWithListeners.
 * If nothing is checked, the dialog only dismisses.
 */
package com.valdarex.view.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdarex.R;

import java.util.ArrayList;

public class ListSelectDialog extends CustomDialog implements AdapterView.OnItemClickListener {
	
	/**
	 * Key in tags for the single chosen id in Normal and SingleChoice modes.
	 */
	public static int singleResultKey = 10;
	/**
	 * Key in tags for the ArrayList of chosen ids in MultiChoice mode.
	 */
	public static int multiResultKey = 12;
	
	protected ListView listView;
	protected ItemAdapter adapter;
	protected SelectMode mode;
	protected AdapterView.OnItemClickListener itemClickListener;
	
	
	public ListSelectDialog(Context context, SelectMode mode, int titleId) {
		super(context, R.layout.list_select_dialog);
		this.mode = mode;
		setDialogTitle(titleId);
		fixedContent = true;
		// The adapter exists from construction, so items added before onCreate are shown once the
		// list is bound.
		adapter = new ItemAdapter(context, mode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// listView stays null until onCreate runs, so getListView returns null before the dialog
		// is first shown.
		listView = (ListView) contentView.findViewById(R.id.lstItems);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * リスナを指定し、ダイアログを表示。
	 * リストアイテムをクリックした時に itemClickListener が呼ばれます。<br>
	 * ユーザが選択内容を確定した場合に resultListener が呼ばれます。
	 */
	public void showWithListeners(AdapterView.OnItemClickListener itemClickListener, DialogInterface.OnClickListener resultListener) {
		this.itemClickListener = itemClickListener;
		this.resultListener = resultListener;
		super.show();
	}

	public void addItem(int resId, int textId, int id) {
		addCheckableItem(resId, textId, false, id);
	}

	public void addCheckableItem(int resId, int textId, boolean isChecked, int id) {
		adapter.addItem(new ListItem(resId, textId, isChecked, id));
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(parent, view, position, id);
		}
	}
	
	@Override
	protected void onPositiveClick() {
		// Both modes keep only the first checked item in adapter order: if positions 1 and 3 are
		// checked, only the id at position 1 is stored.
		if (mode == SelectMode.Normal || mode == SelectMode.SingleChoice) {
			int count = adapter.getCount();
			ListItem item;
			for (int i=0; i < count; i++) {
				item = (ListItem) adapter.getItem(i);
				if (item.checked) {
					tags.put(singleResultKey, item.id);
					super.onPositiveClick();
					return;
				}
			}
			// With no checked item, the dialog closes without storing a result or calling the base
			// positive handling.
			dismiss();
		} else {
			ArrayList<Integer> list = new ArrayList<Integer>();
			int count = adapter.getCount();
			ListItem item;
			for (int i=0; i < count; i++) {
				item = (ListItem) adapter.getItem(i);
				if (item.checked) {
					list.add(item.id);
				}
			}
			// An empty selection is treated like cancelling: the dialog is dismissed and no list
			// is stored.
			if (!list.isEmpty()) {
				tags.put(multiResultKey, list);
				super.onPositiveClick();
			} else {
				dismiss();
			}
		}
	}

}

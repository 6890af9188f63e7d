/*
 * Feeds the person list with one row per FamilyMember, showing a letter header, the name with its
 * item count, take over give, and the signed balance. The header appears only where the initial
 * changes from the row above, so the list must already be sorted by initial, as PersonComparator
 * does, for each letter to appear once.
 */
package com.valdarex.controller.misc.familyevt;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.model.common.CurrencyFormat;
import com.valdarex.model.h.familyevent.FamilyMember;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;

import java.util.ArrayList;

final class PersonListAdapter extends BaseAdapter {

	private AmznFamilyEventListActivity activity;
	/**
	 * The activity's list shared by reference; changes made there appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList persons;

	public PersonListAdapter(AmznFamilyEventListActivity act, ArrayList list) {
		activity = act;
		persons = list;
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Object getItem(int position) {
		if (persons.isEmpty()) return null;
		return (FamilyMember)persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonRowHolder viewHolder;
		// A new row is inflated and its views cached in a PersonRowHolder tag; recycled rows reuse
		// that holder.
		if (convertView == null) {
			viewHolder = new PersonRowHolder();
			viewHolder.row = (LinearLayout)View.inflate(activity, LayoutResources.familyevt_list_person_row, null);
			viewHolder.initialView = (TextView)viewHolder.row.findViewById(ViewIds.txtInitial);
			viewHolder.contentLayout = (LinearLayout)viewHolder.row.findViewById(ViewIds.lytContent);
			viewHolder.symbolView = (ImageView)viewHolder.row.findViewById(ViewIds.imgSymbol);
			viewHolder.nameView = (TextView)viewHolder.row.findViewById(ViewIds.txtName);
			viewHolder.calcView = (TextView)viewHolder.row.findViewById(ViewIds.txtCalc);
			viewHolder.sumView = (TextView)viewHolder.row.findViewById(ViewIds.txtSum);
			viewHolder.row.setTag(viewHolder);
			convertView = viewHolder.row;
		}
		else {
			viewHolder = (PersonRowHolder)convertView.getTag();
		}

		// list up entries
		FamilyMember entry = (FamilyMember)persons.get(position);
		String initial = null;

		// initial view
		if (position == 0) {
			initial = String.valueOf(entry.initial);
		}
		else {
			FamilyMember before = null;
			if (position > 0) {
				before = (FamilyMember)persons.get(position-1);
			}
			else {
				before = null;
			}
			if (before != null && before.initial != entry.initial)
				initial = String.valueOf(entry.initial);
			else
				initial = null;
		}

		if (initial != null) {
			viewHolder.initialView.setText(initial);
			viewHolder.initialView.setVisibility(View.VISIBLE);
		}
		else {
			// The text is cleared and the view hidden, so a recycled row never keeps an old
			// header.
			viewHolder.initialView.setText(null);
			viewHolder.initialView.setVisibility(View.GONE);
		}

		// name | total give/take
		viewHolder.nameView.setText(entry.name + " (" + entry.itemCount + ")");
		String txtTake = CurrencyFormat.applyFractionDigits(entry.take);
		String txtGive = CurrencyFormat.applyFractionDigits(entry.give);
		viewHolder.calcView.setText(Html.fromHtml(txtTake + "<br><big>- </big>" + txtGive));
		// Balance is take minus give: take 50000 and give 30000 give 20000, a positive balance
		// drawn in red with the plus symbol. A negative one is blue with the minus symbol, and
		// zero is plain with the neutral symbol.
		int total = entry.take - entry.give;
		String txtTotal = CurrencyFormat.applyFractionDigits(total);
		if (total > 0) {
			viewHolder.sumView.setText(Html.fromHtml("<font color=#971b10>" + txtTotal + "</font>"));
		}
		else if (total < 0) {
			viewHolder.sumView.setText(Html.fromHtml("<font color=#6495ed>" + txtTotal + "</font>"));
		}
		else {
			viewHolder.sumView.setText(txtTotal);
		}
		int drawable = Drawables.img22x22_edge_none;
		if (total > 0) drawable = Drawables.img22x22_edge_plus;
		else if (total < 0) drawable = Drawables.img22x22_edge_minus;
		viewHolder.symbolView.setImageResource(drawable);

		return convertView;
	}
}

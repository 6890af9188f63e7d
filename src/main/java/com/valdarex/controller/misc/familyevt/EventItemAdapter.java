/*
 * Feeds the person screen's ListView with one row per FamilyEvent, showing the member name,
 * comment, solar and lunar date, and a signed amount. Member names are looked up by personId in a
 * Hashtable taken from the application's extras.
 */
package com.valdarex.controller.misc.familyevt;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.common.CurrencyFormat;
import com.valdarex.model.h.familyevent.FamilyEvent;
import com.valdarex.model.h.familyevent.FamilyMember;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

final class EventItemAdapter extends BaseAdapter {

	private AmznBaseActivity activity;
	private ArrayList items;
	/**
	 * Map from personId to FamilyMember read once in the constructor; getView looks up each
	 * event's owner here.
	 */
	private Hashtable persons;
	/**
	 * One Calendar reused for every row to work out the day of the week.
	 */
	private Calendar calendar;

	public EventItemAdapter(AmznBaseActivity act, ArrayList list) {
		activity = act;
		items = list;

		// data for personId
		AmznApplication app = AmznApplication.initializeFrom(act);
		persons = (Hashtable)app.getExtra("66132233223", null);
		calendar = Calendar.getInstance();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (items.isEmpty()) return null;
		return (FamilyEvent)items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EventRowHolder viewHolder;
		// A new row is inflated and its views cached in an EventRowHolder tag; recycled rows reuse
		// that holder, and onItemLongClick relies on the same tag.
		if (convertView == null) {
			viewHolder = new EventRowHolder();
			viewHolder.row = (LinearLayout)View.inflate(activity, LayoutResources.familyevt_list_month_row, null);
			viewHolder.dateView = (TextView)viewHolder.row.findViewById(ViewIds.txtDate);
			viewHolder.nameView = (TextView)viewHolder.row.findViewById(ViewIds.txtName);
			viewHolder.commentView = (TextView)viewHolder.row.findViewById(ViewIds.txtComment);
			viewHolder.moneyView = (TextView)viewHolder.row.findViewById(ViewIds.txtMoney);
			viewHolder.row.setTag(viewHolder);
			convertView = viewHolder.row;
		}
		else {
			viewHolder = (EventRowHolder)convertView.getTag();
		}

		// list up entries
		FamilyEvent entry = (FamilyEvent)items.get(position);
		FamilyMember person = (FamilyMember)persons.get(entry.personId);

		// name | comment
		viewHolder.nameView.setText(person.name);
		viewHolder.commentView.setText(entry.content);

		// date
		if (entry.date > 0) {
			// unpackDate yields year, month and day, and the month is lowered by one because
			// Calendar months start at 0. Month 3 and day 7 print as 3.7/ followed by the short
			// weekday name.
			int[] parts = DateUtils.unpackDate(entry.date);
			calendar.set(parts[0], parts[1]-1, parts[2]);
			StringBuilder buf = new StringBuilder();
			buf.append(parts[1]).append('.').append(parts[2])
			.append('/').append(ResourceHelper.shortDayOfWeekNames[calendar.get(Calendar.DAY_OF_WEEK)])
			.append("<br><font color=#6495ed>");

			// lunar date
			parts = CalendarUtils.toLunarDate(parts[0], parts[1], parts[2]); 
			buf.append(String.format("(%02d.%02d)</font>", parts[1], parts[2])); 

			viewHolder.dateView.setText(Html.fromHtml(buf.toString()));
		}
		else {
			// A date of zero or less shows dashed placeholders for both dates.
			viewHolder.dateView.setText(Html.fromHtml("--.--/__<br><font color=#6495ed>--.--</font>"));
		}
		// A positive give shows as a minus amount; otherwise the take amount shows with a plus,
		// even when it is 0.
		if (entry.give > 0) {
			viewHolder.moneyView.setText(" - " + CurrencyFormat.applyFractionDigits(entry.give));
		}
		else {
			viewHolder.moneyView.setText(" + " + CurrencyFormat.applyFractionDigits(entry.take));
		}

		return convertView;
	}
}

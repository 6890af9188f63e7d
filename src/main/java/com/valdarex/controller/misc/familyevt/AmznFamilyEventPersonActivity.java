/*
 * Shows one family member's give and take records in a list, with totals for given, taken and
 * their difference at the bottom. open() parks the member in a static field, and onCreate moves it
 * into personRef before loadItems reads that member's rows, fills items, builds the adapter and
 * shows the totals. Item screens opened from the title bar or a row tap report back through
 * onActivityResult. That method patches items, recomputes totals with recalcTotals and redraws
 * them with updateTotals. recalcTotals also saves the totals to the member when they changed.
 */
package com.valdarex.controller.misc.familyevt;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.database.FamilyEventDbHelper;
import com.valdarex.model.common.CurrencyFormat;
import com.valdarex.model.h.familyevent.FamilyEvent;
import com.valdarex.model.h.familyevent.FamilyMember;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.AnimRes;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.DialogHelper;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

import java.util.ArrayList;
import java.util.Iterator;

public class AmznFamilyEventPersonActivity extends AmznBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Hand-off slot between open() and onCreate; onCreate copies it into personRef and sets it
	 * back to null, so the static holds the member only until the screen starts.
	 */
	private static FamilyMember person;

	private FamilyMember personRef;
	private FamilyEventDbHelper database;

	/**
	 * The same list object is handed to EventItemAdapter, so adding or removing here and then
	 * calling notifyDataSetChanged is what changes the visible rows.
	 */
	private ArrayList items = new ArrayList();
	private EventItemAdapter adapter;
	private ListView listView;
	private TextView giveView;
	private TextView takeView;
	private TextView sumView;

	/**
	 * Sums of the positive take and give amounts over items; set from scratch by loadItems and
	 * recalcTotals, and adjusted in between by onActivityResult and deleteItem.
	 */
	private int totalTake;
	private int totalGive;

	private String giveLabel = ResourceHelper.getString(ResourceIds3.word_total_give) + " : ";
	private String takeLabel = ResourceHelper.getString(ResourceIds3.word_total_take) + " : ";
	private String sumLabel = ResourceHelper.getString(ResourceIds3.word_total_sum) + " : ";

	/**
	 * Set when an item screen returns RESULT_OK; saveIfDirty recomputes and saves totals only
	 * while it is set.
	 */
	private boolean dirty;
	private LinearLayout rootLayout;

	/**
	 * Screens must be opened through here rather than with a plain intent, because onCreate reads
	 * the member from the static field and personRef would otherwise be null. The launch uses
	 * request code 140 and a slide-in animation.
	 */
	public static void open(Activity activity, FamilyMember member) {
		person = member;
		Intent intent = new Intent(activity, AmznFamilyEventPersonActivity.class);
		ActivityLauncher.startActivityWithAnim(activity, intent, 140, AnimRes.calendar_left_in, AnimRes.activity_hold);
	}

	/** Other name of open. */
	public static void start(Activity activity, FamilyMember member) {
		open(activity, member);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.familyevt_person_list_activity);

		// Setup runs only when restarting is false, and personRef must be assigned first because
		// setupTitleBar and loadItems both read it.
		if (!restarting) {
			rootLayout = (LinearLayout)findViewById(ViewIds.lytMainRoot);
			database = FamilyEventDbHelper.getInstance(this);
			personRef = person;
			person = null;

			setupTitleBar();
			loadItems();
			AdHelper.showBanner(this, ViewIds.adBanner);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!restarting) {
			// The closing slide-out animation is applied only when the app reports this activity
			// as its current one.
			if (app != null && app.getActivity() == this) {
				overridePendingTransition(AnimRes.activity_hold, AnimRes.calendar_right_out);
			}
		}
	}

	private void setupTitleBar() {
		wrapper = ToolbarWrapper.createWithTitle(this, this, rootLayout, personRef.name, 
				Drawables.ic_arrow_back_black_48dp, 0, 0, Drawables.ic_add_black_48dp);
	}

	private void loadItems() {
		// Rows for this person come newest first, with personRef.dbId concatenated into the query
		// text; each row becomes a FamilyEvent, and only positive give and take amounts count
		// toward the totals.
		Cursor cursor = database.query("SELECT * FROM fmlyevt_item WHERE personid = " + personRef.dbId + " ORDER BY date DESC");
		if (cursor != null) {
			totalTake = 0;
			totalGive = 0;

			do {
				FamilyEvent item = new FamilyEvent(cursor);
				items.add(item);

				if (item.give > 0) totalGive += item.give;
				if (item.take > 0) totalTake += item.take;

			} while (cursor.moveToNext());

			DateUtils.closeCursor(cursor);
		}
		// The adapter is built even when the query returns no cursor, in which case items stays
		// empty and both totals remain 0.
		adapter = new EventItemAdapter(this, items);

		// update calculated total
		if (personRef.give != totalGive || personRef.take != totalTake) {
			personRef.setGive(totalGive, false);
			personRef.setTake(totalTake, false);
			personRef.save();
		}

		listView = (ListView)findViewById(ViewIds.lstPerson);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setAdapter(adapter);

		LinearLayout bottomLayout = (LinearLayout)findViewById(ViewIds.lytBottom);
		giveView = (TextView)bottomLayout.findViewById(ViewIds.familyevent_bottom_total_give_textview);
		takeView = (TextView)bottomLayout.findViewById(ViewIds.familyevent_bottom_total_take_textview);
		sumView = (TextView)bottomLayout.findViewById(ViewIds.familyevent_bottom_total_sum_textview);

		// Japanese labels get a smaller font and a slight horizontal squeeze.
		if (ResourceHelper.isJapanese()) {
			giveView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
			giveView.setScaleX(0.95f);
			takeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
			takeView.setScaleX(0.95f);
		}
		updateTotals();
	}

	protected void updateTotals() {
		// The sum is take minus give: take 50000 and give 30000 show 20000, and a larger give
		// shows a negative sum.
		String str1 = giveLabel + CurrencyFormat.applyFractionDigits(totalGive);
		giveView.setText(str1);

		String str2 = takeLabel + CurrencyFormat.applyFractionDigits(totalTake);
		takeView.setText(str2);

		String str3 = sumLabel + Html.fromHtml("<u>" + CurrencyFormat.applyFractionDigits(totalTake-totalGive) + "</u>");
		sumView.setText(str3);
	}

	/**
	 * Recalculates the totals from the items and saves them to the person if they changed.
	 */
	protected void recalcTotals() {
		// Does nothing until loadItems has created the adapter. Amounts that are zero or negative
		// are skipped, so an item with give -5 adds nothing.
		if (adapter != null) {
			totalTake = 0;
			totalGive = 0;

			Iterator iter = items.iterator();
			FamilyEvent item;

			while (iter.hasNext()) {
				item = (FamilyEvent)iter.next();
				if (item.give > 0) totalGive += item.give;
				if (item.take > 0) totalTake += item.take;
			}
			listView.invalidate();

			// update calculated total
			if (personRef.give != totalGive || personRef.take != totalTake) {
				personRef.setGive(totalGive, false);
				personRef.setTake(totalTake, false);
				personRef.save();
			}
		}
	}

	protected void deleteItem(FamilyEvent item) {
		if (item != null) {
			// The record is deleted first, then dropped from items; the list and totals are
			// refreshed only when the adapter exists.
			item.delete();

			if (items != null)
				items.remove(item);

			if (adapter != null) {
				adapter.notifyDataSetChanged();
				totalGive -= item.give;
				totalTake -= item.take;

				recalcTotals();
				updateTotals();
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Both title bar buttons go through onCancelled: the left one saves if needed and closes,
		// the right one opens an empty item screen for this person.
		if (id == ViewIds.imgTitBarLeft || id == ViewIds.imgTitBarRight) {
			onCancelled(id);
		}
	}

	@Override
	protected void onCancelled(int source) {
		if (source == ViewIds.imgTitBarLeft) {
			saveIfDirty();
			finishWithIntent(null);
		}
		else if (source == ViewIds.imgTitBarRight) {
			AmznFamilyEventItemActivity.start(this, personRef, null, 0, 0, true);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// open the item activity to edit.
		AmznFamilyEventItemActivity.start(this, personRef, (FamilyEvent)items.get(position), 0, 0, true);
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// The name, date and amount shown in the pressed row replace the word target in the
		// confirm message; deletion happens only when EventDeleteConfirmListener sees the positive
		// button.
		EventRowHolder viewHolder = (EventRowHolder)view.getTag();
		String prefix = DateUtils.getTextOrNull(viewHolder.nameView) + "\n" + 
				        DateUtils.getTextOrNull(viewHolder.dateView) + "\n" + 
					    DateUtils.getTextOrNull(viewHolder.moneyView) + "\n";

		FamilyEvent entry = (FamilyEvent)items.get(position);
		DialogHelper.createConfirm(this, ResourceHelper.getString(ResourceIds3.msg_delete_target_confirm).replace("target", prefix), 
				new EventDeleteConfirmListener(this, entry));
		return true;
	}

	protected void saveIfDirty() {
		if (dirty)
			recalcTotals();
	}

	@Override
	public void onBackPressed() {
		saveIfDirty();
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		// A new event came back; it is appended, and the totals are recounted and redrawn.
		case 141:
			if (resultCode == RESULT_OK) {
				dirty = true;
				FamilyEvent entry = AmznFamilyEventItemActivity.takeResultEvent();
				if (entry != null && adapter != null) {
					items.add(entry);
					adapter.notifyDataSetChanged();
					totalGive += entry.give;
					totalTake += entry.take;
					recalcTotals();
					updateTotals();
				}
			}
			break;

		case 142:
			if (resultCode == RESULT_OK) {
				dirty = true;
				// The boolean extra set by ConfirmRelaunchListener marks a delete, and
				// takeResultEvent supplies the event to remove; otherwise the list and totals are
				// refreshed from items as they stand.
				if (data != null && data.getBooleanExtra("213885925", false)) {
					deleteItem(AmznFamilyEventItemActivity.takeResultEvent());
				} else if (adapter != null) {
					adapter.notifyDataSetChanged();
					recalcTotals();
					updateTotals();
				}
			}
			break;
		}
	}
}

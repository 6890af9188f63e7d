/*
 * Lists the D-Day categories held by DDayManager and hands the picked one back through a static
 * field. start clears selectedCategory. A tap stores the row's category, sets RESULT_OK and
 * finishes, and the caller reads it once through getSelectedCategory. Adding and renaming share
 * showNameInput and applyName: a null pendingCategory means add, otherwise that category is
 * renamed. A long press sets pendingCategory for the rename and delete options.
 */
package com.valdarex.controller.misc.dday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.dday.DDayCategory;
import com.valdarex.model.dday.DDayManager;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.AnimRes;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

/**
 * The D-Day categories: a tap picks one and returns it (read once through getSelectedCategory);
 * the toolbar adds one; a long press renames or deletes one. The current ("etc") category cannot
 * be deleted, because the deleted category's D-Days move to it.
 */
public class AmznDDayCtgActivity extends AmznBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private static final int REQ_CATEGORY = 134;

	/**
	 * Static so the pick outlives this activity for the caller; start clears it so a pick from an
	 * earlier visit isn't returned.
	 */
	private static DDayCategory selectedCategory;

	DDayManager dayManager;
	CategoryAdapter adapter;
	DDayCategory pendingCategory;
	private LinearLayout rootLayout;

	public static void start(final Activity activity){
		selectedCategory = null;
		ActivityLauncher.start(activity, new Intent(activity, AmznDDayCtgActivity.class), REQ_CATEGORY,
				AnimRes.calendar_left_in, AnimRes.activity_hold);
	}

	/** The category picked last; read once, then cleared. */
	public static DDayCategory getSelectedCategory(){
		final DDayCategory category = selectedCategory;
		// Reading clears it, so a second call returns null.
		selectedCategory = null;
		return category;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if(!created) return;
		setContentView(LayoutResources.ddayctg_list_activity);

		dayManager = DDayManager.getInstance(this);
		// The category database is set up before the adapter reads categories and their counts.
		DDayCategory.initDatabase(this);

		rootLayout = findViewById(ViewIds.lytMainRoot);
		wrapper = ToolbarWrapper.create(this, this, rootLayout, ResourceIds3.word_category,
				Drawables.ic_arrow_back_black_48dp, 0, 0, Drawables.ic_add_black_48dp);

		adapter = new CategoryAdapter();
		final ListView listView = findViewById(ViewIds.lstItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	public void onClick(final View view){
		final int vid = view.getId();
		// Leaving by the back button keeps selectedCategory null.
		if(vid == ViewIds.imgTitBarLeft) cancelActivity();
		else if(vid == ViewIds.imgTitBarRight){
			// A null pendingCategory makes applyName add a new category.
			pendingCategory = null;
			showNameInput(null);
		}
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id){
		// The position indexes getCategories because the adapter serves that list.
		selectedCategory = (DDayCategory) adapter.getItem(position);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onItemLongClick(final AdapterView parent, final View view, final int position, final long id){
		// Kept for the rename and delete choices that follow.
		pendingCategory = (DDayCategory) adapter.getItem(position);
		new MaterialDialog.Builder(this)
			.title(pendingCategory.title)
			.items(new CharSequence[]{ getString(ResourceIds3.word_rename), getString(ResourceIds3.word_delete) })
			.itemsCallback(new CategoryOptionCallback(this))
			.show();
		return true;
	}

	/** Asks for a category name: a new category when pendingCategory is null, else its new name. */
	void showNameInput(final String current){
		new MaterialDialog.Builder(this)
			.title(ResourceIds3.word_category)
			.inputType(InputType.TYPE_CLASS_TEXT)
			.input(null, current, false, new CategoryNameCallback(this))
			.negativeText(ResourceIds3.word_cancel)
			.show();
	}

	/** Adds or renames; a name already in use is refused. */
	void applyName(final String name){
		final String title = (name != null) ? name.trim() : "";
		// Null names and names that are blank after trimming are ignored.
		if(title.length() == 0) return;
		// Changing only the letter case of the category's own name, e.g. "Work" to "WORK", skips
		// the hasCategory check.
		if(pendingCategory != null && title.equalsIgnoreCase(pendingCategory.title)){
			// only the case changes: no other category can clash
		}
		else if(dayManager.hasCategory(title)){
			ToastUtil.show(this, ResourceIds3.msg_input_fail_exist);
			return;
		}
		if(pendingCategory == null) dayManager.addCategory(title);
		else{
			pendingCategory.setTitle(title);
			pendingCategory.save();
			// Categories are reloaded after the save so the list shows the new name.
			dayManager.loadCategories();
		}
		// Cleared so the next dialog doesn't rename this category again.
		pendingCategory = null;
		adapter.notifyDataSetChanged();
	}

	/** Deletes the long-pressed category; its D-Days move to the current category. */
	void deletePendingCategory(){
		if(pendingCategory == null) return;
		// A false result from removeCategory shows the can't-delete message, and the list stays as
		// it was.
		if(!dayManager.removeCategory(pendingCategory.id)) ToastUtil.show(this, ResourceIds3.msg_select_ctg_cant);
		pendingCategory = null;
		adapter.notifyDataSetChanged();
	}

	/** One row per category: its title and how many D-Days it holds. */
	final class CategoryAdapter extends BaseAdapter {
		@Override
		public int getCount(){ return dayManager.getCategories().size(); }
		@Override
		public Object getItem(final int position){ return dayManager.getCategories().get(position); }
		@Override
		public long getItemId(final int position){ return position; }
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent){
			if(convertView == null) convertView = View.inflate(AmznDDayCtgActivity.this, LayoutResources.ddayctg_list_row, null);
			final DDayCategory category = (DDayCategory) getItem(position);
			((TextView) convertView.findViewById(ViewIds.txtTitle)).setText(category.title);
			((TextView) convertView.findViewById(ViewIds.txtCount)).setText(String.valueOf(category.countDdays()));
			return convertView;
		}
	}
}

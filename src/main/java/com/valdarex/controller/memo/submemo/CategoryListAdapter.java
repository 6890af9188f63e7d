/*
 * Adapts a list of category items to rows, each with a name and a check icon, and toggles an
 * item's checked state when its icon is tapped. Rows are recycled through a holder stored as the
 * row's tag. Each bind points the holder at the current item and tags the icon with its row, so a
 * click goes from icon tag to row to holder to item. The checked flag sets the text color,
 * typeface and radio drawable, both on bind and right after a toggle.
 */
package com.valdarex.controller.memo.submemo;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;

import java.util.ArrayList;

final class CategoryListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Keeps the caller's list reference and reads it on every call, so changes to it show after
     * notifyDataSetChanged; the two typefaces are made once and reused for every row.
     */
    public CategoryListAdapter(AmznTodoCtgActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items; // List<CategoryItem>

        this.normalTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        this.boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
    }

    private AmznTodoCtgActivity activity;
    private Typeface normalTypeface;
    private Typeface boldTypeface;
    private ArrayList items; // List<CategoryItem>

    // android adapter interface methods

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or a position at or past the end instead of throwing;
        // getCount has no such null guard.
        if (items == null || items.size() <= position) {
            return null;
        }
        return (CategoryItem) items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        CategoryRowHolder rowHolder = null;

        // A row is inflated only when no recycled view is given, and the icon's click listener is
        // set once here and kept through recycling.
        if (rowView == null) {
            rowHolder = new CategoryRowHolder();
            rowView = (LinearLayout) View.inflate(activity, LayoutResources.todoctg_list_row, null);
            rowHolder.row = (LinearLayout) rowView;
            rowHolder.nameView = (TextView) rowView.findViewById(ViewIds.txtName);
            rowHolder.checkIcon = (ImageView) rowView.findViewById(ViewIds.imgChecked);

            rowHolder.checkIcon.setOnClickListener(this);
            rowView.setTag(rowHolder);
        } else {
            rowHolder = (CategoryRowHolder) rowView.getTag();
        }

        CategoryItem item = (CategoryItem) items.get(position);
        // The holder's item is replaced on every bind, so a recycled row never keeps the item of
        // its previous position.
        rowHolder.item = item;
        rowHolder.nameView.setText(item.schedule.getName());

        rowHolder.checkIcon.setTag(rowView);
        updateRowStyle(item, rowHolder.nameView, rowHolder.checkIcon);

        return rowView;
    }

    @Override
    public void onClick(View v) {
        // The clicked icon's tag is the row set in getView, and toggleItem reads the holder from
        // that row.
        toggleItem((View) v.getTag());
    }

    /**
     * Takes the row view, whose tag must be a CategoryRowHolder, and restyles only that row
     * without notifying the adapter.
     */
    public void toggleItem(View rowView) {
        CategoryRowHolder rowHolder = (CategoryRowHolder) rowView.getTag();

        rowHolder.item.toggle();
        updateRowStyle(rowHolder.item, rowHolder.nameView, rowHolder.checkIcon);
    }

    /**
     * Checked rows get darker 0xff666666 bold text and the radio_on drawable; unchecked rows get
     * lighter 0xff888888 normal text and the plain radio drawable.
     */
    protected void updateRowStyle(CategoryItem item, TextView txtView, ImageView chkView) {
        if (item.checked) {
            txtView.setTextColor(0xff666666);
            txtView.setTypeface(boldTypeface);
            chkView.setBackgroundResource(Drawables.amzrenew_radio_on);
        } else {
            txtView.setTextColor(0xff888888);
            txtView.setTypeface(normalTypeface);
            chkView.setBackgroundResource(Drawables.amzrenew_radio);
        }
    }

}

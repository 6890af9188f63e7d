package com.valdarex.controller.memo.submemo;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.model.i.b.d.option.TodoItem;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.view.CkyReorderDragDropListView;

import java.util.ArrayList;

final class ReorderListAdapter extends BaseAdapter implements View.OnTouchListener {

    public ReorderListAdapter(AmznTaskItemReorderActivity activity, CkyReorderDragDropListView view, ArrayList items) {
        this.reorderActivity = activity;
        this.dragListView = view;
        this.items = items;
    }

    private AmznTaskItemReorderActivity reorderActivity;
    private CkyReorderDragDropListView dragListView;
    private ArrayList items; // List<TodoItem>

    /**
     * Returns the same list the adapter reads, not a copy, so changes made through it show on the
     * next refresh.
     */
    public ArrayList getItems() {
        return items;
    }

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
        // Returns null only for an empty list; on a non-empty list an out-of-range position still
        // reaches items.get and throws.
        return ( items.isEmpty() ) ? null : (TodoItem) items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ReorderRowHolder rowHolder = null;

        if (rowView == null) {
            rowHolder = new ReorderRowHolder();
            rowView = (LinearLayout) View.inflate(reorderActivity, LayoutResources.submm_task_content_item_reorder_row, null);
            rowHolder.row = (LinearLayout) rowView;
            rowHolder.label = (TextView) rowView.findViewById(ViewIds.txtContent);
            rowHolder.handle = (ImageView) rowView.findViewById(ViewIds.imgReorder);
            // One adapter instance is the touch listener for every handle; it needs no row data
            // because it only switches drag on the shared list view.
            rowHolder.handle.setOnTouchListener(ReorderListAdapter.this);
            rowView.setTag(rowHolder);
        } else {
            rowHolder = (ReorderRowHolder) rowView.getTag();
        }

        TodoItem item = (TodoItem) items.get(position);

        rowHolder.label.setText(item.option);

        // If item is already completed, display with strikethrough text, disable reordering
        if (item.isFlagged()) {
            // INVISIBLE keeps the handle's layout space, so the label stays at the same position
            // as in unflagged rows.
            rowHolder.handle.setVisibility(View.INVISIBLE);
            // The strikethrough bit is OR'ed in here and masked out below rather than setting the
            // flags outright, so a recycled row drops a strikethrough from an earlier flagged item
            // while its other paint flags are kept.
            rowHolder.label.setPaintFlags(rowHolder.label.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            rowHolder.label.setTextColor(Color.GRAY);
        } else {
            rowHolder.handle.setVisibility(View.VISIBLE);
            rowHolder.label.setPaintFlags(rowHolder.label.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            rowHolder.label.setTextColor(0xff222222);
        }

        return rowView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            dragListView.setDragEnabled(true);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragListView.setDragEnabled(false);
            break;
        }

        // Returns true for every action, so the handle takes the whole gesture; ACTION_MOVE and
        // other actions leave drag as it is.
        return true;
    }

}

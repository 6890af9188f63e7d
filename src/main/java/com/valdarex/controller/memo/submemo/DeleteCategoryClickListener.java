/*
 * Handles the delete confirmation for the activity's selected category. On the positive button it
 * deletes the category by id, removes it from the list, saves the selection, re-sorts a non-empty
 * list, redraws and sets itemChanged. Every button then clears selectedItem, so a later click with
 * nothing selected does nothing.
 */
package com.valdarex.controller.memo.submemo;

import android.content.DialogInterface;

import com.valdarex.model.i.b.d.alarm.TodoCategory;

import java.util.Collections;

class DeleteCategoryClickListener implements DialogInterface.OnClickListener {

    DeleteCategoryClickListener(AmznTodoCtgActivity activity) {
        this.activity = activity;
    }

    final AmznTodoCtgActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int button) {
        if (activity.selectedItem != null) {
            if (button == DialogInterface.BUTTON_POSITIVE) {
                // Delete category
                TodoCategory.delete(activity.selectedItem.schedule.getId());
                activity.items.remove(activity.selectedItem);
                activity.saveSelection();

                // Sort
                if (!activity.items.isEmpty()) {
                    Collections.sort(activity.items, activity.comparator);
                }
                // Redraw
                activity.adapter.notifyDataSetChanged();
                activity.itemChanged = true;
            }
            activity.selectedItem = null;
        }
    }

}

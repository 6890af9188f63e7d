/*
 * Handles the new-category name dialog. An empty entry shows a notice asking for text, and a name
 * that already exists shows a notice with that name appended. Otherwise a category is created and
 * inserted. Only when the insert reports success is the item added to the activity's list, which
 * is then re-sorted, redrawn and scrolled to the top.
 */
package com.valdarex.controller.memo.submemo;

import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.i.b.d.alarm.TodoCategory;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;

import java.util.Collections;

class NewCategoryInputCallback implements MaterialDialog.InputCallback {

    NewCategoryInputCallback(AmznTodoCtgActivity activity) {
        this.activity = activity;
    }

    final AmznTodoCtgActivity activity;

    @Override
    public void onInput(MaterialDialog dialog, CharSequence input) {
        if ( ! TextUtils.isEmpty(input)) {
            final String categoryName = ((CharSequence) input).toString();

            // validate input has duplicates
            if (TodoCategory.exists(categoryName)) {
                // For example, input "Work" gives the exists message followed by " (Work)".
                String text = ResourceHelper.getString(ResourceIds3.todosubmemo_todoctg_input_fail_exist) + " (" + categoryName + ")";
                new MaterialDialog.Builder(activity)
                        .title(ResourceIds3.word_notice).content(text)
                        .positiveText(ResourceIds3.word_ok)
                        .show();

            } else {
                TodoCategory category = new TodoCategory(categoryName);

                // Create category
                boolean result = TodoCategory.insert(category, false);
                // A failed insert leaves the list and the screen unchanged and shows no message.
                if (result) {
                    // Add item
                    activity.items.add(0, new CategoryItem(category));
                    // The sort decides where the new item ends up, so the insert at index 0 only
                    // matters until the sort runs; the scroll goes to the top whether or not the
                    // comparator puts the new item there.
                    Collections.sort(activity.items, activity.comparator);

                    activity.adapter.notifyDataSetChanged();
                    activity.listView.smoothScrollToPosition(0);
                }
            }

        } else {
            // input empty string
            new MaterialDialog.Builder(activity)
                    .title(ResourceIds3.word_notice).content(ResourceIds3.msg_input_text)
                    .positiveText(ResourceIds3.word_ok)
                    .show();
        }
    }

}

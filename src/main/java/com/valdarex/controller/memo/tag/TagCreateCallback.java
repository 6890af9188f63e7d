/*
 * Handles the new-tag name dialog of the tag list. Empty input and existing names show a notice
 * dialog. Otherwise a Tag is created, stored through the repository, appended to the activity's
 * shared tags list and placed according to the current sortMode.
 */
package com.valdarex.controller.memo.tag;

import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.calendar2.Tag;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;

class TagCreateCallback implements MaterialDialog.InputCallback {
	final AmznTagListActivity activity;

	TagCreateCallback(AmznTagListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInput(MaterialDialog dialog, CharSequence input) {
		if (!TextUtils.isEmpty(input)) {
			String name = input.toString();
			// The full input string is checked against existing names; on a match the notice shows
			// the text and the name in parentheses.
			if (activity.tagRepo.contains(name)) {
				name = new StringBuilder(ResourceHelper.getString(ResourceIds3.taglist_input_fail_exist))
					.append("(").append(input).append(")").toString();
				
				(new MaterialDialog.Builder(activity))
					.title(ResourceIds3.word_notice)
					.content(name)
					.positiveText(ResourceIds3.word_ok)
					.show();
			}
			else {
				Tag tag = new Tag(name);
				activity.tagRepo.addTag(tag, true, true, null);
				
				// Added to the same list the adapter shows, so the sort step below places it.
				activity.tags.add(tag);
				
				switch (activity.sortMode) {
					// Name mode gets a fresh adapter and returns without scrolling.
					case 1:
						// 추가 후에는 리스트를 새로 만들지 않고 adapter를 교체한다
						activity.tagRepo.sortByName(activity.tags);
						activity.adapter = new TagListAdapter(activity, activity.listView, activity.tags);
						activity.adapter.setMode(activity.sortMode);
						activity.listView.setAdapter(activity.adapter);
						activity.listView.invalidate();

						return;
					case 2:
						activity.tagRepo.sortByRecent(activity.tags);
						break;
					case 3:
						activity.tagRepo.sortByOrder(activity.tags);
						break;
					default:
						break;
				}

				activity.adapter.notifyDataSetChanged();
				activity.listView.requestLayout();
				// Scrolls to the last row, index count - 1.
				activity.listView.smoothScrollToPosition(activity.adapter.getCount() - 1);
			}
		}
		else {
			(new MaterialDialog.Builder(activity))
				.title(ResourceIds3.word_notice)
				.content(ResourceIds3.msg_input_text)
				.positiveText(ResourceIds3.word_ok)
				.show();
		}
	}
}

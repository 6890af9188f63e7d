/*
 * Renames the tag at the activity's selectedPosition from dialog input; empty input does nothing,
 * and a name already in the repository only shows a notice.
 */
package com.valdarex.controller.memo.tag;

import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.calendar2.Tag;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;

class TagRenameCallback implements MaterialDialog.InputCallback {
	final AmznTagListActivity activity;

	TagRenameCallback(AmznTagListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInput(MaterialDialog dialog, CharSequence input) {
		if (!TextUtils.isEmpty(input)) {
			Tag tag = (Tag) activity.tags.get(activity.selectedPosition);
			String name = input.toString();
			if (activity.tagRepo.contains(name)) {
				name = new StringBuilder(ResourceHelper.getString(ResourceIds3.taglist_input_fail_exist))
					.append("(").append(name).append(")").toString();
				
				(new MaterialDialog.Builder(activity))
					.title(ResourceIds3.word_notice)
					.content(name)
					.positiveText(ResourceIds3.word_ok)
					.show();
			}
			else {
				// The tag is renamed and saved in place and the rows are redrawn, but the list is
				// not re-sorted.
				tag.setName(name);
				tag.save();	// 변경 내용을 저장한다
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
}

/*
 * Creates a tag from text typed in the tag input dialog. If the TagRepository already contains the
 * text, only an "already exists" message is shown, with the text in parentheses. New text is added
 * to the repository, attached to the editor's memo and shown at the end of the tag bar.
 */
package com.valdarex.controller.memo;

import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.calendar2.Tag;
import com.valdarex.model.calendar2.TagRepository;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;

/**
 * Memo activity need to set tag click listener when click tag field.
 */
class MemoTagInputListener implements MaterialDialog.InputCallback {
    final AmznMemoActivity activity;

    /**
     * Constructor.
     */
    MemoTagInputListener(final AmznMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInput(final MaterialDialog dialog, final CharSequence input) {
        if(!TextUtils.isEmpty(input)) {
			final String text = input.toString();
			if(text != null) {
				final TagRepository tagRepos = TagRepository.getInstance(this.activity);
				final String alrExistText;
				final Tag tag;
				final boolean alrExsit = tagRepos.contains(text);
				if(alrExsit) {
					// For example, an existing tag "work" shows the fail-exist string followed by
					// "(work)".
					alrExistText = ResourceHelper.getString(ResourceIds3.taglist_input_fail_exist) + "(" + text + ")";
					this.activity.showMessage(alrExistText);
				} else {
					tag = new Tag(text);
					// The repository gets the tag first, then the memo and the tag bar, and the
					// bar is scrolled so the new name is visible.
					tagRepos.addTag(tag, true, true, null);
					this.activity.editor.addTag(tag, true);
					this.activity.tagBar.addTag(tag.name);
					this.activity.tagBar.scrollToEnd();
				}
			} else {
				this.activity.showMessageRes(ResourceIds3.msg_input_text);
			}
		}
    }

}

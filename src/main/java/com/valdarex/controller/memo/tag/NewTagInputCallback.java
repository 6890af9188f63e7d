/*
 * Handles the text entered in the new-tag dialog of the tag selection screen. Empty input and
 * names already in the activity's tag repository each get a notice dialog. Any other name is
 * stored as a tag and added to the activity's item list as checked. The list is then re-sorted by
 * name and rebound, and the activity is flagged as changed.
 */
package com.valdarex.controller.memo.tag;

import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.calendar2.Tag;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;

import java.util.Collections;

/**
 * <pre>
 * "새 태그" 신규 태그 입력창의 입력완료 콜백
 * </pre>
 */
class NewTagInputCallback implements MaterialDialog.InputCallback {

    final
    AmznTagSelectActivity activity;



    NewTagInputCallback(AmznTagSelectActivity activity) {
        this.activity = activity;
    }



    @Override
    public void onInput(MaterialDialog dialog, CharSequence input) {
        // Null or zero-length input is rejected, but whitespace-only text passes.
        if (!TextUtils.isEmpty(input)) {
            String tagText = input.toString();

            if (activity.tagRepo.contains(tagText)) { // 태그 존재 여부 확인
                String message = ResourceHelper.getString(ResourceIds3.taglist_input_fail_exist) + "(" + input + ")";

                new MaterialDialog.Builder(activity)
                    .title(ResourceIds3.word_notice)
                    .content(message)
                    .positiveText(ResourceIds3.word_ok)
                    .show();
            } else { // 신규 태그 추가
                Tag tag = new Tag(tagText);
                activity.tagRepo.addTag(tag, true, true, null);

                // 목록 추가
                activity.items.add(new TagSelectItem(tag, true));

                // 태그명 오름차순으로 정렬
                Collections.sort(activity.items, new TagNameComparator());

                // 어댑터 목록 재바인딩
                activity.adapter = new TagSelectAdapter(activity, activity.items);
                // A new adapter is needed because TagSelectAdapter builds its sections only in its
                // constructor, so reusing the old one would leave section headers stale.
                activity.listView.setAdapter(activity.adapter);
                activity.listView.invalidate();

                activity.selectionChanged = true;
            }
        } else {
            new MaterialDialog.Builder(activity)
                .title(ResourceIds3.word_notice)
                .content(ResourceIds3.msg_input_text)
                .positiveText(ResourceIds3.word_ok)
                .show();
        }
    }

}

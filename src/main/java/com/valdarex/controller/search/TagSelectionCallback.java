package com.valdarex.controller.search;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.model.processor.ResourceHelper;

/**
 * <pre>
 * 설명 :
 *   태그 선택 이벤트가 발생될 때 콜백으로 사용하기 위한 객체
 *
 * 상세 설명 :
 *   태그 선택 시 tagsView, tagCount 변수를 변경한다.
 *   태그가 선택 되면 선택한 태그이름을 설정한다.
 * </pre>
 */

class TagSelectionCallback implements MaterialDialog.ListCallbackMultiChoice{
    private final AmznMemoSearchActivity activity;

    TagSelectionCallback(final AmznMemoSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(
            MaterialDialog dialog,
            Integer[] which,
            CharSequence[] text
    ) {
        // The count is rebuilt from the dialog's selection. It must match the entries
        // setCheckedTags marks, because runSearch sizes the tags array from it.
        activity.tagCount = 0;
        activity.setCheckedTags(which);
        int textSize = text.length;
        int textIndex = 0;
        StringBuilder buffer = null;

        // 선택된 태그 이름을 이어 붙인다.
        for (char z=0; z<textSize; z++) {
            textIndex = z;
            if (buffer == null) {
                buffer = new StringBuilder();
            } else {
                buffer.append(',');
            }
            buffer.append(text[textIndex]);
            activity.tagCount++;
        }
        if (buffer != null) {
            activity.tagsView.setText(buffer.toString());
        } else {
            activity.tagsView.setText(
                    ResourceHelper.getString(
                            ResourceIds3.word_all));
        }
        // Selected state lets a long tag list scroll as marquee text, if the view is set up for
        // it.
        activity.tagsView.setSelected(true);
        return true;
    }
}

/*
 * Touch listener that updates the search state on each touch-down. A touch on the search field
 * shows its cursor and hides the grid menu. A touch on any other view it is attached to clears
 * searchFocused, hides the cursor and closes the soft keyboard.
 */
package com.valdarex.controller.main;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.valdarex.model.processor.DateUtils;
import com.valdarex.resources.ViewIds;

/**
 * 검색 대상 포커스 설정 시 처리
 *
 */
class SearchFocusTouchListener implements View.OnTouchListener {

    final AmznMainActivity activity;

    SearchFocusTouchListener(AmznMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getId() == ViewIds.edtSearch) {
                activity.searchEdit.setCursorVisible(true);
                activity.setGridMenuVisibility(View.GONE);

            } else {
                activity.searchFocused = false;
                activity.searchEdit.setCursorVisible(false);
                DateUtils.hideSoftKeyboard((Context) activity, (EditText) activity.searchEdit);
            }
        }
        // Always returns false so the touch is not consumed and the view keeps its usual focus and
        // cursor handling.
        return false;
    }

}

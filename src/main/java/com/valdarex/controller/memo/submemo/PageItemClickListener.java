/*
 * Item click listener for the shapes dialog that picks the pen mode and index from the position,
 * then closes the dialog.
 */
package com.valdarex.controller.memo.submemo;

import android.view.View;
import android.widget.AdapterView;

// 도형 선택 리스너
class PageItemClickListener implements AdapterView.OnItemClickListener {
    final AmznSPenDrawActivity mActivity;
    PageItemClickListener(AmznSPenDrawActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 앞쪽 78개 항목
        if (position < 78) {
            // Positions 0 to 77 give mode 5 with a 1-based index, so position 0 gives 1. Later
            // positions give mode 6 with a 0-based index, so position 80 gives 2.
            mActivity.penMode = 5;
            mActivity.selectedPenIndex = position + 1;
            mActivity.shapesDialog.dismiss();
        }
        // 나머지 항목
        else {
            mActivity.penMode = 6;
            mActivity.selectedPenIndex = position - 78;
            mActivity.shapesDialog.dismiss();
        }
    }
}

/*
 * Selection setting listener that hides the activity's selection layout with View.GONE on every
 * change, so the layout takes no space until something shows it again.
 */
package com.valdarex.controller.memo.submemo;

import android.view.View;

import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;
import com.samsung.android.sdk.pen.engine.SpenSelectionChangeListener;

// 선택 객체 리스너
class SelectionHideListener implements SpenSelectionChangeListener {
    final AmznSPenDrawActivity mActivity;
    SelectionHideListener(AmznSPenDrawActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onChanged(SpenSettingSelectionInfo arg0) {
        mActivity.selectionLayout.setVisibility(View.GONE);
    }
}

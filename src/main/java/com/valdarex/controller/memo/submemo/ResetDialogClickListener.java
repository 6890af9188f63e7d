/*
 * Dialog button callback that calls onSaveClicked with a null view, whichever button was pressed,
 * so the save path must accept a missing view.
 */
package com.valdarex.controller.memo.submemo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

// 다이얼로그 버튼 클릭 시 onSaveClicked 를 호출하는 리스너 클래스
class ResetDialogClickListener implements MaterialDialog.SingleButtonCallback {
    final AmznSPenDrawActivity mActivity;
    ResetDialogClickListener(AmznSPenDrawActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        mActivity.onSaveClicked(null);
    }
}

/*
 * Dialog button callback that closes the draw editor by calling closeEditor with false.
 */
package com.valdarex.controller.memo.submemo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

// 다이얼로그 버튼 클릭 시 편집 화면을 닫는 리스너 클래스
class ConfirmDialogClickListener implements MaterialDialog.SingleButtonCallback {
    final AmznSPenDrawActivity mActivity;
    ConfirmDialogClickListener(AmznSPenDrawActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // The pressed button is not checked, so any button bound to this callback closes the
        // editor.
        mActivity.closeEditor(false);
    }
}

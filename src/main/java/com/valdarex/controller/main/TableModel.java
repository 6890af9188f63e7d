/*
 * Shows a stored notice on the main screen while its remaining count stays above zero, taking one
 * off for each showing.
 */
package com.valdarex.controller.main;

import com.valdarex.model.Preferences;

/**
 * 서버 공지 표시: NoticeFetchTask가 받아 둔 공지를 남은 횟수만큼 메인화면에서 보여준다.
 *
 */
final class TableModel implements Runnable {

    final AmznMainActivity activity;

    TableModel(AmznMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // NoticeFetchTask stores a new notice with 3 showings left.
        int left = Preferences.getInt("60916181629", 0);
        String notice = Preferences.getString("60916181628", null);
        if (left > 0 && null != notice && notice.trim().length() > 0 && !activity.isFinishing()) {
            // The count is lowered before the notice is shown. Example: 3 shows the notice and
            // stores 2, and after three runs it is 0 and the notice stops.
            Preferences.setInt("60916181629", left - 1);
            activity.showNoticeText(notice.trim());
        }
    }
}

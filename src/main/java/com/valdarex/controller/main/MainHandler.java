/*
 * Runs the main screen's deferred work, keyed by msg.what. Most cases read or write fields of
 * AmznMainActivity directly. Messages that arrive after the activity has started finishing are
 * dropped, so no case touches a closing screen. Several cases dismiss the shared progress dialog
 * that was opened before the message was sent.
 */
package com.valdarex.controller.main;

import android.os.Handler;
import android.os.Message;

import com.valdarex.controller.calendar.AmznMemoCalendarActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.view.control.dialog.ProgressHelper;

/**
 * 메인화면 메시지 처리기
 *
 */
final class MainHandler extends Handler {

    final AmznMainActivity activity;

    MainHandler(AmznMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Checked first, so a late message never acts on a finishing activity.
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
        case 1: // msgRefreshList
            activity.refreshMainList();
            break;

        case 2: // msgCheckPasscode: settings ask the passcode while the lock is on
            // Both conditions are needed: bit 2 of indexed int 1, and an existing PassCode
            // instance. Example: a stored 3 has the bit (3 & 2 = 2), while a stored 1 does not (1
            // & 2 = 0).
            activity.showPasscode = (Preferences.getIndexedInt(1, 0) & 2) != 0 && null != PassCode.getInstance();
            break;

        case 3: // msgShowSearch
            ProgressHelper.dismiss();
            // Drops any pending resume intent before the search field takes focus.
            activity.resumeIntent = null;
            activity.searchEdit.requestFocus();
            activity.setSearchFocused(true);
            break;

        case 4: // msgHideSearch: the keyboard has closed
            activity.searchEdit.clearFocus();
            break;

        case 5: // msgGridMenu: the function chosen while the grid menu was open
            ProgressHelper.dismiss();
            // arg1 carries the number of the function to launch.
            activity.launchFunction(msg.arg1);
            break;

        case 6: // msgMemoDetail
        case 7: // msgOpenMemo: the sub-screen is up
            ProgressHelper.dismiss();
            break;

        case 8: // msgOpenList: the schedule list asked for the memo calendar of its month
        case 9: // msgOpenSearch: the calendar came back with its month
            ToastUtil.cancel(activity);
            // Marks that a result is awaited before the calendar starts. launchIntent is used once
            // and then cleared.
            activity.waitingForResult = true;
            AmznMemoCalendarActivity.start(activity, activity.launchIntent);
            activity.launchIntent = null;
            break;

        case 97: // msgExitConfirm: the second back press must come within this time
            activity.exitPending = false;
            break;

        case 99: // msgLaunchAction
            // The main content starts before the progress dialog is dismissed.
            activity.startMain();
            ProgressHelper.dismiss();
            break;

        case 100: // msgFinish
            activity.finish();
            break;

        default:
            break;
        }
    }
}

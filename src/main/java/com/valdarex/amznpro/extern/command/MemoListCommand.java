/*
 * Opens the memo list with mode 1, then always sets startResult to true.
 */
package com.valdarex.amznpro.extern.command;

import com.valdarex.controller.list.AmznMemoListActivity;
import com.valdarex.controller.main.AmznMainActivity;

/**
 * 메모목록 시작 명령: 전체 메모목록을 연다.
 *
 */
public final class MemoListCommand {

    private MemoListCommand() {
    }

    public static void execute(AmznMainActivity activity) {
        AmznMemoListActivity.openList(activity, 1);
        activity.startResult = true;
    }
}

/*
 * Opens the memo list with mode 2, then always sets the main screen's startResult to true.
 */
package com.valdarex.amznpro.extern.command;

import com.valdarex.controller.list.AmznMemoListActivity;
import com.valdarex.controller.main.AmznMainActivity;

/**
 * 목록 시작 명령: 메모목록을 상세 보기로 연다.
 *
 */
public final class ListCommand {

    private ListCommand() {
    }

    public static void execute(AmznMainActivity activity) {
        AmznMemoListActivity.openList(activity, 2);
        activity.startResult = true;
    }
}

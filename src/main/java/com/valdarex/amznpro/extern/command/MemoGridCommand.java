/*
 * Opens the memo list with mode 3, where ListCommand and MemoListCommand pass 2 and 1, then marks
 * startResult true.
 */
package com.valdarex.amznpro.extern.command;

import com.valdarex.controller.list.AmznMemoListActivity;
import com.valdarex.controller.main.AmznMainActivity;

/**
 * 메모 썸네일 시작 명령: 메모목록을 썸네일 보기로 연다.
 *
 */
public final class MemoGridCommand {

    private MemoGridCommand() {
    }

    public static void execute(AmznMainActivity activity) {
        AmznMemoListActivity.openList(activity, 3);
        activity.startResult = true;
    }
}

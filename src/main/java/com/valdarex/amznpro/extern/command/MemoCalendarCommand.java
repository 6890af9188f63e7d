/*
 * Starts the memo calendar from the main screen, then always marks startResult true.
 */
package com.valdarex.amznpro.extern.command;

import com.valdarex.controller.calendar.AmznMemoCalendarActivity;
import com.valdarex.controller.main.AmznMainActivity;

/**
 * 메모 캘린더 시작 명령: 메모 캘린더를 연다.
 *
 */
public final class MemoCalendarCommand {

    private MemoCalendarCommand() {
    }

    public static void execute(AmznMainActivity activity) {
        AmznMemoCalendarActivity.start(activity);
        activity.startResult = true;
    }
}

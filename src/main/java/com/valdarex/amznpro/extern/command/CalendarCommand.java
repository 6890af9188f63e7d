/*
 * Starts the calendar variant by running the main screen's launch action and recording in
 * startResult whether it succeeded.
 */
package com.valdarex.amznpro.extern.command;

import com.valdarex.controller.main.AmznMainActivity;

/**
 * 캘린더판 시작 명령: 인트로가 넘긴 런치 액션(캘린더 위젯의 캘린더 열기 포함) 또는 설정된 시작화면을 연다.
 *
 */
public final class CalendarCommand {

    private CalendarCommand() {
    }

    public static void execute(AmznMainActivity activity) {
        activity.startResult = activity.runLaunchAction();
    }
}

/*
 * Initializes ProStatus with this activity's class and, on start, runs one command class to open
 * the first screen, returning startResult.
 */
package com.valdarex.amznpro.controller.main;

import com.valdarex.amznpro.extern.command.CalendarCommand;
import com.valdarex.amznpro.extern.command.GroupListCommand;
import com.valdarex.amznpro.extern.command.ListCommand;
import com.valdarex.amznpro.extern.command.MemoCalendarCommand;
import com.valdarex.amznpro.extern.command.MemoGridCommand;
import com.valdarex.amznpro.extern.command.MemoListCommand;
import com.valdarex.model.common.ProStatus;

/**
 * 메인화면, 본 애플리케이션(프로)용.
 *
 */
public final class AmznMainActivity extends com.valdarex.controller.main.AmznMainActivity {

    /**************************** 초기설정을 실행한다. *******************************/
    @Override
    protected void setUp() {
        // getClass gives this final subclass, so ProStatus is initialized with AmznMainActivity.
        ProStatus.init(this, getClass());
    }

    /**************************** 메인화면 처리를 실행한다. *******************************/
    @Override
    protected boolean startMain() {
        // Preset to true; whatever startResult holds after the command runs is returned.
        startResult = true;
        // The selector is the constant 1, so CalendarCommand is the branch taken.
        switch (1) {
        case 1:
            CalendarCommand.execute(this);
            break;
        case 2:
            MemoListCommand.execute(this);
            break;
        case 3:
            MemoCalendarCommand.execute(this);
            break;
        case 4:
            GroupListCommand.execute(this);
            break;
        case 5:
            MemoGridCommand.execute(this);
            break;
        case 6:
            ListCommand.execute(this);
            break;
        default:
            finish();
            return true;
        }

        return startResult;
    }

}

/*
 * Opens the group list with its title string, then always sets the main screen's startResult to
 * true.
 */
package com.valdarex.amznpro.extern.command;

import com.valdarex.controller.main.AmznMainActivity;
import com.valdarex.controller.memo.group.AmznGroupListActivity;
import com.valdarex.resources.ResourceIds3;

/**
 * 그룹목록 시작 명령: 그룹목록을 연다.
 *
 */
public final class GroupListCommand {

    private GroupListCommand() {
    }

    public static void execute(AmznMainActivity activity) {
        AmznGroupListActivity.openGroupList(activity, ResourceIds3.grouplist_title);
        activity.startResult = true;
    }
}

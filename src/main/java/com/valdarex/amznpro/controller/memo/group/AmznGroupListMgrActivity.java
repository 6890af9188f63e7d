/*
 * Passes the icon_group drawable resource to the shared group list manager activity's constructor.
 */
package com.valdarex.amznpro.controller.memo.group;

import com.valdarex.amznpro.R;

public final class AmznGroupListMgrActivity extends com.valdarex.controller.memo.group.AmznGroupListMgrActivity {
    public AmznGroupListMgrActivity() {
        super(R.drawable.icon_group);
    }
}

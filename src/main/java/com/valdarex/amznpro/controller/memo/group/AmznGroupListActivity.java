/*
 * Passes the icon_group drawable resource to the shared group list activity's constructor.
 */
package com.valdarex.amznpro.controller.memo.group;

import com.valdarex.amznpro.R;

public final class AmznGroupListActivity extends com.valdarex.controller.memo.group.AmznGroupListActivity {
    public AmznGroupListActivity() {
        super(R.drawable.icon_group);
    }
}

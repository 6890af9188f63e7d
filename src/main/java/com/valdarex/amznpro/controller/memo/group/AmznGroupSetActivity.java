/*
 * Passes the icon_group drawable resource to the shared group set activity's constructor.
 */
package com.valdarex.amznpro.controller.memo.group;

public final class AmznGroupSetActivity extends com.valdarex.controller.memo.group.AmznGroupSetActivity {
    public AmznGroupSetActivity() {
        super(com.valdarex.amznpro.R.drawable.icon_group);
    }
}

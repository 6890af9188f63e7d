/*
 * Makes the base tag list final and passes the tag icon drawable to its constructor.
 */
package com.valdarex.amznpro.controller.memo.tag;

import com.valdarex.amznpro.R;

public final class AmznTagListActivity extends com.valdarex.controller.memo.tag.AmznTagListActivity {
	
	public AmznTagListActivity() {
		super(R.drawable.icon_tag);
	}
	
}

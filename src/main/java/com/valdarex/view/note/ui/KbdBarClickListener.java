/*
 * Handles clicks in the keyboard bar. The close button only closes the bar. Any other button first
 * passes its id to the activity's header handler, then closes the bar.
 */
package com.valdarex.view.note.ui;

import android.view.View;

import com.valdarex.resources.ViewIds;

final class KbdBarClickListener implements View.OnClickListener{

	public void onClick(View v){
		if(v.getId() == ViewIds.btnKbdItemsClose){
			KbdBarItems.close();
			return;
		}
		// close() sets the shared activity to null, so it may already be null here.
		if(KbdBarItems.activity != null) KbdBarItems.activity.onHeaderClick(v.getId());
		KbdBarItems.close();
	}
	
}

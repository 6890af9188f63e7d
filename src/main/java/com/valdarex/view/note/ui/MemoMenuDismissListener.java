/*
 * Dismiss listener for the menus MemoMenuHelper shows; it keeps the helper and does nothing when a
 * menu closes.
 */
package com.valdarex.view.note.ui;

import android.content.DialogInterface;

class MemoMenuDismissListener implements DialogInterface.OnDismissListener
{
	final MemoMenuHelper helper;
	
	MemoMenuDismissListener(MemoMenuHelper helper)
	{
		this.helper = helper;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
	}
}

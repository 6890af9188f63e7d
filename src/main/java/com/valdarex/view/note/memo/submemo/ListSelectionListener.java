package com.valdarex.view.note.memo.submemo;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Passes a list-dialog choice to the owner's selectOption together with the owner's options,
 * ignoring negative positions.
 */
class ListSelectionListener implements MaterialDialog.ListCallback 
{
	final MemoItemView owner;
	
	ListSelectionListener(MemoItemView owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text)
	{
		if (which >= 0)
		{
			owner.selectOption(owner.options, which);
		}
	}

}

package com.valdarex.view.note.memo.submemo;

import android.view.View;

/**
 * Replays a click later: run() passes the stored view to the owner's onClick.
 */
class ViewClickTask implements Runnable 
{
	final MemoItemView owner;
	final View view;
	
	ViewClickTask(MemoItemView submemoView, View v)
	{
		this.owner = submemoView;
		this.view = v;
	}
	
	@Override
	public void run()
	{
		owner.onClick(view);
	}
}

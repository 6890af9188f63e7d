package com.valdarex.view.note.memo.submemo;

import com.valdarex.controller.ActivityLauncher;

/**
 * When run, calls ActivityLauncher.startWithDelay with SubmemoBase.activity, 530 and false, the
 * same call as the other tasks.
 */
class ShowSoftInputTaskC implements Runnable 
{
	final MemoItemView owner;
	
	ShowSoftInputTaskC(MemoItemView submemoView)
	{
		this.owner = submemoView;
	}
	
	@Override
	public void run()
	{
		ActivityLauncher.startWithDelay(SubmemoBase.activity, 530, false);
	}
}

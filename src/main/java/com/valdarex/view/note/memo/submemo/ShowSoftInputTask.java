package com.valdarex.view.note.memo.submemo;

import com.valdarex.controller.ActivityLauncher;

/**
 * Runnable whose run() calls ActivityLauncher.startWithDelay with the shared SubmemoBase activity,
 * the value 530 and false.
 */
class ShowSoftInputTask implements Runnable 
{
	final MemoItemView owner;
	
	ShowSoftInputTask(MemoItemView submemoView)
	{
		this.owner = submemoView;
	}
	
	@Override
	public void run() 
	{
		ActivityLauncher.startWithDelay(SubmemoBase.activity, 530, false);
	}
}

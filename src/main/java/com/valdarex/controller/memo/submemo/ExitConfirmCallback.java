/*
 * Runnable that saves the drawing first and then calls onPictureReady on the activity.
 */
package com.valdarex.controller.memo.submemo;

class ExitConfirmCallback implements Runnable
{
	final AmznPictureDrawActivity activity;

	ExitConfirmCallback(AmznPictureDrawActivity self)
	{
		activity = self;
	}

	@Override
	public void run()
	{
		activity.saveDrawing();
		activity.onPictureReady();
	}
}

/*
 * Runnable that, when run, starts a camera capture for the drawing activity and stores the URI it
 * returns in the activity's cameraUri field.
 */
package com.valdarex.controller.memo.submemo;

import com.valdarex.model.processor.CameraResultHandler;

class CameraPermissionCallback implements Runnable
{
	final AmznPictureDrawActivity activity;

	CameraPermissionCallback(AmznPictureDrawActivity self)
	{
		activity = self;
	}

	@Override
	public void run()
	{
		activity.cameraUri = CameraResultHandler.startCameraCapture(activity,
			510, "amznote", "apen_");
	}
}

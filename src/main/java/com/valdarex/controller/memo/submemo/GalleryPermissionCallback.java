/*
 * Runnable that, when run, asks ActivityLauncher to open an image picker for the drawing activity.
 */
package com.valdarex.controller.memo.submemo;

import com.valdarex.controller.ActivityLauncher;

class GalleryPermissionCallback implements Runnable
{
	final AmznPictureDrawActivity activity;

	GalleryPermissionCallback(AmznPictureDrawActivity self)
	{
		activity = self;
	}

	@Override
	public void run()
	{
		ActivityLauncher.pickImage(activity, 507, false);
	}
}

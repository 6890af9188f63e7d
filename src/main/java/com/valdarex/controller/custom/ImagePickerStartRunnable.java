/*
 * Carries the result of the image-permission check to the picker: run either opens the album list,
 * passing null, or cancels the activity.
 */
package com.valdarex.controller.custom;

/**
 * Runs once the picker may read the device's images (go) or may not (nogo): go loads the album
 * list, nogo closes the picker with no result.
 */
final class ImagePickerStartRunnable implements Runnable {
	private final AmznImagePickerActivity activity;
	private final boolean allowed;

	ImagePickerStartRunnable(AmznImagePickerActivity activity, boolean allowed) {
		this.activity = activity;
		this.allowed = allowed;
	}

	@Override
	public void run() {
		if (allowed) activity.openAlbum(null);
		else activity.cancelActivity();
	}
}

/*
 * Runs the image picker's prepareImages on a background thread, then on completion calls
 * onImagesLoaded and dismisses the current progress display; cancellation only dismisses the
 * progress display.
 */
package com.valdarex.controller.custom;

import android.os.AsyncTask;

import com.valdarex.view.control.dialog.ProgressHelper;

final class ImageLoadTask
	extends AsyncTask
{
	/** イメージピッカーアクティビティ */
	private AmznImagePickerActivity activity;
	
	protected Object doInBackground(Object[] inputs)
	{
		return loadImages((Void[])inputs);
	}
	
	protected void onPostExecute(Object result)
	{
		finishLoading((Void)result);
	}
	
	public ImageLoadTask(AmznImagePickerActivity activity)
	{
		this.activity = activity;
	}
	
	protected Void loadImages(Void... inputs)
	{
		/* アクティビティで画像準備を実行する */
		activity.prepareImages();
		return null;
	}
	
	@Override
	protected void onCancelled()
	{
		ProgressHelper.dismissCurrent();
		super.onCancelled();
	}
	
	protected void finishLoading(Void result)
	{
		/* アクティビティで画像ロード完了後の処理を実行する */
		activity.onImagesLoaded();
		// Drops the activity reference once the task has delivered its result.
		activity = null;
		
		/* 進行状態表示を終了する */
		ProgressHelper.dismissCurrent();
		super.onPostExecute(result);
	}
}

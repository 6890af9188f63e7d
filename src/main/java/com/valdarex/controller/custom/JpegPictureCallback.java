/*
 * Passes the JPEG data from a camera capture to the activity held by the CameraSurface, and does
 * nothing when that activity is null.
 */
package com.valdarex.controller.custom;

import android.hardware.Camera;

/**
 * JPEGイメージが生成された場合に呼び出されるリスナ
 */
class JpegPictureCallback
	implements Camera.PictureCallback
{
	/** 画像キャプチャクラス */
	final CameraSurface surface;
	
	JpegPictureCallback(CameraSurface surface)
	{
		this.surface = surface;
	}
	
	/**
	 * イメージ生成されたときに実行されるメソッド
	 * @param data  生成されたイメージデータ
	 * @param camera  カメラ
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera)
	{
		if (surface.activity != null)
			surface.activity.onJpegPicture(data, camera);
	}
}

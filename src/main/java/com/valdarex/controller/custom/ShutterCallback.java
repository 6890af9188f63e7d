/*
 * Forwards the camera's shutter moment to the CameraSurface's activity, when that activity is
 * non-null.
 */
package com.valdarex.controller.custom;

/**
 * シャッター用リスナ
 */
class ShutterCallback
	implements android.hardware.Camera.ShutterCallback
{
	/** 画像キャプチャクラス */
	final CameraSurface surface;
	
	ShutterCallback(CameraSurface surface)
	{
		this.surface = surface;
	}
	
	/**
	 * シャッターが切られたときに呼び出されるメソッド
	 */
	@Override
	public void onShutter()
	{
		if (surface.activity != null)
			surface.activity.onShutter();
	}
}

package com.valdarex.controller.custom;

import android.hardware.Camera;

/**
 * 自動焦点合わせリスナ
 */
class FocusCallback
	implements Camera.AutoFocusCallback
{
	/** 画像キャプチャクラス */
	final CameraSurface surface;
	
	FocusCallback(CameraSurface surface)
	{
		this.surface = surface;
	}
	
	/**
	 * Auto Focusが完了されたときに呼び出されるメソッド
	 * @param success  焦点合わせの結果
	 * @param camera  カメラ
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera)
	{
		// The picture is taken whether or not focusing succeeded, because success is not checked.
		surface.takePicture();
	}
}

/*
 * Shows the device camera's preview on a SurfaceView and passes long presses and capture requests
 * on to the camera. The camera is opened when the surface is created and the preview starts or
 * restarts on every surface change. The camera is released when the surface is destroyed, so the
 * camera field is null outside that window and after a failed open. Separate callback classes
 * handle focus and the picture data, each given this surface. Taking a picture marks the owning
 * AmznCameraActivity busy.
 */
package com.valdarex.controller.custom;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.valdarex.model.processor.ErrorLogger;

/**
 * カメラ イメージのプレビューを行うサーフェイスを提供する。
 *
 */
final class CameraSurface extends SurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback {

	/** 親アクティビティ。 */
	AmznCameraActivity activity;

	/** カメラモジュール。 */
	private Camera camera;

	/** ユーザ操作を検出するオブジェクト。 */
	private GestureDetector gestureDetector;

	/** プレビュー中か。 */
	private boolean previewing;

	/** リソースを開放済みか。 */
	private boolean released;


	//
	// コンストラクタ
	//
	/**
	 * 親アクティビティを指定して構築する。
	 */
	public CameraSurface(final AmznCameraActivity owner) {
		super(owner);

		// 親アクティビティを保持する。
		this.activity = owner;

		// 初期設定を行う。
		this.setup(owner);
	}

	/**
	 * コンテキストと属性を指定して構築する。
	 */
	public CameraSurface(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// 初期設定を行う。
		this.setup(context);
	}

	/**
	 * コンテキストと属性に加え、デフォルトスタイルを指定して構築する。
	 */
	public CameraSurface(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		// 初期設定を行う。
		this.setup(context);
	}

	//
	// 初期設定
	//
	/**
	 * 初期設定を行う。
	 */
	private void setup(final Context context) {

		// サーフェイスホルダーを取得する。
		final SurfaceHolder holder = this.getHolder();
		holder.addCallback(this);
		// Push-buffer surfaces are the kind the camera preview writes into on older platform
		// versions; newer versions set the type by themselves.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// ジェスチャー検出器を生成する。
		this.gestureDetector = new GestureDetector(this);
	}

	//
	// 全体の解放処理を行う。
	//
	/**
	 * システムからの破棄処理。
	 */
	@Override
	protected void finalize() throws Throwable {

		// リソースの開放を行う。
		this.release();

		super.finalize();
	}

	/**
	 * リソースの開放を行う。
	 */
	public void release() {

		// 未開放の場合は処理を行う。
		if (this.released == false) {
			// The flag is set first, so release and finalize together free the camera at most
			// once.
			this.released = true;

			// プレビューの停止、カメラオブジェクトの開放を行う。
			if (this.camera != null) {
				this.camera.stopPreview();
				this.camera.release();
			}
		}
	}

	/**
	 * プレビューを開始する。
	 */
	public void startPreview() {
		if (this.camera != null) {
			this.camera.startPreview();
		}
	}

	/**
	 * プレビューを終了する。
	 */
	public void stopPreview() {
		if (this.camera != null) {
			this.camera.stopPreview();
		}
	}


	//
	// フォーカスを設定する。
	//
	/**
	 * フォーカスを設定する。
	 */
	public void autoFocus() {
		if (this.camera != null) {
			this.camera.autoFocus(new FocusCallback(this));
		}
	}

	/**
	 * 撮影を行う。
	 */
	public void takePicture() {
		// The constructors that take an AttributeSet leave activity null, so the busy flag is set
		// only when the surface was built with its owner.
		if (this.activity != null) this.activity.busy = true;
		this.camera.takePicture(
				new ShutterCallback(this),
				new RawPictureCallback(this),
				new JpegPictureCallback(this));
	}



	/**
	 * サーフェイスに変更があった時の処理。
	 */
	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {

		// プレビューを終了する。
		if (this.previewing) {
			// A running preview is stopped before it is started again with the changed surface.
			this.previewing = false;

			if (this.camera != null) {
				this.camera.stopPreview();
			}
		}
		if (this.camera != null) {
			try {
				this.camera.startPreview();
				this.previewing = true;

			// プレビューの開始に失敗した場合にはエラーを記録する。
			} catch (final Exception e) {
				// A failed start leaves previewing false, so the next surface change does not try
				// to stop it.
				ErrorLogger.log(e);
			}
		}
	}

	/**
	 * サーフェイスの初期化処理。
	 */
	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		try {
			// If open or setPreviewDisplay throws, camera is set to null, so the null checks in
			// the other methods skip it.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		} catch (final Exception e) {
			this.camera = null;

			// 失敗した場合にはエラーを記録する。
			ErrorLogger.log(e);
		}
	}

	/**
	 * サーフェイスの破棄処理。
	 */
	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {

		// プレビューの停止、カメラオブジェクトの開放を行う。
		if (camera != null) {
			// The preview callback is cleared before the camera is stopped and released. Setting
			// camera to null stops a later release or finalize from releasing it again.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}

		// フラグを解除する。
		previewing = false;
	}



	/**
	 * タッチイベントをジェスチャー検出器に渡す。
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}


	@Override
	public boolean onDown(final MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(final MotionEvent e) {

		// フォーカスを設定する。
		this.autoFocus();
	}

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(final MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(final MotionEvent e) {
		return false;
	}
}

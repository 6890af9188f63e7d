package com.valdarex.controller.custom;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.valdarex.view.control.dialog.ProgressHelper;

/**
 * ユーザ定義クローム ビューワ クライアント(WebChromeClient)
 */
class WebChromeClientImpl
	extends WebChromeClient
{
	/** アクティビティ */
	final AmznWebActivity activity;
	
	WebChromeClientImpl(AmznWebActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	/**
	 * コンテンツビューワのローディング時の処理。
	 * 
	 * @param view  ビュー
	 * @param newProgress  新しい進行度
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		super.onProgressChanged(view, newProgress);
		// 100 is the final progress value. This is a further dismissal path alongside
		// onPageFinished and onReceivedError.
		if (newProgress >= 100) ProgressHelper.dismissCurrent();
	}
	
	/**
	 * コンテンツビューワで&lt;script language="javascript"&gt;window.alert();&lt;/script&gt;
	 * が実行された場合の処理。
	 * 
	 * @param view  ビュー
	 * @param url  URL
	 * @param message  メッセージ
	 * @param result  結果
	 */
	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result)
	{
		// Returning true marks the alert as handled here. The script stays blocked until the
		// runnable confirms the result.
		activity.showNoticeTextThen(message, new JsAlertRunnable(this, result));
		return true;
	}
	
	/**
	 * コンテンツビューワで&lt;script language="javascript"&gt;window.confirm();&lt;/script&gt;
	 * が実行された場合の処理。
	 * 
	 * @param view  ビュー
	 * @param url  URL
	 * @param message  メッセージ
	 * @param result  結果
	 */
	@Override  
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
	{
		// One of the two runnables has to run, confirm for OK and cancel otherwise, or the
		// script's confirm() call never returns.
		activity.showConfirmText(message, new JsConfirmRunnable(this, result), new JsCancelRunnable(this, result));
		return true;
	}
}

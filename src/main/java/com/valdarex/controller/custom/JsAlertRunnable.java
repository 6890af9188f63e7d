/*
 * Confirms the pending JavaScript alert result when run, letting the page's alert call return; a
 * null result is ignored.
 */
package com.valdarex.controller.custom;

import android.webkit.JsResult;

/**
 * コンテンツビューワで&lt;script language="javascript"&gt;window.alert()&lt;/script&gt;
 * が実行された場合の処理。
 */
class JsAlertRunnable
	implements Runnable
{
	/** オーナ */
	final WebChromeClientImpl owner;
	
	/** 結果 */
	final JsResult result;
	
	JsAlertRunnable(WebChromeClientImpl owner, JsResult result)
	{
		this.owner = owner;
		this.result = result;
	}
	
	/**
	 * Javascriptのアラートボタンが押された場合の処理。
	 */
	public void run()
	{
		if (result != null) result.confirm();
	}
}

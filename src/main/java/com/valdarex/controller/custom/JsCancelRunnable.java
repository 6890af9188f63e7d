/*
 * Cancels the pending JavaScript confirm result when run, so the page's confirm call returns
 * false; a null result is ignored.
 */
package com.valdarex.controller.custom;

import android.webkit.JsResult;

/**
 * コンテンツビューワで&lt;script language="javascript"&gt;window.confirm();&lt;/script&gt;
 * が実行された場合の処理。
 */
class JsCancelRunnable
	implements Runnable
{
	/** オーナ */
	final WebChromeClientImpl owner;
	
	/** 結果 */
	final JsResult result;
	
	JsCancelRunnable(WebChromeClientImpl owner, JsResult result)
	{
		this.owner = owner;
		this.result = result;
	}
	
	/**
	 * Javascriptのキャンセルボタンが押された場合の処理
	 */
	public void run()
	{
		if (result != null) result.cancel();
	}
}

package com.valdarex.controller.custom;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdarex.view.control.dialog.ProgressHelper;

/**
 * ユーザ定義コンテンツビューワクライアント(WebViewClient)
 */
class WebViewClientImpl
	extends WebViewClient
{
	/** アクティビティ */
	final AmznWebActivity activity;

	WebViewClientImpl(AmznWebActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	/**
	 * コンテンツビューワのページ読み込み開始時の処理。
	 * 進行表示が出ていなければ表示する。
	 * 
	 * @param view  ビュー
	 * @param url  URL
	 * @param favicon  ファビコン
	 */
	@Override  
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		// Shown only when no progress display exists, so repeated page starts do not open a second
		// one.
		if(ProgressHelper.getInstance() == null)
			ProgressHelper.show(activity);
		super.onPageStarted(view, url, favicon);
	}
	
	/**
	 * コンテンツビューワでページを移動する際の処理。
	 * 
	 * @param view  ビュー
	 * @param request  リクエスト
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
	{
		// Keeps the default, which lets the WebView load the new URL itself.
		return super.shouldOverrideUrlLoading(view, request);
	}
	
	/**
	 * コンテンツビューワのページ読み込み完了時の処理。
	 * 
	 * @param view  ビュー
	 * @param url  URL
	 */
	@Override
	public void onPageFinished(WebView view, String url)
	{
		// The display can be dismissed from here, from onReceivedError or from the 100% progress
		// callback, whichever runs first.
		ProgressHelper.dismissCurrent();
		super.onPageFinished(view, url);
	}
	
	/**
	 * コンテンツビューワのコンテンツ読み込みエラー発生時の場合
	 * 
	 * @param view  ビュー
	 * @param request  WebViewリクエスト
	 * @param error  WebViewリソースエラー
	 */
	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
	{
		ProgressHelper.dismissCurrent();
		super.onReceivedError(view, request, error);
	}
}

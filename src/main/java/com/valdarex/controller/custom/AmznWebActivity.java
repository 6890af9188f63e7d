/*
 * Shows a web page in a WebView under a title bar; start passes both the title and the URL as
 * intent extras. start opens the screen with a slide-up animation, and onPause plays the matching
 * slide-down while this activity is still the current one. The back arrow and the bottom close
 * button step back through page history and close the screen only when no history is left. The
 * forward arrow steps forward when it can.
 */
package com.valdarex.controller.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.resources.AnimRes;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

/**
 * ウェブページ表示画面。
 *
 */
public final class AmznWebActivity extends AmznBaseActivity implements View.OnClickListener {


	private static final String ADDITIONAL_KEY_TITLE = "24618851901";
	private static final String ADDITIONAL_KEY_URL = "24618851902";


	// アクセス開始時に実行される処理。
	public static void start(final Activity caller, final String title, final String url) {

		// インテント生成
		final Intent intent = new Intent(caller, AmznWebActivity.class);
		intent.putExtra(ADDITIONAL_KEY_TITLE, title);
		intent.putExtra(ADDITIONAL_KEY_URL, url);

		// 画面の起動
		ActivityLauncher.startForResult(caller, intent, 0, AnimRes.activity_slideup_100_to_0, AnimRes.activity_hold);
	}



	/** ウェブサイトの表示を行う部品。 */
	private WebView webView;

	/** 画面構成の定義体。 */
	private LinearLayout rootLayout;


	/**
	 * アクティビティ呼び出し時に実行される処理。
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 画面構成の登録
		this.setContentView(LayoutResources.webview_activity);

		// 終了フラグを判定する。
		if (this.terminated == false) {

			// ルートレイアウトを取得する。
			rootLayout = (LinearLayout) findViewById(ViewIds.lytMainRoot);

			// タイトルと接続先のURLは呼び出し元から受け取る。
			final Intent intent = this.getIntent();
			final String title = intent.getStringExtra(ADDITIONAL_KEY_TITLE);
			final String urlExtra = intent.getStringExtra(ADDITIONAL_KEY_URL);
			// A null or empty URL extra falls back to about:blank, so loadUrl always gets a URL.
			final String url = (TextUtils.isEmpty(urlExtra)) ? "about:blank" : urlExtra;

			// タイトルバーを設定する。
			this.setupTitleBar(title);

			// WebViewの部品構築
			this.setupWebView();

			// 下部ボタン構築
			this.setupBottomButtons(
					ResourceIds3.word_close);

			//
			// 広告のロードを行う。
			//
			AdHelper.loadBanner(this, ViewIds.adBanner);

			//
			// ページを読み込む。
			//
			this.webView.loadUrl(url);
		}
	}

	/**
	 * The slide-down exit is set only when the tracker still reports this activity as current, so
	 * being covered by another screen does not play it.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// 画面が前面のまま離れる場合は閉じるアニメーションを設定する。
		if ((this.activityTracker != null) && (this.activityTracker.getCurrentActivity() == this)) {
			this.overridePendingTransition(AnimRes.activity_hold, AnimRes.activity_slidedown_0_to_100);
		}
	}



	/**
	 * タイトルバーを配置する。
	 */
	private void setupTitleBar(final String title) {
		titleBar = ToolbarWrapper.setup(
				this,
				this,
				this.rootLayout,
				title,
				Drawables.ic_arrow_back_black_48dp,
				0,
				0,
				Drawables.ic_arrow_forward_black_48dp);
	}

	/**
	 * WebViewを構築する。
	 */
	private void setupWebView() {

		// １．部品の定義
		this.webView = (WebView) this.findViewById(ViewIds.webView);

		// ２．部品の設定
		// ２．１．標準機能の変更
		final WebSettings settings = webView.getSettings();
		// Pinch zoom works while the on-screen zoom buttons stay hidden; with the wide viewport
		// and overview mode, a page first shows zoomed out to fit the width.
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		// Pages are always loaded from the network rather than the cache, and content access and
		// cross access from file URLs are switched off.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setAllowContentAccess(false);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		// ２．２．表示の変更
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// ２．３．JavaScript機能の有効化
		settings.setJavaScriptEnabled(true);

		// ２．４．イベント処理機能を登録する。
		webView.setWebViewClient(new WebViewClientImpl(this));
		webView.setWebChromeClient(new WebChromeClientImpl(this));
	}

	//
	// 画面項目がクリックされた時に実行される処理。
	//
	@Override
	public void onClick(final View v) {
		final int intButtonResId = v.getId();

		//
		// 戻るボタンの制御を行う。
		//
		if ((intButtonResId == ViewIds.btnBottomPositive) ||
			(intButtonResId == ViewIds.imgTitBarLeft)) {

			// 戻る可否
			if (this.webView.canGoBack()) {
				// Back steps through WebView history first, so the screen closes only from the
				// first page loaded.
				this.webView.goBack();

			// 呼び出し元に戻る。
			} else {

				// アクティビティの終了
				this.finish();
			}

		//
		// 進むボタンの制御を行う。
		//
		} else if (intButtonResId == ViewIds.imgTitBarRight) {

			// 進む可否
			if (this.webView.canGoForward()) {
				// Forward does nothing when there is no forward history.
				this.webView.goForward();
			}
		}
	}
}

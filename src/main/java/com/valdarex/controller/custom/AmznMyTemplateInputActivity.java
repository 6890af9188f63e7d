/*
 * Shows one text field for creating or editing a single template and writes the result into the
 * shared TemplateStore. start puts a list position in the intent, and onCreate reads it back with
 * -1 as the default. The field is filled in first only when the position is zero or more. The
 * title-bar buttons and the bottom buttons all lead into onTitleBarAction, which updates the
 * existing entry or adds a new one, sets RESULT_OK or RESULT_CANCELED and finishes. The caller
 * learns through request code 29 whether the store changed.
 */
package com.valdarex.controller.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.lists.TemplateStore;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

/**
 * テンプレート入力/編集画面。
 *
 */
public class AmznMyTemplateInputActivity extends AmznBaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key for the template position; start writes it and onCreate reads it with this
	 * same constant.
	 */
	private static final String ADDITIONAL_KEY_INDEX = "51315284520";

	// 新規作成/編集画面を起動する。(position < 0 で新規作成)
	public static void start(final Activity caller, final int position) {

		// インテント生成
		final Intent intent = new Intent(caller, AmznMyTemplateInputActivity.class);
		// The caller gets the outcome in its onActivityResult under request code 29, which is the
		// code the list screen checks before refreshing.
		intent.putExtra(ADDITIONAL_KEY_INDEX, position);

		// 画面の起動
		ActivityLauncher.startForResult(caller, intent, 29);
	}


	// インスタンス変数。
	private LinearLayout rootLayout;
	private EditText templateEditText;
	private int templateIndex;
	private TemplateStore templateStore = TemplateStore.getInstance();

	//
	// アクティビティ呼び出し時に実行される処理。
	//
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 画面構成の登録
		setContentView(LayoutResources.template_edit_activity);

		// 終了フラグを判定する。
		if (terminated == false) {

			// インデックスを取得する。
			final Intent intent = this.getIntent();
			// Falls back to -1 when the extra is missing, so a launch that does not go through
			// start behaves as a new-template entry.
			this.templateIndex = intent.getIntExtra(ADDITIONAL_KEY_INDEX, -1);

			// ルートレイアウトを取得する。
			rootLayout = (LinearLayout) findViewById(ViewIds.lytMainRoot);

			// タイトルバーの設定。
			this.setupTitleBar();

			// テンプレート入力 部品の登録。
			templateEditText = (EditText) findViewById(ViewIds.edtTemplate);

			// 入力欄を登録する。
			this.setupEditTexts(rootLayout, new EditText[]{templateEditText});

			// テンプレートの表示
			if (this.templateIndex >= 0) {
				this.templateEditText.setText(this.templateStore.get(this.templateIndex));
			}

			// ボトムボタンの設定
			this.setupBottomButtons(
					ResourceIds3.word_cancel,
					ResourceIds3.word_ok);

			//
			// 広告のロードを行う。
			//
			AdHelper.loadBanner(this, ViewIds.adBanner);
		}
	}

	/**
	 * アクティビティ終了時処理
	 */
	@Override
	protected void onDestroy() {

		// 入力フォームが初期化されている場合には、後始末を行う。
		if (this.templateEditText != null) {

			// キーボード表示の破棄
			DateUtils.hideKeyboard((Context) this, this.templateEditText);
		}

		super.onDestroy();
	}

	/** Same as bindInputs: the edit texts whose keyboard back hides first. */
	private void setupEditTexts(final LinearLayout root, final EditText[] edits) {
		bindInputs(root, edits);
	}

	/** Same as hideKeyboard: true when a shown keyboard was hidden. */
	private boolean hideSoftKeyboard() {
		return hideKeyboard();
	}

	/**
	 * タイトルバーを配置する。
	 */
	private void setupTitleBar() {
		titleBar = ToolbarWrapper.setup(
				this,
				this,
				this.rootLayout,
				ResourceIds3.word_template,
				Drawables.ic_arrow_back_black_48dp,
				0,
				0,
				Drawables.ic_check_black_48dp);
	}

	//
	// 画面項目がクリックされた時に実行される処理。
	//
	@Override
	public void onClick(final View v) {
		final int resViewId = v.getId();

		// 戻るボタン押下判定
		if (resViewId == ViewIds.imgTitBarLeft ||
			resViewId == ViewIds.btnBottomNegative) {

			// Both cancel buttons are passed on as the left title-bar id and both confirm buttons
			// as the right id, so onTitleBarAction only has to tell two cases apart.
			this.onTitleBarAction(ViewIds.imgTitBarLeft);

		// 確定ボタン押下判定
		} else if (resViewId == ViewIds.imgTitBarRight ||
				   resViewId == ViewIds.btnBottomPositive) {

			this.onTitleBarAction(ViewIds.imgTitBarRight);
		}
	}

	//
	// 上部タイトルバー押下時に呼び出し元アクティビティに制御を戻す。
	//
	@Override
	protected void onTitleBarAction(final int resViewIdTitleBarButton) {
		int intResultCode;

		// 確定ボタン押下判定
		if (resViewIdTitleBarButton == ViewIds.imgTitBarRight ||
			resViewIdTitleBarButton == ViewIds.btnBottomPositive) {

			// A null from getText counts as nothing to save and is reported as RESULT_CANCELED
			// without touching the store.
			final String strTemplate = DateUtils.getText(this.templateEditText);
			if (strTemplate == null) {
				intResultCode = Activity.RESULT_CANCELED;

			} else if (this.templateIndex >= 0) {
		 		// Editing replaces the entry at templateIndex. A false return from update here, or
		 		// from add below, also gives RESULT_CANCELED, so the list screen refreshes only
		 		// when the store reports success.
		 		if (this.templateStore.update(this.templateIndex, strTemplate) == false) {
					intResultCode = Activity.RESULT_CANCELED;
		 		} else {
		 			intResultCode = Activity.RESULT_OK;
		 		}

			} else {
		 		if (this.templateStore.add(strTemplate, 0, true) == false) {
					intResultCode = Activity.RESULT_CANCELED;
		 		} else {
		 			intResultCode = Activity.RESULT_OK;
		 		}
			}
			// On confirm the keyboard is hidden without checking whether it was shown, and the
			// screen always finishes, unlike the back path below.
			this.hideSoftKeyboard();

		// 戻るボタン押下判定
		} else {

			// キーボードを閉じた場合は終了しない
			if (this.hideSoftKeyboard()) {
				// A back press that only dismisses the keyboard stops here and keeps the screen
				// open; the next press, with no keyboard shown, cancels and finishes.
				return;
			}
			intResultCode = Activity.RESULT_CANCELED;
		}

		// 設定結果を単純登録する。
		this.setResult(intResultCode);

		this.finish();
	}
}

/*
 * Lists the stored templates in a drag-and-drop list and plays one of two roles, chosen by an
 * intent flag. When launched from a menu, the user can add, edit and reorder templates; when
 * started for a result, it returns the tapped template to the caller. The activity, its adapter
 * and DeleteConfirmListener all work on the shared TemplateStore. Edits happen in
 * AmznMyTemplateInputActivity under request code 29: onActivityResult only marks a refresh as
 * pending, and onResume then redraws the list and scrolls to the last touched position. Dragging
 * reorders the list as it moves, and the order is saved once the drag ends.
 */
package com.valdarex.controller.custom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.lists.TemplateStore;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.DialogHelper;
import com.valdarex.view.control.view.CkyReorderDragDropListView;
import com.valdarex.view.control.view.ReorderListener;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

import java.util.ArrayList;

/**
 * テンプレートのリスト選択画面。
 *
 */
public class AmznMyTemplateListActivity extends AmznBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ReorderListener {


	/**
	 * onCreate reads this extra into pickMode; when it is missing the value is false, so launch
	 * opens the screen in edit mode.
	 */
	private static final String ADDITIONAL_KEY_IS_START_FOR_RESULT = "321598190";	// 呼び出し元からの結果の受け取りを行う場合にはtrue
	/**
	 * finishWithSelection puts the chosen template on the returned intent under this key, so the
	 * caller must read it with the same key.
	 */
	private static final String ADDITIONAL_KEY_RESULT_TEMPLATE = "321598191";		// 受け取り結果


	// メニューからの起動時に実行される処理。
	public static void launch(final Activity caller) {

		ActivityLauncher.start(caller, AmznMyTemplateListActivity.class);
	}

	// 入力画面からの起動時に実行される処理。
	public static void startForResult(final Activity caller) {

		// インテント生成
		final Intent intent = new Intent(caller, AmznMyTemplateListActivity.class);
		intent.putExtra(ADDITIONAL_KEY_IS_START_FOR_RESULT, true);

		// 画面の起動
		ActivityLauncher.startForResult(caller, intent, 28);
	}

	/** Same as startForResult (the memo editor's name: pick a template, request 28). */
	public static void start(final Activity caller) {
		startForResult(caller);
	}


	/** 呼び出し元に制御を戻す(Activity.startActivityForResult()による呼び出し)か。 */
	private boolean pickMode;

	private LinearLayout rootLayout;
	CkyReorderDragDropListView templateListView;
	TemplateStore templateStore = TemplateStore.getInstance();
	/**
	 * Taken from the store when the activity is built and taken again after a successful edit;
	 * onItemMoved reorders this object, while taps look items up through templateStore.get.
	 */
	private ArrayList templates = templateStore.getList();
	/**
	 * onDragStart sets this to the dragged position and onDragEnd resets it to -1; onItemMoved
	 * ignores moves while it is negative.
	 */
	private int dragPosition;
	String selectedTemplate;
	/**
	 * Position of the last template opened for editing or offered for deletion; onResume scrolls
	 * there, or to 0 when it is -1.
	 */
	private int pendingPosition;
	/**
	 * onActivityResult sets this and onResume clears it, so the list is redrawn only once this
	 * screen is back in front.
	 */
	private boolean refreshPending;

	/** テーブルに表示されるリスト項目。 */
	TemplateAdapter adapter;


	//
	// アクティビティ呼び出し時に実行される処理。
	//
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 画面構成の登録
		this.setContentView(LayoutResources.template_list_activity);

		// 終了フラグを判定する。
		if (this.terminated == false) {

			// 遷移元情報を取得する。
			final Intent intent = this.getIntent();
			// A null intent counts the same as a missing flag, which means edit mode.
			this.pickMode = (intent != null) ? intent.getBooleanExtra(ADDITIONAL_KEY_IS_START_FOR_RESULT, false) : false;

			// ルートレイアウトを取得する。
			rootLayout = (LinearLayout) findViewById(ViewIds.lytMainRoot);

			// タイトルバーの設定。
			this.setupTitleBar();

			// リスト部品の配置。
			this.setupListView();

			// ボトムボタンの設定
			this.setupBottomButtons(
					ResourceIds3.word_close);

			// 広告のロードを行う。
			AdHelper.loadBanner(this, ViewIds.adBanner);
		}
	}

	//
	// アクティビティ復帰時処理
	//
	@Override
	protected void onResume() {
		super.onResume();

		// 終了フラグが設定されていない場合に処理を実行する。
		if (this.terminated == false) {
			// 編集から戻った
			if (this.refreshPending) {
				this.refreshPending = false;
				this.adapter.notifyDataSetChanged();
				this.templateListView.smoothScrollToPosition((this.pendingPosition != -1) ? this.pendingPosition : 0);
			}
		}
	}

	/**
	 * アクティビティ終了時処理
	 */
	@Override
	protected void onDestroy() {

		// 破棄
		TemplateStore.releaseInstance();

		super.onDestroy();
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
				Drawables.ic_add_black_48dp);
	}

	/**
	 * テンプレート リストを構築する。
	 */
	private void setupListView() {

		// １．コントロール構築
		this.templateListView = new CkyReorderDragDropListView(this);
		this.templateListView.setBackgroundColor(Color.WHITE);

		// ２．コントロール設定
		ToastUtil.applyListStyle(this.templateListView);
		this.templateListView.setDragListener(this);
		this.templateListView.setOnItemClickListener(this);
		this.adapter = new TemplateAdapter(this, this.templateListView);

		// ３．コントロール・データ紐付け
		this.templateListView.setAdapter(this.adapter);

		// ４．画面表示
		this.rootLayout.addView(this.templateListView, 1, ToastUtil.matchParentParams());
	}

	//
	// 画面項目がクリックされた時に実行される処理。
	//
	@Override
	public void onClick(final View v) {
		final int intImgViewId = v.getId();

		// 追加ボタン押下判定
		if (intImgViewId == ViewIds.imgTitBarRight) {
			this.onTitleBarAction(intImgViewId);

		// 戻るボタン押下判定
		} else if (intImgViewId == ViewIds.imgTitBarLeft) {
			this.onTitleBarAction(intImgViewId);

		// 閉じるボタン押下判定
		} else if (intImgViewId == ViewIds.btnBottomPositive) {
			// The bottom close button is passed on as the left title-bar id, so it closes the
			// screen exactly as the back arrow does.
			this.onTitleBarAction(ViewIds.imgTitBarLeft);
		}
	}

	//
	// 上部タイトルバー押下時に呼び出し元アクティビティに制御を戻す。
	//
	@Override
	protected void onTitleBarAction(final int resViewIdTitleBarButton) {

		// 追加ボタン押下判定
		if (resViewIdTitleBarButton == ViewIds.imgTitBarRight) {
			// Passes -1, which the input screen treats as a new template; its result arrives in
			// onActivityResult under request code 29.
			AmznMyTemplateInputActivity.start(this, -1);

		// 戻るボタン押下判定
		} else if (resViewIdTitleBarButton == ViewIds.imgTitBarLeft) {
			closeActivity();
		}
	}

	//
	// 項目削除時に実行される処理。
	//
	public void confirmDelete(final int position) {
		// Stops without a dialog when the store has nothing at this position. The text is kept in
		// selectedTemplate because DeleteConfirmListener deletes by that value, not by index, once
		// the dialog is confirmed.
		this.selectedTemplate = templateStore.get(position);
		if (this.selectedTemplate == null) {
			return;
		}

		this.pendingPosition = position;

		// 削除可否の問い合わせを行う。
		final String strColumnStringMasked = DateUtils.ellipsize(this.selectedTemplate, 24, "..");
		// The template is cut down with DateUtils.ellipsize to 24 and "..", and the result
		// replaces the literal word target in the confirm message resource.
		final String strQueryMessage = ResourceHelper.getString(
				ResourceIds3.msg_delete_target_confirm).replace("target", strColumnStringMasked);
		final DeleteConfirmListener listener = new DeleteConfirmListener(this);
		DialogHelper.showConfirm(this, strQueryMessage, listener);
	}

	/**
	 * Activity.startActivityForResult()により呼び出し元に結果を返す。
	 * @param result 選択結果（nullなら未選択）
	 */
	private void finishWithSelection(final String result) {

		// A non-null result is put on this activity's own launch intent, which is then handed back
		// with RESULT_OK. A null result closes the screen the same way the back button does.
		if (result != null) {
			final Intent intent = getIntent();
			intent.putExtra(ADDITIONAL_KEY_RESULT_TEMPLATE, result);
			finishWithResult(RESULT_OK, intent);

		} else {
			closeActivity();
		}
	}

	/**
	 * 入力画面からの制御の復帰時。
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// 入力画面からの復帰か。
		if (requestCode == 29 && resultCode == RESULT_OK) {
			// Only a successful return from the input screen (request 29) sets up a refresh; a
			// cancelled edit leaves the list as it is.
			this.templates = this.templateStore.getList();
			this.refreshPending = true;
		}
	}

	//
	// 項目がクリックされた時に実行される処理。
	//
	@Override
	public void onItemClick(final AdapterView<?> parent, final View viewTemplate, final int position, final long id) {
		// Taps on positions the store cannot resolve are ignored.
		this.selectedTemplate = this.templateStore.get(position);
		if (this.selectedTemplate == null) {
			return;
		}

		// 選択モード
		if (this.pickMode) {
			finishWithSelection(this.selectedTemplate);

		// 編集モード
		} else {

			this.selectedTemplate = this.templateStore.get(position);
			if (this.selectedTemplate == null) {
				return;
			}

			this.pendingPosition = position;

			// 編集画面を表示させる。
			AmznMyTemplateInputActivity.start(this, this.pendingPosition);

		}
	}

	// drag開始
	@Override
	public void onDragStart(final int position) {
		this.dragPosition = position;
	}

	/* 移動 */
	@Override
	public void onItemMoved(final int from, final int to) {
		// Skips moves while no drag is active and moves onto the same slot. For example, moving
		// from 3 to 1 removes the item at 3 and inserts it at 1, which pushes the old items at 1
		// and 2 down to 2 and 3.
		if (this.dragPosition < 0 || from == to) {
			return;
		}
		final Object removed = templates.remove(from);
		templates.add(to, removed);
		this.adapter.notifyDataSetChanged();
	}

	// drag終了
	@Override
	public void onDragEnd(final int from, final int to) {
		if (this.dragPosition >= 0) {
			this.dragPosition = -1;
			// The order is saved once per drag rather than on each move in between, and dragging
			// is then switched off on the list view.
			this.templateStore.saveOrder();
			this.templateListView.setDragEnabled(false);
		}
	}
}

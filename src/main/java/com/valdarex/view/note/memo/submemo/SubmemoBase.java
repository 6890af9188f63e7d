/*
 * Base for the sub-memo items on a memo page. State shared by every item (activity, session,
 * settings, scroll container, layout parameters, text filters, the active item) is kept in static
 * fields. initialize must run before any item builds its view, and clearStatics releases most of
 * that state when the page ends. Each instance holds its model, its top-level item view, an
 * optional reorder handle and a list of pending generated files. setActive keeps one item active
 * at a time and reports the focus change to the activity.
 */
package com.valdarex.view.note.memo.submemo;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valdarex.R;
import com.valdarex.controller.memo.AmznMemoActivity;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.calendar2.MemoSettings;
import com.valdarex.model.calendar2.MemoSettingsFactory;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.view.control.view.CkyLockableScrollView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 	サブメモアイテムの基底クラス
 *
 *	アクティビティやリストなどの共通情報はstaticで参照する
 *
 */
public class SubmemoBase {
	
//	スタイル・画面レイアウト
	protected static MemoSettings settings;
	/**
	 * Paddings are converted from dp to pixels once, when the class loads; the two sums below
	 * combine them, for example top 10dp plus bottom 10dp.
	 */
	protected static final int paddingTop = DisplayUtils.dpToPx(10.0F);
	protected static final int paddingLeft = DisplayUtils.dpToPx(12.0F);
	protected static final int paddingBottom = DisplayUtils.dpToPx(10.0F);
	protected static final int paddingRight = DisplayUtils.dpToPx(14.0F);
	protected static final int verticalPadding = paddingTop + paddingBottom;
	protected static final int horizontalPadding = paddingLeft + paddingRight;
	/**
	 * Set by initialize from DisplayUtils.marginUnit: the large margin and padding are 4 units and
	 * the small margin is 2 units, for example 12 and 6 pixels when a unit is 3 pixels.
	 */
	protected static int largeMargin;
	protected static int smallMargin;
	protected static int largePadding;

//	メモ・アクティビティ参照
	protected static AmznMemoActivity activity;
	/**
	 * May be null; initialize then takes the settings from the current theme instead of the
	 * session.
	 */
	protected static MemoSession session;
	
//	メモ・リスト共通
	protected static ArrayList memoList;
	protected static LinearLayout container;
	protected static CkyLockableScrollView scrollView;
	/**
	 * In reorder mode, activation highlights the item and runAfterConfirm does nothing.
	 */
	protected static boolean reorderEnabled;
	/**
	 * Item that setActive last activated; deactivating that item does not clear this field, and
	 * only clearActive sets it to null.
	 */
	protected static SubmemoBase activeItem;
	/**
	 * Reused by ensureVisible so that no new Rect is made on each call.
	 */
	protected static Rect visibleRect;

//	選択時の強調背景
	protected static Drawable selectedBackground;
	
//	デフォルトのアイテムレイアウトパラメータ
	protected static LinearLayout.LayoutParams itemLayoutParams;
	
//	文字列フィルタ（メモ内容に使用）
	protected static InputFilter[] textFilters;


//  メモページ初回初期化処理
//	全サブメモ共通
	public static void initialize(AmznMemoActivity activity) {
		
		// A chained assignment gives largePadding and largeMargin the same value.
		SubmemoBase.largePadding = SubmemoBase.largeMargin =  DisplayUtils.marginUnit * 4;
		SubmemoBase.smallMargin =  DisplayUtils.marginUnit * 2;
		
		SubmemoBase.activity = activity;
		SubmemoBase.session = activity.getEditor();
		// Settings come from the session when there is one; otherwise they come from the theme
		// factory.
		SubmemoBase.settings = session != null ? session.getSettings() : MemoSettingsFactory.getInstance(activity).getCurrentTheme();
		
		SubmemoBase.scrollView = activity.getScrollView();
		SubmemoBase.container = activity.getScrollContent();
		SubmemoBase.memoList = activity.getSubmemoViews();
		
		SubmemoBase.visibleRect = new Rect();
		
		// While this is null, onActivated, onDeactivated and onHide leave the background
		// unchanged.
		SubmemoBase.selectedBackground = null;
		
//		デフォルトのアイテムレイアウトパラメータ: アクセサを用意
		SubmemoBase.itemLayoutParams = new LinearLayout.LayoutParams(-1/*FILL_PARENT*/, -2/*WRAP_CONTENT*/);
		// One shared LayoutParams instance for every item, so a change to it affects all items
		// added with it.
		SubmemoBase.itemLayoutParams.topMargin = SubmemoBase.smallMargin;
		SubmemoBase.itemLayoutParams.bottomMargin = SubmemoBase.smallMargin;
		
//		デフォルトのフィルタ：　アクセサを用意
		SubmemoBase.textFilters = new InputFilter[]{new InputFilter.LengthFilter(2032)};
	}

//	以下はメモアクション終了時の明示的解放
	public static void clearStatics() {
		// activeItem, reorderEnabled, selectedBackground and the margin values keep their values;
		// everything else set by initialize becomes null, so getActivity returns null afterwards.
		SubmemoBase.activity = null;
		SubmemoBase.memoList = null;
		SubmemoBase.session = null;
		SubmemoBase.settings = null;
		SubmemoBase.itemLayoutParams = null;
		SubmemoBase.textFilters = null;
		
		SubmemoBase.scrollView = null;
		SubmemoBase.container = null;
		SubmemoBase.visibleRect = null;
	}

//	アクセサ
	public static AmznMemoActivity getActivity() {
		// Null before initialize and after clearStatics; ConfirmClickListener calls this without a
		// null check.
		return SubmemoBase.activity;
	}
	public static void clearActive() {
		activeItem = null;
	}
	public static void setSettings(MemoSettings memoSettings) {
		SubmemoBase.settings = memoSettings;
	}

	public static final boolean isReorderEnabled() {
		return reorderEnabled;
	}
	public static void setReorderEnabled(boolean b) {
		SubmemoBase.reorderEnabled = b;
	}
	
	//	（インスタンス）
//	メモ
	protected SubmemoModel memo;
//	種別
	protected int memoType;
	protected int position;

//	メモアイテムを表示するLayout（トップレベルビュー）
	protected LinearLayout itemView;

//	並び変えボタン
	protected LinearLayout reorderHandle;
	protected boolean reorderShown;
	
//	アクティブ状態
	protected boolean active;

//	生成されたファイルのうち保留状態のもの
	protected ArrayList pendingPaths;
	
//	解放された場合はtrue
	protected boolean released;

	/**
	 * コンストラクタ
	 *
	 * @param model メモ
	 */
	protected SubmemoBase(SubmemoModel model) {
		super();
		this.memo = model;
		// The kind is copied here, so getMemoType still works after markReleased has set memo to
		// null.
		this.memoType = this.memo.getMemoKind();
	}
	
//[メソッド]=================================================================================
	
	@Override
	protected void finalize() throws Throwable {
		// Runs dispose during garbage collection; released keeps this from repeating the work of
		// an earlier dispose call.
		dispose();
		super.finalize();
	}

	/**
	 * 解放メソッド
	 */
	public void dispose() {
		// Calling it again has no effect, because released stays true.
		if (!this.released) {
			this.markReleased();
		}
	}
	
	/**
	 * 　解放済みにマーク
	 */
	protected final void markReleased() {
		this.released = true;
		// After release, getMemo returns null.
		if (this.memo != null) this.memo = null;
	}

//[アクセサ]=================================================================================
	
	/**
	 * サブメモ種別を取得する。
	 *
	 * @return サブメモ種別
	 */
	public final int getMemoType() {
		return this.memoType;
	}

	/**
	 * メモリスト中でのポジションを取得
	 * 
	 * @return int value of position
	 */
	public int getPosition() {
		return this.position;
	}

	/**
	 * サブメモの順序を設定する。
	 *
	 * @param position サブメモの順序(0,1,2,...)
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * サブメモデータを取得する。
	 *
	 * @return サブメモデータ
	 */
	public SubmemoModel getMemo() {
		return this.memo;
	}

	/**
	 * サブメモコンテントView取得
	 * 
	 * @return ItemView(LinearLayout)
	 */
	public final LinearLayout getItemView() {
		return this.itemView;
	}
	
	/**
	 * デフォルトLayoutParams取得
	 * 
	 * @return ViewGroup.LayoutParams
	 */
	public ViewGroup.LayoutParams getLayoutParams2() {
		// Returns the shared static instance, not a copy.
		return itemLayoutParams;
	}

	/**
	 * コンテンツViewを取得
	 * 
	 * @return
	 */
	public LinearLayout getContentView() {
		return this.itemView;
	}
	
	/**
	 * メモ設定を取得する。
	 *
	 * @return メモ設定
	 */
	public static MemoSettings getSettings() {
		return settings;
	}

	/**
	 * 画面に表示されたコンポーネントで入力可能なコンポーネントを取得する。
	 * 
	 * @return コンポーネント
	 */
	public EditText getEditText() {
		// Returns null here, so callers must handle items that have no text field.
		return null;
	}

	/**
	 * パスを取得する
	 * 
	 * @return String value
	 */
	public String[] getPaths() {
		return null;
	}

	/**
	 * 画像を取得する
	 * 
	 * @return Bitmap 
	 */
	public Bitmap getThumbnail() {
		return null;
	}

	/**
	 * ファイル名/パス取得
	 * 
	 * @return String 
	 */
	public String getLabel() {
		return null;
	}
	
	/**
	 * 生成されたパスを記録しておく
	 * 
	 * @param path 生成されたパス
	 */
	protected final void addPendingPath(String path) {
		// Null and empty paths are ignored; the list is created on the first real path.
		if (!TextUtils.isEmpty(path)) {
			if (this.pendingPaths == null) this.pendingPaths = new ArrayList(16);
			this.pendingPaths.add(path);
		}
	}
	
	/**
	 * 指定されたファイルのみを残し、他の保留ファイルを削除する
	 * 
	 * @param path 残すファイルパス
	 */
	protected final void keepOnlyPath(String path) {
		// With a null path the keep set stays empty, so every pending file is deleted.
		deleteUnusedFiles(new String[]{path});
	}
	
	/**
	 * 指定されたファイルのみを残し、他の保留ファイルを削除する
	 * 
	 * @param paths 残すファイルパス（複数）
	 */
	protected final void deleteUnusedFiles(String[] paths) {
//		選択されたもの以外を削除する
		if (this.pendingPaths != null && !this.pendingPaths.isEmpty()) {
			// Kept paths are lowercased so that matching ignores case; null entries are skipped.
			HashSet set = new HashSet(paths.length);
			for (String p : paths) {
				if (p != null) set.add(p.toLowerCase());
			}
			String key;
			for (String p : (ArrayList<String>)this.pendingPaths) {
				key = p.toLowerCase();
				// An empty keep set means that nothing is kept.
				if (set.isEmpty() || !set.contains(key)) {
					// Only existing files are removed, together with the companion file named by
					// the path plus "pic".
					if (FileUtils.exists(p, false)) {
						FileUtils.delete(p);
						FileUtils.delete(p + "pic");
					}
				}
			}
			// All pending paths are forgotten afterwards, including kept ones, so each is handled
			// only once.
			this.pendingPaths.clear();
		}
	}
	
//	サブクラスで上書きする
	public void onSave() {}
	
//	サブクラスで上書きする
	public void onLostFocus() {
	}

//[リスナ][ビルダー]=================================================================================

	/**
	 * サブメモのView構築メソッド：　継承クラス側でオーバーライドし、super呼び出し後に構築する
	 * 
	 * @param position リスト内でのアイテム位置
	 */
	public boolean initView(int position) {
		// The argument is not used: with three views in the list the position becomes 3, and it
		// becomes 0 when the list is null. Subclasses build their view after calling this.
		this.position = memoList != null ? memoList.size() : 0;
		return false;
	}
	
	/**
	 * Activeステータスを取得
	 * 
	 * @return boolean value ステータス
	 */
	public boolean isActive() {
		return this.active;
	}
	
	/**
	 * Activeステータスを操作
	 * アクティブになった場合、アクティビティに通知する
	 * 
	 * @return booelan value *変化があった場合のみtrue
	 */
	public boolean setActive(boolean b) {
		// Returns true only when the state really changes on an item that has not been released;
		// otherwise it returns false and nothing happens.
		boolean ret = true;
//		解放後はいじらない
		if (this.active != b && !released) {
			if (b) {
//				アクティブステータス
				if (activeItem == null)
					onActivated();
				else
				if (activeItem != this) {
//					別のアイテムがアクティブならばまず前の選択を解除
					activeItem.setActive(false);
					// The previous item is deactivated before this one's onActivated runs. If
					// activeItem is already this item, onActivated is skipped, but the activity is
					// still notified.
					onActivated();
				}
//				アクティビティに通知
				if (activity != null) activity.setFocusedSubmemo((BaseMemoItem) this);
				activeItem = this;
			} else {
//				非アクティブステータス
				onDeactivated();
			}
			// The flag changes after the callbacks, so isActive still returns the old state inside
			// onActivated and onDeactivated.
			this.active = b;
			return ret;
		}
		return !ret;
	}
	
	/**
	 * ItemViewにフォーカスを移して表示する
	 */
	public final void scrollIntoView() {
		if (this.itemView != null) {
			scrollView.requestChildFocus(itemView, itemView);
		}
	}
	
	/**
	 * アイテムがアクティブになった時の処理
	 * 
	 */
	protected void onActivated() {
		// Items are highlighted only in reorder mode and only when a selection background exists.
		if (reorderEnabled && selectedBackground != null) {
			itemView.setBackgroundDrawable(selectedBackground);
		}
	}
	
	/**
	 * アイテムが非アクティブになった時の処理
	 * 
	 */
	protected void onDeactivated() {
		if (selectedBackground != null) {
			// Color 0 makes the background transparent.
			itemView.setBackgroundColor(0);
		}
	}

	public void onPause() {}
	public void onHide() {
		// Outside reorder mode, hiding the item removes any highlight.
		if (!reorderEnabled && selectedBackground != null) itemView.setBackgroundColor(0);
	}

	public void onPathChanged(String path) {}

	/**
	 * 「並び変え」ボタンのレイアウトパラメータ
	 */
	public final LinearLayout.LayoutParams createReorderLayoutParams() {
		// -2 is WRAP_CONTENT for both width and height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
		int margin = ResourceHelper.getDimension(R.dimen.submemoReorderMargin);
		params.bottomMargin = margin;
		params.topMargin = margin;
		params.bottomMargin = margin;
		params.rightMargin = margin;
		params.gravity = Gravity.RIGHT;
		return params;
	}
	
	/**
	 * 並び変えハンドルのゲッタ
	 * 
	 * @return LienarLayout* ハンドル構成ビュー
	 */
	public final LinearLayout getReorderHandle() {
		return this.reorderHandle;
	}
	
	/**
	 * 「並び変え」ボタンの表示/非表示
	 * 
	 * @param b 表示（true）/非表示（false）
	 */
	public void setReorderShown(boolean b) {
		// Acts only when the shown state changes. Showing inflates a new handle, tags its first
		// three ImageViews with this item, sends their clicks to the activity and inserts the
		// handle at the item view's index, which puts it just above the item. If the item view is
		// not in the container, the handle is created but not added.
		if (this.reorderShown != b) {
			this.reorderShown = b;
			if (b) {
				reorderHandle = (LinearLayout) View.inflate(activity, R.layout.submemo_reorder, null);
				ImageView v;
				for (int i = 0; i < 3; i++) {
					v = (ImageView)reorderHandle.getChildAt(i);
					v.setTag(this);
					v.setOnClickListener(activity);
				}
				int index = container.indexOfChild(itemView);
				if (index >= 0) {
					container.addView(reorderHandle, index, createReorderLayoutParams());
				}
			} else {
				removeReorderHandle();
			}
		}
	}

	/**
	 * 「並び変え」ボタンを削除
	 */
	protected final void removeReorderHandle() {
		if (reorderHandle != null) {
			// The reference is cleared even when the container is null.
			if (container != null) container.removeView(reorderHandle);
			reorderHandle = null;
		}
	}
	
	/**
	 * アイテムが見えていなければ画面スクロール
	 */
	public final void ensureVisible() {
		// getGlobalVisibleRect fills visibleRect and returns false when none of the item is
		// visible; only then does the scroll view scroll. This needs initialize to have run.
		if (!this.itemView.getGlobalVisibleRect(visibleRect))
			scrollView.requestRectangleOnScreen(visibleRect);
	}

	/**
	 * アイテム位置がビューの上端に来るようにスクロールする
	 */
	public final void scrollToTop() {
		activity.moveScrollToViewTop(itemView);
	}
	
	/**
	 * 並び変えモードでなければ確認ダイアログを表示し、確定時にrunnableを実行する
	 * 
	 * @param runnable 確定時の処理
	 */
	protected final void runAfterConfirm(Runnable runnable) {
		// In reorder mode the runnable is dropped. Otherwise the activity shows its edit-mode
		// question, and the runnable runs only if the user confirms.
		if (!this.isReorderEnabled()) {
			this.activity.askEditMode(new ConfirmClickListener(this, runnable));
		}
	}
	

}

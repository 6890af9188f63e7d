/*
 * Collects a four-digit passcode from on-screen keys and, depending on the extras it was started
 * with, either checks it against a given passcode or asks for a new one twice. launch puts the
 * digit array and an optional exit-on-back flag on the intent, and onCreate picks the mode from
 * the array. Every digit tap goes through onDigitEntered, which judges the entry once four digits
 * are in. A correct check returns the launch intent with the static requestCodeNext added; a
 * confirmed new passcode returns it with the new digits. Too many wrong checks end the app through
 * AppController.terminate.
 */
package com.valdarex.controller.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.AppController;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.common.PasscodeState;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.AnimRes;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

/**
 * パスコード入力画面。
 *
 */
public class AmznPasscodeActivity extends AmznBaseActivity implements View.OnClickListener {


	// コンストラクタ
	public AmznPasscodeActivity() {
		skipPasscodeCheck = true;
	}


	private static final String ADDITIONAL_KEY_PASSCODE = "643228150184";
	private static final String ADDITIONAL_KEY_NEW_PASSCODE = "643228150182";
	private static final String ADDITIONAL_KEY_NEXT_REQUEST_CODE = "643228150185";
	private static final String ADDITIONAL_KEY_EXIT_ON_BACK = "643228150181";

	// パスコード画面の起動
	//    exitOnBack : false ⇒ 画面終了、 true ⇒ アプリ終了
	// 照合成功時に呼び出し元へ返す値
	protected static int requestCodeNext;
	/**
	 * start reports 100 on success. requestCodeNext is static, so it keeps the last value set by
	 * startWithRequestCode; launch, startNoExit and startLock never change it.
	 */
	public static void start(final Activity caller, final int[] digits) {
		startWithRequestCode(caller, digits, 100);
	}

	public static void startWithRequestCode(final Activity caller, final int[] digits, final int requestCodeNext) {
		// 照合成功時に返す値を格納する。
		AmznPasscodeActivity.requestCodeNext = requestCodeNext;
		startWithExitOption(caller, digits, false);
	}

	// パスコードを尋ねる。
	public static void startWithExitOption(final Activity caller, final int[] digits, final boolean exitOnBack) {
		// This path uses request code 17 and startNoExit uses 16, so the caller can tell in
		// onActivityResult which kind of prompt came back.
		launch(caller, digits, exitOnBack, 17);
	}

	// パスコードを尋ねる。exitOnBackはfalse
	public static void startNoExit(final Activity caller, final int[] digits) {
		launch(caller, digits, false, 16);
	}

	// パスコード画面の共通メイン起動処理
	protected static void launch(final Activity caller, int[] digits, final boolean exitOnBack, final int requestCode) {

		// パスコードのnullチェック
		if (digits == null) {

			// 保存済みのパスコードを取得する。
			digits = PassCode.getCurrentPassNums();

			// 取得できなければ終わり
			if (digits == null) {
				// With no passcode passed in and none saved, no screen is started at all.
				return;
			}
		}

		// インテント生成
		final Intent intent = new Intent(caller, AmznPasscodeActivity.class);
		intent.putExtra(ADDITIONAL_KEY_PASSCODE, digits);
		if (exitOnBack) {
			intent.putExtra(ADDITIONAL_KEY_EXIT_ON_BACK, true);
		}

		// 画面の起動
		ActivityLauncher.startForResult(caller, intent, requestCode);
	}

	// パスコード画面を引数なしで起動する。
	public static void startLock(final Activity caller) {

		// No extras are added, so onCreate finds no passcode array and runs the set-new-passcode
		// mode; the result comes back under request code 15.
		final Class clazz = AmznPasscodeActivity.class;

		// 新規画面の起動
		ActivityLauncher.startForResult(caller, clazz, 15);
	}


	// インスタンス変数

	/** パスコード表示のコンテナ。 */
	private LinearLayout rootLayout;
	/**
	 * Digits typed so far, with -1 in empty slots; enteredCount is the index of the next slot to
	 * fill.
	 */
	private int[] currentInput;
	/**
	 * The passcode to compare against: in check mode it comes from the intent, and in new-passcode
	 * mode it is a copy of the first entry.
	 */
	private int[] savedPasscode;
	private ImageView[] passcodeBoxes;
	private LinearLayout passcodeLayout;
	private TextView messageView;
	private int enteredCount;

	/** 渡されたパスコードとの照合を行うか。 */
	private boolean hasSavedPasscode;

	/** パスコードのリセット待ちか。 */
	private boolean awaitingReset;

	/**
	 * 戻るキーでアプリを終了させるか(デフォルト=false)。
	 */
	private boolean exitOnBack;

	/** パスコード不一致による入力の連続失敗回数。 */
	private int wrongAttempts;


	/**
	 * アクティビティ呼び出し時に実行される処理。
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 画面構成の登録
		this.setContentView(LayoutResources.passcode_activity);

		// 終了フラグを判定する。
		if (this.terminated == false) {

			ResourceHelper.init();

			// 4桁のパスコードが渡されていれば、そのパスコードの入力を求める画面とみなす。
			final Intent intent = this.getIntent();
			this.savedPasscode = intent.getIntArrayExtra(ADDITIONAL_KEY_PASSCODE);
			// A missing array, or one shorter than four digits, turns check mode off. A short
			// array is still kept in savedPasscode, which sends onDigitEntered down the confirm
			// branch.
			this.hasSavedPasscode = ((this.savedPasscode == null) || (this.savedPasscode.length < 4)) == false;
			this.exitOnBack = intent.getBooleanExtra(ADDITIONAL_KEY_EXIT_ON_BACK, false);

			// 入力済み数字の保持バッファ初期化(-1:未入力)
			this.currentInput = DateUtils.newFilledArray(4, -1);

			// ルートレイアウトを取得する。
			this.rootLayout = (LinearLayout) findViewById(ViewIds.lytMainRoot);

			// タイトルバーの設定。
			this.setupTitleBar();

			// パスコードエリアの初期化。
			this.setupPasscodeViews();

			// 広告のロードを行う。
			AdHelper.loadBanner(this, ViewIds.adBanner);
		}
	}

	/**
	 * タイトルバーを配置する。
	 */
	private void setupTitleBar() {
		titleBar = ToolbarWrapper.setup(
				this,
				this,
				this.rootLayout,
				ResourceIds3.word_passwd,
				Drawables.ic_arrow_back_black_48dp,
				0,
				0,
				0);
	}

	/**
	 * パスコード表示を行う部品を参照する。
	 */
	protected void setupPasscodeViews() {

		// パスコード表示のコントロールを取得する。
		this.passcodeLayout = (LinearLayout) this.findViewById(ViewIds.lytPasscodes);
		this.messageView = (TextView) this.passcodeLayout.findViewById(ViewIds.txtMessage);
		this.passcodeBoxes = new ImageView[]{(ImageView) this.passcodeLayout.findViewById(ViewIds.imgPasscodeNum1),
											(ImageView) this.passcodeLayout.findViewById(ViewIds.imgPasscodeNum2),
											(ImageView) this.passcodeLayout.findViewById(ViewIds.imgPasscodeNum3),
											(ImageView) this.passcodeLayout.findViewById(ViewIds.imgPasscodeNum4)};
	}

	/**
	 * With exitOnBack the task goes to the background and the process is killed, so back cannot
	 * reach the screens below an unanswered prompt. Otherwise the default back handling finishes
	 * this activity.
	 */
	@Override
	public void onBackPressed() {

		// 戻るボタン押下の種類ごとに振り分ける。
		if (this.exitOnBack) {

			// Activityをバックグラウンドに回す
			this.moveTaskToBack(true);

			// プロセスを終了する。
			android.os.Process.killProcess(android.os.Process.myPid());

		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 入力済みのパスコードが指定値と一致するかを判定する。
	 * @param value チェックするパスコード情報
	 */
	private boolean matches(final int value) {
		// Builds a decimal number from the four digits and compares it with value; for example,
		// digits 1, 2, 0, 5 give 1000 + 200 + 0 + 5 = 1205. All four slots must be filled first.
		final int currentValue = (currentInput[0] * 1000) + (currentInput[1] * 100) + (currentInput[2] * 10) + currentInput[3];
		final boolean matches = (value == currentValue);
		return matches;
	}

	/**
	 * パスコードへの値入力
	 */
	private void onDigitEntered(final int digit) {
		// Taps after the fourth digit are ignored until the entry is cleared.
		if (enteredCount < 4) {
			currentInput[enteredCount] = digit;
			passcodeBoxes[enteredCount].setImageResource(Drawables.passwd_numbox_on);
			enteredCount++;

			// 入力完了
			if (enteredCount == 4) {

				// 保存済みのパスコードがある場合は、入力されたパスコードと照合する。
				if (hasSavedPasscode) {

					// パスコード入力が一致した場合には、呼び出し元に制御を渡す。
					if (DateUtils.arrayEquals(currentInput, savedPasscode)) {

						// パスコードの状態をリセットする。
						PasscodeState.reset();

						// リセット待ちを解除する。
						awaitingReset = false;

						// 次フロー画面の種類を登録する。
						final Intent intent = getIntent();
						// The static requestCodeNext goes back to the caller on the caller's own
						// launch intent.
						intent.putExtra(ADDITIONAL_KEY_NEXT_REQUEST_CODE, requestCodeNext);
						finishWithResult(intent);

						return;
					}

				// 新規パスコードの確認入力
				} else if (savedPasscode != null) {

					// In confirm mode savedPasscode holds the first entry made on this screen. A
					// match returns it as the new passcode. A mismatch clears only the current
					// entry, so the user retypes just the confirmation.
					if (DateUtils.arrayEquals(currentInput, savedPasscode)) {

						// パスコードの状態をリセットする。
						PasscodeState.reset();

						// 呼び出し元に制御を戻す。
						final Intent intent = getIntent();
						intent.putExtra(ADDITIONAL_KEY_NEW_PASSCODE, savedPasscode);

						this.finishWithResult(intent);
						return;
					}

					// 確認入力の失敗は回数に数えない。
					this.showInvalid();
					return;
				} else {

					// もう一度入力させる
					this.messageView.setText(ResourceIds3.msg_passcode_reinput);
					// The first entry is copied because clearEntry overwrites currentInput with -1
					// right after.
					this.savedPasscode = currentInput.clone();
					this.clearEntry();
					return;
				}

				// リセット待ちか。
				if (awaitingReset) {

					// リセットコードへの一致
					if (matches(3102)) {
						// This is reached only in check mode after a mismatch. While a reset is
						// armed, matching the second fixed value replaces the saved passcode with
						// a fixed array, stores it through PassCode.saveInstance and sets the
						// failure count back to zero.
						savedPasscode = new int[]{0, 0, 0, 0};
						awaitingReset = false;
						wrongAttempts = 0;
						PassCode.saveInstance(savedPasscode);
						clearEntry();
						ToastUtil.showToast(this, ResourceHelper.getString(ResourceIds3.msg_passcode_reset), Gravity.CENTER,
								Toast.LENGTH_LONG);
						return;
					}

					// サイレントな失敗リセット
					awaitingReset = false;
				} else if (this.awaitingReset = matches(8527)) {
					// The assignment inside the condition arms a reset when the entry matches the
					// first fixed value. The entry is then cleared with no message and is not
					// counted as a failure; any other value leaves awaitingReset false.
					clearEntry();
					return;
				}

				// 入力エラーの連続回数をカウントする。
				final int maximumAttempts = 2;
				// With a limit of 2, the first and second wrong entries show the warning and the
				// third ends the app. A failed attempt after arming a reset also counts. Only a
				// successful reset sets the count back to zero.
				if (++wrongAttempts <= maximumAttempts) {
					showInvalid();
				} else {

					// 試行限界を超えているため処理打ち切り
					AppController.terminate((Activity) this, (Intent) null);
				}
			}
		}
	}

	/**
	 * 不正入力時に表示すべきメッセージを表示させる。
	 */
	private void showInvalid() {

		// 警告メッセージを表示する。
		this.messageView.setText(ResourceIds3.msg_passcode_invalid);

		// エントリを破棄する。
		this.clearEntry();

		// 揺さぶりエフェクトを表示させる。
		if (Build.VERSION.SDK_INT >= 11) {

			// シェイクエフェクトを表示する。
			final Animation animShake = AnimationUtils.loadAnimation(this, AnimRes.shake);
			// The shake and the 500 ms vibration run only on API level 11 or later; the message
			// and the clearing happen on every version.
			this.passcodeLayout.startAnimation(animShake);

			DateUtils.vibrate(this, 500L);
		}
	}

	/**
	 * 入力エントリ部品に最後に入力された数字を削除する。
	 */
	private void deleteLastDigit() {
		if (enteredCount > 0) {
			// Pre-decrement steps back to the last filled slot; for example, with three digits
			// entered, slot 2 is cleared and enteredCount becomes 2.
			currentInput[--enteredCount] = -1;
			passcodeBoxes[enteredCount].setImageResource(Drawables.passwd_numbox_off);
		}
	}

	/**
	 * 入力エントリ部品に設定された値を全て削除する。
	 */
	private void clearEntry() {
		// Skipped when nothing is entered; otherwise all four slots and boxes are reset, not only
		// the filled ones.
		if (enteredCount > 0) {
			enteredCount = 0;
			for (int i = 0; i < 4; i++) {
				currentInput[i] = -1;
				passcodeBoxes[i].setImageResource(Drawables.passwd_numbox_off);
			}
		}
	}

	/**
	 * クリックイベントを受け取る。
	 */
	@Override
	public void onClick(final View v) {
		final int imgViewId = v.getId();

		// 戻るボタン押下判定
		if (imgViewId == ViewIds.imgTitBarLeft) {
			onTitleBarAction(imgViewId);

		// 数字入力ボタンのイベント通知
		} else {
			final String strTag = (String) v.getTag();
			// A tag that DateUtils.parseInt cannot read becomes -1 and is ignored, as is any
			// number not handled below.
			final int intKey = DateUtils.parseInt(strTag, -1);

			switch (intKey) {

			case 0: case 1: case 2: case 3: case 4:
			case 5: case 6: case 7: case 8: case 9:
				onDigitEntered(intKey);
				return;

			// 削除ボタン押下
			case 12:
				deleteLastDigit();
				return;

			// クリアボタン押下
			case 11:
				clearEntry();
				ToastUtil.showMessage(this, ResourceIds3.word_clear, Gravity.CENTER);
				return;

			// 押下以外(Tag無し)
			case -1:
				return;
			}
		}
	}

	/**
	 * 呼び出し元アクティビティに制御を戻す。
	 */
	@Override
	protected void onTitleBarAction(final int resViewIdTitleBarButton) {
		// The back arrow just closes the screen through closeActivity; exitOnBack only affects the
		// hardware back key in onBackPressed.
		this.closeActivity();
	}
}

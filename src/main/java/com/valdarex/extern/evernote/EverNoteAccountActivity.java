/*
 * Shows whether the shared EvernoteManager is logged in, and offers one button that starts
 * authentication or logs out, with the button's tag choosing which. updateAuthState keeps the
 * status text, the button label and tag, and the activity result in step with the manager. A
 * caller launched through start therefore gets RESULT_OK only if the latest refresh found a login.
 * Authentication outcomes for request code 14390 arrive in onActivityResult, and failures open a
 * dialog. ensureNotebook asks the manager to create a notebook when it has no notebook guid, and
 * offers a retry dialog if that fails.
 */
package com.valdarex.extern.evernote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.R;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.Preferences;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

public class EverNoteAccountActivity extends AmznBaseActivity implements View.OnClickListener {

    /**
     * Shared manager from getInstance; it stays null when onCreate skips setup because a restart
     * is pending, which onActivityResult checks for.
     */
    EvernoteManager evernoteAuth;
    private LinearLayout rootLayout;
    private TextView authStateText;
    private Button authButton;

    /**
     * Tag values that updateAuthState stores on authButton and onClick reads back to choose
     * between starting authentication and logging out.
     */
    private final int authActionStart = 1;
    private final int authActionLogout = 2;

    // EVERNOTE 로그인
    final static public void start(Activity activity, int requestCode) {
        ActivityLauncher.startActivityClassForResult(activity, EverNoteAccountActivity.class, requestCode);
    }

    /** Same as start. */
    public static void startForResult(Activity activity, int requestCode) {
        start(activity, requestCode);
    }

    // ─────────────────────────────────────────────────────────────────────────────

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evernote_auth_activity);

        // With a restart pending, neither the manager nor the views are set up, so later callbacks
        // find evernoteAuth null.
        if (!isNeededRestarting) {
            evernoteAuth = EvernoteManager.getInstance(this);

            // 레이아웃 정리
            rootLayout = (LinearLayout) findViewById(R.id.lytMainRoot);
            initToolbar();
            initViews();

            // 인증 상태 표시
            updateAuthState();
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }

    // ─────────────────────────────────────────────────────────────────────────────

    private void initToolbar() {
        this.wrapper = ToolbarWrapper.createWithResTitle(
                this, this, rootLayout,
                R.string.word_evernote,
                R.drawable.ic_arrow_back_black_48dp,
                0, 0, 0);
    }

    private void initViews() {
        authStateText = (TextView)findViewById(R.id.txtAuthState);
        authButton = (Button)findViewById(R.id.btnAuthOrLogout);

        // The bottom positive button is labelled close; onClick sends it, like the toolbar back
        // icon, to onCancelled, which finishes.
        this.setPositiveText(R.string.word_close);
        AdHelper.showBanner(this, R.id.adBanner);
    }

    // 서비스 인증 상태를 표시한다.
    private final void updateAuthState() {
        // The result is set on every refresh, so finishing at any point reports the login state of
        // the latest refresh, not the state when the screen opened.
        setResult(evernoteAuth.isLoggedIn() ? RESULT_OK : RESULT_CANCELED);
        if (evernoteAuth.isLoggedIn()) {
            authStateText.setText(R.string.amzrenew_loggedin);
            authButton.setTag(authActionLogout);
            authButton.setText(R.string.word_logout);
        } else {
            authStateText.setText(R.string.amzrenew_notloggedin);
            authButton.setTag(authActionStart);
            // Joins the two words with one space: start before authentication for non-CJK locales,
            // and the reverse order for CJK ones.
            final String authBtnText = !ResourceHelper.isCjk()
                    ? ResourceHelper.getString(R.string.word_start)+" "+ResourceHelper.getString(R.string.word_authentication)
                    : ResourceHelper.getString(R.string.word_authentication)+" "+ResourceHelper.getString(R.string.word_start);
            authButton.setText(authBtnText);
        }
    }

    // 로그인하지 않았으면 인증...
    protected final void startAuthIfNeeded() {
        if (!evernoteAuth.isLoggedIn()) {
            // A false return means the authentication request could not be launched, so the
            // failure dialog appears at once.
            if (!evernoteAuth.authenticate()) {
                showAuthFailure();
            }
        }
    }

    protected final void showAuthFailure() {
        // The manager's user id becomes the dialog text whenever it is non-null; only null falls
        // back to the generic failure string.
        String authErrorMsg = evernoteAuth.getUserId();
        if (authErrorMsg == null) {
            authErrorMsg = ResourceHelper.getString(R.string.msg_authenticate_fail);
        }
        new MaterialDialog.Builder(this)
                .title(R.string.word_notice)
                .content(authErrorMsg)
                .positiveText(R.string.word_ok)
                .onPositive(new EverNoteAccountDialogCallback(this))
                .show();
    }

    // ─────────────────────────────────────────────────────────────────────────────

    @Override
    public final void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.imgTitBarLeft || id == R.id.btnBottomPositive) {
            onCancelled(id);
        } else if (id == R.id.btnAuthOrLogout) {
            // The cast needs the tag that updateAuthState sets; a click before any refresh would
            // find a null tag and fail to unbox.
            int action = (Integer)v.getTag();
            if (action == authActionStart) {
                startAuthIfNeeded();

            } else if (action == authActionLogout) {
                // The refresh after logout switches the label, tag and result to the logged-out
                // state; after the notice, the stored notebook guid preference is set to null.
                evernoteAuth.logOut();
                updateAuthState();

                showNotice(R.string.msg_processing_completed);
                Preferences.setString("evernote_amznb_guid", null);
            }
        }
    }

    @Override
    protected void onCancelled(int actionId) {
        finish();
    }

    // ─────────────────────────────────────────────────────────────────────────────

    // 노트북을 확보한다.
    //  이후 요구사항은 콜백에서 처리한다.
    final void ensureNotebook() {
        // When the guid is already known, the only work left is closing any progress dialog a
        // caller opened.
        if (evernoteAuth.getNotebookGuid() != null) {
            ToastUtil.dismissProgressDialog();

        } else {
            // A true return means the creation request started and its callback carries the flow
            // on; false means it never started, so the error dialog is shown with no exception.
            if (evernoteAuth.createNotebook2(new ActivityNotebookCallback(this))) {
                // hold...

            } else {
                showNotebookError(null);
            }
        }
    }

    // 노트북을 확보하지 못했으므로 사용자에게 재시도를 권한다.
    //  이후 요구사항은 콜백에서 처리한다.
    private final void showNotebookError(Exception e) {
        ToastUtil.dismissProgressDialog();

        // The guid is checked again, so a notebook obtained in the meantime suppresses the dialog;
        // the progress dialog is closed either way.
        if (evernoteAuth.getNotebookGuid() == null) {
            // 노트북 생성 확인창을 출력한다.
            String notebookErrorMsg = ResourceHelper.getString(R.string.msg_evnote_failed_create_notebook);
            if (e != null) {
                // Appends the exception's string form in parentheses, e.g. message M with an
                // IOException saying timeout gives M(java.io.IOException: timeout).
                notebookErrorMsg += ("("+e+")");
            }
            new MaterialDialog.Builder(this)
                    .title(R.string.word_notice)
                    .content(notebookErrorMsg)
                    .positiveText(R.string.word_retry)
                    .negativeText(R.string.word_no)
                    .onPositive(new LogoutClickListener(this))
                    .onNegative(new ConfirmClickListener(this))
                    .show();
        }
    }

    // 노트북 생성 결과: null이면 성공
    final void handleNotebookResult(Exception e) {
        // With a null exception and the guid still unknown, the dialog still appears, just without
        // the appended detail.
        showNotebookError(e);
    }

    // 노트북 목록을 불러온 뒤 노트북을 확보한다.
    final void onNotebooksLoaded() {
        ensureNotebook();
    }

    // 노트북 생성 재시도
    final void onLoggedOut() {
        ensureNotebook();
    }

    // 노트북 생성을 포기함
    final void onConfirmed() {
        cancelActivity();
    }

    // ─────────────────────────────────────────────────────────────────────────────

    @Override
    protected final void onActivityResult(int reqCode, int res, Intent data) {
        switch (reqCode) {
            case 14390: {
                // A null manager means onCreate skipped setup, so the result is dropped without
                // touching the views.
                if (evernoteAuth == null) {
                    break;
                }
                if (res != Activity.RESULT_OK || evernoteAuth == null) {
                    showAuthFailure();
                } else {
                    // OK plus valid auth refreshes the screen, shows the success notice and then
                    // runs EverNoteAccountLoader; OK without valid auth shows the failure dialog
                    // only if the manager also reports no login.
                    if (evernoteAuth.isAuthValid()) {
                        updateAuthState();
                        showNoticeThen(R.string.msg_authenticate_ok, new EverNoteAccountLoader(this));
                    } else if (!evernoteAuth.isLoggedIn()) {
                        showAuthFailure();
                    }
                }
                // Runs on every outcome once the manager is set, so the button label and tag
                // always match the manager's current login state.
                updateAuthState();
                break;
            }
            default: {
                // Request codes other than 14390 go to the base class.
                super.onActivityResult(reqCode, res, data);
                break;
            }
        }
    }
}

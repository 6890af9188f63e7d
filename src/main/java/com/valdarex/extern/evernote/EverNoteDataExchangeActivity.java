/*
 * Lets a logged-in user export memo groups or import from notebooks, once the shared
 * EvernoteManager is authenticated and knows a notebook guid. onCreate checks the network and
 * starts authentication when needed; otherwise it requests the notebook list, and ensureNotebook
 * creates a notebook if the guid is still missing. Tapping either row is refused until login and
 * network are both present; otherwise it records transferMode, opens a progress dialog and posts
 * ExchangeModeTask. Export lists the groups that hold memos, while import requests the notebook
 * list. The manager is reset when this screen is destroyed.
 */
package com.valdarex.extern.evernote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evernote.edam.type.Notebook;
import com.valdarex.R;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.view.control.wrapper.ItemClickListener;
import com.valdarex.view.control.wrapper.ItemWrapper;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

import java.util.ArrayList;

public class EverNoteDataExchangeActivity extends AmznBaseActivity implements View.OnClickListener, ItemClickListener {

    /**
     * Shared manager from getInstance; it stays null when a pending restart skips setup, which
     * onActivityResult checks for.
     */
    EvernoteManager evernoteAuth;
    GroupRepository groupRepository;
    private DatabaseHelper dbHelper;

    private LinearLayout rootLayout;
    private TextView authStateText;
    private Button authButton;

    private final int requestCodeExport = 1;
    private final int exportModeId = 2;
    /**
     * Also passed to ItemWrapper, and onRowClick treats a cell id of 101 as export and 102 as
     * import.
     */
    private final int requestCodeAuth = 101;
    /**
     * Passed to ItemWrapper beside 101; the label loop fills cells 0 and 1, so two rows are
     * assumed.
     */
    private final int importModeId = 2;

    /**
     * Parallel arrays that showGroupPicker builds once: names hold the plain group titles and
     * labels hold the same titles with memo counts, at matching indexes.
     */
    String[] groupNames, groupLabels;
    /**
     * Holds -1 until a row is tapped, then 1 for export or 2 for import.
     */
    int transferMode = -1;
    Notebook selectedNotebook;

    // ─────────────────────────────────────────────────────────────────────────────

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.evernote_data_activity);

        if (!isNeededRestarting) {
            dbHelper = DatabaseHelper.getInstance(this);
            groupRepository = GroupRepository.getInstance(this);
            evernoteAuth = EvernoteManager.getInstance(this);
            evernoteAuth.loadNotes();

            // 레이아웃 정리
            rootLayout = (LinearLayout) findViewById(R.id.lytMainRoot);
            initToolbar();
            initViews2();

            // 인증 상태 표시
            updateAuthState();

            // 오프라인이 아니면 : 로그인 확인... 로그인하지 않았으면 인증...
            if (!DateUtils.isNetworkAvailable(this)) {
                // When offline nothing is requested; ExchangeRefreshTask runs after the notice.
                showNoticeThen(R.string.msg_not_connected_network, new ExchangeRefreshTask(this));

            } else {
                // If logged in with a known guid, nothing more happens here. With no guid, the
                // notebook list is requested; a progress dialog opens only if the request started,
                // otherwise a notice is followed by ExchangeRetryTask.
                if (!evernoteAuth.isLoggedIn()) {
                    startAuthIfNeeded();

                } else {
                    // 로그인 되었으므로 노트북을 얻는다.
                    if (evernoteAuth.getNotebookGuid() == null) {
                        // 인증성공 후 노트북을 불러온다.
                        //  이후 절차는 콜백 메소드에서 이어진다.
                        if (evernoteAuth.listNotebooks2(new ExchangeLoadCallback(this))) {
                            // 호출 성공... progress를 띄운다.
                            ToastUtil.showProgressDialog(this);

                        } else {
                            showNoticeThen(R.string.msg_evnote_failed_load_notebooks, new ExchangeRetryTask(this));
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unlike the account screen, this activity calls the manager's static reset when
        // destroyed, before the base teardown runs.
        EvernoteManager.reset();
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

    private void initViews2() {
        authStateText = (TextView)findViewById(R.id.txtAuthState);
        authButton = (Button)findViewById(R.id.btnAuthOrLogout);

        // onRowClick acts only on cells whose ids are 101 or 102.
        final ItemWrapper itemWrapper = new ItemWrapper(this, requestCodeAuth, importModeId);
        itemWrapper.setClickListener(this);
        itemWrapper.buildRows(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(5F), DisplayUtils.dpToPx(10F), true);

        // add texts to Left layout
        final RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(52F));
        // One params object is reused for both labels: 52dp high, with this left margin and the
        // two rules below.
        textParams.leftMargin = DisplayUtils.dpToPx(15F);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        final int[] textList = { R.string.word_export, R.string.word_import };
        final int textColor = ResourceHelper.getColor(R.color.gray_666666);
        // Index 0 gets the export label and index 1 the import label, so the row order follows the
        // texts array.
        for (int index = 0; index < textList.length; index++ ) {
            final TextView textView = ToastUtil.createTextView(
                    this, 0, textList[index],
                    14F, textColor,
                    0, Gravity.CENTER_VERTICAL, 0);
            itemWrapper.getCell(index).addView(textView, textParams);
        }
        itemWrapper.setArrowVisible(0, true);
        itemWrapper.setArrowVisible(1, true);
        itemWrapper.attachTo((LinearLayout)findViewById(R.id.lytTable));

        this.setPositiveText(R.string.word_close);
        AdHelper.showBanner(this, R.id.adBanner);
    }

    // ─────────────────────────────────────────────────────────────────────────────

    // 노트북을 확보한다.
    //  이후 요구사항은 콜백에서 처리한다.
    final void ensureNotebook() {
        if (evernoteAuth.getNotebookGuid() != null) {
            ToastUtil.dismissProgressDialog();

        } else {
            // A false return means the creation request never started, so the error dialog follows
            // at once with no exception.
            if (evernoteAuth.createNotebook2(new ExchangeNotebookCallback(this))) {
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
                // Appends the exception's string form in parentheses after the base message.
                notebookErrorMsg += ("("+e+")");
            }
            new MaterialDialog.Builder(this)
                .title(R.string.word_notice)
                .content(notebookErrorMsg)
                .positiveText(R.string.word_retry)
                .negativeText(R.string.word_no)
                .onPositive(new ExchangeCancelDialogListener(this))
                .onNegative(new ExchangeRetryDialogListener(this))
                .show();
        }
    }

    // 서비스 인증 상태를 표시한다.
    protected final void updateAuthState() {
        // Unlike the account screen, no activity result is set and the button gets no tag; onClick
        // decides the action from isLoggedIn directly.
        int authStateResId, authBtnResId;
        if (evernoteAuth.isLoggedIn()) {
            authStateResId = R.string.amzrenew_loggedin;
            authBtnResId = R.string.word_logout;

        } else {
            authStateResId = R.string.amzrenew_notloggedin;
            authBtnResId = R.string.word_login;
        }
        authStateText.setText(authStateResId);
        authButton.setText(authBtnResId);
    }

    // 로그인하지 않았으면 인증...
    protected final void startAuthIfNeeded() {
        if (!evernoteAuth.isLoggedIn()) {
            // A false return means the authentication request could not be launched, so the
            // failure notice appears at once.
            if (!evernoteAuth.authenticate()) {
                showAuthFailure();
            }
        }
    }

    protected final void showAuthFailure() {
        String authErrorMsg = evernoteAuth.getUserId();
        // isEmpty treats an empty user id as missing too, so both null and empty fall back to the
        // generic text; ExchangeSyncTask runs after the notice.
        if (TextUtils.isEmpty(authErrorMsg)) {
            authErrorMsg = ResourceHelper.getString(R.string.msg_authenticate_fail);
        }
        showNoticeTextThen(authErrorMsg, new ExchangeSyncTask(this));
    }

    // ─────────────────────────────────────────────────────────────────────────────

    // 노트북 목록을 불러온다.
    protected final void authenticate() {
        // If the request fails to start, the progress is closed and a notice is shown.
        if (!evernoteAuth.listNotebooks2(new NotebookSelectCallback(this))) {
            ToastUtil.dismissProgressDialog();
            showNotice(R.string.msg_evnote_failed_load_notebooks);
        }
    }

    // 그룹을 선택하는 다이얼로그를 표시한다.
    protected final void showGroupPicker() {
        ToastUtil.dismissProgressDialog();

        // With no groups, no picker is shown.
        if (groupRepository.size() > 0) {
            // The arrays are built once and then reused, so the memo counts reflect the first
            // call. If every group is empty, both arrays stay null and the next call queries
            // again.
            if (groupLabels == null) {
                final ArrayList<Group> groups = groupRepository.getGroups();
                final ArrayList<String> groupTitles = new ArrayList<String>();
                final ArrayList<String> groupTitleWithCount = new ArrayList<String>();
                final String sqlCount = "SELECT count(*) FROM memo WHERE groupdbid = ";
                for (Group gr : groups) {
                    // Runs one count query per group, with the group's db id appended to the SQL
                    // text, and leaves out groups with zero memos. E.g. group A with 3 memos and
                    // group B with none give names [A] and labels [A(3)].
                    int cntGr = dbHelper.queryCount(sqlCount+gr.getDbId());
                    if (cntGr > 0) {
                        final String grTitle = gr.getTitle();
                        groupTitles.add(grTitle);
                        groupTitleWithCount.add(grTitle+"("+cntGr+")");
                    }
                }
                if (!groupTitles.isEmpty()) {
                    final int groupCount = groupTitleWithCount.size();
                    groupNames = new String[groupCount];
                    groupLabels = new String[groupCount];
                    groupTitles.toArray(groupNames);
                    groupTitleWithCount.toArray(groupLabels);
                }
            }
            // No dialog appears when no group holds memos; the index chosen in
            // ExportTargetListener lines up with groupNames.
            if (groupLabels != null) {
                new MaterialDialog.Builder(this)
                    .iconRes(R.drawable.mainitem01_group_list_g)
                    .title(R.string.word_group_list)
                    .items(groupLabels)
                    .itemsCallback(new ExportTargetListener(this))
                    .show();
            }
        }
    }

    // 가져오기: 노트북 목록에서 고른다.
    final void startImport() {
        // Calls authenticate, which requests the notebook list through NotebookSelectCallback; if
        // that request fails, it closes whatever progress dialog is open, such as the one
        // onRowClick shows.
        authenticate();
    }

    // 내보내기: 그룹을 고른다.
    final void startExport() {
        showGroupPicker();
    }

    // 노트북 목록을 받은 뒤 (실패해도) 앱의 노트북을 확보한다.
    final void continueExchange() {
        ensureNotebook();
    }

    // 노트북 생성 결과: null이면 성공
    final void onNotebookResult(Exception e) {
        showNotebookError(e);
    }

    // 로그인을 요청한다.
    final void requestLogin() {
        startAuthIfNeeded();
    }

    // 인증 뒤: 상태를 표시하고, 노트북을 모르면 노트북 목록을 불러온다.
    final void startExchange() {
        updateAuthState();
        // Follows the logged-in branch of onCreate: only a missing guid triggers a notebook list
        // request.
        if (evernoteAuth.isLoggedIn() && evernoteAuth.getNotebookGuid() == null) {
            if (evernoteAuth.listNotebooks2(new ExchangeLoadCallback(this))) {
                ToastUtil.showProgressDialog(this);

            } else {
                showNoticeThen(R.string.msg_evnote_failed_load_notebooks, new ExchangeRetryTask(this));
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────────

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.imgTitBarLeft || id == R.id.btnBottomPositive) {
            // The back icon and the close button finish directly instead of going through
            // onCancelled.
            finish();
        } else if (id == R.id.btnAuthOrLogout) {
            // 현재 상태가 로그아웃이면 인증
            if (DateUtils.isNetworkAvailable(this)) {
                // Both logout and login need the network; when offline, the button only shows a
                // notice.
                if (evernoteAuth.isLoggedIn()) {
                    evernoteAuth.logOut();
                    updateAuthState();

                } else {
                    startAuthIfNeeded();
                }
            } else {
                showNotice(R.string.msg_not_connected_network);
            }
        }
    }

    @Override
    protected void onCancelled(int actionId) {
        cancelActivity();
    }

    @Override
    public void onRowClick(ItemWrapper wrapper, RelativeLayout cell) {
        String errorMsg = null;
        if (!evernoteAuth.isLoggedIn()) {
            errorMsg = ResourceHelper.getString(R.string.msg_login_first);
        } else if (DateUtils.getNetworkTypes(this) == 0) {
            errorMsg = ResourceHelper.getString(R.string.msg_not_connected_network);
        }

        if (errorMsg != null) {
            showNoticeText(errorMsg);

        } else {
            int id = cell.getId();
            switch (id) {
            case requestCodeAuth:
            case 102: {
                transferMode = (id == requestCodeAuth) ? 1 : 2; // EXPORT(1) or IMPORT(2)
                ToastUtil.showProgressDialog(this);
                // The mode task runs 200 ms later on the UI thread through rootLayout, after
                // transferMode is set; e.g. cell 102 sets transferMode 2 first.
                rootLayout.postDelayed(new ExchangeModeTask(this), 200);
                break;
            }
            }
        }
    }

    @Override
    protected final void onActivityResult(int reqCode, int res, Intent data) {
        // Only request code 14390 is handled; unlike the account screen, other codes are not
        // passed to the base class.
        switch (reqCode) {
            case 14390: {
                // A null manager means setup was skipped, so the result is ignored.
                if (evernoteAuth == null) {
                    break;
                }
                // A non-OK result or invalid auth leads to showAuthFailure.
                if (res == Activity.RESULT_OK && evernoteAuth != null && evernoteAuth.isAuthValid()) {
                    // 인증성공... 메시지를 표시한다.
                    showNoticeThen(R.string.msg_authenticate_ok, new ExchangeStartTask(this));

                } else {
                    showAuthFailure();
                }
                break;
            }
        }
    }
}

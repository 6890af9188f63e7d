/*
 * Shows the notes of one Evernote notebook, lets the user pick some, and fetches them in full one
 * at a time. start parks the notebook and the note metadata list in static fields, and onCreate
 * moves them into instance fields and builds an EverNoteImportAdapter on the list. Confirming
 * trims the adapter, then startImport requests the first note through getNote2 with
 * importCallback. importNext, when called, advances noteIndex and requests the next note; after
 * the last one it finishes with RESULT_OK. clearState drops the run's state at completion, on a
 * failed start and in onDestroy.
 */
package com.valdarex.extern.evernote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.valdarex.R;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class EverNoteImportActivity extends AmznBaseActivity implements View.OnClickListener {
    /** 가져오기할 노트북 */
    private static Notebook pendingNotebook;
    /** 가져오기할 노트 목록 */
    private static List pendingNotes;

    /** 가져오기할 노트의 개수 */
    private int noteCount;
    /**
     * Index in noteList of the note being fetched; noteCount is that list's size, set when the
     * import starts.
     */
    private int noteIndex;
    /**
     * The adapter's notes as captured by startImport.
     */
    private List noteList;
    /**
     * Metadata of the note being fetched; getNote2 requests it by its GUID.
     */
    Note currentNote;
    /**
     * One callback for the whole run; null again after clearState.
     */
    private OnClientCallback importCallback;

    /** 루트 레이아웃 */
    private LinearLayout rootLayout;
    /** 노트 목록을 보이는 목록 */
    ListView listView;
    /** 가져올 노트 목록의 어댑터 */
    EverNoteImportAdapter adapter;
    /** 인증 진행 중 여부 */
    private boolean authPending;
    static Notebook importNotebook;
    /** 앱의 기본 분류 */
    Group defaultGroup;
    /** 선택한 노트북 */
    Notebook notebook;
    EvernoteManager evernoteHelper;
    /**
     * Created fresh for each import run and emptied and dropped by clearState.
     */
    HashMap resourceMap;

    /**
     * Created only in onCreate and nulled by clearState.
     */
    Calendar calendar;
    Pair pendingContent;
    /**
     * Metadata list from start; the adapter is built on it, and onDestroy passes it to clearNotes.
     */
    List notes;

    /**
     * The asserts run only when assertions are enabled, so otherwise a null argument goes through
     * unchecked.
     */
    public static void start(Activity activity, Notebook notebook, List noteMetaList) {
        assert (notebook != null);
        assert (noteMetaList != null);

        EverNoteImportActivity.pendingNotebook = notebook;
        EverNoteImportActivity.pendingNotes = noteMetaList;
        ActivityLauncher.startActivityClassForResult(activity, EverNoteImportActivity.class, 146);
    }

    /** 액티비티 생성 */
    @Override
    protected void onCreate(final Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);

        // 컨트롤 뷰 설정
        setContentView(R.layout.evernote_import_activity);

        // 다시 시작하다 아니면 상태 변수들 설정
        if (!restarting) {
            // get the evernote client
            evernoteHelper = EvernoteManager.getInstance(this);
            defaultGroup = GroupRepository.getInstance(this).ensureDefaultGroup();
            calendar = Calendar.getInstance();

            // 매개변수 얻기
            notebook = EverNoteImportActivity.pendingNotebook;
            // Static hand-off nulled right after reading, as in the export screen.
            EverNoteImportActivity.pendingNotebook = null;
            notes = EverNoteImportActivity.pendingNotes;
            EverNoteImportActivity.pendingNotes = null;

            // 루트 레이아웃 얻기
            rootLayout = (LinearLayout) findViewById(R.id.lytMainRoot);

            // 툴바 설정
            setupToolbar();

            // inflate note list
            setupList();

            // 하단 버튼 설정
            setButtonTexts(/* 닫기 */ R.string.word_close, R.string.notebooks);

            // 배너 광고
            AdHelper.showBanner(this, R.id.adBanner);
        }
    }

    /** inflate an toolbar */
    private void setupToolbar() {
        // Unlike the export screen, the notebook button icon is always shown.
        wrapper = ToolbarWrapper.createWithTitle(this, this, rootLayout, notebook.getName(),
                /* 뒤로 이동 버튼 */ R.drawable.ic_arrow_back_black_48dp,
                /* 가운데 버튼 */ 0,
                /* 노트북 버튼 */ R.drawable.ic_menu_black_48dp,
                /* 확인 버튼 */ R.drawable.ic_check_black_48dp);
        wrapper.setSubtitle(getString(R.string.word_select) + ": " + 0);
    }

    private void setupList() {
        adapter = new EverNoteImportAdapter(this, notes);
        listView = (ListView) findViewById(R.id.lstItems);
        listView.setAdapter(adapter);
    }

    /** 액티비티 종료 */
    @Override
    protected void onDestroy() {
        // Releases the run's state first, then hands the metadata list to clearNotes.
        clearState();
        evernoteHelper.clearNotes(notes);
        EverNoteImportActivity.importNotebook = null;
        super.onDestroy();
    }

    /**
     * When authenticate returns false the error is shown at once; when it returns true,
     * authPending lets onActivityResult handle the sign-in result.
     */
    protected void checkAuth() {
        authPending = evernoteHelper.authenticate();
        if (!authPending) {
            showAuthError();
        }
    }

    protected void showAuthError() {
        // Shows the helper's user id text when it has one, and the generic failure message
        // otherwise.
        String userId = evernoteHelper.getUserId();
        if (userId == null) {
            userId = ResourceHelper.getString(R.string.msg_authenticate_fail);
        }
        showNoticeText(userId);
    }

    public void updateSubtitle(String title) {
        wrapper.setSubtitle(title);
    }

    /** Same as updateSubtitle. */
    public void updateStatus(String title) {
        updateSubtitle(title);
    }

    /** Same as requestNotebooks: the notebook button's deferred task. */
    protected void finishImport() {
        requestNotebooks();
    }

    /** start to request notebooks */
    protected void requestNotebooks() {
        // The reply goes to NotebookListCallback, and the return value is not checked here.
        evernoteHelper.listNotebooks2(new NotebookListCallback(this));
    }

    /** start to import all */
    protected boolean startImport() {
        // Returns true only when there is at least one note and getNote2 accepts the first
        // request; every other path clears state and returns false, and onCancelled then cancels
        // the activity.
        importCallback = new NoteImportCallback(this);
        noteList = adapter.getNotes();
        // noteCount is assigned inside the condition, and only when noteList is not null.
        if ((noteList != null) && ((noteCount = noteList.size()) > 0)) {
            noteIndex = 0;
            currentNote = (Note) noteList.get(noteIndex);
            resourceMap = new HashMap();

            // The progress title counts from 1, e.g. "<import> 1 / 3" for the first of three
            // notes.
            if (evernoteHelper.getNote2(currentNote.getGuid(), importCallback)) {
                ToastUtil.showProgressDialogWithText(this,
                        ResourceHelper.getString(R.string.word_import) + " " + (noteIndex + 1) + " / " + noteCount,
                        ResourceHelper.getString(R.string.msg_plzwait));
                return true;
            }
        }

        clearState();
        return false;
    }

    protected void importNext() {
        // Increments, then requests: with three notes, calls after notes 0 and 1 fetch notes 1 and
        // 2, and the third call sees 3 < 3 fail. A request getNote2 refuses also takes the
        // finishing branch.
        if ((++noteIndex < noteCount)
                && evernoteHelper.getNote2(
                (currentNote = (Note) noteList.get(noteIndex)).getGuid(), importCallback)) {

            ToastUtil.setProgressTitle(
                    ResourceHelper.getString(R.string.word_import) + " " + (noteIndex + 1) + "/ " + noteCount);

        } else {
            clearState();
            ToastUtil.dismissProgressDialog();
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Also nulls calendar, which only onCreate creates.
     */
    protected void clearState() {
        noteList = null;
        currentNote = null;
        importCallback = null;
        calendar = null;
        if (resourceMap != null) {
            resourceMap.clear();
            resourceMap = null;
        }
        pendingContent = null;
    }

    @Override
    protected void onCancelled(int aViewId) {
        if (aViewId == R.id.imgTitBarLeft) {
            // cancel activity
            cancelActivity();

        } else if (aViewId == R.id.imgTitBarRightIn) {
            // Shows progress, then ImportFinishRunnable runs 200 ms later on rootLayout's message
            // queue.
            ToastUtil.showProgressDialog(this);
            rootLayout.postDelayed(new ImportFinishRunnable(this), 200L);

        } else if (aViewId == R.id.imgTitBarRight) {
            // When removeSelected succeeds the adapter is set again to refresh the list, and a
            // failed startImport cancels the activity; otherwise a toast asks the user to select
            // notes.
            if (adapter.removeSelected()) {
                listView.setAdapter(adapter);
                if (!startImport()) {
                    cancelActivity();
                }
            } else {
                ToastUtil.makeToastWithDuration(this, R.string.selectTheNotes, 17);
            }
        }
    }

    /** 클릭 처리 */
    @Override
    public void onClick(final View aView) {
        final int vId = aView.getId();

        // The bottom buttons reuse the toolbar actions: negative acts as back and positive as the
        // notebook button.
        if ((vId == R.id.imgTitBarLeft) || (vId == R.id.imgTitBarRightIn) || (vId == R.id.imgTitBarRight)) {
            onCancelled(vId);

        } else if (vId == R.id.btnBottomNegative) {
            onCancelled(R.id.imgTitBarLeft);

        } else if (vId == R.id.btnBottomPositive) {
            onCancelled(R.id.imgTitBarRightIn);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // The result for request code 14390 is handled only while authPending is set, and the
            // flag is cleared first so a repeated result is ignored.
            case 14390:
                // check logged in
                if (authPending) {
                    authPending = false;

                    // An OK result with valid auth shows success; invalid auth shows the error
                    // only when not logged in; a result other than OK always shows the error.
                    if ((resultCode == Activity.RESULT_OK) && (evernoteHelper != null)) {
                        // Valid authentication or not
                        if (evernoteHelper.isAuthValid()) {
                            showNotice(R.string.msg_authenticate_ok);
                        } else {
                            if (!evernoteHelper.isLoggedIn()) {
                                showAuthError();
                            }
                        }
                    } else {
                        showAuthError();
                    }
                }
                break;
        }
    }

}

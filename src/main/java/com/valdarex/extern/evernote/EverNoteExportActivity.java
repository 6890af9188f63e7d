/*
 * Lets the user pick memos from one app group and send them to Evernote as notes, one request at a
 * time. start parks the group and name arrays in static fields, and onCreate moves them into
 * instance fields and clears them. onCreate then loads the group's memos into an
 * EverNoteExportAdapter and resolves the target notebook GUID, listing notebooks asynchronously
 * when none is stored. Confirming trims the list to the selection and starts a chain: exportNote
 * records the previous reply and advances selectedIndex, and exportCurrentNote builds an ENML note
 * from the memo's item tokens and sends it with exportCallback. exportNote is reachable from
 * outside through onNoteExported and onNoteResult, and the chain ends by closing the progress
 * dialog and finishing.
 */
package com.valdarex.extern.evernote;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.type.Note;
import com.valdarex.R;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.alarm.CategoryManager;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.content.ImageRecord;
import com.valdarex.model.memo.style.DayCellData;
import com.valdarex.model.submemo.AttachmentRecord;
import com.valdarex.model.submemo.CashSubmemoModel;
import com.valdarex.model.submemo.DiarySubmemo;
import com.valdarex.model.submemo.LocationSubmemo;
import com.valdarex.model.submemo.Memo;
import com.valdarex.model.submemo.MemoSettings;
import com.valdarex.model.submemo.PairModel;
import com.valdarex.model.submemo.PairSubmemo;
import com.valdarex.model.submemo.ShoppingMemo;
import com.valdarex.model.submemo.TaskSubmemo;
import com.valdarex.model.submemo.TodoEditController;
import com.valdarex.model.submemo.VoiceNote;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.model.common.IconResIds;
import com.valdarex.model.link.evernote.EvernoteRecord;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * Handles toolbar and bottom-button clicks and list taps itself; wrapper, restarting,
 * setButtonTexts, showNoticeThen, cancelActivity and finishWithIntent are inherited from
 * AmznBaseActivity.
 */
public class EverNoteExportActivity extends AmznBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /** 내보내기 할 노트북 */
    private static Group pendingNotebook;
    /** 노트북 이름 목록 */
    private static String[] pendingNotebookNames;
    /**
     * Group names handed over by start; onCreate copies them into groupNames and nulls this field.
     */
    private static String[] pendingGroupNames;

    /**
     * Root of the layout; setupToolbar builds the toolbar into it, so it must be found before that
     * call.
     */
    private LinearLayout rootLayout;
    /** 내보내기 할 메모 목록 */
    EverNoteExportAdapter adapter;
    /** 내보내기 할 그룹의 메모 개수 */
    int noteCount;

    /** 내보내기 할 노트 목록 */
    private ArrayList selectedNotes;
    /** 현재 노트북 */
    Group notebook;
    /**
     * Titles NotebookChoiceCallback reads by the chosen position; the toolbar's menu icon appears
     * only when there are two or more.
     */
    String[] notebookNames;
    /**
     * Items listed in the notebook-choice dialog, which opens only when there are at least two.
     */
    private String[] groupNames;
    /** 메모 데이터 관리자 */
    CategoryManager exportStore;
    /**
     * Looks up a group by title when another notebook is chosen in NotebookChoiceCallback.
     */
    GroupRepository notebookStore;
    /**
     * Shared helper used for the notebook GUID, note create and update requests, ENML paragraph
     * and media building, and export records.
     */
    private EvernoteManager evernoteHelper;

    /**
     * Notebook every exported note is placed in; read from evernoteHelper in onCreate and again in
     * requestAuth.
     */
    private String notebookGuid;
    /**
     * Index in selectedNotes of the memo being exported; starts at -1 because exportNote
     * increments before use.
     */
    private int selectedIndex;
    /**
     * Number of memos in this export run, fixed when the run starts.
     */
    private int selectedCount;
    /**
     * One callback shared by every create and update request of the run.
     */
    private OnClientCallback exportCallback;
    /**
     * Reused for every note to turn packed date and time fields into milliseconds.
     */
    private Calendar calendar;

    /**
     * Memo whose note is in flight; exportNote reads its row id and flags when the reply arrives,
     * so it must stay unchanged until then.
     */
    private DayCellData currentItem;
    /**
     * Existing export record for currentItem, if any; its guid decides update versus create, and
     * it is passed back to saveNoteRecord.
     */
    private EvernoteRecord client;

    /**
     * Static package-level entry that lets other classes in this package feed a returned note into
     * the private exportNote.
     */
    static void onNoteExported(EverNoteExportActivity activity, Note note) {
        activity.exportNote(note);
    }

    /**
     * 노트북의 메모를 내보내는 화면을 시작한다.
     *
     * @param activity  현재 액티비티
     * @param notebook  내보낼 노트북
     * @param notebookNames  노트북 이름 목록
     * @param groupNames  그룹 이름 목록
     */
    public static void start(Activity activity, Group notebook, String[] notebookNames, String[] groupNames) {
        // Static hand-off instead of Intent extras: onCreate takes these values and nulls them,
        // and onDestroy nulls them again.
        EverNoteExportActivity.pendingNotebook = notebook;
        EverNoteExportActivity.pendingNotebookNames = notebookNames;
        EverNoteExportActivity.pendingGroupNames = groupNames;
        ActivityLauncher.startActivityClassForResult(activity, EverNoteExportActivity.class, 147);
    }

    /** 액티비티 생성 */
    @Override
    protected void onCreate(final Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);

        setContentView(R.layout.evernote_export_activity);

        // 다시 시작하다 아니면 상태 변수들 설정
        if (!restarting) {
            // 매개변수 설정
            notebook = EverNoteExportActivity.pendingNotebook;
            // Nulled right after reading so the static field does not keep the group once this
            // instance has it.
            EverNoteExportActivity.pendingNotebook = null;
            notebookNames = EverNoteExportActivity.pendingNotebookNames;
            EverNoteExportActivity.pendingNotebookNames = null;
            groupNames = EverNoteExportActivity.pendingGroupNames;
            EverNoteExportActivity.pendingGroupNames = null;

            // 초기화
            notebookStore = GroupRepository.getInstance(this);
            evernoteHelper = EvernoteManager.getInstance(this);
            calendar = Calendar.getInstance();
            // Created once per activity and reused for every note request in the run.
            exportCallback = new NoteExportCallback(this);

            // 모든 메모 관리자 설정
            exportStore = CategoryManager.getInstance(this);
            // Loads the chosen group's memos; noteCount feeds the toolbar title, so this must run
            // before setupToolbar.
            exportStore.loadByGroup(notebook.getDbId());
            noteCount = exportStore.getCount();

            // 루트 레이아웃 얻기
            rootLayout = (LinearLayout) findViewById(R.id.lytMainRoot);

            // 툴바 설정
            setupToolbar();

            // 메모 목록 설정
            setupList();

            // 하단 버튼 설정
            setButtonTexts(/* 닫기 */ R.string.word_close, R.string.notebooks);

            // 배너 광고
            AdHelper.showBanner(this, R.id.adBanner);

            // 선택한 노트북의 GUID 얻기
            notebookGuid = evernoteHelper.getNotebookGuid();
            // A stored GUID is used as is; when none is stored, notebooks are listed
            // asynchronously under a progress dialog, and if listNotebooks2 refuses, an
            // authentication notice is shown with ExportRetryTask passed as its follow-up.
            if (notebookGuid == null) {
                // 노트북 비동기로 조회
                if (evernoteHelper.listNotebooks2(new ExportDoneCallback(this))) {
                    // 진행 대화창 보임
                    ToastUtil.showProgressDialog(this);
                } else {
                    // 인증이 필요해서 보일 오류 메시지
                    showNoticeThen(R.string.msg_evnote_need_auth, new ExportRetryTask(this));
                }
            }
        }
    }

    /**
     * Closes the progress dialog and re-reads the GUID; if it is still null, the authentication
     * notice is shown with ExportReloadTask as its follow-up.
     */
    final void requestAuth() {
        // 진행 대화창 닫기
        ToastUtil.dismissProgressDialog();
        // 선택한 노트북의 GUID 얻기
        notebookGuid = evernoteHelper.getNotebookGuid();
        if (notebookGuid == null) {
            ToastUtil.dismissProgressDialog();
            showNoticeThen(R.string.msg_evnote_need_auth, new ExportReloadTask(this));
        }
    }

    /** Same as requestAuth: runs once the notebook listing has answered. */
    final void continueExport() {
        requestAuth();
    }

    /** Same as exportNote: the note just created or updated, null when it failed. */
    final void onNoteResult(Note note) {
        exportNote(note);
    }

    /** Same as updateSelectionTitle. */
    final void updateSelectedCount(int count) {
        updateSelectionTitle(count);
    }

    /** 액티비티 종료 */
    @Override
    protected void onDestroy() {
        // Also covers the case where onCreate skipped reading these because restarting was set.
        EverNoteExportActivity.pendingGroupNames = null;
        EverNoteExportActivity.pendingNotebookNames = null;
        EverNoteExportActivity.pendingNotebook = null;
        super.onDestroy();
    }

    /** inflate an toolbar */
    protected final void setupToolbar() {
        // Group title followed by its memo count, e.g. a group "Work" with 12 memos gives
        // "Work(12)".
        String title = notebook.getTitle() + "(" + noteCount + ")";
        // The menu slot gets its icon only when notebookNames has more than one entry, and 0
        // otherwise.
        wrapper = ToolbarWrapper.createWithTitle(this, this, rootLayout, title,
                /* 뒤로 이동 버튼 */ R.drawable.ic_arrow_back_black_48dp,
                /* 가운데 버튼 */ 0,
                /* 노트북 버튼 */ (notebookNames != null && notebookNames.length > 1) ? R.drawable.ic_menu_black_48dp : 0,
                /* 확인 버튼 */ R.drawable.ic_check_black_48dp);
        // Selection count starts at 0; updateSelectionTitle rewrites it in the same "select: n"
        // form.
        wrapper.setSubtitle(getString(R.string.word_select) + ": " + 0);
    }

    protected void setupList() {
        // Takes the loaded list, then clears the manager's reference so the manager no longer
        // keeps it once the adapter has it.
        ArrayList items = exportStore.getMemos();
        exportStore.setMemos((ArrayList) null);
        adapter = new EverNoteExportAdapter(this, items);

        ListView listView = (ListView) findViewById(R.id.lstItems);
        // Taps toggle an item's selection through onItemClick.
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    public final void updateSelectionTitle(final int aCount) {
        wrapper.setSubtitle(getString(R.string.word_select) + ": " + aCount);
    }

    /** start to export all */
    private final void startExportAll() {
        // Runs after removeUnselected, so the adapter's items are exactly the memos to send.
        selectedNotes = adapter.getItems();
        // With -1 and a null argument, the first exportNote call saves nothing and moves to index
        // 0; with 3 items, indexes 0, 1 and 2 are sent, and the fourth call sees 3 < 3 fail and
        // finishes.
        selectedIndex = -1;
        selectedCount = selectedNotes.size();
        exportNote(null);
    }

    /**
     * Called with null to begin, and after that with each note the service returns; a non-null
     * note belongs to currentItem, so it is recorded before the index moves on.
     */
    private final void exportNote(Note exportedNote) {
        // A null note, either at the start or from a failed request, skips the save but still
        // advances to the next memo.
        if (exportedNote != null) {
            // save this item
            evernoteHelper.saveNoteRecord(currentItem.rowId, exportedNote.getGuid(), exportedNote.getTitle(), System.currentTimeMillis(), 0L, 2, client);
            // Sets the 4 bit in the memo's flags, skipping the database write when the bit is
            // already on.
            if ((currentItem.styleFlags & 4) == 0) {
                MemoSession.setFlagsById(currentItem.rowId, currentItem.styleFlags | 4);
            }
            // Clears the returned note's fields, since nothing reads it after the record is saved.
            exportedNote.clear();
        }

        // Past the last memo, the progress dialog closes and the activity finishes with no result
        // data.
        if (++selectedIndex < selectedCount) {
            exportCurrentNote();
        } else {
            ToastUtil.dismissProgressDialog();
            finishWithIntent(null);
        }
    }

    /**
     * Builds one note from selectedNotes at selectedIndex and sends it; the reply comes back
     * through exportCallback, so nothing after the send may depend on it.
     */
    private final void exportCurrentNote() {
        currentItem = (DayCellData) selectedNotes.get(selectedIndex);
        // Untitled memos get the localized placeholder, used both as the note title and as the
        // progress message.
        String title = (currentItem.title != null) ? currentItem.title : getString(R.string.word_title_none);
        // Counts from 1, e.g. the third of five memos shows "<export> 3 / 5".
        ToastUtil.setProgressTitle(getString(R.string.word_export) + " " + (selectedIndex + 1) + " / " + selectedCount);
        ToastUtil.setProgressMessage(title);

        // runOnUiThread runs the task at once when already on the UI thread and otherwise queues
        // it.
        ExportCleanupTask task = new ExportCleanupTask(this);
        runOnUiThread(task);

        // check if this memo was already exported
        client = evernoteHelper.getNoteByDbId(currentItem.rowId);

        // client, looked up just above by row id, decides at the end whether this note updates an
        // existing Evernote note or creates a new one.
        Note note = new Note();
        note.setTitle(title);
        note.setNotebookGuid(notebookGuid);

        // created time
        int[] dates = DateUtils.unpackDate(currentItem.marginTop);
        // Creation time comes from two packed ints: the date gives year, month and day, and the
        // time gives hour, minute and second.
        int[] times = DateUtils.unpackDateCompact(currentItem.marginLeft);
        // Calendar months are 0-based, so a stored month 3 becomes Calendar value 2, which is
        // March.
        calendar.set(dates[0], dates[1] - 1, dates[2], times[0], times[1], times[2]);
        note.setCreated(calendar.getTimeInMillis());

        // modified time
        dates = DateUtils.unpackDate(currentItem.marginRight);
        // Modified time is built the same way, from marginRight and marginBottom.
        times = DateUtils.unpackDateCompact(currentItem.marginBottom);
        calendar.set(dates[0], dates[1] - 1, dates[2], times[0], times[1], times[2]);
        note.setUpdated(calendar.getTimeInMillis());

        // tags
        ArrayList tags = (currentItem.subtitle != null) ? DateUtils.splitToList(currentItem.subtitle, "][") : null;
        // Tags come from subtitle split on "]["; a missing subtitle or an empty result leaves the
        // note without tags.
        if ((tags != null) && (!tags.isEmpty())) {
            note.setTagNames(tags);
        }

        // content
        StringBuilder content = new StringBuilder(256);
        // ENML requires this XML declaration, the en-note DOCTYPE and an en-note root, which is
        // closed after all items.
        content.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        content.append("<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">");
        content.append("<en-note>");
        // label holds the memo's items as tokens separated by ';'. Each token is two decimal
        // digits of item type followed by the item id.
        StringTokenizer tokens = new StringTokenizer(currentItem.label, ";");
        String token;
        int itemType;
        int memoId;
        int index;

        while (tokens.hasMoreTokens()) {
            token = tokens.nextToken();
            index = 2;
            // Every token must have at least two characters or substring throws; an id that is
            // empty, not a number or not positive falls back to 0 and the token is skipped.
            memoId = DateUtils.parseIntOrDefault(token.substring(index), 0);

            if (memoId > 0) {
                // the first two characters are the item type as two decimal digits
                index = (token.charAt(0) - 0x0030) * 10;
                itemType = (token.charAt(1) - 0x0030) + index;

                // Each type appends ENML paragraphs or media through evernoteHelper; a type
                // outside 0 to 11 adds nothing.
                switch (itemType) {
                    case 0:
                        evernoteHelper.appendParagraph(content, Memo.loadTextOr(memoId, null));
                        break;
                    case 1:
                        // subs[0] picks the layout, and subs[1] and subs[2] are the two halves,
                        // each an image id or a text memo id. Layout 2 is image and image, 0 is
                        // image then text, 3 is text and text, 1 is text then image. A null result
                        // or any other layout adds nothing.
                        int[] subs = PairSubmemo.queryValuesByMemo(memoId);
                        if (subs != null) {
                            switch (subs[0]) {
                                case 2:
                                    evernoteHelper.appendMedia(note, content, ImageRecord.getPathById(subs[1]));
                                    evernoteHelper.appendMedia(note, content, ImageRecord.getPathById(subs[2]));
                                    break;
                                case 0:
                                    evernoteHelper.appendMedia(note, content, ImageRecord.getPathById(subs[1]));
                                    evernoteHelper.appendParagraph(content, Memo.loadTextOr(subs[2], null));
                                    break;
                                case 3:
                                    evernoteHelper.appendParagraph(content, Memo.loadTextOr(subs[1], null));
                                    evernoteHelper.appendParagraph(content, Memo.loadTextOr(subs[2], null));
                                    break;
                                case 1:
                                    evernoteHelper.appendParagraph(content, Memo.loadTextOr(subs[1], null));
                                    evernoteHelper.appendMedia(note, content, ImageRecord.getPathById(subs[2]));
                                    break;
                            }
                        }
                        break;
                    case 2:
                        String w = null;
                        String e = null;
                        // ratings index the weather and emotion label tables; the line is added
                        // only when both labels resolve, in the form "<weather word> : w <emotion
                        // word> : e".
                        int[] ratings = DiarySubmemo.queryWeatherEmotion(memoId);
                        if (ratings != null) {
                            w = ResourceHelper.getString(IconResIds.weatherLabels[ratings[0]]);
                            e = ResourceHelper.getString(IconResIds.emotionLabels[ratings[1]]);
                            if (w != null && e != null) {
                                w = ResourceHelper.getString(R.string.word_weather) +
                                        " : " + w + " " +
                                        ResourceHelper.getString(R.string.word_emotion) +
                                        " : " + e;
                                evernoteHelper.appendParagraph(content, w);
                            }
                        }
                        break;
                    case 3:
                        String imgName = PairModel.getExtContImgNameById(memoId);
                        evernoteHelper.appendMedia(note, content, imgName);
                        break;
                    case 4:
                        String s = TodoEditController.describe(memoId, null);
                        evernoteHelper.appendParagraph(content, s);
                        break;
                    case 5:
                        s = MemoSettings.toText(memoId);
                        evernoteHelper.appendParagraph(content, s);
                        break;
                    case 6:
                        String s2 = VoiceNote.getFilePathById(memoId);
                        evernoteHelper.appendMedia(note, content, s2);
                        break;
                    case 7:
                        // The first entry is added as a paragraph and the second as media.
                        String[] locations = LocationSubmemo.queryDisplayInfo(memoId);
                        if (locations != null) {
                            evernoteHelper.appendParagraph(content, locations[0]);
                            evernoteHelper.appendMedia(note, content, locations[1]);
                        }
                        break;
                    case 8:
                        String s3 = CashSubmemoModel.buildSummary(memoId);
                        evernoteHelper.appendParagraph(content, s3);
                        break;
                    case 9:
                        s = ShoppingMemo.getSummary(memoId);
                        evernoteHelper.appendParagraph(content, s);
                        break;
                    case 10:
                        // Adds one paragraph listing every path, one per line, then one media item
                        // per file; a null or empty array adds nothing.
                        String[] fileArr = AttachmentRecord.getFilePaths(memoId);
                        if (fileArr != null && fileArr.length > 0) {
                            StringBuilder joined = null;
                            for (String file : fileArr) {
                                if (joined == null) {
                                    joined = new StringBuilder();
                                } else {
                                    joined.append('\n');
                                }
                                joined.append(file);
                            }
                            if (joined != null) {
                                evernoteHelper.appendParagraph(content, joined.toString());
                            }
                            for (String file : fileArr) {
                                evernoteHelper.appendMedia(note, content, file);
                            }
                        }
                        break;
                    case 11:
                        s = TaskSubmemo.describeTask(memoId);
                        evernoteHelper.appendParagraph(content, s);
                        break;
                }
            }
        }
        content.append("</en-note>");
        String xml = content.toString();
        // Every newline left in the built string becomes <br/>, which also turns the attachment
        // path list into separate lines.
        xml = xml.replaceAll("\n", "<br/>");
        note.setContent(xml);

        // A stored record with a GUID means the memo was exported before, so that note is
        // overwritten rather than a second one created; both requests reply to exportCallback.
        if ((client != null) && (client.guid != null)) {
            // update ORG note
            note.setGuid(client.guid);
            evernoteHelper.updateNote2(note, exportCallback);
        } else {
            // create new note
            evernoteHelper.createNote2(note, exportCallback);
        }
    }

    /** 클릭 처리 */
    @Override
    public void onClick(View aView) {
        final int viewId = aView.getId();

        // The bottom buttons reuse the toolbar actions: negative acts as back and positive as the
        // notebook button.
        if ((viewId == R.id.imgTitBarLeft) || (viewId == R.id.imgTitBarRightIn) || (viewId == R.id.imgTitBarRight)) {
            onCancelled(viewId);

        } else if (viewId == R.id.btnBottomNegative) {
            onCancelled(R.id.imgTitBarLeft);

        } else if (viewId == R.id.btnBottomPositive) {
            onCancelled(R.id.imgTitBarRightIn);
        }
    }

    /**
     * Maps each toolbar button by view id: back cancels, the inner right button opens notebook
     * choice, and the right check button starts the export.
     */
    @Override
    protected void onCancelled(int aViewId) {
        if (aViewId == R.id.imgTitBarLeft) {
            // cancel activity
            cancelActivity();

        } else if (aViewId == R.id.imgTitBarRightIn) {
            // 노트북 선택
            if ((groupNames != null) && (groupNames.length > 1)) {
                // Nothing is preselected (-1); NotebookChoiceCallback reloads the list when a
                // different notebook is picked.
                new MaterialDialog.Builder(this)
                        .iconRes(R.drawable.mainitem01_group_list_g)
                        /* 노트북 목록 */
                        .title(R.string.word_group_list)
                        .items(groupNames)
                        .itemsCallbackSingleChoice(-1, new NotebookChoiceCallback(this))
                        /* 확인 */.positiveText(R.string.word_ok)
                        /* 취소 */.negativeText(R.string.word_cancel)
                        .show();
            }

        } else if (aViewId == R.id.imgTitBarRight) {
            // Local count that shadows the field of the same name; only this value is shown in the
            // progress title.
            int selectedCount = adapter.getSelectedCount();
            // Export runs only when something is selected and removeUnselected reports success,
            // and the list is redrawn first so it shows just the memos being sent; otherwise the
            // screen closes.
            if (selectedCount > 0 && adapter.removeUnselected()) {
                adapter.notifyDataSetChanged();
                ToastUtil.showProgressDialogWithText(this,
                        getString(R.string.word_export) + "(" + selectedCount + ")",
                        getString(R.string.msg_plzwait));

                startExportAll();

            } else {
                cancelActivity();
            }
        }
    }

    @Override
    public final void onItemClick(AdapterView aParent, View aView, int aPosition, long aId) {
        // toggle selection of this item
        adapter.toggleItem(aPosition);
    }

}

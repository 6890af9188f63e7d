/*
 * Collects memo search criteria on one screen and hands them to a background search. The dialog
 * callbacks in this package (group, tag, priority, recent word) write this activity's
 * package-private fields directly. The date pickers report back through onDateSet, which uses
 * pendingDateField to know which end of which range was picked. runSearch turns those fields into
 * a MemoSource, saves the search word in the recent-words preference, shows a progress dialog and
 * starts a SearchThread. That thread reads condition and searchEngine from this activity, so both
 * must be set before it starts.
 */
package com.valdarex.controller.search;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.list.AmznMemoListActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.Preferences;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.calendar2.MemoSource;
import com.valdarex.model.calendar2.TagRepository;
import com.valdarex.model.alarm.CategoryManager;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.view.control.dialog.DialogHelper;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

/**
 * <pre>
 * 설명 :
 *   검색 액티비티 클래스
 *
 * 상속 : AmznBaseActivity 상속
 * 구현 : 날짜 설정 대화상자 핸들러, OnClickListener, OnCheckedChangeListener, OnEditorActionListener
 * </pre>
 */

public class AmznMemoSearchActivity extends AmznBaseActivity
        implements DatePickerDialog.OnDateSetListener,
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        TextView.OnEditorActionListener {
    /** 검색 조건 */
    MemoSource condition;
    /** 선택된 그룹 */
    Group selectedGroup;
    /** 그룹 이름 배열 */
    String[] groupNames;
    /** 태그 이름 배열 */
    private String[] tagNames;
    /** 선택된 태그 배열 */
    private boolean[] tagChecked;
    /** 선택된 태그 개수 */
    int tagCount;
    /** 선택된 우선순위 아이템 인덱스 */
    int priorityIndex;
    /** 3가지 검색 대상 탭의 선택 인덱스 */
    private int selectedTab;
    /**
     * Values for selectedTab. TAB_TITLE_CONTENT is the starting choice set in onCreate, and it
     * puts the search word into both the title and the summary of the condition.
     */
    private final int TAB_TITLE = 0, TAB_CONTENT = 1, TAB_TITLE_CONTENT = 2;
    /** 설정에서 읽은 검색 옵션 플래그 */
    private boolean useFlag;
    /** 검색 조건을 보여주는 텍스트 뷰 */
    TextView groupView, tagsView, priorityView;
    /** 조회 일자 설정 배열 */
    private int[] createDateFrom, createDateTo, modifyDateFrom, modifyDateTo;
    /** 날짜를 설정할 대상 필드 */
    private int pendingDateField;

    /** 사용할 데이터 엔진 */
    GroupRepository groupStore;
    /**
     * Fetched in runSearch just before the SearchThread starts; the thread runs the search on it
     * and then clears its results.
     */
    CategoryManager searchEngine;

    /**
     * Views bound in onCreate. The date text views stay disabled until their checkbox is ticked.
     */
    private EditText searchWordView;
    private ImageView titleIcon, contentIcon, titleContentIcon;
    private TextView fromCreateDateView, toCreateDateView, fromModifyDateView, toModifyDateView;
    private CheckBox createDateCheck, modifyDateCheck;
    /** 최근 검색어 */
    String[] recentWords;

    /**
     * 검색 액티비티를 호출한다.
     *
     * @param activity 보내는 액티비티
     */
    public static void start(final Activity activity) {
        // Opens this screen through ActivityLauncher with no extras, so all criteria start empty.
        ActivityLauncher.start(activity, AmznMemoSearchActivity.class);
    }

    /** Same as start. */
    public static void launch(final Activity activity) {
        // Delegates to start, so both entry points behave the same.
        start(activity);
    }

    /**
     * All view binding and listener setup happen inside the inherited initialized check, so when
     * that flag is already true, none of the fields below are assigned here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(LayoutResources.search_activity);
        if (!initialized) {
            ResourceHelper.initialize();

            // 사용할 데이터 엔진 준비
            groupStore = GroupRepository.getInstance(this);

            // 검색 옵션 플래그를 설정에서 가져온다.
            useFlag = (Preferences.getInt(1, 0) & 0x10) != 0;

            // Root layout the toolbar is attached to; the search field and the date widgets are
            // looked up inside it.
            LinearLayout lytMainRoot = findViewById(ViewIds.lytMainRoot);
            // 타이틀
            toolbarWrapper = ToolbarWrapper.create(
                    this, this, lytMainRoot,
                    ResourceIds3.search,
                    Drawables.ic_arrow_back_black_48dp, 0, 0, 0);
            // 검색 단어 입력 에디트 및 검색 조건 영역
            searchWordView = lytMainRoot.findViewById(ViewIds.edtSearchWord);
            // Lets the keyboard's search action start a search directly; see onEditorAction.
            searchWordView.setOnEditorActionListener(this);
            titleIcon = findViewById(ViewIds.imgSrchTitle);
            contentIcon = findViewById(ViewIds.imgSrchCtnt);
            titleContentIcon = findViewById(ViewIds.imgSrchTitleCtnt);
            tagsView = findViewById(ViewIds.txtTags);
            // The three criteria labels start as the "all" word, which matches the no-filter
            // state: no group, no tags and priorityIndex 0.
            tagsView.setText(ResourceIds3.word_all);
            groupView = findViewById(ViewIds.txtGroups);
            groupView.setText(ResourceIds3.word_all);
            priorityView = findViewById(ViewIds.txtPriority);
            priorityView.setText(ResourceIds3.word_all);
            createDateCheck = lytMainRoot.findViewById(ViewIds.ckbCreateDate);
            createDateCheck.setOnCheckedChangeListener(this);
            fromCreateDateView = lytMainRoot.findViewById(ViewIds.txtFromCreateDate);
            toCreateDateView = lytMainRoot.findViewById(ViewIds.txtToCreateDate);
            // The date ends start disabled because both checkboxes start unchecked;
            // onCheckedChanged enables them.
            fromCreateDateView.setEnabled(false);
            toCreateDateView.setEnabled(false);
            modifyDateCheck = lytMainRoot.findViewById(ViewIds.ckbModifyDate);
            modifyDateCheck.setOnCheckedChangeListener(this);
            fromModifyDateView = lytMainRoot.findViewById(ViewIds.txtFromModifyDate);
            toModifyDateView = lytMainRoot.findViewById(ViewIds.txtToModifyDate);
            fromModifyDateView.setEnabled(false);
            toModifyDateView.setEnabled(false);
            // 버튼에 레이블 설정
            setButtonTexts(
                    ResourceIds3.word_search_recent_word,
                    ResourceIds3.word_search_start
            );
            // 초기화한다.
            selectedTab = TAB_TITLE_CONTENT;
            // 광고 배너를 초기화한다.
            AdHelper.showBanner(this, ViewIds.adBanner);

            // 3가지 검색 대상에 대한 선택 아이콘을 초기화한다.
            updateTargetIcons();
        }
    }

    /**
     * 메모 그룹의 이름 목록을 가져온다.
     */
    protected void loadGroupNames() {
        // Built once and then cached. Slot 0 holds the "all" label and the real names are shifted
        // up by one, so dialog index n maps to store name n-1. Example: store names A and B give
        // [all, A, B], and picking index 2 means B.
        if (groupNames == null) {
            String[] names = groupStore.getGroupNames();
            groupNames = new String[names.length + 1];
            groupNames[0] = ResourceHelper.getString(ResourceIds3.word_all);
            System.arraycopy(names, 0, groupNames, 1, names.length);
        }
    }

    /**
     * 태그 이름 목록을 가져온다.
     */
    protected void loadTagNames() {
        // Loaded once per activity. When the repository returns an empty set, tagNames and
        // tagChecked stay null, so onClick skips the tag dialog and runSearch skips the tag
        // filter. The set's iteration order fixes each tag's index, and tagChecked uses the same
        // indices.
        if (tagNames == null) {
            Set set = TagRepository.getInstance(this).getTagNames();
            if (!set.isEmpty()) {
                int size = set.size();
                tagNames = new String[size];
                // Sized like tagNames, so one dialog index addresses both arrays.
                tagChecked = new boolean[size];
                tagCount = 0;
                Iterator iterator = set.iterator();
                int index = 0;
                while (iterator.hasNext()) {
                    tagNames[index] = (String) iterator.next();
                    index++;
                }
            }
        }
    }

    /**
     * 대화상자에서 선택된 태그 인덱스를 기록한다.
     *
     * @param indices 선택된 태그 인덱스
     */
    void setCheckedTags(Integer[] indices) {
        // Nothing is recorded when tags were never loaded. Otherwise every flag is cleared first,
        // so tags deselected in the dialog do not stay set; null entries and indices outside the
        // array are skipped.
        if (tagChecked == null) {
            return;
        }
        Arrays.fill(tagChecked, false);
        if (indices != null) {
            for (Integer index : indices) {
                if (index != null && index >= 0 && index < tagChecked.length) {
                    tagChecked[index] = true;
                }
            }
        }
    }

    /**
     * EditText에서 발생한 액션을 처리하는 콜백 메소드.
     *
     * @param v        액션이 일어난 뷰
     * @param actionId 액션 아이디
     * @param event    이벤트 객체
     * @return 이벤트 처리 여부
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard search action is handled. Returning true consumes it, while any other
        // action returns false and keeps its default handling.
        boolean b = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            DateUtils.hideKeyboard((Context) this, searchWordView);
            submitSearch();
            b = true;
        }
        return b;
    }

    /**
     * 3가지 검색 대상에 대해 선택 모양을 갱신한다.
     */
    private void updateTargetIcons() {
        // All three icons are reset to the unselected image first, so exactly one shows as
        // selected for each of the three tab values.
        titleIcon.setImageResource(Drawables.btn_check3);
        contentIcon.setImageResource(Drawables.btn_check3);
        titleContentIcon.setImageResource(Drawables.btn_check3);
        switch (selectedTab) {
            case TAB_TITLE:
                titleIcon.setImageResource(Drawables.btn_check3_sel);
                break;
            case TAB_CONTENT:
                contentIcon.setImageResource(Drawables.btn_check3_sel);
                break;
            case TAB_TITLE_CONTENT:
                titleContentIcon.setImageResource(Drawables.btn_check3_sel);
                break;
        }
    }

    /**
     * 검색 단어를 가져와 검색을 실행한다.
     */
    private void submitSearch() {
        // The typed text goes through runSearch, the same path used when a recent word is picked.
        runSearch(DateUtils.getText(searchWordView));
    }

    /**
     * 검색을 실행하고 검색된 결과가 있으면 이를 보여주는 액티비티를 호출한다.
     * 최근 검색어를 선택한 경우에도 호출되므로 검색어를 파라미터로 받는다.
     *
     * @param searchWord 검색할 단어
     */
    void runSearch(String searchWord) {
        // 조회 조건 객체를 생성한다.
        condition = new MemoSource();
        // 사용자가 입력한 조건들을 추가한다.
        if (!TextUtils.isEmpty(searchWord)) {
            // 최근 검색어를 설정에 저장한다.
            String terms = Preferences.getString("search_recent_words", null);
            // The first saved word becomes the whole stored value; later words are kept as one
            // string joined with ';'.
            if (terms == null) {
                Preferences.putString("search_recent_words", searchWord, true);
            } else {
                // The word is removed before it is put at the front, so a repeated search moves to
                // the top instead of appearing twice. Trim trace: with 17 stored words, z becomes
                // 16 and indices 16 and 15 are removed, leaving 15, and the new word makes 16.
                // With 15 or fewer words, nothing is removed.
                ArrayList<String> temp = DateUtils.splitToList(terms, ";");
                temp.remove(searchWord);
                int z = temp.size();
                if (z >= 15) {
                    z--;
                    while (z >= 15) {
                        temp.remove(z);
                        z--;
                    }
                }
                temp.add(0, searchWord);
                // Builds the ';'-joined string; the null check puts a separator before every word
                // except the first.
                StringBuilder items =  null;
                for (String word : temp) {
                    if (items == null) {
                        items = new StringBuilder();
                    } else {
                        items.append(";");
                    }
                    items.append(word);
                }
                // Saved before the search runs, so the word is kept even when the search finds
                // nothing.
                Preferences.putString("search_recent_words", items.toString(), true);
            }
            // 선택된 대상에 따라 검색어를 설정한다.
            switch (selectedTab) {
                // With an empty search word none of these text fields is set, so the search uses
                // only the other criteria.
                case TAB_TITLE:
                    condition.title = searchWord;
                    break;
                case TAB_CONTENT:
                    condition.summary = searchWord;
                    break;
                case TAB_TITLE_CONTENT:
                    condition.title = searchWord;
                    condition.summary = searchWord;
                    break;
            }
        }
        // 그룹을 설정한다.
        if (selectedGroup != null) {
            // The group id goes into startIndex only when a group was picked; the "all" entry
            // leaves selectedGroup null and the field untouched.
            condition.startIndex = selectedGroup.getId();
        }
        // 선택된 태그를 설정한다.
        if (tagCount > 0 && tagChecked != null && tagNames != null) {
            // The array is sized by tagCount, which TagSelectionCallback sets to the number of
            // picked items while setCheckedTags marks the same items, so z ends at tagCount. Names
            // are copied in tagNames order.
            condition.tags = new String[tagCount];
            int z = 0;
            for (int i = 0; i < tagChecked.length; i++) {
                if (tagChecked[i]) {
                    condition.tags[z] = tagNames[i];
                    z++;
                }
            }
        } else {
            // No picked tags means no tag filter.
            condition.tags = null;
        }
        // 우선순위를 설정한다.
        if (priorityIndex > 0) {
            // Priority index 0 is the "all" entry, so only higher indices set endIndex.
            condition.endIndex = priorityIndex;
        }
        // 작성일을 설정한다.
        if (createDateCheck.isChecked()) {
            // Each date becomes one number, year×10000 + month×100 + day, so month 3 and day 7 add
            // 307, and the numbers compare in calendar order. Either end stays unset when its date
            // was never picked. Months here are 1-based, as stored by onDateSet.
            final int[] YMD = new int[3];
            if (createDateFrom != null) {
                YMD[0] = createDateFrom[0];
                YMD[1] = createDateFrom[1];
                YMD[2] = createDateFrom[2];
                condition.startOffsets[0] = YMD[0]*10000 + YMD[1]*100 + YMD[2];
            }
            if (createDateTo != null) {
                YMD[0] = createDateTo[0];
                YMD[1] = createDateTo[1];
                YMD[2] = createDateTo[2];
                condition.startOffsets[1] = YMD[0]*10000 + YMD[1]*100 + YMD[2];
            }
        }
        // 수정일을 설정한다.
        if (modifyDateCheck.isChecked()) {
            // Same encoding as the created-date range, written to endOffsets index 0 (from) and
            // index 1 (to).
            final int[] YMD = new int[3];
            if (modifyDateFrom != null) {
                YMD[0] = modifyDateFrom[0];
                YMD[1] = modifyDateFrom[1];
                YMD[2] = modifyDateFrom[2];
                condition.endOffsets[0] = YMD[0]*10000 + YMD[1]*100 + YMD[2];
            }
            if (modifyDateTo != null) {
                YMD[0] = modifyDateTo[0];
                YMD[1] = modifyDateTo[1];
                YMD[2] = modifyDateTo[2];
                condition.endOffsets[1] = YMD[0]*10000 + YMD[1]*100 + YMD[2];
            }
        }
        // 옵션 플래그를 설정한다.
        condition.highlighted = useFlag;

        // 목록 화면에 검색 조건을 넘긴다.
        AmznMemoListActivity.setPendingSource(condition, null);
        // The progress dialog is shown here on the UI thread and dismissed by SearchThread when it
        // finishes. condition has already been passed to AmznMemoListActivity without results;
        // SearchThread passes it again with the results when there are any.
        DialogHelper.showProgress(
                this,
                ResourceIds3.word_processing,
                ResourceIds3.msg_searching_plzwait);
        // 검색 엔진을 가져온다.
        searchEngine = CategoryManager.getInstance(this);
        // 검색과 액티비티 호출을 쓰레드로 실행한다.
        (new SearchThread(this)).start();
    }

    /**
     * 타이틀바의 버튼 이벤트를 처리하는 메소드.
     */
    @Override
    protected void onTitleBarClick(int resId) {
        // Only the left (back) button closes the screen; the right button does nothing.
        if (resId == ViewIds.imgTitBarLeft) {
            closeActivity();
        } else if (resId == ViewIds.imgTitBarRight) {
            // 오른쪽 버튼은 처리하지 않는다.
        }
    }

    /**
     * 화면의 버튼 클릭 이벤트를 처리하는 메소드
     *
     * @param v 클릭이 발생한 뷰
     */
    @Override
    public void onClick(final View v) {
        // One listener handles every clickable view on the screen, dispatched by view id.
        int id = v.getId();
        if (id == ViewIds.imgTitBarLeft || id == ViewIds.imgTitBarRight) {
            // 타이틀 바 버튼을 처리한다.
            onTitleBarClick(id);
        } else if (id == ViewIds.txtSrchTitle || id == ViewIds.imgSrchTitle) {
            // The icons are redrawn only when the target really changes.
            if (selectedTab != TAB_TITLE) {
                selectedTab = TAB_TITLE;
                updateTargetIcons();
            }
        } else if (id == ViewIds.txtSrchCtnt || id == ViewIds.imgSrchCtnt) {
            if (selectedTab != TAB_CONTENT) {
                selectedTab = TAB_CONTENT;
                updateTargetIcons();
            }
        } else if (id == ViewIds.imgSrchTitleCtnt || id == ViewIds.txtSrchTitleCtnt) {
            if (selectedTab != TAB_TITLE_CONTENT) {
                selectedTab = TAB_TITLE_CONTENT;
                updateTargetIcons();
            }
        } else if (id == ViewIds.txtTags) {
            loadTagNames();
            // No dialog opens when there are no tags, because loadTagNames leaves tagNames null
            // for an empty set.
            if (tagNames != null) {
                // Multi-choice dialog with no preselected items, so each opening starts empty and
                // TagSelectionCallback replaces the whole previous choice.
                new MaterialDialog.Builder(this)
                        .title(ResourceIds3.word_tag)
                        .items(tagNames)
                        .itemsCallbackMultiChoice(
                                null,
                                new TagSelectionCallback(this))
                        .positiveText(ResourceIds3.word_ok)
                        .negativeText(ResourceIds3.word_cancel)
                        .show();
            }
        } else if (id == ViewIds.txtGroups) {
            loadGroupNames();
            // Single-choice list of groupNames with nothing preselected (-1); index 0 is the "all"
            // entry added by loadGroupNames.
            new MaterialDialog.Builder(
                    this)
                    .title(ResourceIds3.word_group)
                    .items(groupNames)
                    .itemsCallbackSingleChoice(
                            -1,
                            new GroupSelectionCallback(this))
                    .positiveText(ResourceIds3.word_ok)
                    .negativeText(ResourceIds3.word_cancel)
                    .show();
        } else if (id == ViewIds.txtPriority) {
            // Preselects the current priorityIndex so the dialog opens on the last choice.
            new MaterialDialog.Builder(this)
                    .title(ResourceIds3.word_priority)
                    .items(ResourceIds.searchPriorities)
                    .itemsCallbackSingleChoice(
                            priorityIndex,
                            new PrioritySelectionCallback(this))
                    .positiveText(ResourceIds3.word_ok)
                    .negativeText(ResourceIds3.word_cancel)
                    .show();
        } else if (id == ViewIds.txtFromCreateDate) {
            // Pickers open only while the matching checkbox is ticked. Stored months are 1-based
            // and DatePickerDialog takes 0-based months, hence month - 1. With no stored date, the
            // picker opens on the ProStatus year, month and day.
            if (createDateCheck.isChecked()) {
                if (createDateFrom != null) {
                    (new DatePickerDialog(
                            this,
                            this,
                            createDateFrom[0],
                            createDateFrom[1] - 1,
                            createDateFrom[2])
                    ).show();
                } else {
                    (new DatePickerDialog(
                            this,
                            this,
                            ProStatus.year,
                            ProStatus.month - 1,
                            ProStatus.day)
                    ).show();
                }
                // Tells onDateSet which of the four fields the picked date belongs to; the picker
                // reports back later, after this assignment.
                pendingDateField = ViewIds.txtFromCreateDate;
            }
        } else if (id == ViewIds.txtToCreateDate) {
            if (createDateCheck.isChecked()) {
                if (createDateTo != null) {
                    (new DatePickerDialog(
                            this,
                            this,
                            createDateTo[0],
                            createDateTo[1] - 1,
                            createDateTo[2])
                    ).show();
                } else {
                    (new DatePickerDialog(
                            this,
                            this,
                            ProStatus.year,
                            ProStatus.month - 1,
                            ProStatus.day)
                    ).show();
                }
                // Same as the created 'from' date, for the 'to' end.
                pendingDateField = ViewIds.txtToCreateDate;
            }
        } else if (id == ViewIds.txtFromModifyDate) {
            if (modifyDateCheck.isChecked()) {
                if (modifyDateFrom != null) {
                    (new DatePickerDialog(
                            this,
                            this,
                            modifyDateFrom[0],
                            modifyDateFrom[1] - 1,
                            modifyDateFrom[2])
                    ).show();
                } else {
                    (new DatePickerDialog(
                            this, this,
                            ProStatus.year,
                            ProStatus.month - 1,
                            ProStatus.day)
                    ).show();
                }
                // Same as the created-date picker, for the modified 'from' end.
                pendingDateField = ViewIds.txtFromModifyDate;
            }
        } else if (id == ViewIds.txtToModifyDate) {
            if (modifyDateCheck.isChecked()) {
                if (modifyDateTo != null) {
                    (new DatePickerDialog(
                            this,
                            this,
                            modifyDateTo[0],
                            modifyDateTo[1] - 1,
                            modifyDateTo[2])
                    ).show();
                } else {
                    (new DatePickerDialog(
                            this,
                            this,
                            ProStatus.year,
                            ProStatus.month - 1,
                            ProStatus.day)
                    ).show();
                }
                // Same as the created-date picker, for the modified 'to' end.
                pendingDateField = ViewIds.txtToModifyDate;
            }
        } else if (id == ViewIds.btnBottomPositive) {
            // Same path as the keyboard search action.
            submitSearch();
        } else if (id == ViewIds.btnBottomNegative) {
            // Recent words are read fresh from the preference on every click and kept in
            // recentWords, so RecentWordCallback indexes the same array the dialog lists.
            String tmp = Preferences.getString("search_recent_words", null);
            if (tmp != null) {
                recentWords = DateUtils.splitToArray(
                        tmp,
                        ";");
            } else {
                recentWords = null;
            }
            if (recentWords == null) {
                // Shown when no search word has been saved yet.
                showMessageRes(ResourceIds3.msg_recent_no_search_result);
            } else {
                new MaterialDialog.Builder(this)
                        .title(ResourceIds3.word_search_recent_word)
                        .items(recentWords)
                        .itemsCallback(new RecentWordCallback(this))
                        .show();
            }
        }
    }

    /**
     * 체크박스 선택 이벤트를 처리하는 콜백 메소드.
     *
     * @param buttonView    선택상태가 변경된 버튼 뷰
     * @param isChecked     변경된 선택상태
     */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        // Ticking a range puts back any dates picked before. Unticking only clears the texts and
        // keeps the arrays, so ticking again restores them, and runSearch ignores the arrays while
        // the box is unticked.
        int id = buttonView.getId();
        if (id == ViewIds.ckbCreateDate) {
            if (isChecked) {
                if (createDateFrom != null) {
                    fromCreateDateView.setText(
                            DateUtils.formatDate(
                                    createDateFrom[0],
                                    createDateFrom[1],
                                    createDateFrom[2],
                                    ".")
                    );
                }
                if (createDateTo != null) {
                    toCreateDateView.setText(
                            DateUtils.formatDate(
                                    createDateTo[0],
                                    createDateTo[1],
                                    createDateTo[2],
                                    ".")
                    );
                }
            } else {
                fromCreateDateView.setText(null);
                toCreateDateView.setText(null);
            }
            // The views are enabled in step with the checkbox; onClick also checks the checkbox
            // itself before opening a picker.
            fromCreateDateView.setEnabled(isChecked);
            toCreateDateView.setEnabled(isChecked);
        } else if (id == ViewIds.ckbModifyDate) {
            if (isChecked) {
                if (modifyDateFrom != null) {
                    fromModifyDateView.setText(
                            DateUtils.formatDate(
                                    modifyDateFrom[0],
                                    modifyDateFrom[1],
                                    modifyDateFrom[2],
                                    ".")
                    );
                }
                if (modifyDateTo != null) {
                    toModifyDateView.setText(
                            DateUtils.formatDate(
                                    modifyDateTo[0],
                                    modifyDateTo[1],
                                    modifyDateTo[2],
                                    ".")
                    );
                }
            } else {
                fromModifyDateView.setText(null);
                toModifyDateView.setText(null);
            }
            fromModifyDateView.setEnabled(isChecked);
            toModifyDateView.setEnabled(isChecked);
        }
        // The keyboard is hidden after any checkbox change.
        DateUtils.hideKeyboard((Context) this, searchWordView);
    }

    /**
     * 날짜 선택 이벤트를 처리하는 콜백 메소드.
     *
     * @param view          이벤트가 발생한 DatePicker View
     * @param year          선택한 년
     * @param monthOfYear   선택한 월
     * @param dayOfMonth    선택한 일
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are 0-based while stored and displayed months are 1-based, so picker
        // month 2 becomes 3.
        final int month = monthOfYear + 1;
        final String dateString = DateUtils.formatDate(
                year,
                month,
                dayOfMonth,
                "-");
        // A new array for each pick, so the four range fields never share one array.
        final int[] YMD = {year, month, dayOfMonth};
        int dateNum;
        TextView dateButton = null;
        if (pendingDateField == ViewIds.txtFromCreateDate) {
            createDateFrom = YMD;
            dateButton = fromCreateDateView;
        } else if (pendingDateField == ViewIds.txtToCreateDate) {
            // A 'to' date earlier than the existing 'from' date shows a message, with the word
            // "date" in the text replaced by the 'from' text. It then returns without storing the
            // pick, so the earlier 'to' value stays. This check runs only for the 'to' end and
            // only when a 'from' date exists.
            if (createDateFrom != null) {
                dateNum = DateUtils.toDateNumber(year, month, dayOfMonth);
                final int fromNum = DateUtils.toDateNumber(createDateFrom[0], createDateFrom[1], createDateFrom[2]);
                if (dateNum < fromNum) {
                    showMessage(ResourceHelper.getString(ResourceIds3.msg_input_future_date).replace("date", fromCreateDateView.getText()));
                    return;
                }
            }
            createDateTo = YMD;
            dateButton = toCreateDateView;
        } else if (pendingDateField == ViewIds.txtFromModifyDate) {
            modifyDateFrom = YMD;
            dateButton = fromModifyDateView;
        } else if (pendingDateField == ViewIds.txtToModifyDate) {
            if (modifyDateFrom != null) {
                dateNum = DateUtils.toDateNumber(year, month, dayOfMonth);
                final int fromNum = DateUtils.toDateNumber(modifyDateFrom[0], modifyDateFrom[1], modifyDateFrom[2]);
                if (dateNum < fromNum) {
                    showMessage(ResourceHelper.getString(ResourceIds3.msg_input_future_date).replace("date", fromModifyDateView.getText()));
                    return;
                }
            }
            modifyDateTo = YMD;
            dateButton = toModifyDateView;
        }
        // Shows the picked date with '-' between its parts; the checkbox handler redisplays stored
        // dates with '.'.
        dateButton.setText(dateString);
    }
}

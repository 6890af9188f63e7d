/*
 * The main screen of a memo app. It lists recent memos under month headers, offers a search box, a
 * three-page grid of function shortcuts and footer buttons, and opens a sub-screen chosen by the
 * starting intent or by a stored preference. onCreate lays out the views and initialises the model
 * singletons in a fixed order: the list setup needs the sort button and category manager bound
 * earlier. Most follow-up work runs as delayed messages on messageHandler. The waitingForResult
 * flag is set before sub-screens start, read in onPause and reset in onResume and
 * onActivityResult.
 */
package com.valdarex.controller.main;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.config.AmznConfigActivity;
import com.valdarex.controller.custom.AmznGalleryActivity;
import com.valdarex.controller.custom.AmznPasscodeActivity;
import com.valdarex.controller.list.AmznMemoListActivity;
import com.valdarex.controller.list.RecentMemoListAdapter;
import com.valdarex.controller.main.menu.MenuEntry;
import com.valdarex.controller.main.menu.MenuPage;
import com.valdarex.controller.main.menu.MenuRegistry;
import com.valdarex.controller.memo.AmznMemoActivity;
import com.valdarex.controller.memo.group.AmznGroupListActivity;
import com.valdarex.controller.memo.group.AmznGroupListMgrActivity;
import com.valdarex.controller.memo.tag.AmznTagListActivity;
import com.valdarex.controller.memo.theme.AmznThemeListActivity;
import com.valdarex.controller.misc.checkcal.AmznCheckTaskListActivity;
import com.valdarex.controller.misc.dday.AmznDDayListActivity;
import com.valdarex.controller.misc.familyevt.AmznFamilyEventListActivity;
import com.valdarex.controller.misc.mission.AmznMissionListActivity;
import com.valdarex.controller.misc.mission.AmznMissionViewActivity;
import com.valdarex.controller.search.AmznMemoSearchActivity;
import com.valdarex.extern.evernote.EverNoteDataExchangeActivity;
import com.valdarex.model.ActivityTracker;
import com.valdarex.model.Preferences;
import com.valdarex.model.database.EtcNoteDbHelper;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.alarm.CategoryManager;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.calendar2.DateHeaderItem;
import com.valdarex.model.calendar2.ListItem;
import com.valdarex.model.calendar2.MemoLine;
import com.valdarex.model.calendar2.MemoSource;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.calendar2.Tag;
import com.valdarex.model.calendar2.TagRepository;
import com.valdarex.model.memo.style.DayCellData;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.h.missionstmt.Mission;
import com.valdarex.model.h.missionstmt.MissionNotifier;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.model.common.PasscodeState;
import com.valdarex.model.common.ProStatus;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds2;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.DialogHelper;
import com.valdarex.view.control.dialog.ProgressHelper;
import com.valdarex.view.control.wrapper.AmznViewPager;
import com.valdarex.view.control.wrapper.AmznViewPagerIndicator;
import com.valdarex.view.control.wrapper.ItemGridClickListener;
import com.valdarex.view.control.wrapper.ItemInfo;
import com.valdarex.view.control.wrapper.MenuPagerAdapter;
import com.valdarex.view.list.line.AmznListContentLineView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

/**
 * Abstract base for an edition's main screen. Subclasses can replace setUp, startMain,
 * handleLaunchAction and onSpecialSearch; the rest of the lifecycle and the click handling are
 * final here.
 */
public abstract class AmznMainActivity extends AmznBaseActivity implements View.OnClickListener, ItemGridClickListener {

    private final int stateMain = 1;
    private final int stateList = 2;
    private final int stateSearch = 3;
    private final int stateMenu = 10;

    // 메시지 식별번호
    protected final int msgRefreshList = 1;
    protected final int msgCheckPasscode = 2;
    protected final int msgShowSearch = 3;
    protected final int msgHideSearch = 4;
    protected final int msgGridMenu = 5;
    protected final int msgMemoDetail = 6;
    protected final int msgOpenMemo = 7;
    protected final int msgOpenList = 8;
    protected final int msgOpenSearch = 9;
    /**
     * Posted 1.2 s after the first back press while the exit toast is showing.
     */
    protected final int msgExitConfirm = 97;
    /**
     * Sent once from onCreate, and only when the intent or the preferences name a launch action.
     */
    protected final int msgLaunchAction = 99;
    protected final int msgFinish = 100;

    /** 뷰 필드 */
    // 최상위 RootLayout
    private RelativeLayout rootLayout;

    // 컨텐츠 루트뷰
    LinearLayout contentRootLayout;

    // 그리드 메뉴
    private LinearLayout	 	gridMenuLayout;
    private ImageView showMenuButton;

    // 검색어 입력필드
    EditText searchEdit;

    // 런치 액션
    Intent launchIntent;
    /**
     * Read from the intent extra "launch_action"; 0 means the intent asks for nothing, and the
     * preference value below is then used instead.
     */
    private int launchAction;
    /**
     * Taken from indexed preference 0 and consulted by handleLaunchAction only while launchAction
     * is 0; its case numbers differ from launchAction's.
     */
    private int prefLaunchAction;
    /**
     * When non-null, onResume shows a wait message and posts msgShowSearch instead of refreshing
     * the list; onPause always clears it.
     */
    Intent resumeIntent;
    /**
     * Reset to 0 on every pause together with resumeIntent.
     */
    int pendingAction;

    // 패스코드
    boolean showPasscode;
    /**
     * Once set, checkPasscode never starts the passcode screen again for this activity instance.
     */
    private boolean passcodeShown;

    // 메모리스트 정렬 힌트 표시여부, 정렬 버튼
    private boolean sortHintShown;
    /**
     * The view with id btnSideMenu; its icon shows the current sort order and a tap on it toggles
     * the order.
     */
    private ImageView sortButton;

    // 검색 입력란 포커스
    boolean searchFocused;

    // 검색어
    MemoSource searchQuery;

    // 메모리스트
    private DatabaseHelper dbHelper;
    /**
     * 2 sorts by modified date; any other value sorts by created date. It is persisted under
     * "main_list_sortorder" with default 1.
     */
    private int sortOrder;
    /**
     * Raw DayCellData rows from categoryManager; buildDateHeaders turns them into header and line
     * entries in listItems.
     */
    ArrayList memoList;

    // 분류도메인 관리자
	CategoryManager categoryManager;

    // 상세화면 세션
    MemoSession memoSession;

    // 하위화면 결과 대기 여부
    boolean waitingForResult;

    // 메모리스트 어댑터
    ArrayList listItems;
    /**
     * Its item list is shared as listItems, so buildDateHeaders adds straight into the adapter's
     * data.
     */
    private RecentMemoListAdapter listAdapter;
    private ListView recentMemoList;

    // 그리드메뉴 뷰페이저
    private AmznViewPager gridViewPager;
    AmznViewPagerIndicator gridPagerIndicator;
    private MenuPagerAdapter gridPagerAdapter;

    // 종료대기 상태
    boolean exitPending;

    // 한 번의 onResume에서 상세 새로고침 생략
    boolean skipResumeLoad;

    // startMain 결과
    public boolean startResult;

    /** 메시지 처리 */
    @SuppressLint("HandlerLeak") protected Handler messageHandler = new MainHandler(this);

    /** 초기설정: 메인화면 클래스를 등록한다. 에디션의 메인화면이 바꿀 수 있다. */
    protected void setUp() {
        // Passes the runtime class, which is the edition subclass, not this abstract class.
        ProStatus.init(this, getClass());
    }

    /** 메인화면 시작 처리: 런치 액션 또는 설정된 시작화면. 화면을 열었으면 true. */
    protected boolean startMain() {
        // The default start runs the launch action; the result tells the caller whether a screen
        // was opened.
        return handleLaunchAction();
    }

    /** 런치 액션을 실행한다 (에디션의 시작 명령이 부른다). */
    public final boolean runLaunchAction() {
        // Final, so an edition that overrides startMain can still reach the base launch handling.
        return handleLaunchAction();
    }

    /**
     * Must run before setupMainList and updateLaunchFlags, which use categoryManager and dbHelper.
     * Loading tags here means tag lookups in openTagFromLaunch see stored data.
     */
    protected void initModels() {
        dbHelper = DatabaseHelper.getInstance(this);
        GroupRepository.getInstance(this);
        TagRepository.getInstance(this).load();
        MemoSession.init(this);
        categoryManager = CategoryManager.getInstance(this);
        MenuRegistry.init(this);
    }

    /**
     * Needs contentRootLayout already found, because the global-layout listener is attached to it
     * at the end.
     */
    private void bindSearchViews() {
        // 정렬 버튼, 검색어 입력란
        sortButton = (ImageView) findViewById(ViewIds.btnSideMenu);
        searchEdit = (EditText) findViewById(ViewIds.edtSearch);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // The passcode check is deferred 200 ms instead of running inside onCreate.
        messageHandler.sendEmptyMessageDelayed(msgCheckPasscode, 200L);
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchEdit.setOnTouchListener(new SearchFocusTouchListener(this));

        // 컨텐츠 루트뷰의 레이아웃 변화 감지
        contentRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this));
    }

    /**
     * Does nothing when the state does not change. Losing focus also hides the cursor, clears
     * focus and closes the keyboard, so callers can call it freely, for example on every pause.
     */
    void setSearchFocused(boolean focused) {
        if (searchFocused != focused) {
            searchFocused = focused;

            // 검색어 입력상태 변경
            searchEdit.setCursorVisible(focused);
            // Gaining focus only shows the cursor; the caller requests focus or opens the keyboard
            // itself.
            if (!focused) {
                searchEdit.clearFocus();

                // 키보드 닫기
                DateUtils.hideKeyboard((Context) this, searchEdit);
            }
        }
    }

    /**
     * Returns true only when a normal search was started on a background SearchThread behind a
     * progress dialog. An empty box or a special query returns false.
     */
    final boolean performSearch() {
        final int searchMaxRecentWords = 15;

        boolean result = false;
        String value = DateUtils.getText(searchEdit);
        // With empty input, the first tap focuses the box and the next tap, with the box already
        // focused, shows the empty-word message; the keyboard is opened in both cases.
        if (DateUtils.isEmpty(value)) {
            // 입력된 검색어 없음
            if (!searchFocused) {
                searchEdit.requestFocus();
                setSearchFocused(true);
            } else {
                showMessage(ResourceIds3.msg_main_search_emptyword);
            }
            DateUtils.showKeyboard(this, searchEdit); // 키보드 열기
        } else {
            // 특수 검색어 예외처리
            if (value.startsWith("whrldus1979")) {
                int value1 = 0;
                if (value.endsWith("#100")) { value1 = 100; }
                else if (value.endsWith("#80")) { value1 = 80; }
                else if (value.endsWith("#60")) { value1 = 60; }

                // Only the suffixes #100, #80 and #60 divert to onSpecialSearch, which receives
                // that number. A prefixed query with another suffix falls through to the ordinary
                // search below.
                if (value1 > 0) {
                    onSpecialSearch(value1);
                    return false;
                }
            }

            // 일반적인 검색처리
            searchQuery = new MemoSource();

            // Recent words are stored as one string joined by ";". Searching "b" when "a;b;c" is
            // stored gives "b;a;c": the word moves to the front instead of appearing twice.
            String recentWords = Preferences.getString("search_recent_words", null);
            if (recentWords != null) {
                StringBuilder saveWords = null;

                // 최근 검색어 목록 갱신
                ArrayList wordList = DateUtils.split(recentWords, ";");
                // Removes only the first equal entry; the stored list never holds the same word
                // twice because it is written only here.
                wordList.remove(value);
                int listSize;
                // Cuts the list to its first 15 entries before the new word is put in front,
                // dropping the oldest ones at the tail.
                if ((listSize = wordList.size()) >= searchMaxRecentWords) {
                    for (int i = listSize - 1; i >= searchMaxRecentWords; i--) {
                        wordList.remove(i);
                    }
                }
                // Newest first; after this the list is never empty, so saveWords is always
                // non-null when it is stored.
                wordList.add(0, value);

                // 저장할 목록 문자열 구성
                for (String word : (ArrayList<String>) wordList) {
                    if (saveWords == null) {
                        saveWords = new StringBuilder();
                    } else {
                        saveWords.append(";");
                    }
                    saveWords.append(word);
                }
                Preferences.putString("search_recent_words", saveWords.toString(), true);
            } else {
                // 최근 검색어 목록 신규생성
                Preferences.putString("search_recent_words", value, true);
            }

            searchQuery.title = value;
            searchQuery.summary = value;

            // 검색범위 정보처리
            int searchScope = Preferences.getIndexedInt(1, 0);
            // Bit 0x10 of indexed preference 1 controls whether tags are searched; a scope of 0x11
            // sets includeTags, 0x01 does not.
            searchQuery.includeTags = ((searchScope & 0x10) != 0);

            // The progress dialog goes up before the thread starts, so the search result handling
            // has a dialog to close.
            ToastUtil.showProgress(this, ResourceIds3.word_processing, ResourceIds3.msg_searching_plzwait);
            new SearchThread(this).start();

            result = true;
        }

        return result;
    }

    /**
     * Requires sortButton, which bindSearchViews binds, and categoryManager, which initModels
     * creates. The line-view statics set here are shared by every list row.
     */
    private void setupMainList() {
        // 메모목록에서 사용하는 일부 정보 초기화
        AmznListContentLineView.init(AmznMainActivity.this);
        AmznListContentLineView.setContentLines(2, 1);
        AmznListContentLineView.setMetaLines(2);
        AmznListContentLineView.setTagLines(2, false);
        AmznListContentLineView.setDateVisible(true);

        // 정렬기준 설정
        sortOrder = Preferences.getInt("main_list_sortorder", 1);
        // The sort order chooses both which loader fills categoryManager and which date field
        // buildDateHeaders reads later.
        if (2 == sortOrder) {
        	categoryManager.loadByModified(12);
            sortButton.setImageResource(Drawables.ic_order_date_modify_48dp);
        } else {
        	categoryManager.loadByCreated(12);
            sortButton.setImageResource(Drawables.ic_order_date_create_48dp);
        }

        // 메모목록 정보 가져오기
		memoList = categoryManager.getMemos();

        // 리스트 어댑터, 아이템
        listAdapter = new RecentMemoListAdapter(this);
        listItems = listAdapter.getItems();

        // 메모목록 헤더 생성
        buildDateHeaders();

        recentMemoList = (ListView) findViewById(ViewIds.lstRecentMemos);
        recentMemoList.setAdapter(listAdapter);
        recentMemoList.setOnItemClickListener(new RecentMemoClickListener(this));
        recentMemoList.setOnItemLongClickListener(new RecentMemoLongClickListener(this));
    }

    /**
     * Re-applies the same line-view settings as setupMainList, because other screens may have
     * changed these shared statics.
     */
    final void refreshMainList() {
        // 리스트 데이터 새로고침
        AmznListContentLineView.setMetaLines(2);
        AmznListContentLineView.setTagLines(2, false);
        AmznListContentLineView.setContentLines(2, 1);
        AmznListContentLineView.setDateVisible(true);
        // Marks the headers as not built before buildDateHeaders adds new entries;
        // notifyDataSetChanged at the end redraws the list.
        listAdapter.setHeadersBuilt(false);

        if (2 == sortOrder) {
        	categoryManager.loadByModified(12);
        } else {
        	categoryManager.loadByCreated(12);
        }

        // 리스트 데이터 재설정
		memoList = categoryManager.getMemos();

        // 헤더 재생성
        buildDateHeaders();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Walks memoList in order and adds one DateHeaderItem whenever the month or year changes,
     * followed by a MemoLine for each memo. The list must already be sorted by the chosen date;
     * otherwise one month gets several headers. Each header counts its lines and is completed
     * before the next header starts.
     */
    private void buildDateHeaders() {

        // 정렬기준에 따른 메모목록 헤더 생성 (헤더는 연월 단위)
        Calendar transTime = Calendar.getInstance();
        DateHeaderItem headerItem = null;

        int comYear = -1;
        int comMonth = -1;
        int comDay = -1;
        String dayOfWeek = null;
        // Each date is an int in yyyyMMdd form: the created date sits in marginTop and the
        // modified date in marginRight, matching the loader chosen by sortOrder.
        for (DayCellData dayItem : (ArrayList<DayCellData>) memoList) {
            int year;
            int compareDate;
            // 메모 일자(yyyyMMdd)에서 연, 월, 일 추출
            if (2 == sortOrder) {
                // Integer division splits the encoded date; for a value ending in 0715 the
                // remainder is 715, which gives month 7 and day 15 below.
                year = dayItem.marginRight / 10000;
                compareDate = dayItem.marginRight % 10000;
            } else {
                year = dayItem.marginTop / 10000;
                compareDate = dayItem.marginTop % 10000;
            }

            int month = compareDate / 100;
            int day = compareDate % 100;

            // A new month goes to the header-building code after the if, because the month check
            // comes first. The same month in the same year joins the current header. The same
            // month in a different year also falls through and gets a new header.
            if (comMonth != month) {
                // 월이 다르면 새 헤더 생성
                comMonth = month;
            } else if (comYear == year) {
                // 같은 해, 같은 월이면 기존 헤더에 아이템 추가
                if (comDay != day) {
                    transTime.set(year, month - 1, day); // 월은 0부터 시작
                    // The name table is indexed by Calendar.DAY_OF_WEEK, which runs from 1 for
                    // Sunday to 7 for Saturday. The lookup is redone only when the day changes, so
                    // consecutive memos of one day share it.
                    dayOfWeek = ResourceHelper.dayOfWeekNames[transTime.get(Calendar.DAY_OF_WEEK)];
                    comDay = day;
                }

                MemoLine item = new MemoLine(dayItem);
                listItems.add(item);

                // 헤더아이템 개수 추가
                item.setDate(comMonth, comDay, dayOfWeek);
                headerItem.addCount();

                continue;
            }

            // 요일 정보 빌드
            transTime.set(year, month - 1, day); // 월은 0부터 시작
            // comYear is still the previous header's year at this point; it and comDay are updated
            // only after the new header is added.
            dayOfWeek = ResourceHelper.dayOfWeekNames[transTime.get(Calendar.DAY_OF_WEEK)];

            // 이전 헤더아이템 마무리
            if (null != headerItem) {
                headerItem.complete();
            }

            // 헤더 아이템 추가
            headerItem = new DateHeaderItem(year * 100 + comMonth, // 뷰타입은 연월의 합으로
                    year, comMonth);
            // The view type year*100+month gives each header a distinct type, for example 2 for
            // year and 7 for month becomes 207.
            listItems.add(headerItem);

            // 아이템 추가
            MemoLine item = new MemoLine(dayItem);
            listItems.add(item);

            // 헤더아이템 개수 추가
            item.setDate(comMonth, day, dayOfWeek);
            headerItem.addCount();

            // 기준 일자 재설정
            comYear = year;
            comDay = day;
        }

        // 목록이 12개 이상이면 하단 여백 아이템 추가
        if (memoList.size() >= 12) {
            // A blank line entry of view type 1 pads the bottom once 12 or more memos are listed;
            // 12 is the same count passed to the loaders.
            MemoLine item = new MemoLine();
            item.setViewType(1);
            listItems.add(item);
        }

        // 마지막 헤더아이템 마무리
        if (null != headerItem) {
            // The last header is completed only here, after the loop and after any padding entry.
            headerItem.complete();
        }
    }

    /**
     * Returns null for an entry whose enabled flag is set; any other entry is cast to MemoLine and
     * its memo returned.
     */
    final DayCellData getMemoAt(int itemPosition) {
        ListItem item = (ListItem) listItems.get(itemPosition);
        return item.enabled ? null : ((MemoLine) item).item;
    }

    /**
     * Must run before the first setGridMenuVisibility call, which reads this button's layout
     * params.
     */
    private void bindSideMenuButton() {
        // 그리드 메뉴 열기 이미지
        showMenuButton = (ImageView) rootLayout.findViewById(ViewIds.btnShowMenu);
    }

    /**
     * Builds the grid menu lazily on the first call and later only toggles it. The show-menu
     * button is re-anchored either above the grid or at the bottom edge.
     */
    final void setGridMenuVisibility(int visibilityFlag) {
        // Returns early when the layout already has the requested visibility, so repeated calls do
        // not move the button again.
        if (null != gridMenuLayout && gridMenuLayout.getVisibility() == visibilityFlag) {
            return;
        }

        if (null == gridMenuLayout) {
            // 그리드메뉴 뷰 생성
            gridMenuLayout = (LinearLayout) View.inflate(this, LayoutResources.main_gridmenu, null);

            // 그리드 메뉴 기능목록 가져오기
            MenuEntry[] menuEntries = MenuRegistry.getMenus(this);
            // With no registered menus, it returns before the pager is built or the button is
            // moved.
            if (null == menuEntries) {
                return;
            }

            // 페이지별 복사 처리 (3 페이지, 페이지당 12개)
            ArrayList page1 = null, page2 = null, page3 = null, currentPage = null;
            int pageIndex = 0;
            MenuEntry sourceEntry;
            MenuEntry entry;
            // Fills exactly 36 slots, 12 per page on 3 pages. Entries past the registry's length
            // become empty placeholders, and entries beyond 36 are not shown. For example, i = 13
            // goes to the second page.
            for (int i = 0; i < 36; i++) {
                if (i < menuEntries.length) {
                    sourceEntry = menuEntries[i];
                } else {
                    sourceEntry = null;
                }

                pageIndex = 0;
                if (i > 0) {
                    pageIndex = i / 12;
                }

                // currentPage switches only when a page list is created, at i = 0, 12 and 24, so
                // this relies on i rising one step at a time.
                if (pageIndex == 0) {
                    if (null == page1) {
                        currentPage = page1 = new ArrayList(12);
                    }
                } else if (pageIndex == 1) {
                    if (null == page2) {
                        currentPage = page2 = new ArrayList(12);
                    }
                } else if (pageIndex == 2) {
                    if (null == page3) {
                        currentPage = page3 = new ArrayList(12);
                    }
                }

                if (null != sourceEntry) {
                    entry = new MenuEntry(pageIndex, sourceEntry.id, sourceEntry.name, sourceEntry.resId);
                } else {
                    entry = new MenuEntry(pageIndex);
                }
                currentPage.add(entry);
            }

            // 뷰페이저 초기화
            gridViewPager = (AmznViewPager) gridMenuLayout.findViewById(ViewIds.vpgGridMenu);
            gridPagerIndicator = (AmznViewPagerIndicator) gridMenuLayout.findViewById(ViewIds.vicGridMenu);
            gridViewPager.setPageListener(new GridMenuPageListener(this));

            // 페이지별 그리드뷰 구성
            List pages = new ArrayList();
            pages.add(new MenuPage(this, page1, this));
            pages.add(new MenuPage(this, page2, this));
            pages.add(new MenuPage(this, page3, this));

            // 뷰페이저 어댑터 생성 및 매핑
            gridPagerAdapter = new MenuPagerAdapter(getSupportFragmentManager(), pages);
            gridViewPager.setAdapter(gridPagerAdapter);

            // 이전 선택 페이지 선택처리
            gridPagerIndicator.setPageCount(gridPagerAdapter.getCount());
            // The preference under this key holds the last selected page index; it selects both
            // the pager page and the indicator dot, without animation.
            int activeSheet = Preferences.getInt("3701612287", 0);
            gridViewPager.setCurrentItem(activeSheet, false);
            gridPagerIndicator.setCurrentPage(activeSheet);

            // 루트뷰에 그리드메뉴 뷰 추가
            RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The grid sits at the bottom of the root, raised by the footer height so the footer
            // stays visible.
            pagerParams.bottomMargin = ResourceHelper.getPixelSize(ResourceIds2.mainFooterHeight);
            pagerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootLayout.addView(gridMenuLayout, pagerParams);

            // A first call asking for GONE still builds and attaches the grid, then hides it, so
            // removeGridMenu always has a view to detach.
            if (visibilityFlag == View.GONE) {
                gridMenuLayout.setVisibility(View.GONE);
            }
        } else {
            gridMenuLayout.setVisibility(visibilityFlag);
        }

        // 하단 그리드 메뉴 열기 이미지 레이아웃, 이미지 재설정
        RelativeLayout.LayoutParams showMenuButtonParams = (RelativeLayout.LayoutParams) showMenuButton.getLayoutParams();
        // Visible: the button moves above the grid and shows a collapse icon. Otherwise it goes
        // back to the parent's bottom edge with the apps icon.
        if (visibilityFlag == View.VISIBLE) {
            // RelativeLayout.LayoutParams.removeRule exists only from API 17. On older versions
            // the previous rule stays set next to the new one.
            if (Build.VERSION.SDK_INT >= 17) {
                showMenuButtonParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            showMenuButtonParams.addRule(RelativeLayout.ABOVE, ViewIds.lytGridMenus);
            showMenuButtonParams.bottomMargin = ResourceHelper.getPixelSize(ResourceIds2.mainGridMenuShowBtnMarginBottom2);
            showMenuButton.setImageResource(Drawables.ic_vertical_align_bottom_white_48dp);
        } else {
            if (Build.VERSION.SDK_INT >= 17) {
                showMenuButtonParams.removeRule(RelativeLayout.ABOVE);
            }
            showMenuButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            showMenuButtonParams.bottomMargin = ResourceHelper.getPixelSize(ResourceIds2.mainGridMenuShowBtnMarginBottom1);
            showMenuButton.setImageResource(Drawables.ic_apps_white_36dp);
        }
    }

    /**
     * Drops every grid reference, so the next setGridMenuVisibility inflates the grid again and
     * re-reads the menu registry.
     */
    final void removeGridMenu() {
        setGridMenuVisibility(View.GONE);
        rootLayout.removeView(gridMenuLayout);
        gridMenuLayout = null;
        gridViewPager = null;
        gridPagerAdapter = null;
        gridPagerIndicator = null;
    }

    /**
     * Grid cells pass their menu id, which launchFunction treats as a function id.
     */
    @Override
    public void onItemClicked(ItemInfo item) {
        launchFunction(item.id);
    }

    /**
     * Long presses on grid cells are ignored.
     */
    @Override
    public void onItemLongClicked(ItemInfo item) {
    }

    /** 이벤트 핸들러 */
    @Override
    public final void onClick(View v) {
        // The footer ids share one branch at the end; the function to run comes from each footer
        // view's tag.
        int buttonId = v.getId();

        if (buttonId == ViewIds.btnShowMenu) { // 그리드 메뉴 닫기, 검색어 입력 해제 또는 그리드 메뉴 열기
            // Any state other than GONE, including INVISIBLE, counts as open here, whereas
            // onBackPressed closes the grid only when it is VISIBLE.
            if (null != gridMenuLayout && gridMenuLayout.getVisibility() != View.GONE) {
                setGridMenuVisibility(View.GONE);
            } else {
                // Sets the fields directly instead of calling setSearchFocused, so clearFocus is
                // not called. The search area is hidden later by msgHideSearch.
                if (searchFocused) {
                    searchFocused = false;
                    searchEdit.setCursorVisible(false);
                    // 키보드 닫기
                    DateUtils.hideKeyboard((Context) this, searchEdit);

                    messageHandler.sendEmptyMessageDelayed(msgHideSearch, 200L);
                } else {
                    setGridMenuVisibility(View.VISIBLE);
                }
            }
        } else if (buttonId == ViewIds.btnSideMenu) { // 정렬기준 변경 및 리스트 리로딩
            // Toggles between 1 and 2; any other stored value becomes 1. The new order is saved
            // before the list reloads.
            sortOrder = (sortOrder == 1 ? 2 : 1);

            Preferences.setInt("main_list_sortorder", sortOrder);
            refreshMainList();

            if (2 == sortOrder) {
                sortButton.setImageResource(Drawables.ic_order_date_modify_48dp);
                ToastUtil.show(this, ResourceIds3.msg_sortby_modified_date, Gravity.TOP);
            } else {
                sortButton.setImageResource(Drawables.ic_order_date_create_48dp);
                ToastUtil.show(this, ResourceIds3.msg_sortby_created_date, Gravity.TOP);
            }
        } else if (buttonId == ViewIds.imgSearchClear) {
            searchEdit.setText(null); setSearchFocused(true);
        } else if (buttonId == ViewIds.imgSearchIcon) {
            performSearch();
        } else if (buttonId == ViewIds.lytFooterItem1 || buttonId == ViewIds.btnFooterItem1 || buttonId == ViewIds.txtFooterItem1
                || buttonId == ViewIds.lytFooterItem2 || buttonId == ViewIds.btnFooterItem2 || buttonId == ViewIds.txtFooterItem2
                || buttonId == ViewIds.lytFooterItem3 || buttonId == ViewIds.btnFooterItem3 || buttonId == ViewIds.txtFooterItem3
                || buttonId == ViewIds.lytFooterItem4 || buttonId == ViewIds.btnFooterItem4 || buttonId == ViewIds.txtFooterItem4
                || buttonId == ViewIds.lytFooterItem5 || buttonId == ViewIds.btnFooterItem5 || buttonId == ViewIds.txtFooterItem5) {
            // A footer tag that yields 0 runs nothing.
            int funcId = DateUtils.parseInt((String) v.getTag(), 0);
            if (funcId != 0) {
                launchFunction(funcId);
            }
        }
    }

    /**
     * 백키 처리: 그리드 메뉴가 열려 있으면 닫고, 종료대기 상태이면 앱을 종료한다.
     * 그렇지 않으면 종료 다이얼로그를 띄우거나 종료 안내 토스트 후 종료대기 상태로 전환한다.
     */
    @Override
    public final void onBackPressed() {
    	// A grid that is merely INVISIBLE does not count as open here.
    	if (null != gridMenuLayout && gridMenuLayout.getVisibility() == View.VISIBLE) {
    		setGridMenuVisibility(View.GONE);
    	} else {
            if (exitPending) {
                ToastUtil.cancel(this);
                
                // finishAndRemoveTask exists from API 21; this test uses it only above 21.
                if (Build.VERSION.SDK_INT > 21) {
                    finishAndRemoveTask();
                } else {
                    finish();
                }
            } else {
                // Pro users, and others within 10 minutes of DialogHelper.lastShownTime, get the
                // press-again toast. Everyone else sees the exit dialog.
                if (ProStatus.isPro() || System.currentTimeMillis() - DialogHelper.lastShownTime < 600000L) { // 10분
                    exitPending = true;
                    ToastUtil.show(this, ResourceIds3.msg_exit_if_press_backbtn, Gravity.CENTER_VERTICAL);
                    messageHandler.sendEmptyMessageDelayed(msgExitConfirm, 1200L);
                } else {
                    // The middle 0 in the button list leaves the neutral button unset;
                    // ExitDialogListener handles the choice.
                    DialogHelper.showSelection(this, "\u24d1\u24e8\u24d4~ \u24d1\u24e8\u24d4~", // ⓑⓨⓔ~ ⓑⓨⓔ~
                            new int[] { ResourceIds3.word_cancel, 0, ResourceIds3.word_exit },
                            true, new ExitDialogListener(this));
                }
            }
        }
    }

    @Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request codes are matched to the screens started elsewhere, for example 111 by
    	// launchFunction case 53 and 17 by the passcode screen.
    	switch(requestCode) {
        case 20:
        	if (null != memoSession) {
        		memoSession.close();
        		memoSession = null;
        	}

        	// After the memo screen, the wait state stays on only for RESULT_OK (-1), which
        	// decides whether onPause later posts msgOpenMemo.
        	waitingForResult = (-1 == resultCode);
			break;

        // Both request codes refresh mission notifications and clear EtcNoteDbHelper. 111 is the code
        // used when the mission list is started.
        case 111:
        case 114:
            MissionNotifier.refresh();
            EtcNoteDbHelper.clear();
        	break;

        case 21:
        	finish();
        	break;

        case 17: // the passcode of a locked group (2) or mission (3) of the launch action
        	if (-1 == resultCode && null != launchIntent) {
        		// The extra carries the reqFunctionId given to checkPasscode: 2 reopens the group
        		// and 3 the mission, with the passcode check off so the screen does not loop.
        		// launchIntent was kept because those methods returned false.
        		int next = data.getIntExtra("643228150185", 0);
        		if (2 == next) openGroupFromLaunch(false);
        		else if (3 == next) openMissionFromLaunch(false);
        	}
        	super.onActivityResult(requestCode, resultCode, data);
        	break;

    	case 30: {
    	    // When the result carries the boolean flag, the returned intent becomes launchIntent
    	    // and the search screen opens 2.5 s later under a wait toast. Otherwise the activity
    	    // just stays in the waiting state; case 36 does the same for the list screen.
    	    if (null != data && data.getBooleanExtra("45522982551", false)) {
                launchIntent = data;
                messageHandler.sendEmptyMessageDelayed(msgOpenSearch, 2500L);
                ToastUtil.showWithDuration(AmznMainActivity.this, ResourceIds3.msg_plzwait, Toast.LENGTH_LONG, Gravity.CENTER);
            } else {
                waitingForResult = true;
            }
            break;
        }

    	case 36: {
    	    if (null != data && data.getBooleanExtra("45522982550", false)) {
                launchIntent = data;
                messageHandler.sendEmptyMessageDelayed(msgOpenList, 2500L);
                ToastUtil.showWithDuration(AmznMainActivity.this, ResourceIds3.msg_plzwait, Toast.LENGTH_LONG, Gravity.CENTER);
            } else {
                waitingForResult = true;
            }
            break;
        }

        // Unknown codes go to the base class, as does code 17 above, after its own handling.
        default:
        	super.onActivityResult(requestCode, resultCode, data);
        	break;
    	}
    }

    /**
     * Cancels any toast and releases the shared helpers before the base class cleanup.
     */
    @Override
    protected void releaseResources() {
    	// 플랫폼 리소스 정리
        ToastUtil.cancel(this);
        DateUtils.release(this, null, null);

    	// 어플리케이션 리소스 정리
        ResourceHelper.release();
    	ActivityTracker.b();

        super.releaseResources();
    }
    
	/**
	 * The line-view cache is static, so it must be cleared when the main screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		// 메모목록 라인뷰 리소스 정리
        AmznListContentLineView.clearCache();
		super.onDestroy();
	}

	/**
	 * Raises the stored flag to 2 only when it is 0 or 1 and the database reports installed
	 * version 5; higher flags are never lowered.
	 */
	private final void updateLaunchFlags() {
	    // 런치 체크 플래그 갱신
        int prevFlags = Preferences.getInt("launch_chk_flags", 0);
        // Values above 1 skip the database query entirely.
        if (prevFlags <= 1) {
            int installedVersion = dbHelper.getInstalledVersion();
            if (installedVersion == 5) {
                Preferences.putInt("launch_chk_flags", 2, true);
            }
        }
    }

	/** 생명주기 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		// appRestarting comes from the base class; while it is set, the whole setup below is
		// skipped.
		super.onCreate(savedInstanceState);

        if (!appRestarting) {
            setContentView(LayoutResources.main_activity);
            rootLayout = (RelativeLayout) findViewById(ViewIds.lytMainRoot);

            contentRootLayout = (LinearLayout) findViewById(ViewIds.lytMainCtntRoot);

            // 분류도메인 및 상세세션 관리자 초기화
            setUp();
            // setUp runs before initModels so an edition's class registration happens first.
            initModels();

            // 메인화면 화면구성 요소 준비
            bindSearchViews();
            // This order matters: bindSearchViews binds sortButton, which setupMainList sets the
            // icon on, and bindSideMenuButton must come before any grid toggle.
            setupMainList();
            bindSideMenuButton();

            updateLaunchFlags();

            ErrorLogger.log("");

            // The starting intent's action wins; the preference action is used by
            // handleLaunchAction only when the intent gives 0.
            if (null != (launchIntent = getIntent())) {
                launchAction = launchIntent.getIntExtra("launch_action", 0);
                prefLaunchAction = Preferences.getIndexedInt(0, 0);
                // A progress dialog is shown before the launch message is handled, so the chosen
                // screen can open behind it.
                if (launchAction != 0 || prefLaunchAction != 0) {
                    ProgressHelper.show(AmznMainActivity.this);
                    messageHandler.sendEmptyMessage(msgLaunchAction);
                } else {
                    // With nothing to launch, the intent is dropped so later code does not treat
                    // it as a launch request.
                    launchIntent = null;
                }
            }
        }
	}

	@Override
	protected void onResume() {
		super.onResume();

        // The same appRestarting guard as onCreate; without it the views used below are not bound.
        if (!appRestarting) {
            // A pending resumeIntent replaces the whole refresh path with a delayed search
            // display, and it also clears skipResumeLoad.
            if (null != resumeIntent) {
                skipResumeLoad = false;
                ProgressHelper.showMessage(this, ResourceHelper.getString(ResourceIds3.msg_plzwait));
                messageHandler.sendEmptyMessageDelayed(msgShowSearch, 500L);
            } else {
                // Leaves any scroll or edit state from before the pause, and unfocuses the search
                // box.
                AmznListContentLineView.setScrolling(false);
                if (null != listAdapter) {
                    listAdapter.setEditMode(false);
                }
                setSearchFocused(false);

                // Re-reads the stored sort order so the icon and the 250 ms refresh match what
                // other screens may have saved.
                sortOrder = Preferences.getInt("main_list_sortorder", 1);
                sortButton.setImageResource(2 == sortOrder ? Drawables.ic_order_date_modify_48dp : Drawables.ic_order_date_create_48dp);
                messageHandler.sendEmptyMessageDelayed(msgRefreshList, 250L);
                // Cancels the msgOpenMemo that onPause posted 1 s ahead, if it has not fired yet.
                messageHandler.removeMessages(msgOpenMemo);

                // skipResumeLoad suppresses exactly one detail reload and is reset here, so the
                // next resume loads again.
                if (!skipResumeLoad) {
                    waitingForResult = false;
                    ProgressHelper.show(AmznMainActivity.this);
                    messageHandler.sendEmptyMessageDelayed(msgMemoDetail, 250L);
                } else {
                    skipResumeLoad = false;
                }
            }
        }
	}
	
	@Override
	protected final void onPause() {
		super.onPause();

        // A restarting app skips this, matching onCreate and onResume.
        if (!appRestarting) {
            setSearchFocused(false);

            // When a sub-screen result is pending, the wait spinner is closed 1 s later unless
            // onResume cancels it first.
            if (waitingForResult) {
                messageHandler.sendEmptyMessageDelayed(msgOpenMemo, 1000L);
            }

            // 리줌 데이터 리셋
            resumeIntent = null;
            // Resume data belongs to a single pause-resume pair and is cleared on every pause.
            pendingAction = 0;
        }
	}

	/* 런치 액션 처리 */
	protected boolean handleLaunchAction() {
	    // Returns true when a launch branch ran and launchIntent has been cleared. It returns
	    // false when nothing is configured, when a passcode screen got in the way, or when the
	    // action is unknown; in these cases launchIntent stays as it was.
	    switch (launchAction) {
	    case 0: // 런치액션 없음
            // With no intent action and no preference action, the sort-order hint is shown once
            // per instance and TableModel is posted 500 ms later.
            if (0 == prefLaunchAction) { // 설정된 런치 액션 없음
                if (!sortHintShown) {
                    sortHintShown = true;
                    ToastUtil.show(this, 2 == sortOrder ?
                            ResourceIds3.msg_sortby_modified_date : ResourceIds3.msg_sortby_created_date, Gravity.TOP);
                }
                rootLayout.postDelayed(new TableModel(this), 500L);

                return false;
            }

            // The flag is set before any of the preference actions start, including unknown
            // values, which open nothing.
            waitingForResult = true;

	        // Preference actions: 1 group list, 2 tag list, 3 and 4 memo lists with modes 2 and 3,
	        // and 5 the calendar after the permission request.
	        switch (prefLaunchAction) {
            case 1:
                AmznGroupListActivity.openGroupList(this, ResourceIds3.grouplist_title);
                break;

            case 5:
                runWithPermission(ProStatus.calendarPermissions, getString(ResourceIds3.reqAccessPermissionCalendarReadWrite2), new CalendarOpener(this), null);
                break;

            case 2:
                AmznTagListActivity.start(this);
                break;

            case 3:
                AmznMemoListActivity.openList(this, 2);
                break;

            case 4:
                AmznMemoListActivity.openList(this, 3);
                break;

            default:
                break;
            }
            break;

        case 1: // 알림으로 실행
            // A positive notification id in this extra removes that notification from the status
            // bar first.
            int mid = launchIntent.getIntExtra("6739363936", 0);
            if (mid > 0) { // 상태바 알림삭제
                NotificationManager nm;
                nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(mid);
            }

            // For notifications, the id extra is a submm_todo row id; the query swaps it for the
            // memo id that row points to.
            int memoDbid = launchIntent.getIntExtra("launch_load_memodbid", 0);
            if (memoDbid > 0) { // 할일 항목에서 메모 dbid 조회
                Cursor c = dbHelper.query("SELECT memo_dbid FROM submm_todo WHERE _id = " + memoDbid);
                memoDbid = c.getInt(0);
                DateUtils.close(c);
            }
            // No fallback: if the memo cannot be opened, nothing is started.
            openMemoById(memoDbid, false);
            break;

        case 2:
            memoDbid = launchIntent.getIntExtra("launch_load_memodbid", 0);
            // Unlike case 1, a memo that fails to open falls back to the memo screen.
            openMemoById(memoDbid, true);
            break;

        case 10:
            waitingForResult = true;
            if (appSettings.isAlternateMode()) {
                AmznMemoActivity.startWithMode(this, 11);
            } else {
                AmznMemoActivity.startWithMode(this, 10);
            }
            break;

        case 11:
            waitingForResult = true;
            AmznMemoActivity.startWithMode(this, 6);
            break;

        case 12:
            waitingForResult = true;
            AmznMemoActivity.startWithMode(this, 7);
            break;

        case 3: // 디데이 목록
            int datePlanDbid = launchIntent.getIntExtra("launch_load_ddaydbid", 0);
            AmznDDayListActivity.launchWithDday(this, datePlanDbid);
            break;

        case 4: // 미션 상세
            // False here means the passcode screen intervened. launchIntent is kept so
            // onActivityResult code 17 can finish the job; case 6 works the same way.
            if (!openMissionFromLaunch(true)) {
                return false;
            }
            break;

        case 5: // 캘린더 권한 요청
            waitingForResult = true;
            runWithPermission(ProStatus.calendarPermissions, getString(ResourceIds3.reqAccessPermissionCalendarReadWrite2), new CalendarOpener(this), null);
            break;

        case 6: // 그룹 메모목록
            if (!openGroupFromLaunch(true)) {
                return false;
            }
            break;

        case 7: // 태그 메모목록
            openTagFromLaunch();
            break;

        case 8:
            waitingForResult = true;
            AmznMemoActivity.startWithMode(this, 1);
            break;

        case 9:
            waitingForResult = true;
            AmznMemoActivity.startWithMode(this, 3);
            break;

        case 100: // 종료
            finish();
            break;

        default:
            return false;
        }

        // Every successful branch, including case 100's finish, drops the launch intent.
        launchIntent = null;
	    return true;
	}

	/** 런치 유틸 */
	protected final void openMemoById(int memoDbid, boolean searchIfNoLoad) {
        // A null session means the memo could not be opened. Otherwise the detail screen is
        // started by MemoRefreshTask on a Timer thread 200 ms later, and memoSession stays set
        // until request code 20 returns.
        memoSession = MemoSession.open(this, memoDbid, true);
        if (null != memoSession) {
            waitingForResult = true;
            // A locked memo clears showPasscode, which launchFunction case 65 reads before asking
            // for the passcode again.
            if (memoSession.isLocked()) {
                showPasscode = false;
            }

            // 메모 상세화면 실행
            new Timer().schedule(new MemoRefreshTask(this), 200L);
        } else if (searchIfNoLoad) {
            // Reached only when opening failed and the caller asked for a fallback.
            AmznMemoActivity.start(this);
        }
    }

	/**
	 * Returns false only for a locked group while checking is on and checkPasscode reports the
	 * passcode screen as started now or earlier. An unknown group id returns true with nothing
	 * opened.
	 */
	protected final boolean openGroupFromLaunch(boolean checkPasscode) {
	    boolean result = true;
	    Group group = GroupRepository.getInstance(this).findById(launchIntent.getIntExtra("launch_load_groupdbid", 0));
        if (group != null) {
            // The lock is checked only when checkPasscode is true; the passcode-result path passes
            // false.
            if (checkPasscode && group.isLocked() && checkPasscode(2)) {
                result = false;
            } else {
				waitingForResult = true;
				categoryManager.selectGroup(group.getDbid());
				AmznMemoListActivity.openGroup(this, group, categoryManager.getSelection());
			}
        }
	    // true also covers "group not found", so callers cannot tell that case from success.
	    return result;
    }

	/**
	 * Does nothing when no tag has the extra's id; the selection is set on categoryManager before
	 * the list opens.
	 */
	protected final void openTagFromLaunch() {
        Tag tag = TagRepository.getInstance(this).findById(launchIntent.getIntExtra("launch_load_tagdbid", 0));
        if (tag != null) {
            waitingForResult = true;
			categoryManager.selectTag(tag.name);
			AmznMemoListActivity.openTag(this, tag.name, categoryManager.getSelection());
        }
    }

	/**
	 * Same contract as openGroupFromLaunch: false only when a locked mission defers to the
	 * passcode screen, and true even when no mission loaded.
	 */
	protected final boolean openMissionFromLaunch(boolean checkPasscode) {
	    Mission mission = Mission.load(this, launchIntent.getIntExtra("launch_load_missiondbid", 0));
        if (mission != null) {
            if (checkPasscode && mission.locked && checkPasscode(3)) {
                return false;
            }
            // The mission view clears the wait flag instead of setting it, unlike the group and
            // tag paths.
            waitingForResult = false;
            AmznMissionViewActivity.startWithMission(this, mission);
        }
        return true;
    }

	/**
	 * Starts the passcode screen at most once per instance and passes reqFunctionId back through
	 * its result. Returns true if the screen was started now or earlier, and false only when no
	 * passcode is configured, which lets the caller open the item directly.
	 */
	private boolean checkPasscode(int reqFunctionId) {
	    boolean result = true;
        // Later calls return true without starting anything, so a second locked launch waits for
        // the first result.
        if (!passcodeShown) {
            PassCode passCode = PassCode.getInstance();
            if (passCode != null) {
                passcodeShown = true;
                AmznPasscodeActivity.startWithRequestCode(AmznMainActivity.this, passCode.getCode(), reqFunctionId);
            } else {
                result = false;
            }
        }
        return result;
    }

	/**
	 * Empty hook for editions; performSearch calls it with 100, 80 or 60 and does no normal search
	 * afterwards.
	 */
	public void onSpecialSearch(int searchType) { }

	/** The soft keyboard came up or went away: without it the search box loses its focus. */
	final void onSoftInputVisibilityChanged(boolean shown) {
	    if (!shown && searchFocused) {
	        setSearchFocused(false);
	    }
	}

    /**
     * Runs the function id of a grid cell, footer button or message. The per-case flag settings
     * are overridden below: every case that ends with break leaves waitingForResult true.
     */
    public final void launchFunction(int funcId) {
        if (null != gridMenuLayout && gridMenuLayout.getVisibility() == View.VISIBLE) {
            // 그리드 메뉴를 닫은 뒤 메시지로 다시 실행
            ProgressHelper.show(this);
            setGridMenuVisibility(View.GONE);

            // The function id travels in arg1 of msgGridMenu; the progress dialog covers the time
            // until the message is handled.
            messageHandler.sendMessage(
                    Message.obtain(messageHandler, msgGridMenu, funcId, 0));
        } else { // funcId에 따른 동작 실행
            // Starts from false so the early-returning default case leaves it false.
            waitingForResult = false;
        	switch(funcId) {
	    	case 0:
                waitingForResult = true;
	    		AmznMemoActivity.startWithMode(this, 1);
	    		break;

	    	case 1:
                waitingForResult = true;
	    		AmznGroupListActivity.openGroupList(this, ResourceIds3.grouplist_title);
	    		break;

	    	case 2:
                waitingForResult = true;
	    		AmznTagListActivity.start(this);
	    		break;

	    	case 3:
	    		AmznThemeListActivity.start(this);
	    		break;

	    	case 4:
                waitingForResult = true;
	    		AmznGroupListMgrActivity.start(this);
	    		break;

	    	case 10:
                waitingForResult = true;
	    		AmznMemoActivity.start(this);
	    		break;

	    	case 11:
	    	case 12:
	    	case 13:
	    	case 15:
	    	case 16:
	    	case 17:
                waitingForResult = true;
	    		// The table is indexed by funcId - 11: 11 gives mode 2, 13 gives 4, 15 gives 7 and
	    		// 17 gives 9. 14 never reaches here because it has its own case.
	    		AmznMemoActivity.startWithMode(this, (new int[] { 2, 3, 4, 6, 7, 8, 9 })[funcId - 11]);
	    		break;

	    	case 14:
	    		runWithPermission(ProStatus.recordPermissions, getString(ResourceIds3.reqAccessPermissionRecord2), new RecordPermissionCallback(this), null);
	    		break;

            case 25:
                waitingForResult = true;
	    		AmznMemoListActivity.openList(this, 1);
	    		break;

	    	case 26:
                waitingForResult = true;
	    		AmznMemoListActivity.openList(this, 2);
	    		break;

	    	case 27:
                waitingForResult = true;
	    		AmznMemoListActivity.openList(this, 3);
	    		break;

	    	case 30:
	    	case 31:
	    	case 32:
	    	case 33:
	    	case 34:
                waitingForResult = true;
                // Ids 30 to 34 map to priorities 1 to 5.
                AmznMemoListActivity.openPriority(this, funcId - 30 + 1);
	    		break;

	    	case 35:
	    	case 36:
	    	case 37:
	    	case 38:
	    	case 39:
	    	case 40:
	    	case 41:
                waitingForResult = true;
                // Returns early, so the final flag line is skipped; the flag was already set just
                // above.
                runWithPermission(ProStatus.calendarPermissions, getString(ResourceIds3.reqAccessPermissionCalendarReadWrite2),
                        new CalendarMenuPermissionCallback(this, funcId), null);
                return;

	    	case 45:
	    		AmznGalleryActivity.start(this);
	    		break;

	    	case 46:
                AmznCheckTaskListActivity.start(this);
	    		break;

            case 47:
                AmznDDayListActivity.launch(this);
                break;

            case 48:
                ActivityLauncher.start(this, AmznFamilyEventListActivity.class);
                break;

            case 50:
            case 51:
                AmznMemoSearchActivity.launch(this);
	    		break;

            case 52:
                waitingForResult = true;
                ActivityLauncher.start(this, EverNoteDataExchangeActivity.class);
                break;

            case 53:
                // The result comes back as request code 111, which refreshes mission notifications
                // in onActivityResult.
                ActivityLauncher.startForResult(this, AmznMissionListActivity.class, 111);
                break;

	    	case 54:
                waitingForResult = true;
                if (appSettings.isAlternateMode()) {
                    AmznMemoActivity.startWithMode(this, 11);
                } else {
                    AmznMemoActivity.startWithMode(this, 10);
                }
	    		break;

	    	case 65: {
                waitingForResult = true;
	    		PassCode passCode = PassCode.getInstance();
	    		// The passcode screen with request code 10 is shown only when a passcode exists,
	    		// showPasscode is still true and the passcode state is not already unlocked;
	    		// otherwise settings open directly.
	    		if (null != passCode && showPasscode && !PasscodeState.isUnlocked()) {
	    			AmznPasscodeActivity.startWithRequestCode(AmznMainActivity.this, passCode.getCode(), 10);
	    		} else {
	    			AmznConfigActivity.launch(this);
	    		}
	    		break;
	    	}

	    	default:
	    		// An unknown id shows a generic error and logs the id; it returns before the flag
	    		// is set.
	    		showErrorMessage("Oops!! Unknown error occurred.");
	    		ErrorLogger.logError(getString(ResourceIds3.errmsgstartActivityWithFunctionId) + " " + funcId);
	    		return;
	    	}

            // Applies to every case that breaks, including 3, 14, 45 to 48, 50, 51 and 53, which
            // set nothing themselves.
            waitingForResult = true; // 하위화면 대기상태 설정
        }
    }
}

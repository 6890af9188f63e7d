package com.valdarex.model.calendar2;

import android.widget.EditText;
import android.widget.TextView;

import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.view.note.memo.submemo.SubmemoBase;

import java.util.ArrayList;
import java.util.Iterator;

public final class ItemNavigator {
	public static MemoSession host;
	public static ArrayList entries;
	public static FocusEntry current;
	public static String searchText;
	public static int searchLength;
	
	protected static boolean active;
	
	/**
	 * Ignored while active. stop() must run before a new session can replace host.
	 */
	public static void start(MemoSession dataSession) {
		if (!active) {
			active = true;
			host = dataSession;
			entries = new ArrayList();
		}
	}
	public static void stop() {
		if (active) {
			active = false;
			clearEntries();
			current = null;
			searchText = null;
			searchLength = 0;
			host = null;
		}
	}
	/**
	 * Requires start() to have run, because entries is created only there.
	 */
	public static void clearEntries() {
		if (!entries.isEmpty()) {
	    	FocusEntry entry;
	    	for (Iterator i=entries.iterator(); i.hasNext(); ) {
	    		// 1. 순서대로 하나씩 리셋트 한다. 
	    		entry = (FocusEntry) i.next();
	    		entry.reset();
	    	}
	    	entries.clear();
		}
	}
	/**
	 * Only consecutive entries sharing one view are collapsed, to the first entry's text. A view
	 * that comes back after a different one gets text applied again.
	 */
	public static void renderAndClear() {
		if (!entries.isEmpty()) {
	    	FocusEntry entry;
	    	TextView lastView = null;
	    	for (Iterator i=entries.iterator(); i.hasNext(); ) {
	    		// 1. 순서대로 하나씩 리셋트 한다. 
	    		entry = (FocusEntry) i.next();
	    		if (entry.view != null) {
	    			// 2. 이전 뷰가 아닌게 확인되었을 때만 글자를 반영한다.
	    			if (lastView != entry.view) {
	    				lastView = entry.view;
	   			    	entry.applyText();
	    			}
	    		}
	    		entry.reset();
	    	}
	    	entries.clear();
		}
	}
	public static void setSearchText(String searchText) {
		ItemNavigator.searchText = searchText;
		ItemNavigator.searchLength = (searchText != null) ? searchText.length() : 0;
		// 2. 검색어가 바뀌었으므로 현재 항목을 초기화한다. 
		ItemNavigator.current = null;
	}
	public static boolean matchesSearch(String text) {
		return DateUtils.equalsOrDefault(searchText, text, true);
	}
	/**
	 * index must be within entries, or ArrayList.get throws.
	 */
	public static void focusIndex(int index) {
		FocusEntry entry = (FocusEntry) entries.get(index);
		focusEntry(entry);
	}
	/**
	 * entry.memo must not be null. A null view only skips the selection and focus steps.
	 */
	public static void focusEntry(FocusEntry entry) {
		// 1. 현재 항목을 설정한다.
		current = entry;
		// 2. 뷰에 포커스를 준다.
		if (entry.view != null) {
			if (entry.view instanceof EditText) {
				((EditText)entry.view).setSelection(entry.selection);
			}
			entry.view.requestFocus();
		}
		entry.memo.setActive(true);
		entry.memo.scrollToTop();
	}
	public static void focusNext() {
		// 1. 현재 선택된 항목이 있다면 탐색을 시작한다.
		if (current != null) {
			// 2. 현재 항목의 순서가 항목의 수보다 작아야 적어도 한개의 항목이 더 있다는 의미이다.
			int index = current.order + 1;
			// At the last entry nothing changes. There is no wrap-around.
			if (index < entries.size()) {
				// 3. 다음 항목을 선택한다.
				focusIndex(index);
			}
		} else {
			// 2. 현재 선택된 항목이 하나도 없다면 첫번재 항목을 선택한다.
			// 적어도 항목이 하나라도 있다면 현재 항목을 선택한다.
			if (!entries.isEmpty()) {
				// 3. 모르는 경우 첫번째 항목을 선택한다.
				focusIndex(0);
			}
		}
	}
	public static void focusPrevious() {
		// 1. 현재 선택된 항목이 있다면 탐색을 시작한다.
		if (current != null) {
			// 2. 현재 항목의 순서가 0보다 커야 적어도 한개의 이전 항목이 있다는 의미이다.
			int index = current.order - 1;
			if (index >= 0) {
				// 3. 이전 항목을 선택한다.
				focusIndex(index);
			}
		} else {
			// 2. 현재 선택된 항목이 하나도 없다면 첫번재 항목을 선택한다.
			// 적어도 항목이 하나라도 있다면 현재 항목을 선택한다.
			if (!entries.isEmpty()) {
				// 3. 모르는 경우 첫번째 항목을 선택한다.
				focusIndex(0);
			}
		}
	}
	/**
	 * The constructor reads the count before add, so the n-th added entry gets order n.
	 */
	public static void addEntry(SubmemoBase memo, TextView view, String text, int selection) {
		FocusEntry entry = new FocusEntry(memo, view, text, selection);
		entries.add(entry);
	}
	public static int entryCount() {
		return entries.size();
	}

	// Names the memo editor's search bar calls the members above by.

	/** Same as start. */
	public static void begin(MemoSession dataSession) {
		start(dataSession);
	}
	/** Same as stop. */
	public static void reset() {
		stop();
	}
	/** Same as clearEntries. */
	public static void clear() {
		clearEntries();
	}
	/** Same as setSearchText. */
	public static void setQuery(String text) {
		setSearchText(text);
	}
	/** Same as matchesSearch: whether text is the current search text. */
	public static boolean isSameQuery(String text) {
		return matchesSearch(text);
	}
	/** Same as focusNext. */
	public static void next() {
		focusNext();
	}
	/** Same as focusPrevious. */
	public static void previous() {
		focusPrevious();
	}
	/** Same as entryCount. */
	public static int getCount() {
		return entryCount();
	}
	/** Same as focusIndex. */
	public static void moveTo(int index) {
		focusIndex(index);
	}
}

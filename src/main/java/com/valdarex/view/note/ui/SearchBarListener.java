package com.valdarex.view.note.ui;

/**
 * Callbacks from a SearchBar to whoever drives the search.
 */
public interface SearchBarListener{

	/* 검색 단어가 변경된 것이 있는 경우 메소드 호출 */
	public void onSearchTextChanged(String query);

	/* 검색 메뉴 버튼을 누른 경우 수행할 동작 */
	public void onSearchBarClick(int viewId);

}

/*
 * Builds a search bar with a text field and next, previous and close buttons, and attaches it to
 * or detaches it from a parent. The view is inflated only once and reused. SearchTextWatcher and
 * SearchEditorListener write the query back into this object and call dispatchQuery. Button clicks
 * are passed to the listener by view id. The alias methods at the end only forward to the
 * originals.
 */
package com.valdarex.view.note.ui;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;

public final class SearchBar implements View.OnClickListener{
	
	protected Context context;
	protected RelativeLayout searchBarView;
	protected LinearLayout searchBarLayout;
	protected EditText searchField;
	protected SearchBarListener listener;
	
	protected TextWatcher textWatcher;
	protected String query;
	
	private ViewGroup parent;
	
	public SearchBar(Context context, SearchBarListener listener){
		this.context = context;
		this.listener = listener;
	}
	
	public EditText getSearchField(){
		return searchField;
	}
	
	public void show(ViewGroup parent){
		// The stored parent also serves as the attached flag. While the bar is attached, a later
		// call only brings it to the front and ignores the new parent argument.
		if(this.parent == null){
			createView();
			parent.addView(searchBarView);
			this.parent = parent;
		}
		else{
			searchBarView.bringToFront();
		}
	}
	/**
	 * hide keeps the built view, so the next show reattaches the same field and its text.
	 */
	public void hide(){
		if(parent != null){
			parent.removeView(searchBarView);
			parent = null;
		}
	}
	
	protected void createView(){
		// Returns early once built, so the listeners are never registered twice.
		if(searchBarLayout != null) return;
		searchBarView = (RelativeLayout)View.inflate(context, 
			LayoutResources.main_searchbar_layout, null);
		searchBarLayout = (LinearLayout)searchBarView.findViewById(ViewIds.lytSearchBar);
		//검색단어 창
		searchField = (EditText)searchBarLayout.findViewById(ViewIds.edtSearch);
		textWatcher = new SearchTextWatcher(this);
		searchField.addTextChangedListener(textWatcher);
		searchField.setOnEditorActionListener(new SearchEditorListener(this));
		//검색버튼 메뉴들
		searchBarLayout.findViewById(ViewIds.imgSearchNext).setOnClickListener(this);
		searchBarLayout.findViewById(ViewIds.imgSearchPrev).setOnClickListener(this);
		searchBarLayout.findViewById(ViewIds.imgSearchClose).setOnClickListener(this);
	}
	
	final void dispatchQuery(){
		if(listener != null){
			// Queries shorter than two characters are sent as null. For example, "a" sends null
			// and "ab" sends "ab".
			if(query != null && query.length() > 1) listener.onSearchTextChanged(query);
			else listener.onSearchTextChanged(null);
		}
	}
	
	//검색바의 버튼을 눌렀을때의 반응 처리
	public void onClick(View v){
		if(listener != null) listener.onSearchBarClick(v.getId());
	}
	

	// Names the memo editor calls the members above by.

	/** Same as show. */
	public void attach(ViewGroup parent){
		show(parent);
	}

	/** Same as hide. */
	public void detach(){
		hide();
	}

	/** Same as getSearchField. */
	public EditText getInput(){
		return getSearchField();
	}
}

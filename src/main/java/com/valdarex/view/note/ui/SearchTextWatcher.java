/*
 * Keeps the owning SearchBar's query in step with the field, sending it on after every edit.
 */
package com.valdarex.view.note.ui;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher{

	final SearchBar owner;

	SearchTextWatcher(SearchBar owner){
		this.owner = owner;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count){}
	public void beforeTextChanged(CharSequence s, int start, int count, int after){}
	/**
	 * Runs after each change, so every keystroke sends either the query or null, depending on its
	 * length.
	 */
	public void afterTextChanged(Editable s){
		owner.query = s.toString();
		owner.dispatchQuery();
	}

}

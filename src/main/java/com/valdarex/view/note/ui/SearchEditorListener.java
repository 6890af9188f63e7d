/*
 * Listens for the keyboard's search action, reads the field's text into the owning SearchBar's
 * query and asks it to send the query on.
 */
package com.valdarex.view.note.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.valdarex.model.processor.DateUtils;

class SearchEditorListener implements TextView.OnEditorActionListener{

	final SearchBar owner;

	SearchEditorListener(SearchBar owner){
		this.owner = owner;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
		if(actionId == EditorInfo.IME_ACTION_SEARCH){
			owner.query = DateUtils.getText(owner.searchField);
			owner.dispatchQuery();
		}
		// Returning false lets the normal handling of the editor action continue.
		return false;
	}

}

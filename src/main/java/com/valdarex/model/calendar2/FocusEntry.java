/*
 * Holds one search hit (memo, text view, text to show and caret position) plus its index in
 * ItemNavigator's list, which next and previous navigation step through.
 */
package com.valdarex.model.calendar2;

import android.widget.TextView;

import com.valdarex.view.note.memo.submemo.SubmemoBase;

public final class FocusEntry {
	public TextView view;
	public String text;
	public SubmemoBase memo;
	
	/**
	 * Equals the entry's list index only because addEntry builds the entry before adding it to the
	 * list.
	 */
	public int order;
	public int selection;
	
	protected boolean disposed;
	
	public FocusEntry(SubmemoBase memo, TextView view, String text, int selection) {
		// 1. 변수 객체를 저장한다.
		this.memo = memo;
		this.view = view;
		this.text = text;
		// 2. 선택위치를 저장한다.
		this.selection = selection;
		
		// 3. 현재의 순서를 기억한다. 입력하기전 현재 엔트리 수가 인덱스가 된다
		order = ItemNavigator.entryCount();
	}
    @Override
    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }
    public void dispose() {
    	// The flag keeps reset from running twice when finalize follows an explicit dispose.
    	if (!disposed) {
    		disposed = true;
    		reset();
    	}
    }
    public void reset() {
    	view = null;
    	text = null;
    	memo = null;
    	order = 0;
		selection = 0;
    }
    public void applyText() {
    	if (view != null) {
    		view.setText(text);
    	}
    }
}

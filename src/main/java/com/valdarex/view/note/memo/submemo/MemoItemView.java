/*
 * Abstract sub-memo item that adds three hooks for subclasses: replaying a click, applying a
 * choice from a shown option list, and moving input focus. The options field holds that list's
 * choices between showing the list and receiving the selection.
 */
package com.valdarex.view.note.memo.submemo;

import android.view.View;

import com.valdarex.model.memo.SubmemoModel;

/**
 * The text/image pair item as its click, option and focus helpers (and the editor's type
 * dialog) name it; PairSubmemoView is the one implementation.
 */
public abstract class MemoItemView extends BaseMemoItem {

	/** The choices of the option list being shown (the list items are given by the dialog). */
	Object options;

	protected MemoItemView(SubmemoModel model) {
		super(model);
	}

	/** Replays a click on one of the item's views. */
	public abstract void onClick(View v);

	/** Applies the option at {@code which} of the list that was shown. */
	abstract void selectOption(Object options, int which);

	/** Moves the input focus into the item's first text part. */
	public abstract void requestInputFocus();
}

/*
 * Lets the priority view ask whether editing is allowed and report a newly chosen priority.
 */
package com.valdarex.view.note.ui;

import com.valdarex.model.memo.MemoSession;

public interface MemoEditorCallback
{
	public void onPriorityChanged(MemoSession memo, int priority);
	public boolean canEdit();
}

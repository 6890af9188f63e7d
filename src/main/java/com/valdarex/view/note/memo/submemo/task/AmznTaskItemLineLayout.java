/*
 * A LinearLayout for task item lines that can turn dragging on or off in a shared drag-and-drop
 * list, depending on where a press lands. Its state is static, so every instance shares one list,
 * flag and x threshold.
 */
package com.valdarex.view.note.memo.submemo.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.valdarex.view.control.view.CkyReorderDragDropListView;

public final class AmznTaskItemLineLayout extends LinearLayout {
	private static CkyReorderDragDropListView dragListView;
	private static boolean dragActive;
	private static int touchSlopX;
	
	public AmznTaskItemLineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AmznTaskItemLineLayout(Context context) {
		super(context);
	}
	
	@Override public boolean onTouchEvent(MotionEvent event) {
		if (dragActive) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (dragListView != null) {
						// A press left of touchSlopX disables dragging, and a press at or right of
						// it enables dragging.
						dragListView.setDragEnabled(((int)event.getX() < touchSlopX) ? false : true);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					return super.onTouchEvent(event);
				default:
					break;
			}
		}
		return super.onTouchEvent(event);
	}
}

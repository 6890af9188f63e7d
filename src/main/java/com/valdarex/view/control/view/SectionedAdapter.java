/*
 * Base for list adapters grouped into sections: subclasses map positions to sections and back, and
 * fill a header view. It also listens to scrolling and passes the first visible position to the
 * list so its sticky header follows. The cast in onScroll means the adapter may only be attached
 * as the scroll listener of a CkyStickyListView.
 */
package com.valdarex.view.control.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

public abstract class SectionedAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	public abstract int getSectionForPosition(int position);
	public abstract int getPositionForSection(int section);

	public abstract void updateSectionHeader(View headerView, int position);

	public boolean isValidPosition(int position) {
		return position >= 0 && position < this.getCount();
	}

	public boolean isSectionEnd(int position) {
		boolean sectionEnd = false;
		if (isValidPosition(position)) {
			int section = getSectionForPosition(position);
			// A section ends just before the next one starts. Example: if section 1 starts at 4,
			// position 3 is a section end. A result of -1 for the next section gives false.
			int startPosition = getPositionForSection(section + 1);
			if (startPosition != -1) {
				sectionEnd = position == (startPosition - 1);
			}
		}
		return sectionEnd;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		((CkyStickyListView)view).updateStickyHeader(firstVisibleItem);
	}

}

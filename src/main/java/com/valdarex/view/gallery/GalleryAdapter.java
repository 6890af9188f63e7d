package com.valdarex.view.gallery;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valdarex.controller.custom.AmznGalleryActivity;
import com.valdarex.model.note.MemoItem;

import java.util.ArrayList;

/**
 * 이미지 화면을 위한 Adapter
 */
public final class GalleryAdapter extends BaseAdapter implements OnClickListener, OnLongClickListener {

	/**
	 * Shared by both modes: count holds the size of whichever list was set last, so call
	 * setEntries or setGroups to match the current mode.
	 */
	private AmznGalleryActivity activity;
	private int mode, count;
	private ArrayList entries, groups;
	
	private boolean released;
	
	
	public GalleryAdapter(final AmznGalleryActivity context) {
		this.activity = context;
		GalleryRowHolder.init(context);
	}
	
	@Override
	protected void finalize() throws Throwable {
		this.release();
		super.finalize();
	}
	
	/**
	 * 보유중인 모든 객체에 대한 참조를 해제한다.
	 */
	public void release() {
		// The guard lets release run only once, even when finalize calls it after an explicit
		// release.
		if (!released) {
			released = true;
			this.clearEntries(true);
		}
	}
	
	/**
	 * 갤러리 뷰 모드를 설정한다. 2는 항목 단위 리스트, 1은 3개씩 묶은 그룹 리스트이다.
	 * @param mode 변경할 뷰 모드
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	/**
	 * 항목 단위 리스트 모드에서 표시할 항목 목록을 지정한다.
	 * @param entries 표시할 항목 목록
	 */
	public void setEntries(final ArrayList entries) {
		this.entries = entries;
		this.count = (entries != null)? this.entries.size() : 0;
	}
	
	/**
	 * 3 그리드 모드에서 표시할 항목 목록을 지정한다.
	 * @param groups 표시할 항목 목록
	 */
	public void setGroups(final ArrayList groups) {
		this.groups = groups;
		this.count = (groups != null)? this.groups.size() : 0;
	}
	
	/**
	 * 갤러리 리스트를 위해 적용된 모든 항목 목록에 대한 참조를 지운다.
	 */
	public void clearEntries(final boolean release) {
		// This empties the caller's list, because setEntries keeps the reference rather than a
		// copy.
		if (entries != null) {
			entries.clear();
		}
		count = 0;
	}
	
	/** Same as setMode. */
	public void setViewMode(int mode) {
		setMode(mode);
	}

	/** Same as setGroups. */
	public void setDetailRows(final ArrayList groups) {
		setGroups(groups);
	}

	/** Same as setEntries. */
	public void setThumbRows(final ArrayList entries) {
		setEntries(entries);
	}

	/** Same as clearEntries. */
	public void clear(final boolean release) {
		clearEntries(release);
	}

	@Override
	public int getCount() {
		return count;
	}
	
	@Override
	public Object getItem(int index) {
		Object ret = null;
		// Any mode other than 1 or 2 returns null. An empty list also returns null.
		if (mode == 2) {
			if (entries != null && !entries.isEmpty()) {
				ret = (MemoItem) entries.get(index);
			}
		} else if (mode == 1) {
			if (groups != null && !groups.isEmpty()) {
				ret = (MemoItem[]) groups.get(index);
			}
		}
		 
		return ret;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		GalleryRowHolder holder = null;
		if (convertView == null) {
			// The holder tags its root with itself, which is what the else branch reads back.
			holder = new GalleryRowHolder(activity, this, this);
		} else {
			holder = (GalleryRowHolder) convertView.getTag();
		}
		
		if (mode == 2) {
			MemoItem item = (MemoItem) entries.get(index);
			if (item.isHeader) {
				holder.showDateRow(item);
			} else {
				holder.showDetailRow(item);
			}
		} else if (mode == 1) {
			MemoItem[] group = (MemoItem[]) groups.get(index);
			if (group[0].isHeader) {
				holder.showDateRow(group[0]);
			} else {
				holder.showGroup(group, index);
			}
		}
		
		return holder.getRoot();
	}
	
	@Override
	public void onClick(View v) {
		this.handleClick(v, false);
	}
	
	@Override
	public boolean onLongClick(View v) {
		this.handleClick(v, true);
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
	
	private void handleClick(View v, boolean isLongPress) {
		// v is a grid cell LinearLayout whose first child is the thumbnail carrying the tags set
		// by GalleryRowHolder.
		final ImageView iv = (ImageView) (((LinearLayout)v).getChildAt(0));

		// 태그 키 -1: 행 인덱스, -2: 항목
		final int idx = (Integer)iv.getTag(-1);
		final MemoItem item = (MemoItem) iv.getTag(-2);
		
		// Empty or hidden cells carry a null item, so taps on them are ignored.
		if (item != null) {
			activity.onEntryClick(item, idx, isLongPress);
		}
	}
}

/*
 * Builds a vertical stack of row cells inside one RelativeLayout and relays their clicks and
 * touches to listeners. The first, middle and last cells get different backgrounds, and a lone
 * cell gets a single background. buildRows (or configure) must run before any cell getter,
 * setArrowVisible or attachTo, since they all use the arrays and container it creates. Cell view
 * ids run in order from firstCellId, and each cell is placed below the one before it by that id. A
 * right-hand arrow image can be shown per cell and is kept in the cell's tag.
 */
package com.valdarex.view.control.wrapper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;

public final class ItemWrapper implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Converted from dp to pixels once, when the class loads.
	 */
	public static final int ITEM_PADDING = DisplayUtils.dpToPx(10f);
	public static final int SMALL_PADDING = DisplayUtils.dpToPx(5f);
	protected static final int arrowMargin = DisplayUtils.dpToPx(5f);

	/** Other names of ITEM_PADDING: the outer spacing of the stack (configure's offsets). */
	public static final int DEFAULT_SIZE = ITEM_PADDING;
	public static final int defaultSpacing = ITEM_PADDING;
	public static final int horizontalPadding = ITEM_PADDING;

	protected ViewGroup parentGroup;
	protected Context context;
	protected int firstCellId;
	protected int cellCount;
	protected RelativeLayout container;
	protected RelativeLayout[] cells;
	protected int[] cellIds;
	protected int singleDrawableId;
	protected int topDrawableId;
	protected int centerDrawableId;
	protected int bottomDrawableId;
	/**
	 * Shared by every arrow this wrapper adds, and created on first use.
	 */
	protected RelativeLayout.LayoutParams arrowParams;
	protected ItemClickListener clickListener;
	/**
	 * While this is null, touches are not handled here.
	 */
	protected OnRowTouchListener touchListener;

	public ItemWrapper(Context context, int firstCellId, int cellCount) {
		this.context = context;
		this.firstCellId = firstCellId;
		// At least one cell is built; a count of 0 or less is treated as 1.
		this.cellCount = Math.max(1, cellCount);
		singleDrawableId = Drawables.tableview_single_drawable;
		topDrawableId = Drawables.tableview_top_drawable;
		centerDrawableId = Drawables.tableview_center_drawable;
		bottomDrawableId = Drawables.tableview_bottom_drawable;
	}

	public void setClickListener(ItemClickListener listener) {
		clickListener = listener;
	}

	public int getFirstCellId() {
		return firstCellId;
	}

	public void buildRows(int cellWidth, int offsetX, int offsetY, boolean hasListener) {
		container = ToastUtil.createRelativeLayout(context, 0);
		if (cellWidth > 0) {
			container.setLayoutParams(new ViewGroup.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// offsetX pads the left and right of the stack, and offsetY its top and bottom.
		container.setPadding(offsetX, offsetY, offsetX, offsetY);

		cells = new RelativeLayout[cellCount];
		cellIds = new int[cellCount];

		int currentCellId = firstCellId;
		// One cell gets the single background; more cells get top, centre and bottom ones.
		if (cellCount == 1) {
			createCell(0, currentCellId++, singleDrawableId, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), hasListener);
		} else {
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			createCell(0, currentCellId, topDrawableId, params, hasListener);

			// Example: cellCount 4 and firstCellId 100 give ids 100 (top), 101 and 102 (centre)
			// and 103 (bottom), each placed below the id before it.
			int centerCount = cellCount - 2;
			int i = 1;
			while (i <= centerCount) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// The BELOW rule names the previous cell's id, so the id is advanced only after
				// the rule is set.
				params.addRule(RelativeLayout.BELOW, currentCellId);
				currentCellId++;
				createCell(i++, currentCellId, centerDrawableId, params, hasListener);
			}

			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, currentCellId);
			currentCellId++;
			createCell(i, currentCellId, bottomDrawableId, params, hasListener);
		}
	}

	protected void createCell(int index, int cellId, int drawableId, LayoutParams params, boolean hasListener) {
		cells[index] = ToastUtil.createBackgroundRelativeLayout(context, drawableId, 0);
		cells[index].setId(cellId);
		// Without a listener, cells are plain and not clickable. With one, both clicks and touches
		// go to this wrapper.
		if (hasListener) {
			cells[index].setClickable(true);
			cells[index].setOnClickListener(this);
			cells[index].setOnTouchListener(this);
		}
		container.addView(cells[index], params);
	}

	public RelativeLayout getCell(int index) {
		return cells[index];
	}

	public void setArrowVisible(int tag, boolean visible) {
		// A cell's tag holds its arrow and also records whether one is shown. Tags must hold
		// nothing else, or this cast fails, and tag must be a cell index from 0 to cellCount - 1.
		ImageView arrow = (ImageView)cells[tag].getTag();
		if (arrow == null) {
			if (visible) {
				if (arrowParams == null) {
					arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
					arrowParams.rightMargin = arrowMargin;
				}
				arrow = new ImageView(context);
				arrow.setImageResource(Drawables.amzrenew_btn_more_right);
				// The same LayoutParams object is reused for every arrow.
				cells[tag].addView(arrow, arrowParams);
				cells[tag].setTag(arrow);
			}
		} else if (!visible) {
			cells[tag].setTag(null);
			cells[tag].removeView(arrow);
		}
	}

	public RelativeLayout attachTo(ViewGroup parent) {
		parentGroup = parent;
		parentGroup.addView(container, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		return container;
	}

	public void onClick(View v) {
		if (clickListener != null) {
			// The clicked cell is passed on, so listeners can tell rows apart by its id.
			clickListener.onRowClick(this, (RelativeLayout)v);
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (touchListener == null) {
			return false;
		} else {
			switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	touchListener.onRowDown(this, (RelativeLayout)v);
		            break;
		        case MotionEvent.ACTION_UP:
		        	touchListener.onRowUp(this, (RelativeLayout)v);
		            break;
				default:
					break;
			}
		}
		// Always false, so the touch still reaches the view's own handling and the click fires.
		return false;
	}


	/* Other names the settings screens use. */

	public void configure(int cellWidth, int offsetX, int offsetY, boolean hasListener) {
		buildRows(cellWidth, offsetX, offsetY, hasListener);
	}

	public RelativeLayout getRow(int index) {
		return getCell(index);
	}

	public RelativeLayout getItem(int index) {
		return getCell(index);
	}

	/** The cell of this index, to be filled by the caller. */
	public RelativeLayout createRow(int index) {
		return getCell(index);
	}

	/**
	 * Returns the first cell's id, not an id of its own.
	 */
	public int getId() {
		return getFirstCellId();
	}

	public void setItemClickListener(ItemClickListener listener) {
		setClickListener(listener);
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		setClickListener(listener);
	}

}

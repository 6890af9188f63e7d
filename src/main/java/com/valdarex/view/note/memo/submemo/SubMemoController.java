/*
 * Sub-memo item wrapping a table model. initView inflates the layout once, wires every toolbar
 * child to onClick and builds the table view from the model's saved row ids. onHide switches the
 * table's edit mode and the toolbar's visibility. Clicks outside edit mode are deferred through
 * runAfterConfirm with a TableClickTask, which calls onClick again. onSave only sets the changed
 * flag, and getLabel turns headers and rows into tab-separated text.
 */
package com.valdarex.view.note.memo.submemo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valdarex.R;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.submemo.MemoSettings;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.note.memo.submemo.table.AmznTableMemoView;
import com.valdarex.view.note.memo.submemo.table.HeaderCell;
import com.valdarex.view.note.memo.submemo.table.TableCell;
import com.valdarex.view.note.memo.submemo.table.TableRow;

import java.util.ArrayList;

/**
 * The table sub-memo (kind 32): hosts the table view drawn by {@link AmznTableMemoView} over the
 * table model (submm_table*), with the add row, add column, clear and font buttons shown in edit
 * mode.
 */
public final class SubMemoController extends BaseMemoItem implements View.OnClickListener {

	private final MemoSettings table;
	private AmznTableMemoView tableView;
	private LinearLayout toolbar;

	public SubMemoController(final SubmemoModel model) {
		super(model);
		// The model must be a MemoSettings from the submemo package, or the cast throws
		// ClassCastException.
		this.table = (MemoSettings) model;
	}

	/** Same as getMemo: the table model. */
	public SubmemoModel getModel() {
		return getMemo();
	}

	/** The table view, once the item is built. */
	public AmznTableMemoView getTableView() {
		return tableView;
	}

	@Override
	public void dispose() {
		// The released flag makes later dispose calls do nothing, so the table view and the model
		// are released only once.
		if (!this.released) {
			markReleased();
			if (tableView != null) {
				tableView.release();
				tableView = null;
			}
			table.release();
		}
	}

	@Override
	public boolean initView(final int index) {
		// Built only once; later calls return true without inflating or adding the view again.
		if (itemView != null) {
			return true;
		}
		super.initView(index);

		itemView = (LinearLayout) View.inflate(activity, LayoutResources.submm_table_content, null);
		toolbar = (LinearLayout) itemView.findViewById(ViewIds.lytTable);
		// Every toolbar child shares this listener, and onClick tells the buttons apart by view
		// id.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			toolbar.getChildAt(i).setOnClickListener(this);
		}

		tableView = new AmznTableMemoView(activity, this);
		// The table is laid out to the screen width minus the item's horizontal padding.
		final int width = DisplayUtils.screenWidth - horizontalPadding;
		tableView.updateTable(width, table.getHeaderRowIds(), table.getCellRowIds());
		// The model's saved row id lists are cleared right after being handed to updateTable.
		table.clearHeaderRowIds();
		table.clearCellRowIds();
		((ViewGroup) itemView.findViewById(ViewIds.lytTableBody)).addView(tableView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// The index comes from the caller; a negative index makes ViewGroup.addView append at the
		// end.
		container.addView(itemView, index, itemLayoutParams);
		return true;
	}

	@Override
	public void onHide() {
		super.onHide();
		if (tableView != null) {
			// The guard skips this before the item is built; afterwards the table's editability
			// and the toolbar follow the shared edit-mode flag.
			tableView.setEditMode(reorderEnabled);
			toolbar.setVisibility(reorderEnabled ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(final View v) {
		// Clicks before the table is built are ignored.
		if (tableView == null) {
			return;
		}
		// Outside edit mode the click is stored in a TableClickTask; once confirmed it comes back
		// here, where the check runs again.
		if (!isReorderEnabled()) {
			runAfterConfirm(new TableClickTask(this, v));
			return;
		}
		// The item becomes active before the action; ids other than the four buttons then do
		// nothing.
		setActive(true);
		final int id = v.getId();
		if (id == R.id.imgTableAddRow) {
			tableView.addRow();
		} else if (id == R.id.imgTableAddCol) {
			tableView.addColumn();
		} else if (id == R.id.imgTableClear) {
			tableView.showClearDialog();
		} else if (id == R.id.imgTableFont) {
			tableView.showSetFontDialog();
		}
	}

	/** Marks the table changed when a header, line or cell holds an edit not written yet. */
	@Override
	public void onSave() {
		final ArrayList headers = table.getHeaders();
		final ArrayList rows = table.getRows();
		// If either list is missing, nothing is checked and the flag is left alone.
		if (headers == null || rows == null) {
			return;
		}
		// One pending value anywhere, in a header, a row or a cell, is enough; the loops never
		// stop early.
		boolean pending = false;
		for (Object h : headers) {
			pending |= ((HeaderCell) h).hasPendingValues();
		}
		for (Object r : rows) {
			final TableRow row = (TableRow) r;
			pending |= row.hasPendingValues();
			for (Object c : row.getCells()) {
				pending |= ((TableCell) c).hasPendingValues();
			}
		}
		// This can only set the changed flag; a table with nothing pending keeps whatever flag it
		// had.
		if (pending) {
			table.setChanged(true);
		}
	}

	/** The table as text: the header titles, then one line per row, cells split by tabs. */
	@Override
	public String getLabel() {
		final ArrayList headers = table.getHeaders();
		final ArrayList rows = table.getRows();
		// No headers means no text, even when rows exist.
		if (headers == null || headers.isEmpty()) {
			return null;
		}
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < headers.size(); i++) {
			if (i > 0) sb.append('\t');
			final String title = ((HeaderCell) headers.get(i)).getTitle();
			sb.append(title != null ? title : "");
		}
		for (Object r : rows) {
			sb.append('\n');
			final ArrayList cells = ((TableRow) r).getCells();
			// Example: headers "A" and "B" with one row of cells "1" and null give "A\tB\n1\t"; a
			// missing title or cell text becomes empty.
			for (int i = 0; i < cells.size(); i++) {
				if (i > 0) sb.append('\t');
				final String text = ((TableCell) cells.get(i)).getText();
				sb.append(text != null ? text : "");
			}
		}
		return sb.toString();
	}
}

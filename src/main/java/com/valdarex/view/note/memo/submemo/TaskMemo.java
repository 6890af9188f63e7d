package com.valdarex.view.note.memo.submemo;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.R;
import com.valdarex.controller.memo.submemo.AmznTaskItemReorderActivity;
import com.valdarex.model.calendar2.ItemNavigator;
import com.valdarex.model.i.b.d.option.TodoItem;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.submemo.TaskSubmemo;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;

import java.util.ArrayList;

/**
 * Task list sub-memo (kind 2048): check items over the TaskSubmemo model (submm_task, submm_taskitem).
 * An item's text is its option, its flag 1 means done. In edit mode new items are typed into the
 * field below the list, rows can be removed, and the order is changed on the reorder screen
 * (request 548, then {@link #applyOrder(ArrayList)}).
 */
public final class TaskMemo extends BaseMemoItem implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener {

	private final TaskSubmemo task;
	/**
	 * Holds one row per item, in model order.
	 */
	private LinearLayout itemLayout;
	/**
	 * The field for typing new items; it stays null until initView.
	 */
	private EditText inputText;
	/**
	 * Reorder button; shown only in edit mode.
	 */
	private View reorderButton;

	public TaskMemo(final SubmemoModel model) {
		super(model);
		// The model must be a TaskSubmemo, or the cast throws ClassCastException.
		this.task = (TaskSubmemo) model;
	}

	@Override
	public void dispose() {
		// Repeat calls do nothing once released.
		if (!this.released) {
			markReleased();
			task.release();
		}
	}

	/** The items in their order (TodoItem). */
	public ArrayList getTasks() {
		return task.getItems();
	}

	/** Puts the items in the order the reorder screen gives; a null list keeps the order. */
	public void applyOrder(final ArrayList order) {
		// Does nothing before the item is built or when no order is given.
		if (order == null || itemLayout == null) {
			return;
		}
		final ArrayList items = task.getItems();
		// The model's own list is cleared and refilled in place, so order must be a different list
		// object, or clearing would empty it too.
		items.clear();
		items.addAll(order);
		task.setChanged(true);
		// The rows are rebuilt from scratch, so their order matches the new list.
		itemLayout.removeAllViews();
		for (Object o : items) {
			addItemRow((TodoItem) o);
		}
	}

	@Override
	public boolean initView(final int index) {
		// Built only once; later calls return true without adding another view.
		if (itemView != null) {
			return true;
		}
		super.initView(index);

		itemView = (LinearLayout) View.inflate(activity, LayoutResources.submm_task_content, null);
		itemLayout = (LinearLayout) itemView.findViewById(ViewIds.lytTaskItems);
		for (Object o : task.getItems()) {
			addItemRow((TodoItem) o);
		}

		// The new-item field is added to the layout after the item rows.
		inputText = (EditText) View.inflate(activity, LayoutResources.memo_tasksubmemo_editext, null);
		inputText.setOnEditorActionListener(this);
		((LinearLayout) itemView.findViewById(ViewIds.lytTasks)).addView(inputText,
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		reorderButton = itemView.findViewById(R.id.imgTaskReorder);
		reorderButton.setOnClickListener(this);
		itemView.findViewById(R.id.imgTaskAdd).setOnClickListener(this);

		container.addView(itemView, index, itemLayoutParams);
		return true;
	}

	private void addItemRow(final TodoItem item) {
		final View row = View.inflate(activity, LayoutResources.submm_task_content_item, null);
		final CheckBox check = (CheckBox) row.findViewById(R.id.chkTaskItem);
		// The state is set before the listener is attached, so building a row never fires
		// onCheckedChanged.
		check.setChecked(item.isFlagged());
		// The tag links the check box back to its item for onCheckedChanged.
		check.setTag(item);
		check.setOnCheckedChangeListener(this);
		// Outside edit mode the box cannot be toggled.
		check.setEnabled(reorderEnabled);
		((TextView) row.findViewById(R.id.txtTaskItem)).setText(item.option);
		final View remove = row.findViewById(R.id.imgTaskItemRemove);
		remove.setTag(item);
		remove.setOnClickListener(this);
		remove.setVisibility(reorderEnabled ? View.VISIBLE : View.GONE);
		// The row's tag is what the remove click compares, by identity, to find the row.
		row.setTag(item);
		itemLayout.addView(row, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/** Adds the typed text as a new item at the end; blank text adds nothing. */
	private boolean addTypedItem() {
		// Null means the field was empty or blank, and nothing is added.
		final String text = DateUtils.getNonBlankText(inputText);
		if (text == null) {
			return false;
		}
		final TodoItem item = new TodoItem();
		item.option = text;
		// Position -1 appends the item after all existing ones, matching the row appended below.
		task.addItem(item, -1);
		addItemRow(item);
		// The field is cleared so the same text is not added twice.
		inputText.setText(null);
		return true;
	}

	@Override
	public void onHide() {
		super.onHide();
		// Before initView there are no views to update.
		if (itemView == null) {
			return;
		}
		final int visibility = reorderEnabled ? View.VISIBLE : View.GONE;
		inputText.setVisibility(visibility);
		reorderButton.setVisibility(visibility);
		itemView.findViewById(R.id.imgTaskAdd).setVisibility(visibility);
		// Rows built earlier carry the old state, so each row's remove button and check box are
		// updated here.
		for (int i = 0; i < itemLayout.getChildCount(); i++) {
			final View row = itemLayout.getChildAt(i);
			row.findViewById(R.id.imgTaskItemRemove).setVisibility(visibility);
			row.findViewById(R.id.chkTaskItem).setEnabled(reorderEnabled);
		}
	}

	@Override
	public void onClick(final View v) {
		// Outside edit mode the click waits for confirmation and then comes back here through
		// TaskClickTask.
		if (!isReorderEnabled()) {
			runAfterConfirm(new TaskClickTask(this, v));
			return;
		}
		setActive(true);
		final int id = v.getId();
		if (id == R.id.imgTaskAdd) {
			addTypedItem();
		} else if (id == R.id.imgTaskReorder) {
			// The reorder screen opens only when there is at least one item.
			if (!task.getItems().isEmpty()) {
				AmznTaskItemReorderActivity.start(activity, this);
			}
		} else if (id == R.id.imgTaskItemRemove) {
			final TodoItem item = (TodoItem) v.getTag();
			for (int i = 0; i < itemLayout.getChildCount(); i++) {
				// The row is found by identity against the tag, so two items with equal text do
				// not clash.
				if (itemLayout.getChildAt(i).getTag() == item) {
					itemLayout.removeViewAt(i);
					break;
				}
			}
			// The model loses the item after its row is removed from the layout.
			task.removeItem(item);
		}
	}

	@Override
	public void onCheckedChanged(final CompoundButton button, final boolean checked) {
		final TodoItem item = (TodoItem) button.getTag();
		// The model is touched only when the new state differs from the item's flag, which is set
		// to 1 for done and 0 otherwise.
		if (item != null && item.isFlagged() != checked) {
			item.setFlag(checked ? 1 : 0);
			task.markUpdated(item);
		}
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		// Done, Next or an Enter key all add the typed text. True is returned even for blank text,
		// so the action goes no further.
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			addTypedItem();
			return true;
		}
		return false;
	}

	@Override
	public EditText getEditText() {
		return inputText;
	}

	/** Text typed in the new-item field and not yet added becomes the last item. */
	@Override
	public void onSave() {
		// Before initView there is no field, so there is nothing to add.
		if (inputText != null) {
			addTypedItem();
		}
	}

	/** One line per item: "[v] text" when done, "[ ] text" otherwise. */
	@Override
	public String getLabel() {
		final ArrayList items = task.getItems();
		if (items == null || items.isEmpty()) {
			return null;
		}
		final StringBuilder sb = new StringBuilder();
		for (Object o : items) {
			final TodoItem item = (TodoItem) o;
			// Lines are separated but not ended by newlines; done "milk" and open "eggs" give "[v]
			// milk\n[ ] eggs".
			if (sb.length() > 0) sb.append('\n');
			sb.append(item.isFlagged() ? "[v] " : "[ ] ");
			sb.append(item.option != null ? item.option : "");
		}
		return sb.toString();
	}

	@Override
	public void onPathChanged(final String path) {
		// Empty queries and an unbuilt item mark nothing.
		if (TextUtils.isEmpty(path) || itemLayout == null) {
			return;
		}
		for (int i = 0; i < itemLayout.getChildCount(); i++) {
			final TextView text = (TextView) itemLayout.getChildAt(i).findViewById(R.id.txtTaskItem);
			final String value = text.getText().toString();
			int at = 0;
			// Matches never overlap: searching "aa" in "aaaa" records offsets 0 and 2.
			while ((at = value.indexOf(path, at)) >= 0) {
				ItemNavigator.addEntry(this, text, value, at);
				// Moving past each match by the query length, which is non-empty here, ensures the
				// loop ends.
				at += path.length();
			}
		}
	}
}

/*
 * Adds a second set of names over SubmemoBase. The static methods forward to the base's shared
 * state: teardown, the active item and the display settings. Most instance methods forward
 * one-to-one to a base member. Four carry their own logic: getTextSize falls back to default
 * settings, getTextLines splits the label, isEditing combines two flags, and openEditor focuses
 * the edit field.
 */
package com.valdarex.view.note.memo.submemo;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.valdarex.model.calendar2.MemoSettings;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.processor.DateUtils;

/**
 * The sub-memo item base under the name the editor, the sub-memo views and the drawing screens
 * use: SubmemoBase with the member names its callers call.
 */
public class BaseMemoItem extends SubmemoBase {

	protected BaseMemoItem(SubmemoModel model) {
		super(model);
	}

	/** Same as clearStatics: drops the shared links when the editor closes. */
	public static void releaseAll() {
		clearStatics();
	}

	/** Same as clearActive. */
	public static void clearFocusState() {
		clearActive();
	}

	/** Same as setSettings: the group's display style for every item. */
	public static void applyGroupStyle(MemoSettings theme) {
		setSettings(theme);
	}

	/** Text size of the current display style (sp). */
	public static int getTextSize() {
		// With no display style applied yet, a fresh MemoSettings supplies its default text size.
		return settings != null ? settings.textSize : new MemoSettings().textSize;
	}

	/** Same as initView: builds the item and adds it to the container at pos (negative: at the end). */
	public void attachAt(int pos) {
		initView(pos);
	}

	/** Same as onHide: shows the item for the current edit mode. */
	public void refreshMode() {
		onHide();
	}

	/** Same as onPause: applies the display style again. */
	public void refreshStyle() {
		onPause();
	}

	/** Same as dispose. */
	public void release() {
		dispose();
	}

	/** Same as getMemoType: the kind bit (1, 2, 4, ... 2048). */
	public int getKind() {
		return getMemoType();
	}

	/** Same as getMemoType. */
	public int getType() {
		return getMemoType();
	}

	/** Same as getPosition. */
	public int getIndex() {
		return getPosition();
	}

	/** Same as setPosition. */
	public void setIndex(int index) {
		setPosition(index);
	}

	/** Same as getItemView. */
	public LinearLayout getView() {
		return getItemView();
	}

	/** Same as getItemView. */
	public LinearLayout getBodyLayout() {
		return getItemView();
	}

	/** Same as getReorderHandle. */
	public LinearLayout getHandleLayout() {
		return getReorderHandle();
	}

	/** Same as getLayoutParams2. */
	public android.view.ViewGroup.LayoutParams getBodyParams() {
		return getLayoutParams2();
	}

	/** Same as createReorderLayoutParams. */
	public LinearLayout.LayoutParams getHandleParams() {
		return createReorderLayoutParams();
	}

	/** Same as setReorderShown. */
	public void setReorderVisible(boolean visible) {
		setReorderShown(visible);
	}

	/** Same as getMemo. */
	public SubmemoModel getData() {
		return getMemo();
	}

	/** Same as getLabel: the item's text for export, share and preview. */
	public String getText() {
		return getLabel();
	}

	/** The item's text, one entry a line. */
	public String[] getTextLines() {
		String text = getText();
		// Returns null when the item has no text. String.split drops trailing empty entries, so
		// "a\n\nb" gives ["a", "", "b"] while "a\n" gives ["a"].
		return text != null ? text.split("\n") : null;
	}

	/** Same as onPathChanged: marks the places of the searched text. */
	public void highlight(String query) {
		onPathChanged(query);
	}

	/** Same as onLostFocus: drops what was not kept. */
	public void discardChanges() {
		onLostFocus();
	}

	/** Same as onSave: copies what is on screen into the model. */
	public void commitInput() {
		onSave();
	}

	/** Whether the item is the active one while the memo is in edit mode. */
	public boolean isEditing() {
		// Both must hold: this item is the active one, and the shared edit-mode flag is on. An
		// active item outside edit mode gives false.
		return active && reorderEnabled;
	}

	/** Puts the input focus into the item's edit field and shows the keyboard. */
	public void openEditor() {
		EditText edit = getEditText();
		// Does nothing when there is no edit field or no activity; otherwise focus is requested
		// before the keyboard is shown for that field.
		if (edit != null && activity != null) {
			edit.requestFocus();
			DateUtils.showSoftKeyboard(activity, edit);
		}
	}
}

/*
 * Shows a shopping list as a custom View that draws a checkable ShoppingItemList, passes touches
 * to it and opens a dialog to add or edit one item. The constructor builds the list from the
 * memo's ShoppingList model. Row taps arrive through openItem and onItemAction. Dialog results
 * come back through onClick, which reads DialogState.current to decide which dialog closed: 2 for
 * add or edit, 1 for remove all, 0 for remove one item. Changes are written into the ShoppingItem
 * objects and reported to the ShoppingListListener. release() drops every reference once, guarded
 * by released.
 */
package com.valdarex.view.note.memo.submemo.shopping;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdarex.resources.ResourceIds;
import com.valdarex.R;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.controller.memo.AmznMemoActivity;
import com.valdarex.model.common.CurrencyFormat;
import com.valdarex.model.common.DialogState;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.note.memo.shopping.ShoppingList;
import com.valdarex.model.i.b.d.product.ShoppingItem;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.view.control.dialog.AlertUtil;
import com.valdarex.view.control.listener.ItemListener;
import com.valdarex.view.control.view.CkyLockableScrollView;
import com.valdarex.view.note.memo.submemo.MemoView;

public final class AmznShoppingListView extends View
	implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener,
		AdapterView.OnItemSelectedListener, ItemListener
{
	protected AmznMemoActivity activity;
	protected MemoView memo;
	protected ShoppingList shoppingList;
	protected ShoppingListListener listener;
	protected CkyLockableScrollView scrollView;
	/**
	 * Does the row layout, drawing and touch tracking for this view; it is null after release().
	 */
	protected ShoppingItemList itemList;
	/**
	 * Taken from itemList, so history entries stay in step with the list's rows.
	 */
	protected ItemHistory history;
	/**
	 * Holds the name, price and count fields only while the edit dialog is set up or open, and is
	 * null otherwise; each field's tag holds its label for error messages.
	 */
	protected EditText[] editFields;
	protected Spinner firstSpinner;
	protected Spinner secondSpinner;
	protected Spinner thirdSpinner;
	/**
	 * The row being edited, or null when the dialog adds a new item; the remove-item branch of
	 * onClick also reads it.
	 */
	protected ShoppingItemRow editingItem;
	/**
	 * When false, every dialog input is disabled and OK leaves the item as it was.
	 */
	protected boolean editable;
	
	public static int dialogHeight = DisplayUtils.dpToPx(240.0f);
	private static int headerHeight = DisplayUtils.dpToPx(47.0f);
	private static int gap = DisplayUtils.dpToPx(4.0f);
	
	protected final int typeItem = 0;
	protected final int typeGroup = 1;
	protected final int typeHeader = 2;
	
	protected int width;
	protected boolean released;
	protected boolean firstDraw = true;
	
public AmznShoppingListView(Context context, AttributeSet attrs)
{
	super(context, attrs);
}

public AmznShoppingListView(Context context, AttributeSet attrs, int defStyle)
{
	super(context, attrs, defStyle);
}
	
/**
 * Builds the view in code; the memo's model must be a ShoppingList, or the cast fails.
 */
public AmznShoppingListView(AmznMemoActivity prt, MemoView memo, ShoppingListListener listener, int width)
{
	super(prt);
	this.setFocusable(true);
	this.activity = prt;
	this.memo = memo;
	this.shoppingList = (ShoppingList) this.memo.getModel();
	this.listener = listener;
	this.width = width;
	this.scrollView = prt.getScrollView();
	this.itemList = new ShoppingItemList(this, shoppingList);
	this.itemList.setup(this, width, AmznShoppingListView.dialogHeight,
		AmznShoppingListView.headerHeight, 10);
	this.itemList.setRowGap(AmznShoppingListView.gap);
	this.itemList.setCheckable(true);
	this.history = this.itemList.getHistory();
}
	
/**
 * Sets the label's size in sp, so it still follows the user's font scale.
 */
private void setLabelSize(LinearLayout lt, int viewId, float sizeSp)
{
	TextView tv = (TextView) lt.findViewById(viewId);
	tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
}

/**
 * Runs its body only once, so finalize() can call it again without effect; the keyboard is hidden
 * before editFields is dropped.
 */
public void release()
{
	if (this.released == false) {
		this.released = true;
		if (this.itemList != null) {
			this.itemList.release();
			this.itemList = null;
		}
		this.clearSpinners();
		this.editingItem = null;
		if (this.editFields != null) {
			DateUtils.hideKeyboard(this.activity, this.editFields);
			this.editFields = null;
		}
		this.listener = null;
		this.shoppingList = null;
		this.memo = null;
		this.scrollView = null;
		this.activity = null;
	}
}

@Override
public void openItem(final int index)
{
	// Row type 0 matches typeItem; group and header rows are not opened.
	ShoppingRow item = (ShoppingRow) itemList.getRow(index);
	if (item != null && item.type == 0) {
		this.editingItem = (ShoppingItemRow) item;
		// Stores the row first and then posts an EditItemTask with this view to the UI thread.
		this.activity.runOnUiThread(new EditItemTask(this));
	}
}

@Override
public void onItemAction(int index, int action)
{
	ShoppingRow item = (ShoppingRow) itemList.getRow(index);
	if (item != null) {
		ShoppingItemRow smItem = null;
		// smItem stays null for group and header rows, so the actions below treat those rows
		// differently.
		if (item.type == 0) {
			smItem = (ShoppingItemRow) item;
		}
		switch (action)
		{
		// Action -1 opens the edit dialog for item rows only.
		case -1:
			if (smItem != null)
				showEditDialog(smItem);
			break;
		case 0:
			if (smItem != null) {
				smItem.item.toggleChecked();
				shoppingList.updateItem(smItem.item);
			} else {
				itemList.toggleAllChecked();
			}
			this.shoppingList.setModified(true);
			this.postInvalidate();
			break;
		default:
			if (smItem != null)
				listener.onItemUpdated(smItem.item);
			break;
		}
	}
}

/**
 * A null row opens the dialog in add mode with empty fields and the add title.
 */
public void showEditDialog(ShoppingItemRow row)
{
	editingItem = row;
	LayoutInflater infl = activity.getLayoutInflater();
	LinearLayout lt = (LinearLayout) infl.inflate(
		R.layout.memo_shoppingsubmemo_itemedit, null);
	int[] txtIds = {	// TextView操作用のID
		R.id.memo_shoppingsubmemo_itemedit_textview1,
		R.id.memo_shoppingsubmemo_itemedit_textview2,
		R.id.memo_shoppingsubmemo_itemedit_textview3
	};
	int[] edtIds = {	// EditText操作用のID
		R.id.memo_shoppingsubmemo_itemedit_edittext1,
		R.id.memo_shoppingsubmemo_itemedit_edittext2,
		R.id.memo_shoppingsubmemo_itemedit_edittext3
	};
	TextView[] txtFields = new TextView[4];
	this.editFields = new EditText[3];
	View v = null;
	// Indexes 0 to 2 wire a label and its text field, and 3 to 5 wire the three spinners; v keeps
	// the view just wired so it can be disabled when the dialog is read-only.
	for (int i = 0; i < 6; i ++) {
		switch (i)
		{
		case 0:
		case 1:
		case 2:
			txtFields[i] = (TextView) lt.findViewById(txtIds[i]);
			v = this.editFields[i] = (EditText) lt.findViewById(edtIds[i]);
			if (i == 1) {
				// The price field accepts a decimal point only when prices show decimal places.
				if (CurrencyFormat.priceDecimals > 0) {
					this.editFields[1].setInputType(InputType.TYPE_CLASS_NUMBER |
						InputType.TYPE_NUMBER_FLAG_DECIMAL);
				} else {
					this.editFields[1].setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				if (ResourceHelper.fitsDefaultPriceLabelSize() == false) {
					txtFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
				}
			}
			// The label is stored as the field's tag so onClick can name it in an empty-or-invalid
			// message.
			this.editFields[i].setTag(txtFields[i]);
			break;
		case 3:
			this.firstSpinner = (Spinner) lt.findViewById(R.id.memo_shoppingsubmemo_itemedit_spinner1);
			v = this.firstSpinner;
			this.firstSpinner.setOnItemSelectedListener(this);
			break;
		case 4:
			this.secondSpinner = (Spinner) lt.findViewById(R.id.memo_shoppingsubmemo_itemedit_spinner2);
			v = this.secondSpinner;
			this.secondSpinner.setOnItemSelectedListener(this);
			break;
		case 5:
			this.thirdSpinner = (Spinner) lt.findViewById(R.id.memo_shoppingsubmemo_itemedit_spinner3);
			v = this.thirdSpinner;
			this.thirdSpinner.setOnItemSelectedListener(this);
			break;
		}
		if (editable == false) {
			v.setEnabled(false);
		}
	}
	// 言語対応
    if (ResourceHelper.fitsDefaultLabelSize() == false) {
    	this.setLabelSize(lt, R.id.memo_shoppingsubmemo_itemedit_textview5, 14.0f);
    	this.setLabelSize(lt, R.id.memo_shoppingsubmemo_itemedit_textview6, 14.0f);
    	if (ResourceHelper.isLanguage("de") || ResourceHelper.isLanguage("ru") ||
    			ResourceHelper.isLanguage("it")) {
    		this.setLabelSize(lt, R.id.memo_shoppingsubmemo_itemedit_textview2, 12.0f);
    	}
    }
	int titleId = 0;
	if (editingItem != null) {
		titleId = ResourceIds3.shoppingsubmemo_edit_buyitem;
		ShoppingItem item = editingItem.item;
		editFields[0].setText(item.name);
		editFields[1].setText(String.valueOf(item.price));
		editFields[2].setText(String.valueOf(item.count));
		firstSpinner.setSelection(item.option);
		int code = item.getCategory();
		secondSpinner.setSelection(code);
		// Category 3, for example, loads the array at shopping_sub0_ctgs + 3, so the spinner below
		// has entries before its selection is set.
		if (code > 0) {
			ArrayAdapter<CharSequence> subCtgsAdapter =
				ArrayAdapter.createFromResource(activity,
					ResourceIds.shopping_sub0_ctgs + code, android.R.layout.simple_spinner_item);
			subCtgsAdapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
			thirdSpinner.setAdapter(subCtgsAdapter);
		}
		thirdSpinner.setSelection(item.getSubCategory());
	} else {
		titleId = ResourceIds3.shoppingsubmemo_add_buyitem;
	}
	// Must be set before show(), because onClick uses it to choose the add/edit branch.
	DialogState.current = 2;
	AlertDialog.Builder alertBldr = new AlertDialog.Builder(activity);
	alertBldr.setIcon(android.R.drawable.ic_input_add);
	alertBldr.setTitle(titleId);
	alertBldr.setView(lt);
	alertBldr.setPositiveButton(ResourceIds3.word_ok, this);
	// A read-only dialog has only OK; cancelling still reaches onClick through onCancel.
	if (editable) alertBldr.setNegativeButton(ResourceIds3.word_cancel, null);
	alertBldr.setCancelable(true);
	alertBldr.setOnCancelListener(this);
	alertBldr.show();
	
	DateUtils.showKeyboard(activity, editFields[0]);
}

public void setEditable(boolean b)
{
	// Also passes the flag to itemList, so it must be called before release().
	this.editable = b;
	this.itemList.setEditable(b);
}

public ShoppingItemList getItemList()
{
	return this.itemList;
}

@Override
public void onItemChanged(int index) {}

/**
 * Detaches this view as the spinners' listener before dropping them.
 */
protected void clearSpinners()
{
	if (this.firstSpinner != null) {
		this.firstSpinner.setOnItemSelectedListener(null);
		this.firstSpinner = null;
	}
	if (this.secondSpinner != null) {
		this.secondSpinner.setOnItemSelectedListener(null);
		this.secondSpinner = null;
	}
	if (this.thirdSpinner != null) {
		this.thirdSpinner.setOnItemSelectedListener(null);
		this.thirdSpinner = null;
	}
}

public void selectItem(int index)
{
	this.itemList.selectRow(index, true);
}

@Override
protected void finalize() throws Throwable
{
	this.release();
	super.finalize();
}

@Override
public void onCancel(DialogInterface dialog)
{
	// A back press or outside tap is handled like the Cancel button, so the keyboard is hidden and
	// the spinners are cleared.
	this.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
}

@Override
public void onClick(DialogInterface dialog, int button)
{
	switch (DialogState.current)
	{
	case 2:
		DateUtils.hideKeyboard(activity, editFields);
		if (editable && (button == DialogInterface.BUTTON_POSITIVE)) {
			String[] s = new String[3];
			for (int i = 0; i < 3; i ++) {
				s[i] = editFields[i].getText().toString();
				// An empty or blank field stops the save and names its label from the tag; the
				// dialog state is cleared on this path too.
				if (s[i] == null || s[i].trim().length() == 0) {
					TextView txtFld = (TextView) editFields[i].getTag();
					String msg = ResourceHelper.getString(R_string.
						msg_inputtext_empty_or_invalid_target).
						replace("target", txtFld.getText().toString());
					AlertUtil.showAlert(activity, ResourceIds3.word_notice, msg, ResourceIds3.word_ok);
					this.editFields = null;
					this.clearSpinners();
					return;
				}
			}
			int ppos = firstSpinner.getSelectedItemPosition();
			double prc;
			int cnt;
			// bad tracks which field is being parsed: it stays 1 if the price fails, for example
			// "1,5", and becomes 2 only once the price parses, so a bad count names the count
			// label.
			int bad = 1;
			try {
				prc = Double.parseDouble(s[1]);
				bad = 2;
				cnt = Integer.parseInt(s[2]);
			} catch (NumberFormatException e) {
				TextView txtFld = (TextView) editFields[bad].getTag();
				String msg = ResourceHelper.getString(R_string.
					msg_inputtext_empty_or_invalid_target).
					replace("target", txtFld.getText().toString());
				AlertUtil.showAlert(activity, ResourceIds3.word_notice, msg, ResourceIds3.word_ok);
				this.editFields = null;
				this.clearSpinners();
				return;
			}
			int fcat = secondSpinner.getSelectedItemPosition();
			int scat = thirdSpinner.getSelectedItemPosition();
			if (editingItem != null) {
				ShoppingItem item = editingItem.item;
				// The old history key is removed before the fields change and the new key is added
				// after, so the history holds the item's current key.
				this.history.removeEntry(item.getHistoryKey());
				item.name = s[0];
				item.option = ppos;
				item.price = prc;
				item.count = cnt;
				item.setCategory(fcat, scat);
				editingItem.refresh();
				editingItem = null;
				this.history.addEntry(item.getHistoryKey());
				if (this.listener != null) this.listener.onItemUpdated(item);
			} else {
				ShoppingItem item = new ShoppingItem();
				item.name = s[0];
				item.option = ppos;
				item.price = prc;
				item.count = cnt;
				item.setCategory(fcat, scat);
				ShoppingItemRow smItem = new ShoppingItemRow(item);
				smItem.refresh();
				// New items go to the top of the list, which is why the listener is given index 0.
				itemList.insertRow(0, smItem);
				itemList.refreshLayout();
				if (this.listener != null) this.listener.onItemAdded(item, 0);
				this.postInvalidate();
			}
		}
		this.editFields = null;
		this.clearSpinners();
		break;
	case 1:	// 全ての項目を削除？
		if (button == DialogInterface.BUTTON_POSITIVE) {
			itemList.removeAll();
			if (this.listener != null) this.listener.onAllItemsRemoved();
		}
		break;
	case 0:	// 項目を削除？
		if (button == DialogInterface.BUTTON_POSITIVE && editingItem != null) {
			if (this.listener != null) this.listener.onItemRemoved(editingItem.item);
			// Removes the selected row, so it assumes the selected row is the one held in
			// editingItem.
			this.itemList.removeRow(this.itemList.getSelectedIndex());
			this.postInvalidate();
		}
		this.editingItem = null;
		break;
	}
}

@Override
protected void onDraw(Canvas canvas)
{
	// Only the very first draw passes true to the list's draw.
	if (firstDraw) {
		this.itemList.draw(canvas,true);
		this.firstDraw = false;
	} else {
		this.itemList.draw(canvas,false);
	}
}

@Override
public void onItemSelected(AdapterView parent, View view, int position, long id)
{
	// Choosing a main category reloads the sub-category spinner from array base + position and
	// resets it to the first entry, or to the edited item's sub-category for its own category.
	if (parent.getId() == R.id.memo_shoppingsubmemo_itemedit_spinner2) {
		int arrayId = ResourceIds.shopping_sub0_ctgs + position;
		ArrayAdapter<CharSequence> subCtgsAdapter =
			ArrayAdapter.createFromResource(activity,
				arrayId, android.R.layout.simple_spinner_item);
		subCtgsAdapter.setDropDownViewResource(
			android.R.layout.simple_spinner_dropdown_item);
		this.thirdSpinner.setAdapter(subCtgsAdapter);
		int sub = 0;
		// The sub-category is restored only when the user reselects the edited item's own
		// category.
		if (this.editingItem != null && position == this.editingItem.item.getCategory()) {
			sub = this.editingItem.item.getSubCategory();
		}
		this.thirdSpinner.setSelection(sub);
	}
	// Any spinner choice hides the soft keyboard.
	DateUtils.hideKeyboard(this.activity, this.editFields);
}

@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
{
	// Ignores the measure specs and always takes the width from the constructor and dialogHeight.
	this.setMeasuredDimension(this.width, AmznShoppingListView.dialogHeight);
}

@Override
public void onNothingSelected(AdapterView parent)
{
	DateUtils.hideKeyboard(this.activity, this.editFields);
}

@Override
public boolean onTouchEvent(MotionEvent e)
{
	// The first touch on an inactive memo only activates it and is not passed to the list.
	if (memo.isActive() == false) {
		memo.setActive(true);
	} else {
		int x = (int)e.getX();
		int y = (int)e.getY();
		switch (e.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Locks the outer scroll view while a row is pressed so the parent does not take the
			// gesture.
			scrollView.lockScroll(this);
			itemList.touchDown(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// The scroll lock is released when the list reports that it no longer uses the move.
			if (itemList.isTouching() && !itemList.touchMove(x, y)) {
				scrollView.unlockScroll(this);
			}
			break;
		case MotionEvent.ACTION_UP:
			scrollView.unlockScroll(this);
			if (itemList.isTouching()) {
				itemList.touchUp(x, y);
			}
			break;
		case MotionEvent.ACTION_OUTSIDE:
			scrollView.unlockScroll(this);
			if (itemList.isTouching() && !itemList.touchMove(x, y)) {
				scrollView.unlockScroll(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			scrollView.unlockScroll(this);
			break;
		}
	}
	// Returning true keeps the rest of the gesture coming to this view, including the taps that
	// only activate the memo.
	return true;
}

}

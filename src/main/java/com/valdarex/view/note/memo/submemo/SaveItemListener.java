/*
 * Handles the OK button of the item edit dialog built by ShoppingSubMemo.showItemDialog. It
 * validates the three text inputs, then updates the given item in place, or creates a new item at
 * the front when item is null. In both cases it keeps the owner's running total, the stored memo
 * and the item views in step. Apart from the early return on invalid input, the activity is told
 * the dialog closed whichever button was pressed.
 */
package com.valdarex.view.note.memo.submemo;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.view.note.memo.submemo.shopping.ShoppingItem;

// 항목 편집 다이얼로그 저장 시 버튼 클릭 리스너.
class SaveItemListener implements DialogInterface.OnClickListener {
	final ShoppingSubMemo owner;
	final EditText inputs[];
	final Spinner unitSpinner;
	final Spinner category1Spinner;
	final Spinner category2Spinner;
	final ShoppingItem item;

	SaveItemListener(ShoppingSubMemo owner, EditText inputs[], Spinner spnUnit, Spinner spnCtg1, Spinner spnCtg2, ShoppingItem item) {
		this.owner = owner;
		this.inputs = inputs;
		this.unitSpinner = spnUnit;
		this.category1Spinner = spnCtg1;
		this.category2Spinner = spnCtg2;
		this.item = item;
	}
	
	// implementation method of DialogInterface.OnClickListener
	public void onClick(DialogInterface dialog, int which) {
		// Saving happens only while BaseMemoItem.reorderEnabled is set and OK was pressed;
		// otherwise nothing changes and control falls through to onDialogClosed.
		if (BaseMemoItem.reorderEnabled && which == DialogInterface.BUTTON_POSITIVE) {  // "ok" 버튼을 누른 경우.
			
			// 입력 항목은 모두 채워져 있어야 함.
			String[] texts = new String[3];
			for (int i=0; i<3; i++) {
				texts[i] = inputs[i].getText().toString();
				
				// Every input must be non-blank. Index 1 (price) must also parse as a double and
				// index 2 (count) as an int, with NaN and MIN_VALUE serving as the failure
				// markers; for example, a count of "3" passes while "abc" yields MIN_VALUE and is
				// rejected.
				if (texts[i] == null || texts[i].trim().length() == 0
						|| i == 1 && Double.isNaN(DateUtils.parseDoubleOrDefault(texts[i], Double.NaN))
						|| i == 2 && DateUtils.parseIntOrDefault(texts[i], Integer.MIN_VALUE) == Integer.MIN_VALUE) {
					// 아이템 정보의 항목들이 빠진 경우 대화상자 표시.
					TextView label = (TextView) inputs[i].getTag();
					
					// The failing field's label, stored as its tag in showItemDialog, replaces the
					// word target in the message.
					String title = ResourceHelper.getString(ResourceIds3.msg_inputtext_empty_or_invalid_target).replace("target", label.getText().toString());
					new MaterialDialog.Builder(BaseMemoItem.activity).title(ResourceIds3.word_notice).content(title).positiveText(ResourceIds3.word_ok).show();
					
					// 저장하지 않고 종료.
					return;
				}
			}

			int unitSelectedPos = unitSpinner.getSelectedItemPosition();
			// The price text is stored as colData.price, and elsewhere a subtotal is count times
			// price; for example, 2.5 and 4 give 10.0.
			double totalPrice = Double.parseDouble(texts[1]);
			int itemCount = Integer.parseInt(texts[2]);
			int category1 = category1Spinner.getSelectedItemPosition();
			int category2 = category2Spinner.getSelectedItemPosition();
			
			// 편집 수정.
			if (item != null) {
				com.valdarex.model.i.b.d.product.ShoppingItem colData = item.item;
				// The old total is taken out before the fields change and the new total is added
				// after, so the tracker keeps matching the sum of item totals; for example, a
				// total going from 10 to 12 moves the tracker by +2.
				owner.totalTracker.subtract(colData.getTotal());
				
				// 새로운 데이터를 설정.
				colData.name = texts[0];
				colData.rank = unitSelectedPos;
				colData.price = totalPrice;
				colData.count = itemCount;
				colData.setCategories(category1, category2);

				// refresh runs before the view is rebound, because bindItemView reads the item's
				// unitText, priceText and totalText fields.
				item.refresh();
				
				owner.totalTracker.add(colData.getTotal());
				
				// 저장
				owner.memo3.updateItem(colData);
				
				// 뷰에 언급된 아이템을 새 내용으로 다시 채운다.
				owner.bindItemView(null, item);
				
			} else {
				// 새 데이터 생성.
				com.valdarex.model.i.b.d.product.ShoppingItem colData = new com.valdarex.model.i.b.d.product.ShoppingItem();
				
				// 새 데이터를 설정.
				colData.name = texts[0];
				colData.rank = unitSelectedPos;
				colData.price = totalPrice;
				colData.count = itemCount;
				colData.setCategories(category1, category2);
				ShoppingItem newItem = new ShoppingItem(colData);
				newItem.refresh();
				
				// 저장
				owner.memo3.addItem(colData, 0);
				
				// 추가 (맨앞에)
				owner.itemModels.add(0, newItem); // 맨 앞에 추가합니다.
				// The model was inserted at index 0 just above, and createItemView puts the row at
				// the same index and adds its total to the tracker, so both lists stay aligned.
				owner.createItemView(newItem, 0); // insert first view.
			}

			// updateSum must follow the tracker changes above. rebuildItemViews then renumbers
			// every item and re-adds the rows in model order, which fixes the sequence number
			// bindItemView gave the edited or inserted row.
			owner.updateSum();
			owner.rebuildItemViews();
		}
		
		// Reached on cancel, on a press while reordering is disabled, and after a successful save,
		// but not after the validation return above.
		BaseMemoItem.activity.onDialogClosed();
	}
}

/*
 * Dialog click handler that saves a cash entry. It reads three fields (title, price, count) and
 * validates them. It then either edits the given CashItem in place or inserts a new entry at the
 * front. The income and expense sums are moved from the old total to the new one. Finally the
 * summary, the row order and the activity page are refreshed. It depends on static SubmemoBase
 * state: the edit-mode flag and the activity.
 */
package com.valdarex.view.note.memo.submemo;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.R;
import com.valdarex.model.i.b.d.transaction.CashEntry;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.view.note.memo.submemo.cash.CashItem;

class CashItemSaveListener implements DialogInterface.OnClickListener {
	private final CashItem item;
	private final CashSubmemoPage pageView;
	private final EditText[] texts;
	private final RadioGroup typeGroup;

	CashItemSaveListener(CashSubmemoPage v, EditText[] e, RadioGroup r, CashItem i) {
		pageView = v;
		texts = e;
		typeGroup = r;
		item = i;
	}

	public void onClick(DialogInterface dialog, int which) {
		// 편집 모드가 아니거나 확인버튼이 아니면 그냥 돌아간다.
		if (!SubmemoBase.reorderEnabled || which != DialogInterface.BUTTON_POSITIVE) {
			// The page is refreshed even when nothing is saved.
			SubmemoBase.activity.refreshPage();
			return;
		}

		// values holds the checked text of each field by index: 0 title, 1 price, 2 count.
		String[] values = new String[3]; EditText editCtrl; String value;
		for (int i = 0; i < 3; i++) {
			editCtrl = texts[i];
	
			// 값입력검증（스트링입력란이 비거나 입력형식이 맞지 않는가）
			value = DateUtils.readText(editCtrl);
			// A price or count that does not parse (".", a count past the int range) is invalid.
			boolean invalid = value != null && (i == 1 && Double.isNaN(DateUtils.parseDoubleOrDefault(value, Double.NaN)) || i == 2 && DateUtils.parseIntOrDefault(value, Integer.MIN_VALUE) == Integer.MIN_VALUE);
	        // Null means the field was empty; invalid applies only to the price and count fields.
	        if (value == null || invalid) {
				// An empty or invalid title or price stops the save with a notice and leaves the
				// entry as it was.
				if (i < 2 || invalid) {
					// Each EditText carries its label TextView as its tag, and the label names the
					// field in the notice.
					TextView lblCtrl = (TextView)editCtrl.getTag();
					// The placeholder "target" in the message is replaced by the label text.
					String message = ResourceHelper.getString(R.string.msg_inputtext_empty_or_invalid_target).replace("target", lblCtrl.getText().toString());
					new MaterialDialog.Builder(SubmemoBase.activity)
						.title(R.string.word_notice)
						.content(message)
						.positiveText(R.string.word_ok)
						.show();
					// Returning here skips refreshPage and leaves the model and sums untouched.
					return;

				} else { // 개수값이 비어있으면 1로 변환한다.
					// Only an empty count reaches this branch, because an empty title or price
					// returned above.
					value = "1";
				}
			}
			values[i] = value;
		}

		// 입력요소 추산한다.（구분 1: 지출, 2: 수입）
		int type = (typeGroup.getCheckedRadioButtonId() == R.id.rdoExpend) ? 1 : 2;
		double price = Double.parseDouble(values[1]);
		// The count was validated as an int above, or defaulted to "1", before it is parsed here.
		int count = Integer.parseInt(values[2]);
		CashEntry entry;
		// 기존 항목을 갱신한다.
		if (item != null) {
			// Edit path: the existing entry object is changed in place, so the model and the item
			// keep sharing it.
			entry = item.entry;
			
			// 이전 합계를 제한다.
			double fixedValue = entry.getTotal();
			// Only a positive old total is removed, and only from the type the entry had before
			// this edit.
			if (fixedValue > 0) {
				// The old total comes off the sum for the kind the entry had before this edit.
				if (entry.kind == 2) {
					pageView.summary.removeIncome(fixedValue);
				} else {
					pageView.summary.removeExpense(fixedValue);
				}
			}
			// The old total comes off before the fields change, since total() reads the current
			// count and price.
			pageView.summary.updateBalance();
			// Only from here on does the entry carry the new kind, so the removal above used the
			// old kind.
			entry.kind = type;
			entry.memo = values[0];
			entry.price = price;
			entry.count = count;
			// The item's sign and text are refreshed before its row is filled again.
			item.updateSign();
			item.updateText();
			// 새 합계를 추가한다.
			fixedValue = entry.getTotal();
			// The new total goes to the sum of the new type. For example, an entry switched from
			// expense to income has its old total taken off expenses and its new total added to
			// income.
			if (type == 2) {
				pageView.summary.addIncome(fixedValue);
			} else {
				pageView.summary.addExpense(fixedValue);
			}
			pageView.summary.updateBalance();
			// 데이터항목을 갱신한다.
			pageView.model.addUpdatedItem(entry);
			// UI항목을 갱신한다.
			pageView.fillItemView(null, item);

		} else { // 새 항목을 인서트한다.
			// Insert path: the new entry is built from the validated values.
			entry = new CashEntry();
			entry.kind = type;
			entry.memo = values[0];
			entry.price = price;
			entry.count = count;

			CashItem newItem = new CashItem(entry);
			newItem.updateText();
			
			// New entries go first in both the model and the items list, keeping the two in the
			// same order before sorting.
			pageView.model.addItem(entry, 0);
			
			// 새 항목을 제일 앞에 삽입한다.
			pageView.items.add(0, newItem);
			// The row view is also inserted at index 0, so views, items and model agree before
			// reorderViews sorts them.
			pageView.insertItemView(newItem, 0);
		}

		// 결과요약을 갱신한다.（UI표시）
		pageView.refreshSummary();
		
		// 뷰들을 재배치한다.
		pageView.reorderViews(pageView.orderIndex, true);
		// The activity page is refreshed on both paths, after the summary and the rows are
		// updated.
		SubmemoBase.activity.refreshPage();
	}


	/** Whether the sub-memo text fields get the shared length filter (set up with the editor). */
	static boolean isFilterEnabled() {
		// True once the shared textFilters has been set.
		return SubmemoBase.textFilters != null;
	}
}

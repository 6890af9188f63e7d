/*
 * Shows a cash memo's income and expense entries as rows in a layout, with a summary row always
 * kept last. initView inflates the page and calls initItems, which wraps each CashEntry in a
 * CashItem, sorts those items by the saved order, appends one row per item through insertItemView,
 * and then adds the summary view. insertItemView adds each item's total to the shared CashSummary,
 * and refreshSummary writes that summary to the screen. reorderViews re-sorts items and rebuilds
 * itemViews and the layout to match. A click opens the order picker or the edit dialog, and a long
 * click asks to delete a row.
 */
package com.valdarex.view.note.memo.submemo;

import android.app.AlertDialog;
import android.text.Html;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.R;
import com.valdarex.model.common.CurrencyFormat;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.calendar2.ItemNavigator;
import com.valdarex.model.submemo.CashSubmemoModel;
import com.valdarex.model.i.b.d.transaction.CashEntry;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.Preferences;
import com.valdarex.view.control.sprite.SelectableItem;
import com.valdarex.view.control.dialog.DialogHelper;
import com.valdarex.view.note.memo.submemo.cash.CashItem;
import com.valdarex.view.note.memo.submemo.cash.CashSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

// 현금 부수적 메모장 클래스, 입수, 지출 히스토리 제공
public final class CashSubmemoPage extends BaseMemoItem implements
	View.OnClickListener, View.OnLongClickListener
{
	/**
	 * Number of live pages. The first constructor fills the static labels and heights, and dispose
	 * counts down and clears the labels when the count reaches zero.
	 */
	private static int activeCount = 0;
	// 항목 정렬방식 이름
	static String orderLabels[] = null;

	// 현금 부수적 메모장 모델
	CashSubmemoModel model;
	
	// 항목정렬버튼
	Button orderButton;
	// 현재 정렬방식
	int orderIndex;
	
	// 항목구역
	LinearLayout itemsLayout;
	// 항목목록
	ArrayList items;
	// 항목뷰 목록
	ArrayList itemViews;
	
	// 항목 높이 픽셀
	private static int itemHeight = 0;
	
	// 합계뷰
	private LinearLayout sumView;
	// 계산 결과 텍스트 컨트롤
    private TextView sumText;
    // 수입, 지출
	private TextView sumInfoText;
	// 합계항목 위선
	private View sumTopLine;
	// 합계항목 높이 픽셀
	private static int sumHeight = 0;
	
	// 합계 요약
	CashSummary summary;
	
	public CashSubmemoPage(SubmemoModel model) {
		super(model);
		
		// Post-increment compares the old count, so only a page created while none is live (count
		// 0) sets up the shared values.
		if (activeCount++ == 0) {
			itemHeight = DisplayUtils.dpToPx(42.0F);
			sumHeight = DisplayUtils.dpToPx(52.0F);
			
			// Index positions match the sortItems cases 0 to 5 and the index that the order dialog
			// returns.
			orderLabels = new String[] { 
				ResourceHelper.getString(R.string.cashsubmemo_ordering_pricedesc),
				ResourceHelper.getString(R.string.cashsubmemo_ordering_priceasc),
				ResourceHelper.getString(R.string.cashsubmemo_ordering_expense_income),
				ResourceHelper.getString(R.string.cashsubmemo_ordering_income_expense),
		    	ResourceHelper.getString(R.string.cashsubmemo_ordering_time_desc),
		    	ResourceHelper.getString(R.string.cashsubmemo_ordering_time_asc)
		    };

			CurrencyFormat.init();
		}

		this.model = (CashSubmemoModel)model;
		
		this.itemViews = new ArrayList();
		this.items = new ArrayList();
		// Saved order, defaulting to 0. It indexes orderLabels in initView, so it must stay within
		// 0 to 5.
		this.orderIndex = Preferences.getInt("cashlist_order", 0);
	}
	
	@Override
	public void dispose()
	{
		// A second call returns here, so each page lowers activeCount only once.
		if (released) return;
		markReleased();
		
		if (model != null) {
			model.release();
			model = null;
		}
		
		// Clamped at 0. Only the labels are dropped when the last page goes; the pixel heights
		// stay set.
		if ((activeCount = Math.max(activeCount - 1, 0)) == 0) {
			orderLabels = null;
		}
	}
	
	@Override
	public String getLabel()
	{
		ArrayList entries = model.getItems();
		// Returns null when there are no entries. Otherwise it returns one line per entry followed
		// by expense, income and balance totals.
		if (entries.isEmpty()) return null;
		
		int i = 1;
		CashEntry entry;
		double sumExpend = 0, sumIncome = 0, fixedValue;

		CurrencyFormat.init();
		
		String 
			expendWord = ResourceHelper.getString(R.string.word_expense), 
			incomeWord = ResourceHelper.getString(R.string.word_income), 
			sumWord = ResourceHelper.getString(R.string.word_sum),
			line;
		StringBuilder resultBuilder = new StringBuilder();
		
		// 해당 항목로 추출한다.
		for (Iterator it = entries.iterator(); it.hasNext();) {
			entry = (CashEntry)it.next();

			// Two-digit sequence starting at 01, so the third entry begins with "03 ".
			resultBuilder.append(String.format("%02d ", i++));

			// Line total = count × price, for example 3 × 1.5 = 4.5. Kind 1 adds to expense and
			// any other kind adds to income.
			fixedValue = (entry.count * entry.price);
			// 구분 1: 지출, 2: 수입
			if (entry.kind == 1) {
				resultBuilder.append(expendWord);
				sumExpend += fixedValue;
			} else {
				resultBuilder.append(incomeWord);
				sumIncome += fixedValue;
			}

			resultBuilder
				.append(' ')
				.append(entry.memo)
				.append(' ')
				.append(CurrencyFormat.format(entry.price))
				.append(" x ")
				.append(entry.count)
				.append(" = ")
				.append(CurrencyFormat.format(fixedValue))
				.append('\n');
		}
		
		// 지출합계 출력
		line = resultBuilder
			.append(expendWord).append(' ').append(sumWord).append('=').append(CurrencyFormat.format(sumExpend)).append('\n')
			.append(incomeWord).append(' ').append(sumWord).append('=').append(CurrencyFormat.format(sumIncome)).append('\n')
			.append(sumWord).append('=').append(CurrencyFormat.format(-1 * sumExpend + sumIncome))
			.toString();
		
		// The last line is income minus expense: expense 30 and income 100 give a sum of 70.
		return line;
	}
	
	@Override
	public void onPathChanged(String path)
	{
		if (path == null) return;
		String title;
		// Registers this page with ItemNavigator for the first entry whose memo contains path, so
		// at most one entry is added per call.
		for (Iterator it = model.getItems().iterator(); it.hasNext();) {
			title = ((CashEntry)it.next()).memo;
			if (title != null && title.indexOf(path) >= 0) {
				ItemNavigator.addEntry(this, null, title, -1);
				break;
			}
		}
	}
	
	@Override
	public boolean initView(int pageIndex)
	{
		// Returns true at once if the view was already built, so the page is inflated and added to
		// container only once.
		if (itemView != null) return true;
		super.initView(pageIndex);

		itemView = (LinearLayout)View.inflate(activity, R.layout.submm_cash_content, null);
		
		// 정렬버튼
		orderButton = (Button)itemView.findViewById(R.id.btnOrder);
		orderButton.setOnClickListener(this);
		orderButton.setText(orderLabels[orderIndex]);
		
		// 추가버튼
		View addImageView = itemView.findViewById(R.id.imgAdd);
		addImageView.setOnClickListener(this);
		
		// Must come after inflation, because initItems looks up lytItems inside itemView.
		initItems();

		// Inserted at pageIndex using the inherited layout params.
		container.addView(itemView, pageIndex, itemLayoutParams);
		
		return true;
	}
	
	private void initItems()
	{
		// 항목컨테이너를 취득한다.
		itemsLayout = (LinearLayout)itemView.findViewById(R.id.lytItems);
		// A fresh summary on each build; insertItemView adds each row's total into it.
		summary = new CashSummary();
		
		// 이미 형성된 항목들을 표시한다.
		if (!model.getItems().isEmpty()) {
			// 바탕 CashEntry의 데이터를 복사하면서 항목 UI컨트롤들을 초기화한다.
			CashItem item;
			for (Iterator it = model.getItems().iterator(); it.hasNext();) {
				item = new CashItem((CashEntry)it.next());
				item.updateText();
				
				items.add(item);
			}
			// 저장된 선호 정렬방식으로 정렬된다.（항목목록만 수정）
			sortItems(orderIndex, true);
			
			// Rows are appended in the order that sortItems just produced. That call used force
			// because orderIndex already equals the saved value, and an unforced call would skip
			// sorting.
			for (Iterator it = items.iterator(); it.hasNext();) {
				// sumView is still null here, so insertItemView skips removing and re-adding the
				// summary row.
				this.appendItem((CashItem)it.next());
			}
		}
		
		// 합계표시구역을 추가한다.
		sumView = (LinearLayout)View.inflate(activity, R.layout.submm_cash_content_sum, null);
		sumText = (TextView)sumView.findViewById(R.id.txtSum);
		sumInfoText = (TextView)sumView.findViewById(R.id.txtSumInfo);
		sumTopLine = sumView.findViewById(R.id.viwSumTopLine);
		// The summary row goes in after every item row.
		itemsLayout.addView(sumView, -1, sumHeight);
		
		// 결과요약을 갱신한다.（UI표시）
		refreshSummary();
	}
	
	/**
	 * Position -1 appends at the end of both the layout and itemViews.
	 */
	private void appendItem(CashItem item) {
		insertItemView(item, -1/*Append*/);
	}
	
	/**
	 * Builds one row, tags it with its item and adds its total to summary. items is not changed
	 * here, and the screen summary waits for refreshSummary.
	 */
	LinearLayout insertItemView(CashItem item, int position)
	{
		// 새 항목의 뷰를 생성한다.
		LinearLayout newItemView = (LinearLayout)View.inflate(activity, R.layout.submm_cash_content_item, null);
		// Runs before the view joins itemViews, so the sequence shown is itemViews.size()+1; with
		// 2 rows already present it shows 3.
		fillItemView(newItemView, item);
		
		// Event관련한선 및 컨테이너에 추가한다.
		newItemView.setTag(item);
		newItemView.setOnClickListener(this);
		newItemView.setOnLongClickListener(this);
		
		// Takes the summary row out so the new row lands above it; it is re-added at the end
		// below.
		if (sumView != null) { itemsLayout.removeView(sumView); }
		// A position of 0 or more inserts at the same index in the layout and in itemViews,
		// keeping the two aligned.
		if (position >= 0) {
			itemsLayout.addView(newItemView, position, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, itemHeight));
			itemViews.add(position, newItemView);
		} else {
			itemsLayout.addView(newItemView, -1/*Append*/, itemHeight);
			itemViews.add(newItemView);
		}
		// 합계를 추산한다.
		double fixedValue = item.entry.getTotal();
		// Kind 2 counts as income; every other kind counts as expense.
		if (item.entry.kind == 2) {
			summary.addIncome(fixedValue);
		} else {
			summary.addExpense(fixedValue);
		}
		// Only the summary's numbers change here; the text views are updated by refreshSummary.
		summary.updateBalance();
		// 합계를 추가한다.
		if (sumView != null) { itemsLayout.addView(sumView, -1/*Append*/, sumHeight); }
		
		return newItemView;
	}
	
	// 항목 뷰를 채워준다.
	LinearLayout fillItemView(LinearLayout itemView, CashItem item)
	{
		// 인자에서 아이템 뷰를 주지 않았다면 리스트로부터 찾는다.
		if (itemView == null) {
			// With no view given, finds the row whose tag is this very item (reference
			// comparison).
			for (Iterator it = itemViews.iterator(); it.hasNext();) {
				LinearLayout view = (LinearLayout)it.next();
				if (view.getTag() == item) {
					itemView = view;
					break;
				}
			}
		}
		// Returns null if no row carries the item.
		if (itemView == null) return null;
		
		// 순번을 설정한다.
		((TextView)itemView.getChildAt(0)).setText(
			String.valueOf(itemViews.size() + 1)
		);
		// 항목 제목
		((TextView)itemView.getChildAt(1)).setText(item.entry.memo);
		// 항목 가격
		TextView priceText = (TextView)itemView.getChildAt(2);
		// 수입/지출에 따라 색을 정한다.
		String color = (item.entry.kind == 2) ? "#971b10" : "#6495ed";
		// Child 2 shows the item's title with its amount in bold below, in one color for income
		// and another for expense.
		priceText.setText(Html.fromHtml(
			new StringBuilder()
			.append("<font color=")
			.append(color)
			.append(">")
			.append(item.title)
			.append("<br><b>")
			.append(item.amountText)
			.append("</b></font>")
			.toString()
		));
		
		return itemView;
	}
	
	// 항목요약을 갱신한다.（UI표시）
	final void refreshSummary()
	{
		// A positive balance uses the income color, a negative one uses the expense color, and
		// zero is shown as plain text.
		if (summary.balance > 0) {
			sumText.setText(Html.fromHtml("<font color=#971b10>" + summary.balanceText + "</font>"));
		} else if (summary.balance < 0) {
			sumText.setText(Html.fromHtml("<font color=#6495ed>" + summary.balanceText + "</font>"));
		} else {
			sumText.setText(summary.balanceText);
		}
		// 항목이 있으면 줄선을 표시한다.
		sumTopLine.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
		
		// Expense display on the first line and income display on the second, each in its own
		// color.
		sumInfoText.setText(Html.fromHtml(
			new StringBuilder()
			.append("<font color=#6495ed>")
			.append(summary.expenseDisplay)
			.append("</font><br><font color=#971b10>")
			.append(summary.incomeDisplay)
			.append("</font>")
			.toString()
		));
	}

	// items内部の項目を指定された順に並びなおす。（항목목록만 수정）
	private boolean sortItems(int newOrderIndex, boolean force)
	{
		// 아무 항목도 없거나 지정된 정렬방식이 현재 정렬방식과 같다면 그냥 돌아간다.
		if (items.size() == 0 || (!force && orderIndex == newOrderIndex)) {
			// False tells reorderViews to leave the layout unchanged.
			return false;
		}
		// 처리
		orderIndex = newOrderIndex;
		// Each case uses the comparator at the matching position in orderLabels.
		switch (orderIndex) {
		case 0: Collections.sort(items, new DescendingValueComparator()); break;
		case 1: Collections.sort(items, new AscendingValueComparator());; break;
		case 2: Collections.sort(items, new StateOneFirstComparator()); break;
		case 3: Collections.sort(items, new StateTwoFirstComparator());; break;
		case 4: Collections.sort(items, new DescendingTimeComparator()); break;
		case 5: Collections.sort(items, new AscendingTimeComparator());; break;
		}
		
		// True means items was re-sorted and the rows must be rebuilt.
		return true;
	}
	
	// items내부의 항목 배치순서대로 itemsLayout의 항목들을 다시 배치한다.（UI표시）
	final boolean reorderViews(int orderIndex, boolean force)
	{
		// Stops when there are no items or the order is unchanged and not forced.
		if (!sortItems(orderIndex, force)) return false;
		// Clearing the layout also detaches sumView, which is appended again at the end.
		itemsLayout.removeAllViews(); // 합계항목도 떼여진다.
		
		// 다시 배치
		LinearLayout itemView;
		int size = itemViews.size(), index = 0;
		// 항목과 뷰의 사전을 구성한다.
		HashMap itemViewMap = new HashMap(size);
		for (int i = 0; i < size; i++) {
			itemView = (LinearLayout)itemViews.get(i);
			itemViewMap.put((CashItem)itemView.getTag(), itemView);
		}
		itemViews.clear();
		
		for (Iterator it = items.iterator(); it.hasNext();) {
			SelectableItem item = (SelectableItem)it.next();
			// Positions start at 0, while the shown sequence starts at 1.
			item.setIndex(index);
			
			// Removing the view from the map uses each view once. An item with no row is skipped,
			// but the index still advances.
			itemView = (LinearLayout)itemViewMap.remove(item);
			if (itemView != null) {
				// 순번을 설정한다.
				((TextView)itemView.getChildAt(0)).setText(
					String.valueOf(index + 1)
				);
				itemsLayout.addView(itemView, -1/*Append*/, itemHeight);
				itemViews.add(itemView);
			}
			
			index++; 
		}
		// 합계항목을 첨가한다.
		itemsLayout.addView(sumView, -1/*Append*/, sumHeight);
		
		return true;
	}
	
	// 뷰클릭
	@Override
	public void onClick(View view) {
		setActive(true);
		// While reordering is not enabled, the click is wrapped in CashPageClickTask and handed to
		// runAfterConfirm instead of being handled now.
		if (!isReorderEnabled()) {
			// 비활성상태이면 확인 후 클릭을 다시 처리한다.
			runAfterConfirm(new CashPageClickTask(this, view));
			return;
		}

		int id = view.getId();
		// The order button opens a single-choice list with nothing preselected, the add image
		// opens an empty editor, and an item row opens the editor for its tagged item.
		if (id == R.id.btnOrder) {
			// 항목정렬버튼
			new MaterialDialog.Builder(activity)
				.title(R.string.word_reorder)
				.items(orderLabels)
				.itemsCallbackSingleChoice(-1, new OrderSelectionListener(this))
				.positiveText(R.string.word_ok)
				.negativeText(R.string.word_cancel)
				.show();

		} else if (id == R.id.imgAdd) {
			// 추가버튼
			showEditDialog(null);
		
		} else if (view instanceof LinearLayout) {
			// 항목뷰（항목추가버튼 제외）
			showEditDialog((CashItem)view.getTag());
		
		}
	}
	
	// 뷰길게클릭
	@Override
	public boolean onLongClick(View view) {
		// 길게 누른 항목
		final CashItem item = (CashItem)view.getTag();
		// 삭제메시지 확인대화창 표시
		String message = ResourceHelper.getString(R.string.msg_delete_target_confirm).replace("target", item.entry.memo);
		// The confirm message has "target" replaced by the entry's memo, and
		// CashItemDeleteListener receives both the item and its row.
		DialogHelper.showConfirm(activity,
			message,
			new CashItemDeleteListener(this, item, view)
		);
		
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	// 항목추가대화창을 띄운다.
	private void showEditDialog(CashItem sourceItem)
	{
		LinearLayout container = (LinearLayout)View.inflate(activity, R.layout.submm_cash_content_item_edit, null);
		
		// Parallel id arrays: index 0 is the memo, 1 the price and 2 the count.
		int[] lblIds = new int[] { R.id.txtCashCtnt, R.id.txtCashMoney, R.id.txtCashCount };
		int[] edtIds = new int[] { R.id.edtCashCtnt, R.id.edtCashMoney, R.id.edtCashCount };
		TextView lblCtrl;
		EditText[] editControls = new EditText[3];

		RadioGroup typeCtrl = (RadioGroup)container.findViewById(R.id.rdgCashType);
		// With editing disabled, both type buttons are disabled and no change listener is
		// attached.
		if (!reorderEnabled) {
			typeCtrl.getChildAt(0).setEnabled(false);
			typeCtrl.getChildAt(1).setEnabled(false);
		} else {
			typeCtrl.setOnCheckedChangeListener(new RadioTypeChangeListener(this));
		}
		// Expense is checked by default; an existing kind 2 entry switches it to income below.
		typeCtrl.check(R.id.rdoExpend);
		
		int selectedId;
		// i runs from 1 to 3 and maps to array index i-1; all three cases share one body.
		for (int i = 1; i < 4; i++) {
			switch (i) {
			case 1:
			case 2:
			case 3:
				selectedId = i - 1;
				lblCtrl = (TextView)container.findViewById(lblIds[selectedId]);
				editControls[selectedId] = (EditText)container.findViewById(edtIds[selectedId]);
				// Each edit control's tag holds its label view.
				editControls[selectedId].setTag(lblCtrl);
				// 편집이 비활성상태이면 입력컨트롤도 비활성화된다.
				if (!reorderEnabled) {
					editControls[selectedId].setEnabled(false);
				}
				if (selectedId == 0) {
					// 태블릿이 아니면 항목명 글자크기를 줄인다.
					if (!ResourceHelper.isTablet()) {
						lblCtrl.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					}
				} else if (selectedId == 1) {
					// 항목금액컨트롤에서 숫자자판을 지정한다.
					if (CurrencyFormat.decimalPlaces > 0) {
						// 소수점이 있으면 실수입력용 키보드를 보여준다.
						editControls[selectedId].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					} else {
						// Without decimal places, the price field takes whole numbers only.
						editControls[selectedId].setInputType(InputType.TYPE_CLASS_NUMBER);
					}
				}
				break;
			}
		}
		
		// 디폴트값을 지정한다.
		if (sourceItem != null) {
			CashEntry entry = sourceItem.entry;
			// 구분체크
			if (entry.kind == 2) {
				typeCtrl.check(R.id.rdoIncome);
			}
			editControls[0].setText(entry.memo);
			// Price and count are shown using String.valueOf.
			editControls[1].setText(String.valueOf(entry.price));
			// 개수는 초기값이 있을 때부터 디스플레이한다.
			editControls[2].setText(String.valueOf(entry.count));
		} else {
			// A new entry leaves count empty and shows 1 as a hint.
			editControls[2].setHint("1");
		}
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setView(container);
		// The cancel button appears only while editing is enabled; OK is always present.
		if (reorderEnabled) {
			// 편집이 활성상태일때는 ok, cancel두개 버튼이 있다.
			dialogBuilder.setNegativeButton(R.string.word_cancel, new CancelDialogListener(this));
		}
		// The save listener gets the fields, the type group and the source item, which is null for
		// a new entry.
		dialogBuilder.setPositiveButton(R.string.word_ok, new CashItemSaveListener(this, editControls, typeCtrl, sourceItem));
		dialogBuilder.show();
		// 새 항목을 추가하기 위한 대화창을 보여줄 때 항목제목컨트롤에 키보드를 띄운다.
		if (sourceItem == null && editControls != null && editControls.length > 0 && editControls[0] != null) {
			// The keyboard opens on the memo field only for new entries.
			DateUtils.showKeyboard(activity, editControls[0]);
		}
	}
	
} // end of class CashSubmemoPage

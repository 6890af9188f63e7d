/*
 * Shows the entries of a cash sub-memo sheet as a custom View and edits them through a dialog. The
 * CashLayout built in the constructor does the row layout, drawing, selection and touch
 * hit-testing, and onTouchEvent forwards touches to it while locking the parent scroll view. Row
 * clicks store the clicked CashItem in selectedItem and post a task to the UI thread. onClick
 * serves every dialog whose listener is this view, branching on the shared static
 * DialogState.current: 0 removes the selected entry, 1 clears the list, and 2 saves the edit form
 * built by showEditDialog. release drops every held reference, and the flag inside it stops a
 * second call from repeating the work.
 */
package com.valdarex.view.note.memo.submemo.cash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdarex.R;
import com.valdarex.controller.memo.AmznMemoActivity;
import com.valdarex.model.common.CurrencyFormat;
import com.valdarex.model.common.DialogState;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.i.b.d.transaction.CashEntry;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.view.control.dialog.AlertUtil;
import com.valdarex.view.control.listener.ItemListener;
import com.valdarex.view.control.view.CkyLockableScrollView;
import com.valdarex.view.note.memo.submemo.SubMemoPage;

/**
 * [돈서브메모] 시트의 항목목록 보기
 */
public final class AmznCashListView extends View
							 				implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, android.widget.AdapterView.OnItemSelectedListener, ItemListener {

	/** 뷰의 세로길이, 240dip */
	public static int defaultWidth = DisplayUtils.dipToPx(240);
	/** 항목 행 세로길이, 47dip */
	private static int rowHeight = DisplayUtils.dipToPx(47);
	/** 여백, 4dip */
	private static int padding = DisplayUtils.dipToPx(4);

	/** 레이아웃 관리자 */
	protected CashLayout layoutGroup;
	/** 가계부 */
	protected CashLedger ledger;

	/** 편집필드의 인덱스 */
	protected final int nameColumn = 0, amountColumn = 1, dateColumn = 2;

	/** 선택한 항목 */
	protected CashItem selectedItem;

	/** 부모메모페이지 */
	protected SubMemoPage parentPage;
	/** 액티비티 */
	protected AmznMemoActivity activity;
	/** 스크롤뷰 */
	protected CkyLockableScrollView scrollView;
	/** 항목목록 리스너 */
	protected CashListener listener;
	/** 항목 편집폼 */
	protected EditText[] editFields;
	/** 스피너(항목분류 선택) */
	protected Spinner typeSpinner;

	/** 가로길이 */
	protected int width;
	/** 초기 그리기 여부 */
	protected boolean firstDraw = true;

	/** 편집가능판별자 */
	protected boolean editable;
	/** 해제여부 */
	protected boolean released;

	/**
	 * [Constructor]
	 */
	public AmznCashListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * [Constructor]
	 */
	public AmznCashListView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * [Constructor]
	 */
	public AmznCashListView(AmznMemoActivity activity, SubMemoPage parentPage, CashListener listener, int width) {
		super(activity);
		setFocusable(true);

		this.activity = activity;
		this.parentPage = parentPage;
		this.listener = listener;
		this.width = width;

		// The scroll view is cached here because the touch handling locks and unlocks it on every
		// gesture.
		scrollView = activity.getScrollView();

		// 항목목록 레이아웃 관리자 생성
		layoutGroup = new CashLayout(this);

		// 항목목록 레이아웃 관리자 : 셋팅
		layoutGroup.setup(this, width, defaultWidth, rowHeight, 10);
		layoutGroup.setColumnPadding(padding);
		layoutGroup.setSelectable(true); // 선택자 사용
		// Keeps the layout's ledger so the edit branch of onClick can move income and expense
		// totals on it directly.
		ledger = layoutGroup.getLedger();
	}

	/**
	 * 리소스 해제
	 */
	public void release() {
		// The released flag makes a second call, such as the one from finalize, do nothing.
		if (this.released == false) {
			this.released = true;

			if (layoutGroup != null) {
				layoutGroup.release();
				layoutGroup = null;
			}

			selectedItem = null;
			ledger = null;

			if (this.typeSpinner != null) {
				this.typeSpinner.setOnItemSelectedListener(null);
				this.typeSpinner = null;
			}
			if (this.editFields != null) {
				// The keyboard is hidden while the fields are still reachable, before the array is
				// dropped.
				DateUtils.hideKeyboard(this.activity, this.editFields);
				this.editFields = null;
			}

			this.listener = null;
			this.parentPage = null;
			this.scrollView = null;
			this.activity = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}

	/**
	 * index번째 항목 클릭
	 */
	@Override
	public void onItemClicked(int index) {
		CashRow row = (CashRow) layoutGroup.getItem(index);
		// Only rows whose rowType is 0 are treated as CashItem; clicks on any other row type are
		// ignored and selectedItem stays unchanged.
		if (row != null && row.rowType == 0) {
			selectedItem = (CashItem) row;
			activity.runOnUiThread(new ItemClickTask(this));
		}
	}

	/**
	 * index번째 항목의 position 위치 클릭
	 */
	@Override
	public void onItemClickedAt(int index, int position) {
		CashRow row = (CashRow) layoutGroup.getItem(index);
		if (row != null && row.rowType == 0) {
			selectedItem = (CashItem) row;
			activity.runOnUiThread(new ItemClickAtTask(this));
		}
	}

	/**
	 * 항목삭제 통보
	 */
	@Override
	public void onItemRemoved(int groupIndex) {
		// 여기서는 쓰이지 않음
	}

	/**
	 * 항목수
	 */
	public int getItemCount() {
		return layoutGroup.getItemCount();
	}

	/**
	 * 항목 편집폼 보이기
	 */
	public void showEditDialog(CashItem cashItem) {
		this.selectedItem = cashItem;

		final LinearLayout editArea = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.memo_cashsubmemo_itemedit, null);

		int[] titleTextViewIds = {
					R.id.memo_cashsubmemo_itemedit_textview2, R.id.memo_cashsubmemo_itemedit_textview3,  R.id.memo_cashsubmemo_itemedit_textview4};
		int[] editTextIds = {
					R.id.memo_cashsubmemo_itemedit_edittext1, R.id.memo_cashsubmemo_itemedit_edittext2,  R.id.memo_cashsubmemo_itemedit_edittext3};

		this.editFields = new EditText[3];
		TextView eachTitleText;

		// Four passes: pass 0 wires the type spinner, and passes 1 to 3 map to field indexes 0 to
		// 2. For example, pass 2 gives fieldIndex 1, the amount field.
		for (int eachFieldIndex = 0; eachFieldIndex < 4; eachFieldIndex++) {
			switch (eachFieldIndex) {

			case 0:
				this.typeSpinner = (Spinner) editArea.findViewById(R.id.memo_cashsubmemo_itemedit_spinner1);
				this.typeSpinner.setOnItemSelectedListener(this);

				if (this.editable == false)
					this.typeSpinner.setEnabled(false);
				break;

			case 1:
			case 2:
			case 3:
				// Each field's tag holds its title TextView, and onClick reads that tag to name
				// the field in an input error message.
				int fieldIndex = eachFieldIndex - 1;
				// 제목 텍스트
				eachTitleText = (TextView) editArea.findViewById(titleTextViewIds[fieldIndex]);

				// 편집필드
				this.editFields[fieldIndex] = ((EditText) editArea.findViewById(editTextIds[fieldIndex]));

				// 편집필드 - 제목 텍스트 매칭
				this.editFields[fieldIndex].setTag(eachTitleText);

				if (this.editable == false) // 편집 불가능
					this.editFields[fieldIndex].setEnabled(false);

				// idTextView
				if (fieldIndex == this.nameColumn) {
					if (ResourceHelper.isIcsOrLater() == false) { // 미ICS버전 판별
						eachTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					}
				}

				// amountTextView
				else if (fieldIndex == this.amountColumn) {
					// The decimal flag is set only when the currency format has fraction digits;
					// with 0 digits the amount field accepts whole numbers only.
					if (CurrencyFormat.decimalDigits > 0)
						this.editFields[fieldIndex].setInputType(
							InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					else
						this.editFields[fieldIndex].setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				break;
			}
		}

		int resultIdOfTitle;

		// 선택한 항목이 있으면 그 값 셋팅
		if (this.selectedItem != null) {
			resultIdOfTitle = R.string.word_edit_item;

			final CashEntry selectedEntry = this.selectedItem.entry;

			// Entry type 1 selects spinner position 0 and any other type selects position 1. On
			// save the type becomes position + 1, so position 1 gives type 2, which the ledger
			// code treats as income.
			this.typeSpinner.setSelection((selectedEntry.type == 1) ? 0 : 1);
			this.editFields[this.nameColumn].setText(selectedEntry.name);
			this.editFields[this.amountColumn].setText(String.valueOf(selectedEntry.amount));
			// The third field, indexed by dateColumn, holds the entry's quantity.
			this.editFields[this.dateColumn].setText(String.valueOf(selectedEntry.quantity));
		}

		else {
			resultIdOfTitle = R.string.word_add_item;
			// For a new item the quantity shows only a hint; if it is left empty, onClick stores
			// "1".
			editFields[2].setHint("1");
		}

		// Routes this dialog's button and cancel callbacks to the edit branch of onClick. The
		// value is static and shared, so another dialog setting it changes where those callbacks
		// go.
		DialogState.current = 2;
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);

		ad.setIcon(android.R.drawable.ic_input_add); // 대화상자 아이콘 설정

		ad.setTitle(resultIdOfTitle); // 대화상자 제목 설정

		ad.setView(editArea); // 대화상자 내부 레이아웃 설정

		// 버튼 설정
		ad.setPositiveButton(R.string.word_ok, this); // 확인버튼 설정, 이벤트처리
		// A read-only form gets only the OK button, and OK saves nothing in that case because
		// onClick also checks editable.
		if (this.editable)
			ad.setNegativeButton(R.string.word_cancel, this); // 취소버튼 설정, 이벤트처리

		ad.setCancelable(true); // 취소가능설정
		ad.setOnCancelListener(this); // 취소 이벤트

		ad.show(); // 보여주기(필수)

		DateUtils.hideSoftInput(activity);
	}

	/**
	 * 항목목록 편집가능판별자 설정
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * 그룹 레이아웃 관리자 객체
	 */
	public CashLayout getLayoutGroup() {
		return this.layoutGroup;
	}

	/**
	 * index번째 그룹의 선택모드여부 설정
	 */
	public void selectRow(int rowIndex) {
		layoutGroup.select(rowIndex, true);
	}

	/**
	 * [override] 편집폼의 항목분류 스피너 항목선택
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		DateUtils.hideKeyboard(activity, editFields);
	}

	/**
	 * [override] 편집폼의 항목분류 스피너 미선택
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		DateUtils.hideKeyboard(activity, editFields);
	}

	/**
	 * [override] 화면크기 측정
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// 뷰의 가로세로 크기 결정
		setMeasuredDimension(width, AmznCashListView.this.defaultWidth);
	}

	/**
	 * [override] 그래픽 처리
	 */
	@Override
	protected void onDraw(final Canvas canvas) {
		if (firstDraw == true) { // 최초 그리기
			firstDraw = false;
			layoutGroup.draw(canvas, true);
		} else {
			layoutGroup.draw(canvas, false);
		}
	}

	/**
	[override] 화면 터치 처리
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// On an inactive page the first touch only activates the page; the event is consumed and
		// never reaches the layout.
		if (parentPage.isActive() == false) {
			parentPage.setActive(true);
			return true;
		}

		final int x = (int) event.getX();
		final int y = (int) event.getY();

		switch (event.getAction()) {

		// 터치 누름
		case MotionEvent.ACTION_DOWN:
			// Scrolling is locked on touch-down so that a press inside the list is not taken over
			// by the parent scroll view.
			scrollView.lockScroll(this); // 스크롤금지
			layoutGroup.touchDown(x, y); // 그룹 레이아웃에게 터치위치 전달
			return true;

		// 터치 뗌
		case MotionEvent.ACTION_UP:
			scrollView.unlockScroll(this); // 스크롤 허용

			if (layoutGroup.hasSelection()) // 한 항목이 선택상태?
				layoutGroup.touchUp(x, y);
			return true;

		case MotionEvent.ACTION_MOVE: // 터치를 누르고 움직임(이동)
			// MOVE and OUTSIDE leave the switch to reach the check below; the other actions return
			// from inside it.
			break;

		case MotionEvent.ACTION_OUTSIDE:
			scrollView.unlockScroll(this);
			break;

		case MotionEvent.ACTION_CANCEL:
			scrollView.unlockScroll(this); // 스크롤 허용
			return true;

		default:
			return true;
		}

		// 터치위치가 선택한 항목을 벗어나면 스크롤 허용
		if (layoutGroup.hasSelection() && layoutGroup.touchMove(x, y) == false) {
			// touchMove returning false means the finger has left the selected row, so the parent
			// may scroll again.
			scrollView.unlockScroll(this);
		}

		return true;
	}

	/**
	 * [override] 편집폼의 취소는 취소버튼과 같음
	 */
	@Override
	public void onCancel(DialogInterface arg0) {
		// Cancelling the dialog counts as the negative button. In the edit branch that still runs
		// the final cleanup of the fields and spinner.
		onClick(arg0, DialogInterface.BUTTON_NEGATIVE);
	}

	/**
	 * [override] 편집폼의 확인버튼(BUTTON_POSITIVE), 취소버튼(BUTTON_NEGATIVE)
	 */
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		switch (DialogState.current) {

		// 대화상자가 항목삭제 대화상자일 경우
		case 0:

			if (arg1 == DialogInterface.BUTTON_POSITIVE && this.selectedItem != null) { // 확인버튼 클릭, 선택자 있음
				if (listener != null) {
					listener.onEntryRemoved(selectedItem.entry);
				}
				// The row to remove comes from the layout's selected index, not from selectedItem.
				layoutGroup.removeItem(layoutGroup.getSelectedIndex());

				selectRow(getItemCount());

				postInvalidate();
			}

			// selectedItem is cleared whichever button closed the delete dialog.
			selectedItem = null;
			break;


		// 대화상자가 초기화 대화상자일 경우
		case 1:

			if (arg1 == DialogInterface.BUTTON_POSITIVE) { // 확인버튼 클릭
				layoutGroup.clear();
				if (listener != null) {
					listener.onCleared();
				}
			}
			break;


		// 대화상자가 항목편집 대화상자일 경우
		case 2: // 항목수정 or 항목추가 대화상자일 경우
			DateUtils.hideKeyboard(activity, editFields); // 입력창 숨김

			if (editable && arg1 == DialogInterface.BUTTON_POSITIVE) { // 확인버튼 클릭, 편집가능
				String[] values = new String[3]; // [0]:명칭, [1]:금액, [2]:수량

				// 편집폼에 입력된 내용 뽑기 + (명칭, 금액이 빈 텍스트이면 종료)
				for (int editIdx = 0; editIdx < values.length; editIdx++) {
					values[editIdx] = DateUtils.getText(editFields[editIdx]);

					// A null text aborts the save when it comes from the name (0) or amount (1)
					// field, with a message naming that field. A null quantity (2) becomes "1".
					if (values[editIdx] == null) {
						if (editIdx < 2) {
							// 텍스트 설정 이후에도 텍스트가 널문자일 경우
							TextView eachTitleTextView = (TextView) editFields[editIdx].getTag();
							// The literal "target" in the message resource is replaced with the
							// field's title.
							String errorMsg = ResourceHelper.getString(
								R.string.msg_inputtext_empty_or_invalid_target)
								.replace("target", eachTitleTextView.getText().toString());

							AlertUtil.show(activity,
								R.string.word_notice, errorMsg, R.string.word_ok);

							// The early return drops the fields and spinner exactly as the end of
							// this branch does.
							this.editFields = null;
							this.typeSpinner.setOnItemSelectedListener(null);
							this.typeSpinner = null;
							return;
						} else {
							values[editIdx] = "1";
						}
					}
				}

				// 변수를 이용해서 항목의 편집정보를 등록
				final int type = typeSpinner.getSelectedItemPosition() + 1;
				final double amount;
				final int dateNumber;
				// badColumn records which parse failed. It starts at the amount column and moves
				// to the date column only after the amount parses. For example, amount "12.5" with
				// quantity "x" leaves badColumn at 2, so the message names the third field.
				int badColumn = amountColumn;
				try {
					amount = Double.parseDouble(values[amountColumn]);
					badColumn = dateColumn;
					dateNumber = Integer.parseInt(values[dateColumn]);
				} catch (NumberFormatException e) {
					TextView badTitleTextView = (TextView) editFields[badColumn].getTag();
					String errorMsg = ResourceHelper.getString(
						R.string.msg_inputtext_empty_or_invalid_target)
						.replace("target", badTitleTextView.getText().toString());

					AlertUtil.show(activity,
						R.string.word_notice, errorMsg, R.string.word_ok);

					this.editFields = null;
					this.typeSpinner.setOnItemSelectedListener(null);
					this.typeSpinner = null;
					return;
				}

				// 선택된 항목이 있으면 정보 수정
				if (this.selectedItem != null) {
					final CashEntry selectedEntry = selectedItem.entry;
					// The entry's old total is removed from the ledger before its fields are
					// overwritten, and only when that total is positive. Type 2 is income and any
					// other type is expense.
					double earlyAmount = selectedEntry.getTotal();

					// 가계부에서 이전에 등록한 정보 삭제
					if (earlyAmount > 0) {
						if (selectedEntry.type == 2) // 수입
							ledger.subtractIncome(earlyAmount);

						else // 지출
							ledger.subtractExpense(earlyAmount);
					}
					ledger.update();

					selectedEntry.type = type;
					selectedEntry.name = values[nameColumn];
					selectedEntry.amount = amount;
					selectedEntry.quantity = dateNumber;

					// The row's texts and size are recomputed from the changed entry.
					selectedItem.updateTexts();
					selectedItem.updateSize();

					this.selectedItem = null;

					// 가계부에 새로운 항목정보 등록
					double newAmount = selectedEntry.getTotal();
					// The new total goes to income for type 2 and to expense otherwise.
					if (type == 2) // 수입
						ledger.addIncome(newAmount);

					else  { // 지출
						ledger.addExpense(newAmount);
					}
					ledger.update();
					listener.onEntryChanged(selectedEntry);
				}

				else  { // 새 항목 추가
					// A new entry is inserted at index 0, the top of the list, and the listener is
					// told position 0.
					CashEntry availableEntry = new CashEntry();
					availableEntry.type = type;
					availableEntry.name = values[nameColumn];
					availableEntry.amount = amount;
					availableEntry.quantity = dateNumber;

					CashItem newItem = new CashItem(availableEntry);

					newItem.updateSize();
					// 새 항목 그룹 레이아웃에 적용
					layoutGroup.addItem(0, newItem);
					layoutGroup.requestDraw(); // 그리기

					if (listener != null) {
						listener.onEntryAdded(availableEntry, 0);
					}
				}

				selectRow(getItemCount());
				postInvalidate();

			}

			// This cleanup runs after every button in the edit branch, including cancel and OK on
			// a read-only form.
			this.editFields = null;
			this.typeSpinner.setOnItemSelectedListener(null);
			this.typeSpinner = null;

			break;

		}
	}

}

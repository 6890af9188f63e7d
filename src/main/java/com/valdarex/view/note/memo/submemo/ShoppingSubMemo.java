/*
 * Shows and edits a shopping list memo: a text input, one row per item and a sum row, inflated
 * once by initView into the base item's container. Each stored item gets a view-side ShoppingItem
 * wrapper in itemModels and a row in itemViews, kept in the same order, and its total is fed into
 * totalTracker. The sum view is kept as the container's last child. Adding, editing and deleting
 * go through dialogs whose listeners update the memo, both lists and the tracker, then call
 * rebuildItemViews and updateSum. Clicks made while reordering is disabled are replayed after
 * runAfterConfirm.
 */
package com.valdarex.view.note.memo.submemo;

import android.app.AlertDialog;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.calendar2.ItemNavigator;
import com.valdarex.model.submemo.ShoppingMemo;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.common.CurrencyFormat;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.DialogHelper;
import com.valdarex.view.control.sprite.SelectableItem;
import com.valdarex.view.note.memo.submemo.shopping.ShoppingAmount;
import com.valdarex.view.note.memo.submemo.shopping.ShoppingItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/* 쇼핑 항목 컨텐츠 뷰 */

public final class ShoppingSubMemo extends BaseMemoItem
	implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener
{
	/**
	 * Row height in pixels, shared by every instance; zero means it has not been computed yet.
	 */
	private static int itemHeight = 0;

	/**
	 * Memo text input; onSave stores its text, and FocusInputRunnable focuses it.
	 */
	EditText inputText;

	/**
	 * The model cast to ShoppingMemo; dispose releases it and sets it to null.
	 */
	ShoppingMemo memo3;
	
	/**
	 * Holds the item rows followed by the sum view; the dialog listeners in this package also
	 * insert and remove rows here.
	 */
	LinearLayout itemContainer;
	private LinearLayout sumView;
	private View sumIcon;
	private TextView sumLabel;
	
	/**
	 * Row views in the same order as itemModels. Each row's tag is its ShoppingItem, which
	 * bindItemView and rebuildItemViews use to match rows to models.
	 */
	ArrayList itemViews;
	/**
	 * View-side ShoppingItem wrappers, one per stored item, in display order; index 0 is the top
	 * row.
	 */
	ArrayList itemModels;
	
	/**
	 * Running sum of item totals. Every path that adds, changes or removes an item adjusts it by
	 * that item's total.
	 */
	ShoppingAmount totalTracker;
	
	// 생성자.
	public ShoppingSubMemo(SubmemoModel model) {
		super(model);
		
		// Because the field is static, only the first instance converts 42dp to pixels.
		if (itemHeight == 0)
			itemHeight = DisplayUtils.dpToPx(42.0F);
		
		CurrencyFormat.prepare();
		
		// The model passed in must be a ShoppingMemo, or this cast throws ClassCastException.
		this.memo3 = (ShoppingMemo)model;
		
		itemViews = new ArrayList();
		itemModels = new ArrayList();
	}
	
	// 자원 해제.
	@Override
	public void dispose() {
		// The released flag means repeated calls release the memo only once.
		if (!released) {
			markReleased();
			if (this.memo3 != null) {
				this.memo3.release();
				this.memo3 = null;
			}
		}
	}

	@Override
	public EditText getEditText() { return inputText; }

	@Override
	public void setReorderShown(boolean reorderShown) { super.setReorderShown(reorderShown); }
	
	@Override
	public String getLabel() {
		// When there are no items the label is just the memo text; otherwise the text is followed
		// by one line per item and a sum line.
		String label = memo3.getContent();
		
		ArrayList items = memo3.getItems();
		if (!items.isEmpty()) {
			CurrencyFormat.prepare();
			String buyoutLabel = ResourceHelper.getString(ResourceIds3.shoppingsubmemo_column_buyout);
			StringBuilder sb = new StringBuilder();
			if (!DateUtils.isEmpty(label)) {
				sb.append(label).append('\n');
			}
			int index = 1;
			double sum = 0;
			double subtotal = 0.0;
			com.valdarex.model.i.b.d.product.ShoppingItem item = null;
			for (Iterator iter=items.iterator(); iter.hasNext(); ) {
				item = (com.valdarex.model.i.b.d.product.ShoppingItem)iter.next();
				// Each line starts with a two-digit, 1-based number, such as "01 " or "02 ".
				sb.append(String.format("%02d ", index++));
				// The sum is built here from count times price, not read from the tracker; for
				// example, 3 x 1.5 adds 4.5.
				subtotal = item.count * item.price;
				sum += subtotal;
				// Line shape: name, price x count = subtotal, then the buyout label with [o] when
				// bought and [x] otherwise.
				sb.append(item.name
					).append(' ').append(CurrencyFormat.format(item.price)
					).append(" x ").append(item.count
					).append(" = ").append(CurrencyFormat.format(subtotal)
					).append(' ').append(buyoutLabel).append('['
					).append(item.isBought() ? 'o' : 'x'
					).append("]\n"
				);
			}
			
			// The sum line ends without a newline; for example, items of 4.5 and 2.0 give a sum of
			// 6.5.
			label = sb.append(ResourceHelper.getString(ResourceIds3.word_sum)
				).append('=').append(CurrencyFormat.format(sum)
				).toString();
		}
		
		return label;
	}
	
	// 이름에 텍스트가 포함된 첫 항목을 찾아 처리한다.
	@Override
	public void onPathChanged(String path) {
		// A null path does nothing. Matching is a case-sensitive substring test on the item names.
		if (path != null) {
			ArrayList items = memo3.getItems();
			for (Iterator iter=items.iterator(); iter.hasNext(); ) {
				String itemPath = ((com.valdarex.model.i.b.d.product.ShoppingItem)iter.next()).name;
				if (itemPath != null && itemPath.indexOf(path) >= 0) {
					ItemNavigator.addEntry(this, null, itemPath, -1);
					// The loop stops at the first match, so only one item is passed to
					// ItemNavigator.
					break;
				}
			}			
		}
	}
	
	// 입력 텍스트를 메모에 저장.
	@Override
	public void onSave() {
		memo3.setContent(DateUtils.getText(inputText));
	}
	
	@Override
	public boolean initView(int parentWidth) {
		// Views are built only on the first call; later calls just return true.
		if (itemView == null) {
			super.initView(parentWidth);
			
			itemView = (LinearLayout)View.inflate(activity, LayoutResources.submm_shopping_content, null);
			
			// bind input.
			bindInput();
			
			// init items.
			initItemViews();

			// The layout is added only after the input and rows are bound, so it enters the
			// container fully filled.
			container.addView(itemView, parentWidth, itemLayoutParams);
		}
		
		return true;
	}
	
	// 입력 뷰 바인딩.
	private void bindInput() {
		// Touch marks this memo active, and the editor action handles the keyboard's Done key.
		inputText = (EditText) itemView.findViewById(ViewIds.edtInput);
		inputText.setOnTouchListener(this);
		inputText.setOnEditorActionListener(this);
		
		// 메모 내용 텍스트 설정.
		String content = memo3.getContent();
		// Empty or null content leaves the input as inflated.
		if (!TextUtils.isEmpty(content)) {
			inputText.setText(content);
		}
		
		// 0.5초간 대기하면서 키패드가 나타나게 포커스를 설정합니다.
		inputText.postDelayed(new FocusInputRunnable(this), 500L);
		
		// "add" 이미지 클릭 리스너
		itemView.findViewById(ViewIds.imgAdd).setOnClickListener(this);
	}
	
	// 쇼핑 아이템 뷰들 셋팅.
	private void initItemViews() {
		// totalTracker is created before any row, because each createItemView call adds its item's
		// total to it.
		itemContainer = (LinearLayout)itemView.findViewById(ViewIds.lytItems);
		
		// 총합금액 초기화.
		totalTracker = new ShoppingAmount();
		
		// 아이템들 다시 생성하면서 셋팅.
		if (memo3.hasItems()) {
			com.valdarex.model.i.b.d.product.ShoppingItem item = null;
			ShoppingItem item2 = null;
			for (Iterator iter=memo3.getItems().iterator(); iter.hasNext(); ) {
				item = (com.valdarex.model.i.b.d.product.ShoppingItem)iter.next();
				
				// create new item.
				item2 = new ShoppingItem(item);
				// All models are created and numbered before any row is built.
				item2.refresh();
				itemModels.add(item2);
			}
			
			// renumber items.
			renumberItems();
			
			for (Iterator iter=itemModels.iterator(); iter.hasNext(); ) {
				item2 = (ShoppingItem)iter.next();
				// sumView is still null at this point, so createItemView skips its remove and
				// re-add steps and rows are simply appended.
				addItemView(item2);
			}
		}
		
		sumView = (LinearLayout) View.inflate(activity, LayoutResources.submm_shopping_content_sum, null);
		// The first child of the sum layout is the icon and the second is the label; updateSum
		// depends on this order.
		sumIcon = sumView.getChildAt(0);
		sumLabel = (TextView) sumView.getChildAt(1);
		
		// Added after the rows so that it sits below all of them.
		itemContainer.addView(sumView, -1, -2); // MATCH_PARENT, WRAP_CONTENT
		
		// Shows the total of the rows just built, or hides the icon when there are none.
		updateSum();
	}
	
	// 아이템 뷰 추가하기.
	private void addItemView(ShoppingItem item) {
		// An index of -1 tells createItemView to append.
		createItemView(item, -1);
	}
	
	// 아이템 뷰를 생성하고 총합목록에 추가한다.
	LinearLayout createItemView(ShoppingItem item, int index) {
		LinearLayout view = (LinearLayout) View.inflate(activity, LayoutResources.submm_shopping_content_item, null);
		// The row is bound before it joins itemViews, so its sequence text is itemViews.size()+1;
		// for example, it shows 4 when three rows exist. Inserts at other positions rely on
		// rebuildItemViews to correct it.
		view = bindItemView(view, item);
		
		// set tag
		view.setTag(item);
		
		// set listener
		view.setOnClickListener(this);
		view.setOnLongClickListener(this);
		
		// The sum view is taken out before the insert and put back after, so it stays the last
		// child whatever index is used.
		if (sumView != null) {
			itemContainer.removeView(sumView);
		}
		
		if (index >= 0) {
			itemContainer.addView(view, index, new LinearLayout.LayoutParams(-1, itemHeight));
			// Using the same index in itemViews keeps it aligned with the container, which at this
			// moment holds only rows.
			itemViews.add(index, view);
		} else {
			itemContainer.addView(view, -1, itemHeight); // MATCH_PARENT, 42dp
			itemViews.add(view);
		}
		
		// Every created row adds its item's total, so callers must not add the total again.
		totalTracker.add(item.item.getTotal());
		
		if (sumView != null) {
			itemContainer.addView(sumView, -1, -2); // MATCH_PARENT, WRAP_CONTENT
		}
		
		return view;
	}
	
	// index 조정.
	private boolean renumberItems() {
		boolean changed = false;
		
		// Assigns indexes 0 to n-1 in list order and reports true whenever there is at least one
		// item. An empty list returns false and changes nothing.
		if (itemModels.size() != 0) {
			int index = 0;
			for (Iterator iter=itemModels.iterator(); iter.hasNext(); ) {
				((SelectableItem)iter.next()).setIndex(index++);
			}
			
			changed = true;
		}
		
		return changed;
	}

	// 아이템 뷰들의 순서를 다시 설정하고 합산 뷰를 마지막에 추가한다.
	final boolean rebuildItemViews() {
		// With no items nothing is rebuilt, and the container keeps its current children.
		boolean needRebuild = renumberItems();

		if (needRebuild) {
			// All children, the sum view included, are removed and then re-added in model order.
			itemContainer.removeAllViews();
			
			// map tag and view for reorder
			int size = itemViews.size();
			// Rows are matched back to models by their ShoppingItem tag, and map.remove ensures
			// each row is used at most once.
			Map map = new HashMap(size);
			for (int i=0; i<size; i++) {
				LinearLayout v = (LinearLayout)itemViews.get(i);
				map.put((ShoppingItem)v.getTag(), v);
			}
			itemViews.clear();
	
			int index = 0;
			ShoppingItem item = null;
			LinearLayout v = null;
			for (Iterator iter=itemModels.iterator(); iter.hasNext(); ) {
				item = (ShoppingItem)iter.next();
				item.setIndex(index);
				
				// get view
				v = (LinearLayout)map.remove(item);
				// A model without a row is skipped but still uses up an index, so numbers follow
				// itemModels; for example, models A, B and C show 1, 2 and 3.
				if (v != null) {
					((TextView)v.getChildAt(0)).setText(String.valueOf(index+1));
					
					// add view to container and list
					itemContainer.addView(v, -1, itemHeight); // MATCH_PARENT, 42dp
					itemViews.add(v);
				}
				
				index++;
			}
	
			// add sum view
			itemContainer.addView(sumView, -1, -2); // MATCH_PARENT, WRAP_CONTENT
		}
		
		return needRebuild;
	}
	
	// 아이템 뷰의 각 컨텐츠 부분을 바인딩해서 설정한다.
	LinearLayout bindItemView(LinearLayout view, ShoppingItem item) {
		// With a null view, the row is found in itemViews by the identity of its tag, and null is
		// returned when none matches.
		if (view == null) {
			for (Iterator iter=itemViews.iterator(); iter.hasNext(); ) {
				view = (LinearLayout)iter.next();
				
				if (view.getTag() == item) {
					break;
				}
				
				// Reset so that a loop ending without a match leaves view null rather than the
				// last row.
				view = null;
			}
			
			if (view == null) return null;
		}
		
		com.valdarex.model.i.b.d.product.ShoppingItem colData = item.item;
		
		// sequence.
		((TextView)view.getChildAt(0)).setText(String.valueOf(itemViews.size()+1));
		
		// item title, unit and price.
		StringBuilder formatText = new StringBuilder("<b>");
		formatText.append(colData.name).append("</b><br>");
		formatText.append("<font color=#999999>").append(item.unitText).append("</font>");
		
		((TextView)view.getChildAt(1)).setText(Html.fromHtml(formatText.toString()));
		
		// item price and total.
		TextView priceText = (TextView)view.getChildAt(2);
		
		// A count of 0 or 1 shows only the bold total. Larger counts show the unit price line and
		// then the bold total.
		if (colData.count <= 1) {
			formatText = new StringBuilder("<b>");
			formatText.append(item.totalText).append("</b>");
		} else {
			formatText = new StringBuilder(item.priceText);
			formatText.append("<br><b>").append(item.totalText).append("</b>");
		}
		
		priceText.setText(Html.fromHtml(formatText.toString()));
		
		// item buyout 아이콘 처리.
		ImageView buyoutIcon = (ImageView)view.getChildAt(3);
		// The icon's tag is the item, so onClick can toggle it; each rebind sets the tag, image
		// and listener again.
		buyoutIcon.setTag(item);
		buyoutIcon.setImageResource(colData.isBought() ? Drawables.amzrenew_chk_02_on : Drawables.amzrenew_chk_02);
		buyoutIcon.setOnClickListener(this);
		
		return view;
	}

	// 합산 금액의 뷰를 변경한다.
	final void updateSum() {
		// The icon is hidden when there are no items. The label always shows the tracker's
		// amountText inside <big>.
		sumIcon.setVisibility((itemModels.isEmpty() ? View.GONE : View.VISIBLE));
		sumLabel.setText(Html.fromHtml(ResourceHelper.getString(ResourceIds3.shoppingsubmemo_totalsum) + " <big>" + totalTracker.amountText + "</big>"));
	}
	
	// implementation method of View.OnClickListener.
	@Override
	public void onClick(View v) {
		setActive(true);
		
		// With reordering disabled, the click is deferred: ClickRunnable calls onClick again with
		// the same view once runAfterConfirm runs it.
		if (!isReorderEnabled()) {
			// 확인 후 클릭을 다시 처리한다.
			runAfterConfirm(new ClickRunnable(this, v));
		} else {
			// 아이템 수정 대화상자 생성 및 표시.
			if (v.getId() == ViewIds.imgAdd) {
				// The add image opens an empty dialog, which leads to a new item at the front.
				showItemDialog(null);
			} else {
				// The buyout icon is an ImageView whose tag bindItemView set to the item; rows are
				// LinearLayouts whose tag is also their item.
				if (v instanceof ImageView) {
					// "구매완료" icon 클릭.
					ShoppingItem item = (ShoppingItem)v.getTag();
					ImageView buyoutIcon = (ImageView)v;
					
					// Totals are not involved, so only the icon is redrawn.
					item.item.toggleBought();
					buyoutIcon.setImageResource(item.item.isBought() ? Drawables.amzrenew_chk_02_on : Drawables.amzrenew_chk_02);
				} else if (v instanceof LinearLayout) {
					showItemDialog((ShoppingItem)v.getTag());
				}
			}
		}
	}
	
	// implementation method of View.OnLongClickListener.
	@Override
	public boolean onLongClick(View v) {
		// Long-clicks come only from rows, whose tag is their ShoppingItem; the confirmation
		// listener removes the item if the user answers yes.
		final ShoppingItem item = (ShoppingItem) v.getTag();
		String title = ResourceHelper.getString(ResourceIds3.msg_delete_target_confirm).replace("target", item.item.name);
		DialogHelper.showConfirm(activity, title, new DeleteConfirmListener(this, item, v));
		
		// Returning true consumes the event, so no normal click follows.
		return true;
	}
	
	// implementation method of TextView.OnEditorActionListener.
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;

		// Only Done is handled; any other action returns false and gets default handling.
		if (actionId == EditorInfo.IME_ACTION_DONE) {  // 키패드의 ok 버튼을 누른 경우.
			scrollIntoView();

			result = true;
		}
		
		return result;
	}
	
	// implementation method of OnItemSelectedListener.
	@Override
	public void onItemSelected(AdapterView adv, View v, int pos, long id) {
		ArrayAdapter<CharSequence> adapter;
		
		// Only the first category spinner is acted on, and its tag is the second spinner set in
		// showItemDialog.
		if (adv.getId() == ViewIds.spnItemCtg1) {
			Spinner s = (Spinner)adv.getTag();
			// The second spinner's tag holds the first category already loaded for editing.
			Object loaded = s.getTag();
			// The tag is cleared at once, so the skip applies only to the first selection event
			// after the dialog is filled.
			s.setTag(null);
			// When editing, the first event reports the loaded category and is skipped, so the
			// second spinner keeps its stored selection. For example, with a loaded value of 2,
			// pos 2 returns, while a later change to 3 loads the list at shopping_sub0_ctgs + 3
			// and selects its first entry.
			if (loaded != null && loaded.equals(Integer.valueOf(pos))) {
				return;
			}
			
			// The list id is shopping_sub0_ctgs plus pos, so the category lists need consecutive
			// ids in category order.
			adapter = ArrayAdapter.createFromResource(activity, (ResourceIds.shopping_sub0_ctgs + pos), android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			s.setAdapter(adapter);
			s.setSelection(0);
		}
	}
	
	// implementation method of OnItemSelectedListener.
	@Override
	public void onNothingSelected(AdapterView arg0) {
		// Do nothing.
	}

	// implementation method of OnTouchListener
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		setActive(true);
		
		// Returns false so that the EditText still receives the touch for the cursor and focus.
		return false;
	}
	
	// 아이템 수정 대화상자 생성 및 표시.
	private void showItemDialog(ShoppingItem item) {		
		LinearLayout layout = (LinearLayout) View.inflate(activity, LayoutResources.submm_shopping_item_edit, null);
	
		// 항목이름, 금액, 수량 텍스트 View 및 레이블 View 담기.
		int[] labelIds = {ViewIds.txtItemName, ViewIds.txtItemMoney, ViewIds.txtItemCount};
		int[] inputIds = {ViewIds.edtItemName, ViewIds.edtItemMoney, ViewIds.edtItemCount};
		TextView labels[] = new TextView[4];
		EditText inputs[] = new EditText[3];
		
		// 단위 스피너
		Spinner spnUnit = (Spinner)layout.findViewById(ViewIds.spnItemUnit);
		spnUnit.setOnItemSelectedListener(this);
		
		// 분류1 스피너
		Spinner spnCtg1 = (Spinner)layout.findViewById(ViewIds.spnItemCtg1);
		spnCtg1.setOnItemSelectedListener(this);
		
		// 분류2 스피너
		Spinner spnCtg2 = (Spinner)layout.findViewById(ViewIds.spnItemCtg2);
		spnCtg2.setOnItemSelectedListener(this);
		
		// set 'spnCtg1' tag as 'spnCtg2'.
		spnCtg1.setTag(spnCtg2);
		
		// 입력 뷰 설정 및 편집할 수 없는 경우 비활성화.
		View vTmp;
		// Indexes 0 to 2 are the text fields and 3 to 5 the spinners. Each one is disabled when
		// reordering is disabled, which makes the dialog read-only.
		for (int i=0;i<6;i++) {
			switch (i) {
			case 0:
			case 1:
			case 2:
				labels[i] = (TextView)layout.findViewById(labelIds[i]);
				vTmp = layout.findViewById(inputIds[i]);
				inputs[i] = (EditText)vTmp;
				
				if (i == 1) {
					// Decimal entry is allowed only when the currency has decimal digits; with 0
					// digits, only whole numbers can be typed.
					if (CurrencyFormat.decimalDigits > 0) {
						inputs[1].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					} else {
						inputs[1].setInputType(InputType.TYPE_CLASS_NUMBER);
					}
					
					if (!ResourceHelper.hasShortMoneyLabel()) {
						labels[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
					}
				}
				
				// The label is kept as the input's tag so that SaveItemListener can name the field
				// in its error message.
				inputs[i].setTag(labels[i]);
				break;
			case 3:
				vTmp = spnUnit;
				break;
			case 4:
				vTmp = spnCtg1;
				break;
			case 5:
				vTmp = spnCtg2;
				break;
			default:
				continue;
			}
			
			if (!reorderEnabled) {
				vTmp.setEnabled(false);
			}
		}
		
		// 언어에 따라 레이블 글자 크기 조정.
		if (!ResourceHelper.hasShortLabels()) {
			TextView txtCtg1 = (TextView)layout.findViewById(ViewIds.txtItemCtg1);
			txtCtg1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
			TextView txtCtg2 = (TextView)layout.findViewById(ViewIds.txtItemCtg2);
			txtCtg2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
			
			if (ResourceHelper.isLanguage("de") || ResourceHelper.isLanguage("ru") || ResourceHelper.isLanguage("it")) {
				TextView txtItemMoney = (TextView)layout.findViewById(ViewIds.txtItemMoney);
				txtItemMoney.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
			}
		}
		
		// 편집의 경우 값을 뷰에 채워넣도록 합니다.
		if (item != null) {
			com.valdarex.model.i.b.d.product.ShoppingItem colData = item.item;
			
			inputs[0].setText(colData.name);
			inputs[1].setText(String.valueOf(colData.price));
			inputs[2].setText(String.valueOf(colData.count));
			
			// rank holds the position of the unit spinner.
			spnUnit.setSelection(colData.rank);
			
			int spnCtg1Position = colData.getCategory1();
			spnCtg1.setSelection(spnCtg1Position);
			
			// For first category 0, the second spinner keeps the adapter from the layout.
			// Otherwise it gets the list matching the stored category before its selection is set.
			if (spnCtg1Position > 0) {
				ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, (ResourceIds.shopping_sub0_ctgs + spnCtg1Position), android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spnCtg2.setAdapter(adapter);
			}
			
			spnCtg2.setSelection(colData.getCategory2());
			// Storing the loaded category lets onItemSelected skip the first callback instead of
			// resetting the second spinner to its first entry.
			spnCtg2.setTag(Integer.valueOf(spnCtg1Position));
		}
		
		// 대화상자 생성, 설정 및 보여주기.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setView(layout);
		// The OK button is always present, but SaveItemListener saves only while reordering is
		// enabled.
		builder.setPositiveButton(ResourceIds3.word_ok, new SaveItemListener(this, inputs, spnUnit, spnCtg1, spnCtg2, item));
		
		// Without reordering the dialog has only OK, which saves nothing and just notifies the
		// activity.
		if (reorderEnabled) {
			builder.setNegativeButton(ResourceIds3.word_cancel, new CancelItemListener(this));
		}
		
		builder.show();
		
		// 대화상자 생성후 200ms 후에 키패드를 보여주도록 합니다.
		DateUtils.showKeyboardDelayed(builder.getContext(), inputs[0], 200L);
	}
}

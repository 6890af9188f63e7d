package com.valdarex.controller.memo.submemo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.submemo.TodoEditController;
import com.valdarex.model.i.b.d.alarm.RepeatRule;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

import java.util.ArrayList;

/* Hiển thị giao diện thiết lập lặp lại theo chu kỳ ngày/tuần/tháng/năm (loại 1) hoặc theo các bộ lọc tháng, ngày, thứ, tuần (loại 2).
 * 
 * Kết quả được lấy bằng takeResult() sau khi activity kết thúc.
 */

public class AmznTodoRepeatActivity extends AmznBaseActivity implements View.OnClickListener {
	
    /////////////////////////////////////////////////////////////////////////////////////////
    // UI control
    /////////////////////////////////////////////////////////////////////////////////////////

    // MainView
    private LinearLayout rootLayout;
    
    // Các thẻ tab định kì lập lại
    private LinearLayout[] typeTabs;
    /**
     * Holds one indicator view per tab, in tab order, which updateTabs shows for the active type.
     */
    private LinearLayout typeTabSelects;
    
    // Các view hiển thị dữ liệu
    TextView repeatSummary;
    private ImageView[] radioIcons;
    private TextView[] filterLabelViews;
    
    /////////////////////////////////////////////////////////////////////////////////////////
    // Variables
    /////////////////////////////////////////////////////////////////////////////////////////

    // Dữ liệu lặp lại
    RepeatRule repeat;
    /**
     * One label per filter row (month, day, day of week, week); a null entry means that filter has
     * nothing selected, and its radio icon is drawn off.
     */
    String[] selectedLabels;
    /**
     * Indexes 0 to 3 match the rows and the selectedLabels slots.
     */
    String[][] filterOptions;
    
    private String perDayText;
    String perWeekText;
    String perMonthText;
    String perYearText;
    
    private String everydayText;
    String everyweekText;
    String everymonthText;
    String everyyearText;
    
    // Thời điểm được chọn
    int selectedWeek;
    /**
     * The selectedMonth value is zero-based: 0 means every period and n means every n+1
     * periods, matching the list positions in the pick dialogs.
     */
    int selectedMonth;
    int selectedYear;
    
    /////////////////////////////////////////////////////////////////////////////////////////
    // Khởi động activity
    /////////////////////////////////////////////////////////////////////////////////////////
    
    // Các biến tạm thời dùng để trao đổi dữ liệu
    protected static RepeatRule pendingRule;
    /**
     * Written only by OK and read once by takeResult; cancel leaves it null.
     */
    protected static RepeatRule resultRule;
    
    public static void open(final Activity motherActivity, final RepeatRule rule) {
    	AmznTodoRepeatActivity.pendingRule = rule;
    	// Clearing the old result keeps an earlier session's rule from being taken after this one
    	// is cancelled.
    	AmznTodoRepeatActivity.resultRule = null;
        Intent intent = new Intent(motherActivity, AmznTodoRepeatActivity.class);
        // Result code 545 identifies this screen to the caller.
        ActivityLauncher.startForResult(motherActivity, intent, 545);
    }
    
    /** Mở activity với dữ liệu {@link RepeatRule} lấy từ {@link TodoEditController}.
     * Gọi phương thức lấy dữ liệu kết quả {@link #takeResult()} sau khi kết thúc activity này. 
     * 
     * @param parent Activity khởi tạo activity này.
     * @param eItem   TodoEditController có chứa dữ liệu {@link RepeatRule}, có thể null
     * 
     * @see #takeResult() 
     */
    public static void openForItem(final Activity parent, final TodoEditController eItem) {
    	final RepeatRule eRepeat = (eItem != null ? eItem.getRepeat() : null);
    	open(parent, eRepeat);
    }
    
    public static RepeatRule takeResult() {
    	// Read-once: a second call returns null until the activity produces another result.
    	final RepeatRule rule = AmznTodoRepeatActivity.resultRule;
    	AmznTodoRepeatActivity.resultRule = null;
    	return rule;
    }
	
	/////////////////////////////////////////////////////////////////////////////////////////
    // CallBack
    /////////////////////////////////////////////////////////////////////////////////////////
	
	// Phương thức khởi tạo của activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// Thiết lập layout
    	setContentView(LayoutResources.todo_repeat_activity);
        if (skipInit) {
        	// Bỏ qua việc khởi tạo
        	return;
        }
        
        // Khởi tạo dữ liệu mặc định
        this.initData();
        
        // Khởi tạo các tham số ban đầu
        rootLayout = (LinearLayout) findViewById(ViewIds.lytMainRoot);
        this.initToolbar();
        this.initTabs();
        this.initViews();
        
        // Hiển thị banner quảng cáo
        AdHelper.attachBanner(this, ViewIds.adBanner);
	}
    
    /////////////////////////////////////////////////////////////////////////////////////////
    // Phương thức
    /////////////////////////////////////////////////////////////////////////////////////////
    
    // Khởi tạo dữ liệu ban đầu
	private void initData() {
		// Lấy dữ liệu lặp
		repeat = new RepeatRule(pendingRule);
		// The rule is copied, so edits do not touch the caller's object until OK hands the copy
		// back through resultRule.
		pendingRule = null;
		
		// Khởi tạo dữ liệu mặc định
		selectedLabels = new String[4];
		// The second dimension of zero is a placeholder; each row is replaced by a resource array
		// right after.
		filterOptions = new String[4][0];
		filterOptions[0] = ResourceHelper.getStringArray(ResourceIds.months);
		filterOptions[1] = ResourceHelper.getStringArray(ResourceIds.days_of_month);
		filterOptions[2] = ResourceHelper.getStringArray(ResourceIds.day_of_week);
		filterOptions[3] = ResourceHelper.getStringArray(ResourceIds.weeks);
		
		final Resources resources = ResourceHelper.getResources();
		
		perDayText = resources.getString(ResourceIds3.word_per_day);
		perWeekText = resources.getString(ResourceIds3.word_per_week);
		perMonthText = resources.getString(ResourceIds3.word_per_month);
		perYearText = resources.getString(ResourceIds3.word_per_year);
		
		everydayText = resources.getString(ResourceIds3.word_everyday);
		everyweekText = resources.getString(ResourceIds3.word_everyweek);
		everymonthText = resources.getString(ResourceIds3.word_everymonth);
		everyyearText = resources.getString(ResourceIds3.word_everyyear);
	}
	
	// Khởi tạo toolbar
	private void initToolbar() {
		titleBar = ToolbarWrapper.create(this, this, rootLayout, 
				ResourceIds3.todosubmemo_set_repeat, 
				Drawables.ic_arrow_back_black_48dp, 
				0, 
				0, 
				Drawables.ic_check_black_48dp);
	}
	
	// Khởi tạo các hiển thị ban đầu của activity theo dữ liệu lặp lại
	private void initViews() {
		// Mục hiển thị thông tin lặp
		this.repeatSummary = (TextView) findViewById(ViewIds.txtRepeat);
		
		// Khởi tạo hiển thị các listView
		this.radioIcons = new ImageView[4];
		// Arrow icons are only looked up and are not kept after this method.
		ImageView[] arrowIcons = new ImageView[4];
		this.filterLabelViews = new TextView[4];
		
		for (int i = 0; i < 4; ++i) {
			// Relies on the four view ids of each kind being consecutive integers starting at the
			// "1" id.
			radioIcons[i] = (ImageView) findViewById(ViewIds.imgSelected1 + i);
			arrowIcons[i] = (ImageView) findViewById(ViewIds.imgAccesor1 + i);
			filterLabelViews[i] = (TextView) findViewById(ViewIds.txtTitFilter1 + i);
		}
		
		// Chuyển đổi dạng lặp 
		int repeatType = repeat.getType();
		// Any type other than 1 or 2 is treated as type 1.
		if (repeatType == 1) {
			repeatType = 1;
		} else if (repeatType == 2) {
			repeatType = 2;
			
			// Lấy dữ liệu lựa chọn
			this.selectedLabels[0] = joinSelected(repeat.getMonthFilters(), filterOptions[0]);
			this.selectedLabels[1] = joinSelected(repeat.getDayFilters(), filterOptions[1]);
			this.selectedLabels[2] = joinSelected(repeat.getDayOfWeekFilters(), filterOptions[2]);
			this.selectedLabels[3] = joinSelected(repeat.getWeekFilters(), filterOptions[3]);
		} else {
			repeatType = 1;
		}
		// Runs after selectedLabels is filled, so the filter radios reflect the existing choices;
		// the loaded rule it resets is put back, then updateSummary redraws the summary.
		final RepeatRule loaded = new RepeatRule(repeat);
		setRepeatType(repeatType);
		if (loaded.getType() == repeatType) repeat.copyFrom(loaded);
		
		updateSummary();
	}
	
	// Khởi tạo các biến thiết lập tab
	private void initTabs() {
		typeTabs = new LinearLayout[2];
		final String prefNoName = ResourceHelper.getString(ResourceIds3.todosubmemo_repeattype);
		for (int i = 0; i < 2; ++i) {
			typeTabs[i] = (LinearLayout) findViewById(ViewIds.lytTabBar1 + i);
			typeTabs[i].setOnClickListener(this);
			
			final LinearLayout box = typeTabs[i];
			final TextView txtName = (TextView) box.getChildAt(0);
			// The second child of each tab is hidden and the tab shows only "prefix N".
			box.getChildAt(1).setVisibility(View.GONE);
			txtName.setText(prefNoName + " " + (i + 1));
		}
		
		typeTabSelects = (LinearLayout) findViewById(ViewIds.lytTabBarSelects);
	}
	
	// Đặt lại trạng thái hiển thị các tab
	private void updateTabs() {
		// Type 1 or 2 maps to tab index 0 or 1; any other type highlights no tab.
		int typeOn = repeat.getType() - 1; 
		for (int i = 0; i < 2; ++i) {
			final TextView txtNum = (TextView) typeTabs[i].getChildAt(0);
			final View tabSelect = typeTabSelects.getChildAt(i);
			
			if (typeOn == i) {
				txtNum.setTypeface(null, Typeface.BOLD);
				txtNum.setTextColor(0xFF0067AE);
				tabSelect.setVisibility(View.VISIBLE);
			} else {
				txtNum.setTypeface(null, Typeface.NORMAL);
				txtNum.setTextColor(Color.GRAY);
				tabSelect.setVisibility(View.INVISIBLE);
			}
		}
	}
	
    // Cập nhật lại summary
	final void updateSummary() { 
		final String summary = repeat.getSummary();
		if (!TextUtils.isEmpty(summary)) {
			repeatSummary.setText(Html.fromHtml(summary));
		} else {
			repeatSummary.setText(null);
		}
	}
	
	// Hiển thị các lựa chọn lặp theo chu kỳ (loại 1)
	final void showDayFilters() {
		final String[] periods = ResourceHelper.getStringArray(ResourceIds.todoRepeatType1Filters);
		
		int seleced = -1;
		// Maps rule modes to rows: 1 to day, 2 to week, 3 to 5 to month, 6 and 7 to year; any
		// other mode leaves every radio off.
		switch (repeat.getKind()) {
			case 1:
				seleced = 0;
				break;
			case 2:
				seleced = 1;
				break;
			case 3:
			case 4:
			case 5:
				seleced = 2;
				break;
			case 6:
			case 7:
				seleced = 3;
				break;
		}
		
		int iid = 0;
		for (int i = 0; i < 4; ++i) {
			iid = (i == seleced ? Drawables.amzrenew_radio_on : Drawables.amzrenew_radio);
			radioIcons[i].setImageResource(iid);
			filterLabelViews[i].setText(periods[i]);
		}
	}
	
    // Hiển thị các bộ lọc lặp (loại 2)
	final void showWeekFilters() {
		final String[] periods = ResourceHelper.getStringArray(ResourceIds.todoRepeatType2Filters);
		
		int iid = 0;
		for (int i = 0; i < 4; ++i) {
			iid = (selectedLabels[i] != null ? Drawables.amzrenew_radio_on : Drawables.amzrenew_radio);
			radioIcons[i].setImageResource(iid);
			filterLabelViews[i].setText(periods[i]);
		}
	}
	
	// Thiết lập dạng lặp lại
	final void setRepeatType(final int type) {
		// Thiết lập dạng lặp
		assert(type == 1 || type == 2);
		
		if (type == 1) {
			// Reset dữ liệu
			if (repeat.getType() == 2) {
				// Switching away from filter type drops the filter labels so they do not reappear
				// as selected.
				selectedLabels[0] = null;
				selectedLabels[1] = null;
				selectedLabels[2] = null;
				selectedLabels[3] = null;
			}
			
			repeat.setType(type);
			updateTabs();
			showDayFilters();
			// The reset runs after the filters are drawn, so the radios show the mode the rule had
			// before the reset.
			repeat.resetForIntervalType();
			
		} else if (type == 2) {
			repeat.setType(type);
			updateTabs();
			showWeekFilters();
			repeat.resetForFilterType();
		}
		// Xoá tổng thể summary
		repeatSummary.setText(null);
	}
	
	// Tổng hợp các filter được chọn
	final String joinSelected(final boolean[] dataArray, final String[] displayNames) {
		String retVal = null;
		StringBuilder buffer = null;
		// For dataArray {true,false,true} and no names, this gives "1,3"; with names it gives the
		// names at those positions joined by commas.
		for (int i = 0, len = dataArray.length; i < len; ++i) {
			if (!dataArray[i]) continue;
			// Khi không có tên hiển thị thì lưu thứ tự bắt đầu từ 1
			if (buffer == null) {
				buffer = new StringBuilder();
			} else {
				buffer.append(',');
			}
			if (displayNames != null) {
				buffer.append(displayNames[i]);
			} else {
				buffer.append(i + 1);
			}
		}
		if (buffer != null) {
			retVal = buffer.toString();
		}
		// Returns null when nothing is selected, which showWeekFilters draws as an unselected
		// radio.
		return retVal;
	}
	
	// onClick
	@Override
	public void onClick(final View view) {
		final int vid = view.getId();
		if (vid == ViewIds.btnBottomPositive) {
			// Lưu thông tin và kết thúc
			onToolbarButton(ViewIds.imgTitBarRight);
			
		} else if (vid == ViewIds.btnBottomNegative) {
			// Kết thúc không lưu gì thêm
			onToolbarButton(ViewIds.imgTitBarLeft);
			
		} else if (vid == ViewIds.imgTitBarLeft || vid == ViewIds.imgTitBarRight) {
			// Nút trên thanh tiêu đề
			onToolbarButton(vid);
			
		} else if (vid == ViewIds.lytTabBar1) {
			setRepeatType(1);
		} else if (vid == ViewIds.lytTabBar2) {
			setRepeatType(2);
			
		} else if (repeat.getType() == 1) {
			if (vid == ViewIds.lytRow1) {
				pickDay();
			} else if (vid == ViewIds.lytRow2) {
				pickWeek();
			} else if (vid == ViewIds.lytRow3) {
				pickMonth();
			} else if (vid == ViewIds.lytRow4) {
				pickYear();
			}
			
		} else { // Trường hợp lặp theo bộ lọc
			if (vid == ViewIds.lytRow1) {
				showMultiChoice(ResourceIds3.todosubmemo_repeat_filter_month, filterOptions[0], repeat.getMonthFilters(), 0);
			} else if (vid == ViewIds.lytRow2) {
				showMultiChoice(ResourceIds3.todosubmemo_repeat_filter_day, 
						ResourceHelper.getStringArray(ResourceIds.days_of_month), 
						repeat.getDayFilters(), 1);
			} else if (vid == ViewIds.lytRow3) {
				showMultiChoice(ResourceIds3.todosubmemo_repeat_filter_dayofweek, 
						ResourceHelper.getStringArray(ResourceIds.day_of_week), 
						repeat.getDayOfWeekFilters(), 2);
			} else if (vid == ViewIds.lytRow4) {
				showMultiChoice(ResourceIds3.todosubmemo_repeat_filter_week, 
						ResourceHelper.getStringArray(ResourceIds.weeks), 
						repeat.getWeekFilters(), 3);
			}
		}
	}
	
	private void showMultiChoice(final int viewId, final String[] labels, final boolean[] selection, final int index) {
		ArrayList selectedItems = null;
		
		// Selected positions become Integer indices, which is the form the multi-choice dialog
		// takes for preselection.
		if (selection != null && selection.length > 0) {
			final int size = selection.length;
			selectedItems = new ArrayList();
			
			for (int i = 0; i < size; ++i) {
				if (selection[i]) {
					selectedItems.add(i);
				}
			}
		}
		Integer[] selectedItemArray = null;
		if (selectedItems != null && !selectedItems.isEmpty()) {
			selectedItemArray = new Integer[selectedItems.size()];
			selectedItems.toArray(selectedItemArray);
		}
		
		new MaterialDialog.Builder(this)
		.title(viewId)
		.items(labels)
		.itemsCallbackMultiChoice(selectedItemArray, new RepeatDaysMultiChoiceCallback(this, index, labels))
		.positiveText(ResourceIds3.word_ok)
		.negativeText(ResourceIds3.word_cancel)
		.show();
	}
	
	// Thiết lập lặp theo ngày (mỗi 1 ngày trở lên)
	private void pickDay() {
		int selecedIndex = -1;
		// List position is interval minus 1, so a 3-day interval preselects index 2; with no daily
		// interval nothing is preselected.
		if (repeat.isDaily() && repeat.getDayInterval() > 0) {
			selecedIndex = repeat.getDayInterval() - 1;
		}
		
		// Offers intervals 1 to 100 days; entry i reads as i+1 days.
		final String[] dayPeriod = new String[100];
		dayPeriod[0] = everydayText;
		for (int i = 1; i < 100; ++i) {
			dayPeriod[i] = String.format(perDayText, i + 1);
		}
		
		new MaterialDialog.Builder(this)
		.title(ResourceIds3.todosubmemo_repeat_day)
		.items(dayPeriod)
		.itemsCallbackSingleChoice(selecedIndex, new RepeatIntervalSelectListener(this))
		.positiveText(ResourceIds3.word_ok)
		.negativeText(ResourceIds3.word_cancel)
		.show();
	}
	
    // Thiết lập lặp theo tuần (mỗi 1 tuần trở lên)
	private void pickWeek() {
		int selecedIndex = -1;
		// Unlike the other pickers this does not check that the interval is above 0, so an
		// interval of 0 gives index -1, which means no preselection.
		if (repeat.isWeekly()) {
			selecedIndex = repeat.getWeekInterval() - 1;
		}
		
		final String[] weekPeriod = new String[12];
		weekPeriod[0] = everyweekText;
		for (int i = 1; i < 12; ++i) {
			weekPeriod[i] = String.format(perWeekText, i + 1);
		}
		
		new MaterialDialog.Builder(this)
		.title(ResourceIds3.todosubmemo_repeat_week)
		.items(weekPeriod)
		.itemsCallbackSingleChoice(selecedIndex, new RepeatUnitSelectListener(this))
		.positiveText(ResourceIds3.word_ok)
		.negativeText(ResourceIds3.word_cancel)
		.show();
	}
	
    // Thiết lập lặp theo tháng (mỗi 1 tháng trở lên)
	private void pickMonth() {
		int selecedIndex = -1;
		if (repeat.isMonthly() && repeat.getMonthInterval() > 0) {
			selecedIndex = repeat.getMonthInterval() - 1;
		}
		
		final String[] monthPeriod = new String[12];
		monthPeriod[0] = everymonthText;
		for (int i = 1; i < 12; ++i) {
			monthPeriod[i] = String.format(perMonthText, i + 1);
		}
		
		new MaterialDialog.Builder(this)
		.title(ResourceIds3.todosubmemo_repeat_month)
		.items(monthPeriod)
		.itemsCallbackSingleChoice(selecedIndex, new RepeatModeSelectListener(this))
		.positiveText(ResourceIds3.word_ok)
		.negativeText(ResourceIds3.word_cancel)
		.show();
	}
	
    // Chọn ngày lặp trong tháng
    final void pickWeekOfMonth() {
    	String monthText = everymonthText;
    	if (selectedMonth != 0) {
    		monthText = String.format(perMonthText, selectedMonth + 1);
    	}
    	
        // Lựa chọn đang được chọn hiện tại
        int seledtedItem = -1;
        if (repeat.isMonthly()) {
        	switch (repeat.getKind()) {
        		case 3: {
        			seledtedItem = 0;
        			break;
        		}
        		case 4: {
        			seledtedItem = 1;
        			break;
        		}
        		case 5: {
        			// Week-of-month w maps to list position w+1 after the two fixed entries, and
        			// is kept at 2 or above.
        			seledtedItem = Math.max(2, repeat.getWeekOfMonth() + 1);
        			break;
        		}
        	}
        }
		
        // Tổng hợp dữ liệu cho danh sách hiển thị
        final String[] data = new String[filterOptions[3].length + 2];
        final String prefix = monthText + " ";
        data[0] = prefix + ResourceHelper.getString(ResourceIds3.todosubmemo_select_day);
        data[1] = prefix + ResourceHelper.getString(ResourceIds3.todosubmemo_select_endday);
        // Copies exactly 5 week labels, so ResourceIds.weeks must hold at least 5 entries, and the
        // array is sized for its full length.
        System.arraycopy(filterOptions[3], 0, data, 2, 5);
		
        new MaterialDialog.Builder(this)
        .title(prefix)
        .items(data)
        .itemsCallbackSingleChoice(seledtedItem, new RepeatTypeListener(this))
        .positiveText(ResourceIds3.word_ok)
        .negativeText(ResourceIds3.word_cancel)
        .show();
    }
    
	// Thiết lập lặp theo năm (mỗi 1 năm trở lên)
	private void pickYear() {
		int selecedIndex = -1;
		if (repeat.isYearly() && repeat.getYearInterval() > 0) {
			selecedIndex = repeat.getYearInterval() - 1;
		}
		
		final String[] yearPeriod = new String[5];
		yearPeriod[0] = everyyearText;
		for (int i = 1; i < 5; ++i) {
			yearPeriod[i] = String.format(perYearText, i + 1);
		}
		
		new MaterialDialog.Builder(this)
		.title(ResourceIds3.todosubmemo_repeat_year)
		.items(yearPeriod)
		.itemsCallbackSingleChoice(selecedIndex, new RepeatIntervalListener(this))
		.positiveText(ResourceIds3.word_ok)
		.negativeText(ResourceIds3.word_cancel)
		.show();
	}
	
    // Chọn tháng lặp trong năm
    final void pickMonthOfYear() {
		int selecedIndex = -1;
		// Month of year is 1-based, so month m preselects index m-1.
		if (repeat.isYearly() && repeat.getMonthOfYear() > 0) {
			selecedIndex = repeat.getMonthOfYear() - 1;
		}
		
        String title = null;
        if (selectedMonth == 0) {
        	title = everyyearText;
        } else {
        	title = String.format(perYearText, selectedMonth + 1);
        }

		new MaterialDialog.Builder(this)
		.title(title)
		.items(ResourceIds.months)
		.itemsCallbackSingleChoice(selecedIndex, new MonthSelectListener(this))
		.positiveText(ResourceIds3.word_ok)
		.negativeText(ResourceIds3.word_cancel)
		.show();
    }
	
    // Chọn 1 trong các lựa chọn lưu trong toolbar
    @Override
    protected void onToolbarButton(int vid) {
    	if (vid == ViewIds.imgTitBarLeft) {
    		// Huý bỏ các điều chỉnh dữ liệu
    		resultRule = null;
    		cancelAndFinish();
    		
    	} else if (vid == ViewIds.imgTitBarRight) {
    		// Sao chép lại dữ liệu
    		resultRule = repeat;
    		// The rule is handed over to resultRule and this activity drops its own reference, so
    		// the caller gets the edited copy.
    		repeat = null;
    		
        	finishWithData((Intent) null);
    	}
    }
}

/*
 * Shows a two-tab color picker built on CustomDialog: tab 0 is a grid of preset swatches from
 * ColorGridAdapter, and tab 1 is a ColorCircleView for a free color. Each tab's views are built
 * the first time it is selected. The last used tab, the last grid color and the last custom color
 * are kept in Preferences under separate keys. pendingColor seeds whichever tab is built and
 * selectedColor holds the result. onPositiveClick reads the circle before CustomDialog dismisses
 * and reports BUTTON_POSITIVE, so a listener can read getSelectedColor at that point.
 */
package com.valdarex.view.control.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.model.Preferences;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.view.ColorCircleView;

/**
 * 颜色选取对话框。
 */
public final class ColorPickerDialog extends CustomDialog implements
		AdapterView.OnItemClickListener{
	// 预备颜色（表格）
	private int pendingColor = 0;
	// 已选颜色
	private int selectedColor;
	// 按钮（表格/圆圈）
	private LinearLayout[] tabBars;
	// 表格 / 标签选中的标识。
	private LinearLayout tabBarSelects;
	// 内容（表格）
	private LinearLayout tableBody;
	// 内容（圆圈）
	private LinearLayout circleBody;
	// 已选颜色显示区域
	private View selectedColorView;
	// 颜色选取表格
	private GridView gridView;
	// 适配器
	private ColorGridAdapter colorAdapter;
	// 自定义颜色的颜色圆圈
	private ColorCircleView circleView;
	// 已选按钮
	private int selectedTab;

	/**
	 * 构造方法
	 * 
	 * @param context 运行环境
	 * @param iniTabIndex 默认的按钮
	 */
	public ColorPickerDialog(Context context, int iniTabIndex) {
		super(context, LayoutResources.color_pick_dialog);
		// Any value other than 0 or 1, such as the -1 from the one-argument constructor, makes
		// onCreate fall back to the saved tab.
		selectedTab = iniTabIndex;
		setDialogWidth(DisplayUtils.dpToPx(320.0f));
	}

	/**
	 * 构造方法
	 * 
	 * @param context 运行环境
	 */
	public ColorPickerDialog(Context context) {
		this(context, -1);
	}

	/**
	 * 设置默认的颜色
	 * @param value RGB的颜色值
	 */
	public void setSelectedColor(int value) {
		// Sets both fields, so a color given before show is what each tab starts from; selectTab
		// treats 0 here as no color given.
		pendingColor = value;
		selectedColor = value;
	}

	/**
	 * 获取已选择的颜色
	 * @return RGB的颜色值
	 */
	public int getSelectedColor() {
		return selectedColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init title and button names
		setDialogTitle(titleResId != 0 ? titleResId : ResourceIds3.selectColor);
		// Cancel becomes the negative button, the neutral button is hidden by passing 0, and OK
		// becomes the positive button.
		setButtonLabels(ResourceIds3.word_cancel, 0, ResourceIds3.word_ok);

		// init content
		tableBody = (LinearLayout) contentView.findViewById(ViewIds.lytTableBody);
		circleBody = (LinearLayout) contentView.findViewById(ViewIds.lytCircleBody);

		// init buttons
		int[] tabNameIds = new int[] {
				ResourceIds3.table, 
				ResourceIds3.custom};
		tabBars = new LinearLayout[2];

		for (int i = 0; i < 2; i++) {
			// Relies on consecutive ids: lytTabBar1 + 1 must be the id of the second tab bar.
			tabBars[i] = (LinearLayout) findViewById(ViewIds.lytTabBar1 + i);
			tabBars[i].setOnClickListener(this);
			// The second child of each tab bar is hidden, and the first child must be the TextView
			// label.
			tabBars[i].getChildAt(1).setVisibility(View.GONE);

			TextView tview = (TextView) tabBars[i].getChildAt(0);
			tview.setText(tabNameIds[i]);
		}

		tabBarSelects = (LinearLayout) findViewById(ViewIds.lytTabBarSelects);

		if (selectedTab != 0 && selectedTab != 1) {
			// Falls back to the stored tab, or to the grid tab 0 when none is stored.
			selectedTab = Preferences.getInt("5237653787", 0);
		}

		selectTab(selectedTab);
	}

	/**
	 * 切换标签
	 * @param index 标签下标
	 */
	private void selectTab(int index) {
		selectedTab = index;
		// Saved on every switch, including the first one from onCreate, so the next dialog opens
		// on this tab.
		Preferences.putInt("5237653787", selectedTab);

		updateTabStyles();

		if (index == 0) { // 表格
			circleBody.setVisibility(View.GONE);
			tableBody.setVisibility(View.VISIBLE);

			// 初始化
			if (gridView == null) {
				colorAdapter = new ColorGridAdapter(context);

				// A preset color that is 0 or not in the grid is replaced by the last grid pick.
				// When no pick is stored, a random swatch is used instead; pickRandomColor runs on
				// every call here as the default argument.
				if (pendingColor == 0 || !colorAdapter.containsColor(pendingColor)) {
					setSelectedColor(Preferences.getInt("5237653788", colorAdapter.pickRandomColor()));
				}
				
				selectedColorView = findViewById(ViewIds.viwSelectedColor);						
				selectedColorView.setBackgroundColor(pendingColor);

				gridView = (GridView) findViewById(ViewIds.gdvColors);
				gridView.setAdapter(colorAdapter);
				gridView.setOnItemClickListener(this);
			}
		} else if (index == 1) { // 自定义
			tableBody.setVisibility(View.GONE);
			circleBody.setVisibility(View.VISIBLE);

			// 初始化
			if (circleView == null) {
				// 颜色选取
				if (pendingColor == 0) {
					// With no color given, the last custom color is used, or opaque light grey
					// 0xffcccccc when none is stored.
					setSelectedColor(Preferences.getInt("5237653789", 0xffcccccc));
				}

				circleView = new ColorCircleView(context,
						pendingColor, DisplayUtils.dpToPx(120f), DisplayUtils.dpToPx(60f));
				circleBody.addView(circleView, LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}
		}
	}

	/**
	 * 切换按钮样式。
	 */
	private void updateTabStyles() {
		for (int i = 0; i < 2; i++) {
			TextView tview = (TextView) tabBars[i].getChildAt(0); // label
			View selectView = tabBarSelects.getChildAt(i); // selected flag

			if (selectedTab == i) { // selected
				tview.setTypeface(null, Typeface.BOLD);
				tview.setTextColor(0xff0067ae);

				selectView.setVisibility(View.VISIBLE);
			} else { // unselected
				tview.setTypeface(null, Typeface.NORMAL);
				tview.setTextColor(0xff888888);

				selectView.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void onClick(View view) {
		final int viewId = view.getId();

		// The tab bars have this dialog as their click listener, so their clicks arrive here along
		// with button clicks; any other id goes to CustomDialog.
		if (viewId == ViewIds.lytTabBar1) { // tab 1
			selectTab(0);
		} else if (viewId == ViewIds.lytTabBar2) { // tab 2
			selectTab(1);
		} else {
			super.onClick(view);
		}
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Through setSelectedColor this updates pendingColor too, and the stored choice makes the
		// next grid open with it.
		setSelectedColor(((Integer) colorAdapter.getItem(position)).intValue());
		selectedColorView.setBackgroundColor(selectedColor);
		
		Preferences.putInt("5237653788", selectedColor);
	}

	protected void onPositiveClick() {
		// Only the custom tab reads the circle; on the grid tab, selectedColor already holds the
		// last tapped swatch or the starting color.
		if (selectedTab == 1) {
			selectedColor = circleView.getColor();
			Preferences.putInt("5237653789", selectedColor);
		}

		// Must come after the update, because the base dismisses and calls the listener, which
		// reads getSelectedColor.
		super.onPositiveClick();
	}

	/** Other name of showWithListener; the listener reads getSelectedColor on BUTTON_POSITIVE. */
	public void setOnColorSelectedListener(android.content.DialogInterface.OnClickListener listener) {
		showWithListener(listener);
	}

}

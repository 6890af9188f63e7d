/*
 * Builds settings screens out of rows that each hold a title, an optional subtitle and an optional
 * accessory icon. Layout params, checkbox drawables and the group and settings singletons are
 * static and shared by every open instance: the first initShared creates them and they are dropped
 * when releaseShared brings refCount back to zero, so each initShared needs exactly one
 * releaseShared. Subclasses may change contentLayoutId in their constructor; scrollView,
 * contentLayout and viewFactory are not assigned in this class and must be set before rows are
 * built. The toolbar's left image and the bottom positive button both finish the activity.
 */
package com.valdarex.controller.config;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.calendar2.MemoSettingsFactory;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.AnimRes;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.wrapper.ItemWrapper;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

public class AmznAbsConfigActivity extends AmznBaseActivity implements View.OnClickListener {
	
	/**
	 * Counts initShared calls not yet matched by releaseShared, across every instance; the shared
	 * static fields below exist only while it is above zero.
	 */
	protected static int refCount;
	
	protected static boolean isWideLayout;
	protected static GroupRepository groupRepository;
	protected static MemoSettingsFactory configManager;
	
	/**
	 * Each params object is reused by every row built while the shared state lives, rather than
	 * being created per view.
	 */
	protected static LinearLayout.LayoutParams itemParams;
	protected static RelativeLayout.LayoutParams titleParams;
	protected static RelativeLayout.LayoutParams valueParams;
	protected static RelativeLayout.LayoutParams subtitleParams;
	protected static RelativeLayout.LayoutParams accessoryParams;
	
	protected static Drawable checkedDrawable;
	protected static Drawable uncheckedDrawable;
	
	protected static final int contentWidth = DisplayUtils.fullWidth - DisplayUtils.edgeInset;
	protected static final int smallPadding = DisplayUtils.dpToPx(6.0F);
	/**
	 * For example, with a screen width of 1080, a horizontal padding of 30 and a smallPadding of
	 * 18, rowWidth is 1080 - 60 - 36 = 984, and labelWidth leaves iconSize of that for the
	 * accessory.
	 */
	protected static final int rowWidth = DisplayUtils.screenWidth - ItemWrapper.horizontalPadding * 2 - smallPadding * 2;
	protected static final int iconSize = DisplayUtils.dpToPx(24.0F);
	protected static final int labelWidth = rowWidth - iconSize;
	protected static final int rowHeight = DisplayUtils.dpToPx(32.0F);
	protected static final int secondaryHeight = DisplayUtils.dpToPx(39.0F);
	/**
	 * Titles of rows without a subtitle span this full height and are centred in it.
	 */
	protected static final int totalRowHeight = rowHeight + secondaryHeight;
	protected static final int topMargin = DisplayUtils.dpToPx(12.0F);
	protected static final int leftMargin = DisplayUtils.dpToPx(10.0F);
	
	protected static final int primaryTextColor = 0xff555555;
	protected static final int secondaryTextColor = 0xff888888;
	protected static final int hintTextColor = 0xffaaaaaa;
	
	protected final float textSizeLarge = 16;
	protected final float textSizeMedium = 15;
	protected final float textSizeSmall = 13;
	
	protected LinearLayout rootLayout;
	protected ScrollView scrollView;
	protected LinearLayout contentLayout;
	
	protected ItemWrapper viewFactory;
	
	/**
	 * Bit flags that fillRowText tests against its lineCount argument, together with lineSingle;
	 * typeAccessoryMask covers the disclosure, checkbox and popup bits.
	 */
	protected final int typeNone = 0x00;
	protected final int typeSubtitle = 0x01;
	protected final int typeDisclosure = 0x02;
	protected final int typeCheckbox = 0x04;
	protected final int typePopup = 0x08;
	protected final int typeAccessoryMask = 0x0e;
	protected final int lineSingle = 1;
	protected final int lineDouble = 2;
	protected final int lineTriple = 3;
	
	protected int contentLayoutId;
	
	public AmznAbsConfigActivity() {
		super();
		contentLayoutId = LayoutResources.settings_activity;
	}
	
	/**
	 * Only the call that moves refCount from 0 to 1 builds the shared state; later calls just
	 * count. It must run before any row or section title is built, since those read the params and
	 * drawables.
	 */
	protected final void initShared(Context context) {
		if(refCount++ == 0) {
			groupRepository = GroupRepository.getInstance(context);
			configManager = MemoSettingsFactory.getInstance(context);
			isWideLayout = ResourceHelper.isWideLayout();
			
			itemParams = new LinearLayout.LayoutParams(-1, -2);
			itemParams.leftMargin = leftMargin;
			itemParams.topMargin = topMargin;
			
			titleParams = new RelativeLayout.LayoutParams(
					labelWidth, totalRowHeight);
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
			
			valueParams = new RelativeLayout.LayoutParams(
					labelWidth, rowHeight);
			valueParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			valueParams.addRule(RelativeLayout.ALIGN_TOP);
			
			subtitleParams = new RelativeLayout.LayoutParams(
					labelWidth, secondaryHeight);
			subtitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// Anchors the subtitle below the child with id 1, the id fillRowText gives the title.
			subtitleParams.addRule(RelativeLayout.BELOW, 1);
			
			accessoryParams = new RelativeLayout.LayoutParams(
					iconSize, iconSize);
			accessoryParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			accessoryParams.addRule(RelativeLayout.CENTER_VERTICAL);
			
			checkedDrawable =
					ResourceHelper.getDrawable(Drawables.btn_check3_sel);
			uncheckedDrawable =
					ResourceHelper.getDrawable(Drawables.btn_check3);
		}
	}
	
	/**
	 * Drops the shared state only when the count returns to zero; a call at zero does nothing, so
	 * the count never goes negative. The drawables are replaced with whatever
	 * BitmapRecycler.recycle returns.
	 */
	protected final void releaseShared() {
		if(refCount > 0 && --refCount == 0) {
			itemParams = null;
			accessoryParams = null;
			subtitleParams = null;
			valueParams = null;
			titleParams = null;
			checkedDrawable = BitmapRecycler.recycle(checkedDrawable);
			uncheckedDrawable = BitmapRecycler.recycle(uncheckedDrawable);
			groupRepository = null;
			configManager = null;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before rootLayout can be looked up; when rootAttached is
		// already set, rootLayout is left as it is.
		setContentView(contentLayoutId);
		
		if(!rootAttached) {
			rootLayout = (LinearLayout) findViewById(ViewIds.lytMainRoot);
		}
	}
	
	@Override
	protected final void onPause() {
		super.onPause();
		
		onPauseHook();
		if(activityHolder != null && activityHolder.getCurrentActivity() == this) {
			overridePendingTransition(AnimRes.activity_hold, AnimRes.activity_slidedown_0_to_100);
		}
	}
	
	protected void onPauseHook() { }
	
	/**
	 * Uses rootLayout, so it must follow onCreate; the result is stored in toolbarWrapper.
	 */
	protected final void setupToolbar(int type, int menu) {
		toolbarWrapper = ToolbarWrapper.create(this,
				this, rootLayout, type, Drawables.ic_arrow_back_black_48dp, 0, 0, menu);
		
	}
	
	/**
	 * scrollView must be created first, and rootLayout needs at least one child so that index 1
	 * exists; the scroll view lands second.
	 */
	protected final void addScrollView() {
		rootLayout.addView(scrollView, 1, ToastUtil.createFillParams());
	}
	
	protected void onLayoutReady() {
		// override by subclass if needed
	}
	
	protected final void addSectionTitleRes(int res) {
		addSectionTitle(ResourceHelper.getString(res));
	}
	
	protected final void addSectionTitle(String title) {
		final TextView view = ToastUtil.createTextView(this, 0, title, 16.0F, primaryTextColor, 0, 16, 2);
		view.setEllipsize(TextUtils.TruncateAt.END);
		contentLayout.addView(view, itemParams);
	}
	
	/**
	 * Resource ids of 0 or below become null text. The row is built and filled but not added to
	 * any layout; the caller places it.
	 */
	protected final RelativeLayout addResRow(int type, int lineCount, int text1, int text2, boolean isChecked) {
		RelativeLayout row = viewFactory.createRow(type);
		row = fillRowText(row, lineCount,
				(text1 > 0 ? ResourceHelper.getString(text1) : null),
				(text2 > 0 ? ResourceHelper.getString(text2) : null),
				isChecked);
		return row;
	}
	
	protected final RelativeLayout addRowMixed(int type, int lineCount, int text1, String text2, boolean isChecked) {
		RelativeLayout row = viewFactory.createRow(type);
		row = fillRowText(row, lineCount,
				(text1 > 0 ? ResourceHelper.getString(text1) : null),
				text2,
				isChecked);
		return row;
	}
	
	/**
	 * Expects a TextView at child index 1; in a row filled with bit 0x01 of lineCount and no
	 * children from createRow, that is the subtitle.
	 */
	protected final void setRowValue(RelativeLayout row, String value) {
		((TextView)row.getChildAt(1)).setText(value);
	}
	
	protected final void setRowValueRes(RelativeLayout row, int res) {
		((TextView)row.getChildAt(1)).setText(res);
	}
	
	/**
	 * Unlike addResRow, text1 is looked up even when it is 0 or below.
	 */
	protected final RelativeLayout fillRow(RelativeLayout row, int lineCount, int text1, int text2, boolean isChecked) {
		return fillRowText(row, lineCount,
				ResourceHelper.getString(text1),
				(text2 > 0 ? ResourceHelper.getString(text2) : null),
				isChecked);
	}
	
	/**
	 * Adds the title as child id 1, a subtitle as id 2 when bit 0x01 of lineCount is set, and an
	 * accessory image last when any accessory bit is set. For example, 0x05 gives title, subtitle
	 * and checkbox; 0x02 gives a centred title with the disclosure indicator; 0x0c gives the popup
	 * icon, since popup takes precedence over checkbox and disclosure.
	 */
	protected final RelativeLayout fillRowText(RelativeLayout row, int lineCount, String text1, String text2, boolean isChecked) {
		row.setPadding(smallPadding, 0, smallPadding, 0);
		final TextView title = createRowText(1, text1, textSizeMedium, primaryTextColor, true);
		if((lineCount & lineSingle) > 0) {
			row.addView(title, valueParams);
			
			final TextView description = createRowText(2, text2, textSizeSmall, secondaryTextColor, false);
			row.addView(description, subtitleParams);
		} else {
			row.addView(title, titleParams);
		}
		if((lineCount & typeAccessoryMask) > 0) {
			final ImageView image = new ImageView(this);
			if((lineCount & typePopup) > 0) {
				image.setBackgroundResource(Drawables.tablegroup_popup_option);
			} else if((lineCount & typeCheckbox) > 0) {
				// The checkbox state comes from isChecked; setRowChecked later swaps between the
				// same shared drawables.
				image.setBackgroundDrawable(isChecked ? checkedDrawable : uncheckedDrawable);
			} else if((lineCount & typeDisclosure) > 0) {
				image.setBackgroundResource(Drawables.tablegroup_access_indicator);
			}
			row.addView(image, accessoryParams);
		}
		return row;
	}
	
	/**
	 * isSecond only chooses the last createTextView argument, 2 when true and 1 when false; the
	 * title passes true and the subtitle false.
	 */
	protected final TextView createRowText(int id, String text, float textSize, int textColor, boolean isSecond) {
		final TextView view;
		if(isSecond) {
			view = ToastUtil.createTextView(this, id, text, textSize, textColor, 0, 16, 2);
		} else {
			view = ToastUtil.createTextView(this, id, text, textSize, textColor, 0, 16, 1);
		}
		view.setEllipsize(TextUtils.TruncateAt.END);
		return view;
	}
	
	/**
	 * Expects the accessory image as the last child, which is where fillRowText adds it when an
	 * accessory bit is set.
	 */
	protected final void setRowChecked(RelativeLayout row, boolean isChecked) {
		final ImageView image = (ImageView) row.getChildAt(row.getChildCount() - 1);
		image.setBackgroundDrawable(isChecked ? checkedDrawable : uncheckedDrawable);
	}
	
	/** The names the config screens call for initShared / releaseShared. */
	protected final void initSharedResources(Context context) {
		initShared(context);
	}
	
	/**
	 * Must pair with one initSharedResources call, just as releaseShared pairs with initShared.
	 */
	protected final void releaseSharedResources() {
		releaseShared();
	}
	
	/** The names the config screens call for setRowValue / setRowValueRes. */
	protected final void setRowSummary(RelativeLayout row, String value) {
		setRowValue(row, value);
	}
	
	protected final void setRowSummaryRes(RelativeLayout row, int res) {
		setRowValueRes(row, res);
	}
	
	/** The bottom button's label, under the names the config screens call. */
	protected final void setCloseButton(int text) {
		setPositiveText(text);
	}
	
	protected final void setBackLabel(int text) {
		setPositiveText(text);
	}
	
	protected final void showConfirmDialog(int message, Runnable yes, Runnable no) {
		showConfirm(message, yes, no);
	}
	
	/** The listeners hand the confirm text already built. */
	public final void showConfirm(String message, Runnable yes, Runnable no) {
		showConfirmText(message, yes, no);
	}
	
	protected final void showMessageDialog(int title, int message, Runnable ok) {
		showTitledNotice(title, message, ok);
	}
	
	/**
	 * Finishes on the toolbar's left image or the bottom positive button; clicks on any other id
	 * are ignored here.
	 */
	@Override
	public void onClick(View view) {
		final int id = view.getId();
		if(id == ViewIds.imgTitBarLeft || id == ViewIds.btnBottomPositive) {
			finish();
		}
	}
	
}

/*
 * Builds the main-screen settings page with two rows, start menu and memo sort order, each opening
 * a single-choice MaterialDialog. Each dialog preselects the current stored choice and hands the
 * result to MainDisplayListener or MainSortOrderListener. The click cases are launchModeItemId and
 * the next id, matching the two rows added in onLayoutReady.
 */
package com.valdarex.controller.config;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.Preferences;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.wrapper.ItemClickListener;
import com.valdarex.view.control.wrapper.ItemWrapper;

/*
 * 메인 화면 설정 화면
 */
public class AmznConfigMainActivity extends AmznAbsConfigActivity
     implements ItemClickListener {
	
	/**
	 * itemCount matches the two rows added in onLayoutReady; sortOrderItemId is launchModeItemId
	 * plus row index 1.
	 */
	private final int itemCount = 2,
			launchModeItemId = 1000,
			launchModeDialogId = 1000,
			sortOrderItemId = 1001;

	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 액션바 초기화
		this.setupToolbar(ResourceIds3.word_config_space2, 0);
		
		// 레이아웃 구성
		this.onLayoutReady();
		
		// 액션바 '뒤로' 문구 설정
		this.setBackLabel(ResourceIds3.word_back);
		
		// AD 배너 불러오기
		AdHelper.loadBanner(this, ViewIds.adBanner);
		
		// AD 불러오기
		AdHelper.loadAd(this, "AD_PLACEMENT_ID");
	}
	/* ...end of onCreate()... */

	@Override
	protected void onLayoutReady() {
		// Builds the view tree from scratch: a vertical LinearLayout inside a ScrollView, with
		// both rows in viewFactory based at launchModeItemId.
		scrollView = new ScrollView(this);
		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(contentLayout);
		
		viewFactory = new ItemWrapper(this, launchModeItemId, itemCount);
		viewFactory.setItemClickListener(this);
		viewFactory.configure(LinearLayout.LayoutParams.MATCH_PARENT, ItemWrapper.defaultSpacing, ItemWrapper.defaultSpacing, true);
		itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemParams.leftMargin = AmznConfigActivity.leftMargin;
		itemParams.topMargin = AmznConfigActivity.topMargin;
		
		this.addSectionTitle(ResourceHelper.getString(ResourceIds3.word_config) + " > " + ResourceHelper.getString(ResourceIds3.config_default_main));
		// 시작 메뉴
		this.addResRow(0, 9, ResourceIds3.config_default_launchmode, ResourceIds3.config_default_launchmode_comment, false);
		// 메모 정렬 방식
		this.addResRow(1, 9, ResourceIds3.config_main_list_sortorder, ResourceIds3.config_main_list_sortorder_comment, false);
		
		viewFactory.attachTo(contentLayout);
		
		this.addScrollView();
	}
	/* ...end of onLayoutReady()... */

	@Override
	public void onItemClick(final ItemWrapper wrapper, final RelativeLayout item) {
		switch(item.getId()) {
			case launchModeItemId:
				// Preselects preference 0, default 0, as the index into launch_modes.
				new MaterialDialog.Builder(this)
				.title(ResourceIds3.config_default_launchmode)
				.items(ResourceIds.launch_modes)
				.itemsCallbackSingleChoice(Preferences.getInt(0, 0), new MainDisplayListener(this))
				.positiveText(ResourceIds3.word_ok)
				.negativeText(ResourceIds3.word_cancel)
				.show();
				break;
			case sortOrderItemId:
				// Items are created date at index 0 and modified date at index 1: a stored value
				// of 1, also the default when unset, preselects index 0, and any other value, such
				// as 2, preselects index 1.
				new MaterialDialog.Builder(this)
				.title(ResourceIds3.config_main_list_sortorder)
				.items(new String[]{
						ResourceHelper.getString(ResourceIds3.msg_sortby_created_date),
						ResourceHelper.getString(ResourceIds3.msg_sortby_modified_date)
				})
				.itemsCallbackSingleChoice((1 != Preferences.getIntByKey("main_list_sortorder", 1))? 1: 0, new MainSortOrderListener(this))
				.positiveText(ResourceIds3.word_ok)
				.negativeText(ResourceIds3.word_cancel)
				.show();
				break;
		}
	}
	/* ...end of onItemClick()... */

}
/* end of class AmznConfigMainActivity */

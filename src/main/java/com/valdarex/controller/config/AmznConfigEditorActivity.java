/*
 * Builds the editor settings screen as six rows in one ItemWrapper, with click cases at
 * launchModeItemId plus each row index. Most rows are on/off toggles kept in integer preferences;
 * a click flips the stored value and updates the check mark at once. The launch-mode row opens a
 * single-choice MaterialDialog whose result goes to EditorOptionListener. The theme row opens
 * AmznThemeListActivity.
 */
package com.valdarex.controller.config;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.memo.theme.AmznThemeListActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.view.CkyLinedTextView;
import com.valdarex.view.control.wrapper.ItemClickListener;
import com.valdarex.view.control.wrapper.ItemWrapper;

/*
 * 편집기 설정 화면
 */
public class AmznConfigEditorActivity extends AmznAbsConfigActivity
     implements ItemClickListener {
	
	/**
	 * Item ids are launchModeItemId plus the row index used in onLayoutReady, so the theme row at
	 * index 3 is 1003 and the underline row at index 5 is 1005.
	 */
	private final int itemCount = 6,
			launchModeItemId = 1000,
			launchModeDialogId = 1000,
			checkSaveItemId = 1001,
			editModeItemId = 1002,
			themeItemId = 1003,
			autoLinkItemId = 1004,
			underlineItemId = 1005,
			noneValue = 0;

	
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
		scrollView = new ScrollView(this);
		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(contentLayout);
		
		// itemCount must match the six rows added below, since each addResRow index refers to one
		// of the wrapper's items.
		viewFactory = new ItemWrapper(this, launchModeItemId, itemCount);
		viewFactory.setItemClickListener(this);
		viewFactory.configure(LinearLayout.LayoutParams.MATCH_PARENT, ItemWrapper.defaultSpacing, ItemWrapper.defaultSpacing, true);
		itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemParams.leftMargin = AmznConfigActivity.leftMargin;
		itemParams.topMargin = AmznConfigActivity.topMargin;
		
		this.addSectionTitle(ResourceHelper.getString(ResourceIds3.word_config) + " > " + ResourceHelper.getString(ResourceIds3.config_default_editor));
		// 메모 열기 방식
		this.addResRow(0, 9, ResourceIds3.config_default_openmemomode, ResourceIds3.config_default_openmemomode_comment, false);
		// 메모 저장시 확인
		this.addResRow(1, 5, ResourceIds3.config_default_checksave, ResourceIds3.config_default_checksave_comment, (1 == Preferences.getInt(6, 1)));
		// 편집 모드시 확인
		this.addResRow(2, 5, ResourceIds3.config_default_editmode_confirm, ResourceIds3.config_default_editmode_confirm_comment, (1 == Preferences.getInt(13, 1)));
		// 새 메모 기본 테마
		this.addResRow(3, 9, ResourceIds3.config_default_newmemo_theme, ResourceIds3.config_default_newmemo_theme_comment, false);
		// 자동 링크
		this.addResRow(4, 5, ResourceIds3.config_default_autolink, ResourceIds3.config_default_autolink_comment, (1 == Preferences.getInt(8, 1)));
		// 밑줄
		this.addResRow(5, 5, ResourceIds3.config_default_underline, ResourceIds3.config_default_underline_comment, Preferences.getBooleanByKey("textview_enable_line", true));
		
		viewFactory.attachTo(contentLayout);
		
		this.addScrollView();
	}
	/* ...end of onLayoutReady()... */

	@Override
	public void onItemClick(final ItemWrapper wrapper, final RelativeLayout item) {
		final int id = item.getId();
		int value;
		boolean checked;
		
		switch(id) {
			case launchModeItemId:
				// The stored choice, default 1, is both the preselected item and the value handed
				// to EditorOptionListener.
				value = Preferences.getInt(7, 1);
				new MaterialDialog.Builder(this)
				.title(ResourceIds3.config_default_openmemomode)
				.items(ResourceIds.memo_editmodes)
				.itemsCallbackSingleChoice(value, new EditorOptionListener(this, value))
				.positiveText(ResourceIds3.word_ok)
				.negativeText(ResourceIds3.word_cancel)
				.show();
				break;
			case checkSaveItemId:
				// Toggles store 1 for on and 2 for off: a stored 1 becomes 2 and unchecks the row,
				// any other value becomes 1 and checks it, the same meaning onLayoutReady uses
				// when it checks rows whose value is 1.
				value = (Preferences.getInt(6, 1) == 1)? 2: 1;
				Preferences.setInt(6, value);
				this.setRowChecked(item, value == 1);
				break;
			case editModeItemId:
				value = (Preferences.getInt(13, 1) == 1)? 2: 1;
				Preferences.setInt(13, value);
				this.setRowChecked(item, value == 1);
				break;
			case autoLinkItemId:
				value = (Preferences.getInt(8, 1) == 1)? 2: 1;
				// The new value is also copied into ToastUtil.autoLinkMode as a byte.
				ToastUtil.autoLinkMode = (byte) value;
				Preferences.setInt(8, value);
				this.setRowChecked(item, value == 1);
				break;
			case underlineItemId:
				// Flips the live state held by CkyLinedTextView, while the row's initial check
				// mark in onLayoutReady comes from the textview_enable_line preference.
				checked = !CkyLinedTextView.areLinesEnabled();
				CkyLinedTextView.setLinesEnabled(checked);
				this.setRowChecked(item, checked);
				break;
			case themeItemId:
				AmznThemeListActivity.launch(this);
				break;
		}
	}
	/* ...end of onItemClick()... */

}
/* end of class AmznConfigEditorActivity */

/*
 * Builds the note settings screen as five rows in a scroll view and reacts to taps on them. Three
 * rows open single-choice dialogs whose answer comes back through NoteOptionListener to
 * applyOption, which stores it 1-based and refreshes the shared date settings. The location row
 * toggles a stored flag and asks for consent only when turning it on, and the last row opens the
 * recording options screen. Row ids are assigned in row order from dateFormatItemId, which is how
 * onItemClick tells the rows apart.
 */
package com.valdarex.controller.config;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar2.MemoLine;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.wrapper.ItemClickListener;
import com.valdarex.view.control.wrapper.ItemWrapper;

/*
 * 메모 설정 화면: 날짜 순서, 12/24시간, 다이어리 표시, 위치 정보(자동), 녹음 옵션
 */
public class AmznConfigNoteActivity extends AmznAbsConfigActivity
     implements ItemClickListener {
	
	/**
	 * Row ids follow row order from dateFormatItemId; PinpointEnableRunnable checks row index 3.
	 */
	private final int itemCount = 5,
			dateFormatItemId = 1000,
			timeFormatItemId = 1001,
			diaryItemId = 1002,
			pinpointItemId = 1003,
			recordingItemId = 1004;
	
	// 위치 정보(자동) 사용 여부
	boolean pinpointEnabled;
	
	// 설정 항목
	ItemWrapper itemWrapper;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The base screen is set up first, since the toolbar and layout calls below rely on it.
		super.onCreate(savedInstanceState);
		
		// Read before the layout is built because the location row's check mark is drawn from it.
		pinpointEnabled = Preferences.getBoolean("pinpoint_use", false);
		
		// 액션바 초기화
		this.setupToolbar(ResourceIds3.word_config_space2, 0);
		
		// 레이아웃 구성
		this.onLayoutReady();
		
		// 액션바 '뒤로' 문구 설정
		this.setBackLabel(ResourceIds3.word_back);
		
		// AD 배너 불러오기
		AdHelper.loadBanner(this, ViewIds.adBanner);
	}
	
	@Override
	protected void onLayoutReady() {
		scrollView = new ScrollView(this);
		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(contentLayout);
		
		// The same wrapper is kept as itemWrapper and in the inherited viewFactory; rows 0 to 4
		// get ids 1000 to 1004, matching the case labels in onItemClick.
		itemWrapper = viewFactory = new ItemWrapper(this, dateFormatItemId, itemCount);
		viewFactory.setItemClickListener(this);
		viewFactory.configure(LinearLayout.LayoutParams.MATCH_PARENT, ItemWrapper.defaultSpacing, ItemWrapper.defaultSpacing, true);
		// Every row shares these params, with margins taken from AmznConfigActivity's statics.
		itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemParams.leftMargin = AmznConfigActivity.leftMargin;
		itemParams.topMargin = AmznConfigActivity.topMargin;
		
		this.addSectionTitle(ResourceHelper.getString(ResourceIds3.word_config) + " > " + ResourceHelper.getString(ResourceIds3.config_default_note));
		// 날짜 순서: 현재 선택한 형식을 설명에 표시
		this.addRowMixed(0, 9, ResourceIds3.config_default_datefmt, optionLabel(ResourceIds.yyyymmdd_formats, ProStatus.getReadingSetting()), false);
		// 12/24 시간
		this.addRowMixed(1, 9, ResourceIds3.config_default_timefmt, optionLabel(ResourceIds.ampm24h_formats, ProStatus.getTimeFormat()), false);
		// 다이어리 표시
		this.addRowMixed(2, 9, ResourceIds3.config_default_diary, optionLabel(ResourceIds.diary_option, ProStatus.getDiaryMode()), false);
		// 위치 정보(자동)
		this.addResRow(3, 5, ResourceIds3.config_default_pinpoint, ResourceIds3.config_default_pinpoint_comment, pinpointEnabled);
		// 녹음 옵션
		this.addResRow(4, 3, ResourceIds3.config_default_recording, ResourceIds3.config_default_recording_comment, false);
		
		// Rows are attached to the content only after all five are added.
		viewFactory.attachTo(contentLayout);
		
		this.addScrollView();
	}
	
	/** The label of a 1-based stored option in its array; out of range falls back to the first. */
	private String optionLabel(final int arrayId, final int value) {
		final String[] labels = ResourceHelper.getStringArray(arrayId);
		// E.g. with three labels, a stored 2 shows labels[1], while 0 (never set) or 4 falls back
		// to labels[0].
		return labels[(value >= 1 && value <= labels.length) ? value - 1 : 0];
	}
	
	/** Shows the options of one setting; the choice is stored 1-based under key. */
	private void showOptionDialog(final int titleId, final int arrayId, final String key, final int value, final int rowIndex) {
		// The stored value is 1-based and the dialog index 0-based, so value - 1 preselects the
		// current choice; the listener carries the key, array and row to update.
		new MaterialDialog.Builder(this)
		.title(titleId)
		.items(arrayId)
		.itemsCallbackSingleChoice(value - 1, new NoteOptionListener(this, key, arrayId, rowIndex))
		.positiveText(ResourceIds3.word_ok)
		.negativeText(ResourceIds3.word_cancel)
		.show();
	}
	
	/** Called by NoteOptionListener: stores the choice and shows its label on the row. */
	final void applyOption(final String key, final int arrayId, final int rowIndex, final int which) {
		// Stored as which + 1, the 1-based form optionLabel expects.
		Preferences.putInt(key, which + 1);
		// Today's values and the date style are read again so the lists shown and the screens
		// opened next use the choice.
		ProStatus.refresh();
		MemoLine.reloadDateOrder();
		// The summary is redrawn from the same 1-based value, e.g. which 0 shows the array's first
		// label.
		this.setRowSummary(itemWrapper.getItem(rowIndex), optionLabel(arrayId, which + 1));
	}
	
	@Override
	public void onItemClick(final ItemWrapper wrapper, final RelativeLayout item) {
		// The row id, not its position in the list, picks the action.
		switch(item.getId()) {
			case dateFormatItemId:
				// The last argument is the row index whose summary applyOption updates.
				showOptionDialog(ResourceIds3.config_default_datefmt, ResourceIds.yyyymmdd_formats, "date_format_order", ProStatus.getReadingSetting(), 0);
				break;
			case timeFormatItemId:
				showOptionDialog(ResourceIds3.config_default_timefmt, ResourceIds.ampm24h_formats, "time_format_type", ProStatus.getTimeFormat(), 1);
				break;
			case diaryItemId:
				showOptionDialog(ResourceIds3.config_default_diary, ResourceIds.diary_option, "diary_option", ProStatus.getDiaryMode(), 2);
				break;
			case pinpointItemId:
				// Turning the automatic location on needs the user's consent first; turning it off
				// does not.
				if (!pinpointEnabled) {
					this.showTitledConfirm(ResourceIds3.msg_agree_to_use_pinpoint_title, ResourceIds3.msg_agree_to_use_pinpoint_content,
							new PinpointEnableRunnable(this), new NoopRunnable(this));
				} else {
					// Turning off is stored and shown at once, under the same key onCreate reads.
					pinpointEnabled = false;
					Preferences.putBoolean("pinpoint_use", pinpointEnabled);
					this.setRowChecked(item, pinpointEnabled);
				}
				break;
			case recordingItemId:
				// This row only opens the recording options screen; it keeps no state here.
				ActivityLauncher.start(this, AmznRecordingOptionActivity.class);
				break;
		}
	}
}

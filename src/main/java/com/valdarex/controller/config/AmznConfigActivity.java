/*
 * Builds a scrolling settings screen of seven titled sections, each an ItemWrapper group of rows
 * filled from stored Preferences. Every row tap goes through onItemClick to a handler chosen by
 * section id. A handler either flips a stored preference and redraws the row in place, opens a
 * choice dialog, or starts another activity whose answer returns through onActivityResult by
 * request code. The security rows share the lockFlags bit mask and the cached passcode bytes with
 * the backup handler. That handler asks for the passcode before a locked backup runs and resumes
 * it from the passcode result. The scroll offset is kept in a static field across pause and
 * resume.
 */
package com.valdarex.controller.config;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznPermissionGuideActivity;
import com.valdarex.controller.HangulFormatter;
import com.valdarex.controller.config.backup.AmznBackupActivity;
import com.valdarex.controller.custom.AmznPasscodeActivity;
import com.valdarex.controller.custom.AmznWebActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.extern.store.RateHelper;
import com.valdarex.extern.evernote.EverNoteAccountActivity;
import com.valdarex.extern.evernote.EvernoteManager;
import com.valdarex.extern.google.GoogleAccountActivity;
import com.valdarex.extern.webserver.AmznWebServerBackupActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar2.MemoLine;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.common.PasscodeState;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.AnimRes;
import com.valdarex.resources.RawResources;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.about.AboutDialog;
import com.valdarex.view.about.LocalBackupDialog;
import com.valdarex.view.about.RecommendDialog;
import com.valdarex.view.control.wrapper.ItemClickListener;
import com.valdarex.view.control.wrapper.ItemWrapper;

public class AmznConfigActivity extends AmznAbsConfigActivity implements ItemClickListener {

	//
	// static fields
	//
	static int savedScrollY = 0;
	
	//
	// fields
	//

	// section rows
	ItemWrapper[] sectionRows;
	
	// misc
	private byte[] passcode;
	/**
	 * Bit mask stored as indexed int 1. Bit 0x01 is the master lock; 0x02, 0x04, 0x08 and 0x10
	 * back the option rows at positions 2 to 5. For example, 0x05 means the lock is on and only
	 * the backup option is set.
	 */
	int lockFlags;
	/**
	 * Set to 2 before the second account row starts its sign-in activity; onResume puts it back to
	 * zero.
	 */
	private int pendingAccountRequest;
	/**
	 * Filled each time the language dialog opens, matching the language names by position.
	 */
	String[] languageCodes;
	
	
	
	//
	// constants
	//
	
	// section index
	private final int sectionCount = 7;
	/**
	 * Positions in sectionRows. The data reset section sits before the account section here, while
	 * their ids (1400 and 1300) run the other way.
	 */
	private final int mainSectionIndex = 0;
	private final int securitySectionIndex = 1;
	private final int notificationSectionIndex = 2;
	private final int dataResetSectionIndex = 3;
	private final int accountSectionIndex = 4;
	private final int backupSectionIndex = 5;
	private final int aboutSectionIndex = 6;
	
	// section id
    private final int mainSectionId = 1000;
    private final int securitySectionId = 1100;
    private final int notificationSectionId = 1200;
    private final int accountSectionId = 1300;
    private final int dataResetSectionId = 1400;
    private final int backupSectionId = 1500;
    private final int aboutSectionId = 1600;
    
    // row count
    private final int rowListCount = 7;
    
    // row id: general
    private final int mainMainRowId = 1000;
    private final int mainNoteRowId = 1001;
    private final int mainEditorRowId = 1002;
    private final int mainCalendarRowId = 1003;
    private final int mainShortcutRowId = 1004;
    private final int mainNotiIconRowId = 1005;
    private final int mainLanguageRowId = 1006;
    /**
     * Row positions within a section rather than ids; languageRowIndex and notifyVibAlwaysIndex
     * both equal 6 because they index different sections.
     */
    private final int lockSetIndex = 0;
    private final int lockPasscodeIndex = 1;
    private final int lockStartIndex = 2;
    private final int lockBackupIndex = 3;
    private final int lockTitleIndex = 4;
    private final int lockSearchIndex = 5;
    private final int languageRowIndex = 6;
    private final int notifyVibAlwaysIndex = 6;
    
    // row id: security
    private final int lockSetRowId = 1100;
    private final int lockPasscodeRowId = 1101;
    private final int lockStartRowId = 1102;
    private final int lockBackupRowId = 1103;
    private final int lockTitleRowId = 1104;
    private final int lockSearchRowId = 1105;
    
    // row count : notification 
    private final int notifyRowCount = 7;
    
    // row id : notification
    private final int notifyEnableRowId = 1200;
    private final int notifyRepeatRowId = 1201;
    private final int notifySoundModeRowId = 1202;
    private final int notifySoundDataRowId = 1203;
    private final int notifyVolumeRowId = 1204;
    private final int notifyVibMuteRowId = 1205;
    private final int notifyVibAlwaysRowId = 1206;
    
    // small row count
    private final int rowCountSmall = 3;
    
    // row id & index: account
    private final int accountGoogleRowIndex = 0;
    private final int accountGoogleRowId = 1300;
    /**
     * The second account row id ends in 2, matching the account row built at position 2 in
     * buildAccountSection and refreshed at position 2 in onActivityResult.
     */
    private final int accountEvernoteRowId = 1302;
    private final int accountEvernoteRowIndex = 1;

    // row id & index: data reset
    private final int dataResetRowId = 1400;
    private final int dataResetRowIndex = 3;
    
    // row id: backup & restore
    private final int backupLocalRowId = 1500;
    private final int backupDriveRowId = 1501;
    private final int backupWebRowId = 1502;
    
    // row count: about 
    private final int rowCountLarge = 9;
    
    // row id: about 
    private final int aboutFirstRowId = 1600;
    private final int aboutGuideRowId = 1601;
    private final int aboutHistoryRowId = 1602;
    private final int aboutRateRowId = 1603;
    private final int aboutOtherRowId = 1604;
    private final int aboutReviewRowId = 1605;
    private final int aboutRecommendRowId = 1606;
    private final int aboutMyAppsRowId = 1607;
    private final int aboutLicensesRowId = 1608;
    
    // row type
    private final int rowTypeText = 1;
    /**
     * Named row kinds passed on to fillRowText; the builders also pass literal kinds such as 0, 5,
     * 8 and 9 that have no constant here.
     */
    private final int rowTypeArrow = 2;
    private final int rowTypeValue = 3;
    private final int rowTypeToggle = 4;

    // build flavor
    private boolean isProBuild = "com.valdarex.amznpro".equals("com.valdarex.amznrkt");

    
    
	//
	// static methods
	//
	public static void launch(Activity caller) {
        // Starts this screen for a result with request code 100, sliding it up while the caller
        // holds still.
        ActivityLauncher.startForResult(caller, AmznConfigActivity.class, 100, AnimRes.activity_slideup_100_to_0, AnimRes.activity_hold);
	}
	
	
	
	//
	// methods of Activity
	//
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns early when the inherited initialized flag is already set, so the layout is never
		// built a second time.
		if (initialized) return;

		// initialize the app resources and common fields
		ResourceHelper.init();
		// Resources are set up before any builder runs, since every builder resolves its strings
		// through ResourceHelper; releaseSharedResources in onDestroy is the matching teardown.
		initSharedResources(this);

		// setup toolbar (title, icons)
		setupToolbar(ResourceIds3.word_config_space2, 0);

		// prepare the main content layouts
		onLayoutReady();

		// close button and ad banner
		setCloseButton(ResourceIds3.word_close);
		// The close button and banner are added only after onLayoutReady has placed the content.
		AdHelper.loadBanner(this, ViewIds.adBanner);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Skips the account reset and scroll restore under the same inherited initialized flag as
		// onCreate.
		if (initialized) return;
		
		// clear any pending account request
		if (pendingAccountRequest != 0) {
			int reqCode = pendingAccountRequest;
			pendingAccountRequest = 0;
		}
		
		// restore to the previously scrolled position
		if (scrollView != null && savedScrollY != 0) {
	        // Posting defers the scroll until the pending layout pass, so the content has its
	        // height when the restore runs.
	        scrollView.post(new ScrollRestorer(this));
		}
	}
	@Override
	protected void onPauseHook() {
		// The field is static, so the offset outlives this activity instance within the process; a
		// stored zero makes onResume skip the restore.
		savedScrollY = scrollView != null ? scrollView.getScrollY() : 0;
		MemoLine.reloadMasked();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseSharedResources();
	}
	
	
	
	//
	// methods of AmznAbsConfigActivity
	//
	@Override
	protected void onLayoutReady() {
		// scrollview
		scrollView = new ScrollView(this);
		
		// content linear layout
		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// The scroll view takes this one vertical layout as its single child, and every section
		// attaches below the previous one.
		scrollView.addView(contentLayout);
		
		// create the row wrappers for the sections
		final int[] rowIdList = {mainSectionId, securitySectionId, notificationSectionId, dataResetSectionId, accountSectionId, backupSectionId, aboutSectionId};
		// Row counts in section-index order: 7, 6, 7, 1, 3, 3, and for the about section 3 or 9
		// depending on isProBuild. Each builder fills positions within its section's count.
		final int[] rowCountList = {rowListCount, 6, notifyRowCount, 1, rowCountSmall, rowCountSmall, isProBuild ? rowCountSmall : rowCountLarge};
		sectionRows = new ItemWrapper[sectionCount];
		for (int i = 0; i < sectionCount; i++) {
			// Each wrapper gets its section id, which onItemClick reads back through getId to pick
			// the handler.
			sectionRows[i] = new ItemWrapper(this, rowIdList[i], rowCountList[i]);
			sectionRows[i].setOnItemClickListener(this);
			sectionRows[i].configure(-1, ItemWrapper.DEFAULT_SIZE, ItemWrapper.DEFAULT_SIZE, true);
		}
		
		// build each content section
		buildMainSection();
		buildSecuritySection();
		buildNotificationSection();
		buildDataResetSection();
		buildAccountSection();
		buildBackupSection();
		buildAboutSection();
		
		// set the scrollview to the content view
		addScrollView();
	}
	
	
	
	//
	// content builders
	//
	protected void buildMainSection() {
		addSectionTitleRes(ResourceIds3.word_config);

		final int sIdx = mainSectionIndex;
		final int rowType = 3;
		int iv = 0;
		// The post-increment of iv keeps positions 0 to 6 in step with row ids 1000 to 1006 that
		// onMainRowClick switches on.
		addRowRes(sIdx, iv++, rowType, ResourceIds3.config_default_main, ResourceIds3.config_default_main_comment, false);
		addRowRes(sIdx, iv++, rowType, ResourceIds3.config_default_note, ResourceIds3.config_default_note_comment, false);
		addRowRes(sIdx, iv++, rowType, ResourceIds3.config_default_editor, ResourceIds3.config_default_editor_comment, false);
		addRowRes(sIdx, iv++, rowType, ResourceIds3.config_default_calendar, ResourceIds3.config_default_calendar_comment, false);
		addRowRes(sIdx, iv++, 9, ResourceIds3.config_default_shortcut, ResourceIds3.config_default_shortcut_comment, false);
		
		// While the notification-bar icon is on, it is re-posted at most once per day by storing
		// ProStatus.today in noti_bar_icon_chkdate. With a stored date equal to today nothing
		// happens; any other date is overwritten with today and the icon is shown. When the icon
		// is off, the date resets to 0, so the next enable re-posts on the same day.
		boolean enabled = Preferences.getBoolean("noti_bar_icon", false);
        if (enabled) {
        	boolean shown = ProStatus.today == Preferences.getInt("noti_bar_icon_chkdate", 0);
        	if (!shown) {
        		Preferences.putInt("noti_bar_icon_chkdate", ProStatus.today);
				DateUtils.showNotificationIcon(this, Preferences.getInt("noti_bar_icon_launchaction", 0));
        	}
        }
        else Preferences.putInt("noti_bar_icon_chkdate", 0);
		// Drawn as a toggle, checked when the icon preference is on.
		addRowRes(sIdx, iv++, 5, ResourceIds3.config_notification_icon, ResourceIds3.config_notification_icon_comment, enabled);

		// A comment id of 0 gives this row no second line.
		addRowRes(sIdx, iv++, 8, ResourceIds3.config_default_language, 0, false);
		sectionRows[sIdx].attachTo(contentLayout);
	}
	
	protected void buildSecuritySection() {
		addSectionTitleRes(ResourceIds3.word_security);
		
		final int sIdx = securitySectionIndex;
		int iv = 0;
		// Stored passcode bytes at index 2; null means no passcode has been set.
		passcode = Preferences.getIndexedBytes(2, (byte[])null);
		lockFlags = Preferences.getIndexedInt(1, 0);
		// Keeps lock flags at zero whenever no passcode is stored, and writes the cleared value
		// back so later reads agree.
		if (passcode == null && lockFlags != 0) {
			lockFlags = 0;
			Preferences.putIndexedInt(1, lockFlags);
		}
		addRowRes(sIdx, iv++, rowTypeToggle, ResourceIds3.config_lock_set, 0, lockFlags != 0);
		addRowRes(sIdx, iv++, 2, ResourceIds3.config_lock_passcode, 0, false);
		addRowRes(sIdx, iv++, 5, ResourceIds3.config_lock_start, ResourceIds3.config_lock_start_comment, (lockFlags & 0x02) > 0);
		addRowRes(sIdx, iv++, 5, ResourceIds3.config_lock_sendorbakcup, ResourceIds3.config_lock_sendorbakcup_comment, (lockFlags & 0x04) > 0);
		addRowRes(sIdx, iv++, 5, ResourceIds3.config_lock_title, ResourceIds3.config_lock_title_comment, (lockFlags & 0x08) > 0);
		addRowRes(sIdx, iv++, 5, ResourceIds3.config_lock_search, ResourceIds3.config_lock_search_comment, (lockFlags & 0x10) > 0);
		// Rows 1 to 5 depend on the master row and are greyed out while the lock is off.
		if (lockFlags == 0) for (int i = 1; i < 6; i++) setRowEnabled(sectionRows[sIdx].getRow(i), false);
		sectionRows[sIdx].attachTo(contentLayout);
	}
	/**
	 * Replaces the whole mask with 1 or 0, so switching the lock either way also clears the four
	 * option bits; for example 0x0D becomes 1 on enable and 0 on disable. On disable, the option
	 * rows also get the unchecked drawable, so they match the cleared bits. The mask is persisted
	 * last.
	 */
	private void setLockEnabled(boolean enabled) {
		// initialize each row
        RelativeLayout rowLayout;
        ImageView ivToggle;
        lockFlags = enabled ? 1 : 0;
        for (int i = 1; i < 6; i++) {
        	rowLayout = sectionRows[securitySectionIndex].getRow(i);
        	setRowEnabled(rowLayout, enabled);
        	// Position 1 is the passcode row, which has no toggle, so only positions 2 to 5 are
        	// unchecked.
        	if (!enabled && i >= 2) {
            	// In these option rows the toggle image is child 2, after the title and comment
            	// texts.
            	ivToggle = (ImageView)rowLayout.getChildAt(2);
            	ivToggle.setBackgroundDrawable(uncheckedDrawable);
        	}
        }
        
        // set master lock switch
        setRowChecked(sectionRows[securitySectionIndex].getRow(0), enabled);
		Preferences.putIndexedInt(1, lockFlags);
	}
	
	protected void buildNotificationSection() {
		addSectionTitleRes(ResourceIds3.word_notification);

		final int sIdx = notificationSectionIndex;
		final int rowId = rowTypeToggle;
		int iv = 0;
		// The default of true means notifications count as on until the user turns them off.
		boolean isEnabled = Preferences.getBoolean("enable_alrm", true);
		addRowRes(sIdx, iv++, rowId, ResourceIds3.msg_config_notify_method, 0, isEnabled);
		boolean isRepeat = Preferences.getBoolean("repeat_alrm", false);
		addRowRes(sIdx, iv++, rowId, ResourceIds3.msg_config_notify_repeat, ResourceIds3.msg_config_notify_repeat_comment, isRepeat);
		// Stored sound mode 1 to 4; the default of 1 selects the notification sound label.
		int mode = Preferences.getInt("sndmode_alrm", 1);
		int comRes;
        // Any stored mode outside 1 to 4 falls back to the notification sound label.
        switch (mode) {
        case 1:
            comRes = ResourceIds3.word_sound_noti;
            break;
        case 2:
            comRes = ResourceIds3.word_sound_alarm;
            break;
        case 3:
            comRes = ResourceIds3.word_sound_bell;
            break;
        case 4:
            comRes = ResourceIds3.word_sound_system;
            break;
		default:
			comRes = ResourceIds3.word_sound_noti;
        }
		// The chosen mode's label is shown as this row's comment.
		addRowRes(sIdx, iv++, 9, ResourceIds3.msg_config_notify_soundmode, comRes, false);
		addRowRes(sIdx, iv++, 8, ResourceIds3.msg_config_notify_sounddata, 0, false);
        // The volume label is picked by offset from the first volume label, so the labels must sit
        // in that order. For example, mode 3 uses volume0_noti plus 2; mode 0 or below shows no
        // comment.
        mode = Preferences.getInt("volmode_alrm", 0);
        if (mode > 0)
        	addRowRes(sIdx, iv++, 9, ResourceIds3.msg_config_notify_volume, ResourceIds3.msg_config_notify_volume0_noti + mode - 1, false);
        else addRowRes(sIdx, iv++, 9, ResourceIds3.msg_config_notify_volume, 0, false);
		boolean isMute = Preferences.getBoolean("vibmute_alrm", false);
		addRowRes(sIdx, iv++, rowId, ResourceIds3.msg_config_notify_vibrate_in_mute, 0, isMute);
		boolean isAlways = Preferences.getBoolean("vibalways_alrm", false);
		addRowRes(sIdx, iv++, rowId, ResourceIds3.msg_config_notify_vibrate_always, 0, isAlways);
		// With notifications off, rows 1 to 6 are greyed out under the master toggle.
		if (!isEnabled) for (int i = 1; i < notifyRowCount; i++) setRowEnabled(sectionRows[sIdx].getRow(i), false);
		sectionRows[sIdx].attachTo(contentLayout);
	}
	
	protected void buildDataResetSection() {
		addSectionTitleRes(ResourceIds3.word_datareset);
		
		int iv = 0;
		// The section has one row, opened as a choice dialog in onDataResetRowClick.
		addRowRes(dataResetSectionIndex, iv++, 9, ResourceIds3.config_datareset, ResourceIds3.config_datareset_comment, false);
		sectionRows[dataResetSectionIndex].attachTo(contentLayout);
	}
	
	protected void buildAccountSection() {
        addSectionTitleRes(ResourceIds3.word_account);

        final int sIdx = accountSectionIndex;
        String displayName;
        
        // google
        displayName = Preferences.getString("google_account_name", (String)null);
        // The first account row shows the stored account name as its value, or nothing while
        // signed out.
        addRow(sIdx, 0, 9, ResourceHelper.getString(ResourceIds3.config_account_google), displayName, false);
        
        // evernote
        displayName = Preferences.getString("evernote_amznb_guid", (String)null);
        // The second account row shows only a signed-in or signed-out label, chosen by whether a
        // stored identifier exists.
        displayName = ResourceHelper.getString(displayName != null ? ResourceIds3.amzrenew_loggedin : ResourceIds3.amzrenew_notloggedin);
        // Built at position 2, where the 145 result in onActivityResult refreshes it; position 1
        // is left empty.
        addRow(sIdx, 2, 9, ResourceHelper.getString(ResourceIds3.config_account_evernote), displayName, false);
        
        // set the row layout
        sectionRows[sIdx].attachTo(contentLayout);
	}
	
	protected void buildBackupSection() {
		addSectionTitleRes(ResourceIds3.word_backup_restore);
		
		final int sIdx = backupSectionIndex;
		int iv = 0;
		// Position 0 is a header line of kind 0 and no comment, tinted with the accent colour
		// right after it is added.
		addRowRes(sIdx, iv++, 0, ResourceIds3.msg_backup_restore_title, 0, false);
        setRowTextColor(sIdx, iv - 1, 0xFF2BBCEF);
		addRowRes(sIdx, iv++, 9, ResourceIds3.config_backup_sdcard, ResourceIds3.config_backup_sdcard_comment, false);
		addRowRes(sIdx, iv++, 9, ResourceIds3.config_backup_wifi, ResourceIds3.config_backup_wifi_comment, false);
		sectionRows[sIdx].attachTo(contentLayout);
	}
	
	protected void buildAboutSection() {
		addSectionTitleRes(ResourceIds3.word_about);
		
		final int sIdx = aboutSectionIndex;
		int iv = 0;
		int aboutTitleRes = HangulFormatter.getAppNameResId(this);
		// The short layout has three rows: app title, contact and recommend; onAboutRowClick
		// remaps taps on its positions 1 and 2.
		if (isProBuild) {
			addRowRes(sIdx, iv++, 2, aboutTitleRes, 0, false);
			addRowRes(sIdx, iv++, 2, ResourceIds3.config_about_contact, ResourceIds3.config_about_contact_comment, false);
			addRowRes(sIdx, iv++, 2, ResourceIds3.config_about_recommend, ResourceIds3.config_about_recommend, false);
		}
		else {
			// Arrays run in parallel by row position. Position 3 holds 0 in both because that
			// row's title is set as a plain string in the loop.
			int[] titleRes = {
				aboutTitleRes, ResourceIds3.permissionSettings, ResourceIds3.config_about_hostory, 0,
				ResourceIds3.config_about_contact, ResourceIds3.config_about_rate, ResourceIds3.config_about_recommend,
				ResourceIds3.config_about_otherapp, ResourceIds3.openSourceLicense
			};
			int[] cmtRes = {
				0, ResourceIds3.permissionGuideSettings, 0, 0,
				ResourceIds3.config_about_contact_comment, ResourceIds3.config_about_rate_comment,
				ResourceIds3.config_about_recommend, 0, 0
			};
			// A row gets kind 3 when it has a comment and kind 2 otherwise; position 1 has a
			// comment and gets 3, position 2 has none and gets 2.
			for (int i = 0; i < rowCountLarge; i++) {
				// The title at position 3 depends on ProStatus.isPro, and the row has no comment.
				if (i == 3)
					addRow(sIdx, i, cmtRes[i] > 0 ? 3 : 2, ProStatus.isPro() ? RateHelper.getProVersionTitle() : getString(ResourceIds3.config_about_view_proversion), null, false);
				else addRowRes(sIdx, i, cmtRes[i] > 0 ? 3 : 2, titleRes[i], cmtRes[i], false);
			}
			// Positions 3 and 4 get the accent colour.
			setRowTextColor(sIdx, 3, 0xFF2BBCEF);
			setRowTextColor(sIdx, 4, 0xFF2BBCEF);
		}
		sectionRows[sIdx].attachTo(contentLayout);
	}

	protected void setRowTextColor(int sIdx, int iv, int color) {
		// Child 0 of a row is its title text; getChildAt gives null on a row without children,
		// which the check skips.
		TextView tv = (TextView)sectionRows[sIdx].getRow(iv).getChildAt(0);
		if (tv != null) tv.setTextColor(color);
	}
	
	
	
	//
	// row actions
	//
	protected RelativeLayout addRowRes(int sIdx, int iv, int rowType, int titleResId, int commentResId, boolean isEnabled) {
		// A resource id of 0 or below becomes a null string, so such rows are drawn without that
		// text.
		return addRow(sIdx, iv, rowType, titleResId > 0 ? ResourceHelper.getString(titleResId) : null, commentResId > 0 ? ResourceHelper.getString(commentResId) : null, isEnabled);
	}
	
	protected RelativeLayout addRow(int sIdx, int iv, int rowType, String title, String comment, boolean isEnabled) {
		// The wrapper already holds the row view at position iv; this only fills its text, kind
		// and checked state.
		RelativeLayout rowView = sectionRows[sIdx].getRow(iv);
		return fillRowText(rowView, rowType, title, comment, isEnabled);
	}
	
	/**
	 * Child 0 is always the title. When child 1 is text, it is the comment, and child 2, if
	 * present, is the control. Otherwise child 1 itself is the control. Controls are hidden with
	 * INVISIBLE, which keeps their space so rows do not shift. For example, a three-child toggle
	 * row that is disabled gets hint colour on both texts and a hidden toggle.
	 */
	protected void setRowEnabled(RelativeLayout rowLayout, boolean enable) {
		((TextView)rowLayout.getChildAt(0)).setTextColor(enable ? primaryTextColor : hintTextColor);
		int nChild = rowLayout.getChildCount();
		if (nChild >= 2) {
			View cView = rowLayout.getChildAt(1);
			if (cView instanceof TextView) {
				((TextView)cView).setTextColor(enable ? secondaryTextColor : hintTextColor);
				if (nChild >= 3) rowLayout.getChildAt(2).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
			}
			else cView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	
	
	//
	// event listeners
	//
	@Override
	public void onItemClick(ItemWrapper sectionWrapper, RelativeLayout row) {
		// Dispatches by section id; an id matching no case is ignored.
		switch (sectionWrapper.getId()) {
		 	case mainSectionId:
		 		onMainRowClick(row);
		 		break;
		 	case securitySectionId:
		 		onSecurityRowClick(row);
		 		break;
		 	case notificationSectionId:
		 		onNotificationRowClick(row);
		 		break;
		 	case accountSectionId:
		 		onAccountRowClick(row);
		 		break;
		 	case dataResetSectionId:
		 		onDataResetRowClick(row);
		 		break;
		 	case backupSectionId:
		 		onBackupRowClick(row);
		 		break;
		 	case aboutSectionId:
		 		onAboutRowClick(row);
		 		break;
		}
	}

	protected void onMainRowClick(RelativeLayout row) {
	    switch (row.getId()) {
	    	case mainMainRowId:
				ActivityLauncher.start(this, AmznConfigMainActivity.class);
	    		break;

	    	case mainNoteRowId:
        		ActivityLauncher.start(this, AmznConfigNoteActivity.class);
	    		break;

	    	case mainEditorRowId:
        		ActivityLauncher.start(this, AmznConfigEditorActivity.class);
	    		break;

	    	case mainCalendarRowId:
	    		// The calendar settings open only through the grant callback; the deny callback
	    		// handles refusal.
	    		checkPermissions(ProStatus.calendarPermissions, ResourceHelper.getString(ResourceIds3.reqAccessPermissionReadCalendar), new CalendarGrantCallback(this), new CalendarDenyCallback(this));
	    		break;
	    		
		    case mainShortcutRowId:
		    	// Asks for confirmation before ShortcutConfirmCallback acts; no callback is given
		    	// for the negative answer.
		    	showConfirmDialog(ResourceIds3.msg_create_shortcut_confirm, new ShortcutConfirmCallback(this), null);
		    	break;
			
		    case mainNotiIconRowId:
		    	boolean enabled = Preferences.getBoolean("noti_bar_icon", false);
		    	// When the icon is off, the tap offers the icon choices and lets NotiIconCallback
		    	// act. The break keeps the turn-off path below from running.
		    	if (!enabled) {
					new MaterialDialog.Builder(this)
						.title(ResourceIds3.config_notification_icon)
						.items(ResourceIds.notification_icon)
						.itemsCallback(new NotiIconCallback(this))
						.show();
					break;
		    	}
		    	// When the icon is on, the tap hides it, stores false and unchecks position 5 of
		    	// the main section.
		    	DateUtils.hideNotificationIcon(this);
				Preferences.putBoolean("noti_bar_icon", false);
		    	setRowChecked(sectionRows[0].getRow(5), false);
		    	break;

		    case mainLanguageRowId:
				String[] langNames = ResourceHelper.getStringArray(ResourceIds.languageNames);
				// Stored on the activity so the code for a chosen name can be found at the same
				// position.
				languageCodes = ResourceHelper.getStringArray(ResourceIds.languageCodes);
				new MaterialDialog.Builder(this)
					.title(ResourceIds3.config_default_language)
					.items(langNames)
					.itemsCallbackSingleChoice(0, new LocaleChangeListener(this))
					.positiveText(ResourceIds3.word_ok)
				    .negativeText(ResourceIds3.word_cancel)
				    .show()
				    ;
				break;
	    }
    }
	
	protected void onSecurityRowClick(RelativeLayout row) {
		int rowId = row.getId();
		
		// the dependent rows should have been proved enabled
		if (lockFlags == 0 && rowId != lockSetRowId) return;
		
		boolean isEnabled = false;
        int rowIndex = -1;
	    switch (rowId) {
	    	case lockSetRowId:
	    		if (lockFlags == 0) {
	    			if (passcode == null) {
	    				// With no passcode stored, the passcode screen opens first and the lock
	    				// stays off here.
	    				AmznPasscodeActivity.startLock(this);
	    				break;
	    			}
	    			setLockEnabled(true);
	    			// Marks the session authorized, so the option toggles that follow do not
	    			// prompt.
	    			PasscodeState.setAuthorized();
	    		}
	    		else {
	    			if (PasscodeState.isAuthorized())
		    			setLockEnabled(false);
	    			else AmznPasscodeActivity.startWithRequestCode(this, PassCode.getCurrent(), 1);
	    		}
	    		break;
	    	case lockPasscodeRowId:
	    		isEnabled = passcode != null;
	    		// The passcode row opens the passcode screen only when a passcode exists.
	    		if (isEnabled) AmznPasscodeActivity.start(this, PassCode.getCurrent());
	    		break;
	    	case lockStartRowId:
	    		// Turning lock-on-start on needs no passcode. Turning it off needs one unless the
	    		// session is authorized, and the prompt's answer 2 clears the bit in
	    		// onActivityResult.
	    		isEnabled = (lockFlags & 0x02) == 0;
	    		if (isEnabled) {
		    		lockFlags |= 0x02;
		    		rowIndex = 2;
		    		PasscodeState.setAuthorized();
		    		break;
	    		}
	    		if (PasscodeState.isAuthorized()) {
		    		lockFlags &= ~0x02;
		    		rowIndex = 2;
		    		break;
	    		}
	    		AmznPasscodeActivity.startWithRequestCode(this, PassCode.getCurrent(), 2);
	    		break;
	    	case lockBackupRowId:
	    		// Same pattern as the start row: turning the bit off prompts unless authorized,
	    		// and answer 5 clears it later.
	    		isEnabled = (lockFlags & 0x04) == 0;
	    		if (!isEnabled && !PasscodeState.isAuthorized()) {
	    			AmznPasscodeActivity.startWithRequestCode(this, PassCode.getCurrent(), 5);
	    			break;
	    		}
	    		if (isEnabled)
		    		lockFlags |= 0x04;
			    else lockFlags &= ~0x04;
	    		rowIndex = 3;
	    		break;
	    	case lockTitleRowId:
	    		// The title and search options flip their bits without a passcode prompt.
	    		isEnabled = (lockFlags & 0x08) == 0;
	    		if (isEnabled)
		    		lockFlags |= 0x08;
			    else lockFlags &= ~0x08;
	    		rowIndex = 4;
	    		break;
	    	case lockSearchRowId:
	    		isEnabled = (lockFlags & 0x10) == 0;
	    		if (isEnabled)
		    		lockFlags |= 0x10;
			    else lockFlags &= ~0x10;
	    		rowIndex = 5;
	    		break;
	    }
	    // rowIndex stays -1 on paths that only opened a prompt or another screen, so nothing is
	    // persisted or redrawn there.
	    if (rowIndex >= 0) {
			Preferences.putIndexedInt(1, lockFlags);
	        setRowChecked(sectionRows[securitySectionIndex].getRow(rowIndex), isEnabled);
	    }
    }
	
	protected void onNotificationRowClick(RelativeLayout row) {
		boolean isEnabled;
		int value;
	    switch (row.getId()) {
	    	case notifyEnableRowId:
	    		// Flips the master switch; the default matches the builder's default of true.
	    		isEnabled = !Preferences.getBoolean("enable_alrm", true);
	    		Preferences.putBoolean("enable_alrm", isEnabled);
	    		setRowChecked(sectionRows[notificationSectionIndex].getRow(0), isEnabled);
	            for (int i = 1; i < notifyRowCount; i++) {
	            	RelativeLayout r = sectionRows[notificationSectionIndex].getRow(i);
	            	setRowEnabled(r, isEnabled);
	            	// On disable, the vibrate toggles at positions 5 and 6 also show unchecked;
	            	// their toggle image is child 1.
	            	if (!isEnabled && i >= 5) {
	                	ImageView ivToggle = (ImageView)r.getChildAt(1);
	                	ivToggle.setBackgroundDrawable(uncheckedDrawable);
	            	}
	            }
	    		break;

	    	case notifyRepeatRowId:
	    		isEnabled = !Preferences.getBoolean("repeat_alrm", false);
	    		Preferences.putBoolean("repeat_alrm", isEnabled);
	    		setRowChecked(sectionRows[notificationSectionIndex].getRow(1), isEnabled);
	            break;
	            
	    	case notifySoundModeRowId:
				// Stored mode 1 to 4 maps to list position 0 to 3.
				int selected = Preferences.getInt("sndmode_alrm", 1) - 1;
	            new MaterialDialog.Builder(this)
				.title(ResourceIds3.msg_config_notify_soundmode)
				.items(ResourceIds.notification_soundmodes)
				.itemsCallbackSingleChoice(selected, new NotificationSoundListener(this))
				.positiveText(ResourceIds3.word_ok)
			    .negativeText(ResourceIds3.word_cancel)
			    .show()
				;
	            break;
	            
	    	case notifySoundDataRowId:
        		String path = Preferences.getString("media_alrm", (String)null);
        		Uri uri = path != null ? Uri.parse(path) : null;
	            int comRes;
	            // Maps the stored mode to a RingtoneManager type for the picker; mode 4 and any
	            // unknown mode fall back to the notification type.
	            selected = Preferences.getInt("sndmode_alrm", 1);
	            switch (selected) {
	            case 1:
	                comRes = ResourceIds3.word_sound_noti;
	                selected = RingtoneManager.TYPE_NOTIFICATION;
	                break;
	            case 2:
	                comRes = ResourceIds3.word_sound_alarm;
	                selected = RingtoneManager.TYPE_ALARM;
	                break;
	            case 3:
	                comRes = ResourceIds3.word_sound_bell;
	                selected = RingtoneManager.TYPE_RINGTONE;
	                break;
				default:
					comRes = ResourceIds3.word_sound_noti;
					selected = RingtoneManager.TYPE_NOTIFICATION;
	            }
				// The current sound URI is passed so the picker can mark it; the pick comes back
				// as request 511.
				com.valdarex.controller.ActivityLauncher.pickRingtone(this, ResourceHelper.getString(comRes), selected, uri);
	            break;
	            
	    	case notifyVolumeRowId:
				// The stored volume mode minus one gives the list position to preselect.
				selected = Preferences.getInt("volmode_alrm", 1) - 1;
	            new MaterialDialog.Builder(this)
				.title(ResourceIds3.msg_config_notify_volume)
				.items(ResourceIds.notification_volumemodes)
				.itemsCallbackSingleChoice(selected, new NotificationVolumeListener(this))
				.positiveText(ResourceIds3.word_ok)
			    .negativeText(ResourceIds3.word_cancel)
			    .show()
				;
	            break;
	            
	    	case notifyVibMuteRowId:
	    		// Flips the stored boolean through a 0 or 1 value and redraws position 5.
	    		value = Preferences.getBoolean("vibmute_alrm", false) ? 0 : 1;
	    		isEnabled = value != 0;
	    		Preferences.putBoolean("vibmute_alrm", isEnabled);
	    		setRowChecked(sectionRows[notificationSectionIndex].getRow(5), isEnabled);
	            break;
	            
	    	case notifyVibAlwaysRowId:
	    		value = Preferences.getBoolean("vibalways_alrm", false) ? 0 : 1;
	    		isEnabled = value != 0;
	    		Preferences.putBoolean("vibalways_alrm", isEnabled);
	    		setRowChecked(sectionRows[notificationSectionIndex].getRow(6), isEnabled);
	            break;
	    }
	}
	
	protected void onAccountRowClick(RelativeLayout row) {
	    switch (row.getId()) {
	    	case accountGoogleRowId:
	    		// While signed in, a tap signs out: it clears the stored name and token and blanks
	    		// the row value. Otherwise the account screen opens, and a 512 result with
	    		// RESULT_OK refreshes the row.
	    		if (Preferences.getString("google_account_name", (String)null) != null) {
	    			Preferences.saveString("google_account_name", (String)null, false);
	    			Preferences.saveString("google_auth_token", (String)null, true);
	    			setRowValue(sectionRows[accountSectionIndex].getRow(accountGoogleRowIndex), (String)null);
	    			break;
	    		}
	    		GoogleAccountActivity.start(this);
	    		break;
	    		
	    	case accountEvernoteRowId:
	    		pendingAccountRequest = 2;
	    		// The 145 request code is matched in onActivityResult to refresh this row.
	    		EverNoteAccountActivity.start(this, 145);
	    		break;
	    }
	}
	
	protected void onDataResetRowClick(RelativeLayout row) {
		// Preselection -1 leaves no reset mode chosen until the user picks one for
		// DataResetListener.
		new MaterialDialog.Builder(this)
		.title(ResourceIds3.config_datareset)
		.items(ResourceIds.datareset_modes)
		.itemsCallbackSingleChoice(-1, new DataResetListener(this))
		.positiveText(ResourceIds3.word_ok)
	    .negativeText(ResourceIds3.word_cancel)
	    .show()
		;
	}
	
	protected void onBackupRowClick(RelativeLayout row) {
		int rowId = row.getId();
		
		// ask for the passcode first when backups are locked
		if ((lockFlags & 0x01) != 0 && (lockFlags & 0x04) != 0 && !PasscodeState.isAuthorized()) {
			int reqCode = -1;
		    switch (rowId) {
		    	case backupLocalRowId:
		    		// The local row shows its guide even while locked, without a prompt.
		    		LocalBackupDialog.showBackupGuide(this);
		    		return;

		    	case backupDriveRowId:
		    		reqCode = 3;
		    		break;

		    	case backupWebRowId:
			    	reqCode = 4;
			    	break;
		    }
		    if (reqCode != -1) {
		    	// Codes 3 and 4 come back through the 17 result, which then calls runBackupAction
		    	// for the matching row.
		    	AmznPasscodeActivity.startWithRequestCode(this, PassCode.getCurrent(), reqCode);
			    return;
		    }
	    }
		runBackupAction(rowId);
	}

	/**
	 * Shared by direct taps and by passcode results.
	 */
	private void runBackupAction(int rowId) {
	    switch (rowId) {
    	case backupLocalRowId:
    		LocalBackupDialog.showBackupGuide(this);
    		break;
    	case backupDriveRowId:
    		AmznBackupActivity.requestStoragePermission(this);
    		break;
    	case backupWebRowId:
        	AmznWebServerBackupActivity.start(this);
        	break;
	    }
	}
	
	protected void onAboutRowClick(RelativeLayout row) {
		// The offset from the first about id gives the row's position in the section.
		int rowId = row.getId(), aboutRowId = rowId - aboutFirstRowId;
		if (isProBuild) {
			// In the short layout, positions 1 and 2 hold contact and recommend, so they are
			// redirected to the ids that carry those actions in the nine-row layout.
			switch (aboutRowId) {
	            case 1 :
	            	rowId = aboutOtherRowId;
	            	break;
	            case 2 :
	            	rowId = aboutRecommendRowId;
	            	break;
			}
		}
		switch (rowId) {
            case aboutFirstRowId:
            	new AboutDialog(this).show();
            	break;
            case aboutGuideRowId :
            	AmznPermissionGuideActivity.launch(this, 1, 1000);
            	break;
            case aboutHistoryRowId :
            	AmznWebActivity.start(this, getString(ResourceIds3.config_about_hostory), HangulFormatter.addLanguageSuffix(getString(ResourceIds3.versionHistoryUrl)));
            	break;
            case aboutRateRowId :
            	RateHelper.openProApp(this);
            	break;
            case aboutOtherRowId :
				RecommendDialog.sendContactMail(this);
				break;
            case aboutReviewRowId :
            	// Once ProStatus.today is past a fixed day number, a review guide is shown with
            	// RateClickListener instead of opening the store page at once.
            	if (20180823 < ProStatus.today)
            		showMessageDialog(ResourceIds3.config_about_rate, ResourceIds3.review_guide, new RateClickListener(this));
            	else RateHelper.openStorePage(this);
            	break;
            case aboutRecommendRowId :
            	new MaterialDialog.Builder(this)
				.title(ResourceIds3.config_about_recommend)
				.items(ResourceIds.recommend_kinds)
				.itemsCallback(new RecommendCallback(this))
				.show();
                break;
            case aboutMyAppsRowId :
            	showOtherAppsDialog();
            	break;
            case aboutLicensesRowId :
            	showLicensesDialog();
                break;
		}
	}

	/**
	 * Picks parallel lists of names, package names and store pages; the Korean locale swaps in a
	 * seven-entry list. OtherAppsCallback gets the packages and pages by the same position as the
	 * shown names, so the name arrays from resources must keep that order.
	 */
	private void showOtherAppsDialog() {
        String[] items = ResourceHelper.getStringArray(ResourceIds.myapp_global);
        String[] packages = new String[] {"com.valdarex.ncm", "com.valdarex.nctfree", "com.valdarex.nbc"};
        String[] urls = new String[] {
        	"https://play.google.com/store/apps/details?id=com.valdarex.ncm",
            "https://play.google.com/store/apps/details?id=com.valdarex.nctfree",
        	"https://play.google.com/store/apps/details?id=com.valdarex.nbc"
        };
        String[] kitems = ResourceHelper.getStringArray(ResourceIds.myapp_korea);
        String[] kpackages = new String[] {"com.valdarex.ncm", "com.valdarex.hlcfree", "com.valdarex.hsl", "com.valdarex.hdcfree", "com.valdarex.hac", "com.valdarex.nctfree", "com.valdarex.nbc"};
        String[] kurls = new String[] {
            	"https://play.google.com/store/apps/details?id=com.valdarex.ncm",
        		"https://play.google.com/store/apps/details?id=com.valdarex.hlcfree",
        		"https://play.google.com/store/apps/details?id=com.valdarex.hsl",
        		"https://play.google.com/store/apps/details?id=com.valdarex.hdcfree",
        		"https://play.google.com/store/apps/details?id=com.valdarex.hac",
        		"https://play.google.com/store/apps/details?id=com.valdarex.nctfree",
        		"https://play.google.com/store/apps/details?id=com.valdarex.nbc"
            };
        if (ResourceHelper.isKoreanLocale()) {
        	items = kitems;
        	packages = kpackages;
        	urls = kurls;
        }
        new MaterialDialog.Builder(this)
			.title(ResourceIds3.config_about_otherapp)
			.items(items)
			.itemsCallback(new OtherAppsCallback(this, packages, urls))
			.show();
	}

	private void showLicensesDialog() {
        String sLic;
        int[] licIds = new int[] {RawResources.license_icon8, RawResources.license_materialdialog, RawResources.license_materialdatetimepicker, RawResources.license_autofittextview};
        StringBuilder sb = null;
        // Texts that read as null are skipped, and the separator is written only between two
        // texts, never before the first.
        for (int id : licIds) {
        	sLic = ResourceHelper.readRawText(id);
            if (sLic != null) {
        		if (sb == null)
        			sb = new StringBuilder();
        		else sb.append("<br><br>------------------------<br>");
            	sb.append(sLic);
            }
        }
        MaterialDialog md = new MaterialDialog.Builder(this)
	        .title(ResourceIds3.openSourceLicense)
	        .content(Html.fromHtml(sb.toString()))
	        .positiveText(ResourceIds3.word_ok)
	        .build();
        md.show();
        // The content view is reached after show, and link movement makes its anchors respond to
        // taps.
        TextView tvContent = md.getContentView();
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setClickable(true);
	}
	
	
	
	//
	// methods of Activity (option listeners)
	//
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
	        // Request codes 101 and 103 are left to the base class.
	        case 101:
	        case 103:
	        	super.onActivityResult(requestCode, resultCode, data);
	        	break;
        		
        	case 512:
        		// Refreshes the first account row from the stored name after a successful sign-in,
        		// skipping an empty name.
        		if (resultCode == RESULT_OK) {
	            	String inputAccountName = Preferences.getString("google_account_name", (String)null);
	            	if (!TextUtils.isEmpty(inputAccountName))
	            		setRowValue(sectionRows[accountSectionIndex].getRow(accountGoogleRowIndex), inputAccountName);
        		}
        		break;

        	case 145:
        		// Refreshes position 2 for any result code by asking EvernoteManager whether it is
        		// logged in.
        		String displayName = ResourceHelper.getString(EvernoteManager.getInstance(this).isLoggedIn() ? ResourceIds3.amzrenew_loggedin : ResourceIds3.amzrenew_notloggedin);
        		setRowValue(sectionRows[accountSectionIndex].getRow(2), displayName);
        		break;

        	case 17:
        		// The int extra holds the value given to startWithRequestCode: 1 turns the lock
        		// off, 2 and 5 clear the start and backup bits, and 3 and 4 resume the backup
        		// action. Any other value opens the lock screen.
        		if (resultCode == RESULT_OK) {
        			switch (data.getIntExtra("643228150185", 0)) {
	        			case 1:
		    				setLockEnabled(false);
		    				break;
	        			case 2:
		    				// The compound assignment clears the bit in lockFlags and passes the
		    				// new mask to be stored in one step.
		    				Preferences.putIndexedInt(1, lockFlags &= ~0x02);
		    				setRowChecked(sectionRows[securitySectionIndex].getRow(2), false);
		    				break;
	        			case 5:
		    				Preferences.putIndexedInt(1, lockFlags &= ~0x04);
		    				setRowChecked(sectionRows[securitySectionIndex].getRow(3), false);
		    				break;
	        			case 3:
	        				runBackupAction(backupDriveRowId);
	        				break;
	        			case 4:
	        				runBackupAction(backupWebRowId);
	        				break;
	        			default:
	            			AmznPasscodeActivity.startLock(this);
	            			break;
        			}
        		}
        		else if (data != null) handleExitIntent(data);
        		break;
        		
        	case 15:
				if(resultCode == RESULT_OK) {
			    	// After a verified passcode, a first-time setup turns on the master bit alone
			    	// and caches the new passcode bytes, so the next master tap toggles without
			    	// another setup. Otherwise the stored flags are reloaded. The rows then follow
			    	// the flags.
			    	if (PassCode.isVerified(data)) {
		            	if (passcode == null) {
		            		Preferences.putIndexedInt(1, 1);
		            		lockFlags = 1;
		            		passcode = Preferences.getIndexedBytes(2, (byte[])null);
		            	}
		            	else lockFlags = Preferences.getIndexedInt(1, 0);
	                    boolean enable = lockFlags != 0;
	                    
	                    RelativeLayout row = sectionRows[securitySectionIndex].getRow(0);
	                    setRowChecked(row, lockFlags != 0);
	                    for (int i = 1; i < 6; i++)
	                    	setRowEnabled(sectionRows[securitySectionIndex].getRow(i), enable);
			    	}
				}
				break;
				
        	case 511:
        		if (resultCode == RESULT_OK) {
        			// A null URI leaves the stored sound as it was; otherwise the picked URI is
        			// stored as a string under media_alrm.
        			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        			if (uri != null)
        				Preferences.putString("media_alrm", uri.toString());
        		}
        		break;
        		
        	default:
        		// All other request codes go to the base class.
        		super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

/*
 * Shows the Dropbox logo and a tappable field holding the account name, and toggles the Dropbox
 * link when the field is tapped. If the session is linked, a tap unlinks it, clears the stored
 * account and refreshes after 200 ms. Otherwise the tap starts authentication and sets
 * authPending, so that onResume schedules a status refresh once the user comes back. onCreate
 * builds the views, obtains the DropBoxManager singleton and schedules the first refresh, with a
 * progress indicator, through a 200 ms Timer task. onDestroy dismisses the progress indicator and
 * releases the manager.
 */
package com.valdarex.extern.dropbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dropbox.client2.android.AndroidAuthSession;
import com.valdarex.extern.util.DialogUtil;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.Preferences;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.view.control.wrapper.TitleBar;
import com.valdarex.view.control.wrapper.TitleBarListener;

import java.util.Timer;

public class DropBoxAccountActivity extends Activity implements OnClickListener, TitleBarListener {

	private LinearLayout rootLayout;
	
	private TitleBar titleBar;
	
	/**
	 * Fields without a private modifier can be reached from other classes in the same package,
	 * such as the loader and timer tasks, which are handed this activity.
	 */
	TextView accountNameView;
	
	DropBoxManager dropBoxManager;
	
	AndroidAuthSession authSession;
	
	/**
	 * True from the call to startAuthentication until the next onResume consumes it.
	 */
	boolean authPending;
	
	String accountName;
	
	String savedAccountName;
	
	private View overlayView;
	
	private final float sectionPadding = 10;
	
	private final float fieldMargin = 7;
	
	private final float textSize = 20;
	
	/**
	 * 상단 제목바를 설정한다.
	 */
	protected void setupTitle() {
		titleBar = TitleBar.create(this, rootLayout, "Dropbox");
	}
	
	@Override
	public void onTitleButtonClick(int id) {
		if (overlayView != null)
			overlayView = DialogUtil.release(overlayView);
		finish();
	}
	
	protected void addLogo() {
		ImageView iv = new ImageView(this);
		iv.setBackgroundResource(Drawables.dropbox_logo);
		LinearLayout.LayoutParams lp_iv = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp_iv.topMargin = lp_iv.bottomMargin = DisplayUtils.dp(sectionPadding);
		rootLayout.addView(iv, lp_iv);
	}
	
	protected void addAccountField() {
		// The field starts with the account name stored in preferences, or null if none is stored.
		accountName = Preferences.getString("dropbox_accountname", null);
		accountNameView = ToastUtil.createTextView(
			this, 0, accountName, textSize, Color.BLACK, Color.WHITE, Gravity.CENTER, 2
		);
		accountNameView.setBackgroundResource(Drawables.editbox_bg9);
		accountNameView.setOnClickListener(this);
		LinearLayout.LayoutParams lp_v = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final int p = DisplayUtils.dp(fieldMargin);
		lp_v.bottomMargin = lp_v.rightMargin = lp_v.leftMargin = p;
		rootLayout.addView(accountNameView, lp_v);
	}
	
	protected void refreshAccount() {
		ErrorLogger.logDebug("[드롭박스]dropboxMgr="+dropBoxManager);
		// Clears the cached name before the background loader runs. Without a manager no loader
		// starts, and the name stays null.
		accountName = null;
		if (dropBoxManager != null)
			(new Thread(new AccountNameLoader(this))).start();
	}
	
	/**
	 * 드롭박스 사이트로 연결될 때까지 잠시 기다렸다가 status를 update한다.
	 */
	protected void scheduleStatusRefresh() {
		ToastUtil.showProgress(this);
		(new Timer()).schedule(new StatusRefreshTask(this), 200);
	}
	
	@Override
	public void onBackPressed() {
		if (overlayView != null)
			overlayView = DialogUtil.release(overlayView);
		super.onBackPressed();
	}
	
	/**
	 * 현재 상태를 변경한다. - 로그인한 상태 << - >> 로그아웃 상태
	 */
	public void onClick(View v) {
		// Taps are ignored until the manager exists and reports ready.
		if (dropBoxManager != null && dropBoxManager.isReady()) {
			authPending = false;
			authSession = dropBoxManager.getSession();
			if (authSession != null && authSession.isLinked()) {
				authSession.unlink();
				dropBoxManager.clearAccount();
				(new Timer()).schedule(new UnlinkRefreshTask(this), 200);
			} else {
				// Set before authentication starts, because that call takes the user away from
				// this screen and onResume must know to refresh when they return.
				authPending = true;
				authSession.startAuthentication(this);
			}
		}
	}
    
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        rootLayout = ToastUtil.createPatternLayout(this, Drawables.bg_tile_pattern01);
        setupTitle();
        addLogo();
        addAccountField();
        // The overlay is attached only when DialogUtil reports that it is enabled.
        if (DialogUtil.isEnabled())
			overlayView = DialogUtil.attach(this, rootLayout);
        setContentView(rootLayout);
        
        // The manager is fetched after setContentView, so the first tap can arrive while it is
        // still null; onClick guards against that.
        dropBoxManager = DropBoxManager.getInstance();
        scheduleStatusRefresh();
    }
    
    @Override
    protected void onDestroy() {
    	ToastUtil.dismissProgress((Context)this);
    	ToastUtil.releaseProgress();
    	if (overlayView != null)
    		overlayView = DialogUtil.release(overlayView);
    	rootLayout = (LinearLayout)BitmapRecycler.releaseLayout(rootLayout);
    	titleBar.release();
    	titleBar = null;
    	accountNameView.setOnClickListener(this);
    	accountNameView = null;
    	DropBoxManager.releaseInstance();
    	authSession = null;
    	dropBoxManager = null;
    	super.onDestroy();
    }
    
    @Override
	protected void	onResume() {
		super.onResume();
		// Refreshes only after an authentication attempt, and clears the flag so that each attempt
		// triggers one refresh.
		if (authPending) {
			authPending = false;
			scheduleStatusRefresh();
		}
	}
}

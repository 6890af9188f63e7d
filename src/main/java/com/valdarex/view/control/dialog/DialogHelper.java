/*
 * Builds notice and confirm dialogs that may carry an ad while their buttons are briefly locked.
 * The static factories create the dialog, store its title, message and button labels, and show it.
 * Text set before onCreate is held as pending and applied once the views exist. For a cancelable
 * dialog, loadAd shows the ad area with a spinning image, requests an ad and locks cancel and the
 * buttons. DialogHandler unlocks them after 2 seconds and hides the spinner a second later, unless
 * AdLoadListener's callbacks do it first.
 */
package com.valdarex.view.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.valdarex.extern.store.RateHelper;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;

// 알림, 확인 Dialog를 구현
public class DialogHelper extends CustomDialog {
	
    /**
     * Text set before onCreate has found the views; onCreate replays it when it is not empty.
     */
    private String pendingMessage, pendingSubMessage;
	private TextView messageView, subMessageView;
	
	/**
	 * These codes must match the literals 1 and 2 that DialogHandler switches on.
	 */
	private final int MSG_SHOW_AD = 1;
	private final int MSG_HIDE_AD = 2;
	/**
	 * Delay before the first timeout message; the spinner is hidden 1000 ms after it.
	 */
	private final long AD_TIMEOUT_MS = 2000;

    /**
     * Set by AdLoadListener to the current time in ms each time an ad loads, and shared by every
     * instance.
     */
    public static long lastAdTime;
    /**
     * Becomes null once hideAd runs; DialogHandler checks it to decide whether a hide message is
     * still needed.
     */
    ImageView progressView;
    private AdType adType;
	Handler handler;
	private boolean cancelable;
	/**
	 * Static, so the default ad image alternates across all DialogHelper instances in the process.
	 */
	private static int switchCount;

	public static DialogHelper createMessage(Context context, int messageResId, DialogInterface.OnClickListener listener) {
		return createMessage(context, ResourceHelper.getString(messageResId), listener);
	}

	public static DialogHelper createMessage(Context context, String message, DialogInterface.OnClickListener listener) {
		return create(context, message, new int[] {0, 0, com.valdarex.resources.ResourceIds3.word_ok}, true, listener);
	}
	
	public static DialogHelper createConfirm(Context context, int messageResId, DialogInterface.OnClickListener listener) {
		return createConfirm(context, ResourceHelper.getString(messageResId), listener);
	}
	
	public static DialogHelper createConfirm(Context context, String message, DialogInterface.OnClickListener listener) {
		return create(context, message, new int[] {com.valdarex.resources.ResourceIds3.word_no, 0, ResourceIds3.word_yes}, true, listener);
	}
	
	/**
	 * labelResIds has three slots. The factories put the negative label first, the ok or yes label
	 * last, and 0 in a slot they do not use. setMessage runs before the dialog is shown, so the
	 * message goes through the pending path.
	 */
	public static DialogHelper create(Context context, String message, int[] labelResIds, boolean cancelable, DialogInterface.OnClickListener listener) {
		DialogHelper dialog = new DialogHelper(context, cancelable);
		dialog.setDialogTitle(ResourceIds3.word_notice);
		dialog.setMessage(message);
		dialog.setButtonTexts(labelResIds);
		dialog.showWithListener(listener);
		return dialog;
	}
	
	public DialogHelper(Context context, boolean cancelable) {
		super(context, LayoutResources.ad_message_dialog);
		handler = new DialogHandler(this);
		this.cancelable = cancelable;
		// Fixes the dialog width at 300 dp, converted to pixels.
		setDialogWidth(DisplayUtils.dpToPx(300));
	}
	
	public void setMessage(String message) {
		if( !TextUtils.isEmpty(message) ) {
			if( subMessageView != null ) {
				// matches() needs the whole string to match and . skips line breaks, so only a
				// one-line message holding a <...> tag is parsed as HTML; "a < b" stays plain
				// text.
				if( message.matches(".*\\<[^>]+>.*") ) {
					messageView.setText(Html.fromHtml(message));
				}
				else {
					messageView.setText(message);
				}
			}
			else {
				pendingMessage = message;
			}
		}
		else {
			if( messageView != null ) {
				messageView.setText(null);
			}
			else {
				pendingMessage = null;
			}
		}
	}
	
	public void setSubMessage(String message) {
		if( !TextUtils.isEmpty(message) ) {
			if( subMessageView != null ) {
				if( message.matches(".*\\<[^>]+>.*") ) {
					subMessageView.setText(Html.fromHtml(message));
				}
				else {
					subMessageView.setText(message);
				}
				
				subMessageView.setVisibility(View.VISIBLE);
			}
			else {
				pendingSubMessage = message;
			}
		}
		else {
			if( subMessageView != null ) {
				subMessageView.setText(null);
				subMessageView.setVisibility(View.VISIBLE);
			}
			else {
				pendingSubMessage = null;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		messageView = (TextView) contentView.findViewById(ViewIds.txtMessage);
		subMessageView = (TextView) contentView.findViewById(ViewIds.txtSubMessage);

		if( !TextUtils.isEmpty(pendingMessage) ) {
			setMessage(pendingMessage);
		}
		
		if( !TextUtils.isEmpty(pendingSubMessage) ) {
			setSubMessage(pendingSubMessage);
		}
		
		// When the ProStatus check reports true, no ad is loaded. The constructor's cancelable
		// flag serves only to decide whether loadAd runs.
		if( ProStatus.isAmazonPro() ) {
			cancelable = false;
		}
		
		if( cancelable ) {
			loadAd();
		}
	}

	private void loadAd() {
		FrameLayout lytAd = (FrameLayout) contentView.findViewById(ViewIds.lytAd);
		lytAd.setVisibility(View.VISIBLE);
		
		final ImageView defaultAd = (ImageView) contentView.findViewById(ViewIds.imgDefaultAd);
		// Taps on the default image reach onClick, which opens an app according to adType.
		defaultAd.setOnClickListener(this);
		
		progressView = (ImageView) lytAd.findViewById(ViewIds.imgProgress);
		
		// The post-increment alternates the image: count 0 shows the first image with NCM, count 1
		// the second with NCT, and count 2 the first again.
		if( switchCount++ % 2 == 0 ) {
			defaultAd.setBackgroundResource(Drawables.ncm1024x500ko);
			adType = AdType.NCM;
		}
		else {
			defaultAd.setBackgroundResource(Drawables.nct1024x500ko);
			adType = AdType.NCT;
		}
		
		// Two full turns every 2000 ms around the image centre, repeating until hideAd clears it.
		RotateAnimation animation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(2000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		progressView.startAnimation(animation);
		
		AdView adView = new AdView(context);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		adView.setAdListener(new AdLoadListener(this, defaultAd));
		lytAd.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		AdRequest.Builder requestBuilder = new AdRequest.Builder();
		adView.loadAd(requestBuilder.build());

		// Locks cancel and the buttons while the ad loads; the handler or the ad callbacks unlock
		// them.
		setLoading(false);
		
		// At 2000 ms DialogHandler re-enables the dialog, and at 3000 ms it hides the spinner if
		// no ad callback came first.
		handler.sendEmptyMessageDelayed(MSG_SHOW_AD, AD_TIMEOUT_MS);
	}
	
	/**
	 * false makes the dialog not cancelable and disables its buttons; true restores both.
	 */
	void setLoading(boolean loaded) {
		setCancelable(loaded);
		setButtonsEnabled(loaded);
	}
	
	/**
	 * Repeat calls only re-enable the dialog, since the spinner reference is set to null the first
	 * time.
	 */
	final void hideAd() {
		if( progressView != null ) {
			progressView.clearAnimation();
			progressView.setVisibility(View.GONE);
			progressView = null;
		}
		
		setLoading(true);
	}
	
	@Override
	public void onClick(View v) {
		if( v.getId() == ViewIds.imgDefaultAd ) {
			if( adType == AdType.NCM ) {
				// context must be an Activity here, or the cast throws.
				RateHelper.openNcmApp((Activity) context);
			}
			else if( adType == AdType.NCT ) {
				RateHelper.openNctFreeApp((Activity) context);
			}
			else if( adType == AdType.NBC ) {
				RateHelper.openNbcApp((Activity) context);
			}
		}
		else {
			// Every other view goes to CustomDialog's click handling.
			super.onClick(v);
		}
	}

	/** When a DialogHelper dialog last came on screen (ms); the main screen's exit rule reads it. */
	public static long lastShownTime;

	@Override
	protected void onStart() {
		super.onStart();
		// Recorded each time the dialog starts, including when it is shown again.
		lastShownTime = System.currentTimeMillis();
	}

	/* Other names the screens use; each shows the dialog at once. */

	public static DialogHelper showConfirm(Context context, int messageResId, DialogInterface.OnClickListener listener) {
		return createConfirm(context, messageResId, listener);
	}

	public static DialogHelper showConfirm(Context context, String message, DialogInterface.OnClickListener listener) {
		return createConfirm(context, message, listener);
	}

	public static DialogHelper showConfirmDialog(Context context, int messageResId, DialogInterface.OnClickListener listener) {
		return createConfirm(context, messageResId, listener);
	}

	public static DialogHelper confirmMessage(Context context, String message, DialogInterface.OnClickListener listener) {
		return createConfirm(context, message, listener);
	}

	/** Confirm dialog that runs onYes when "yes" is pressed. */
	public static DialogHelper confirm(Context context, int messageResId, final Runnable onYes) {
		return createConfirm(context, messageResId, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A null onYes is skipped, and the other buttons do nothing.
				if (which == DialogInterface.BUTTON_POSITIVE && onYes != null) {
					onYes.run();
				}
			}
		});
	}

	public static DialogHelper showNotice(Context context, int messageResId, DialogInterface.OnClickListener listener) {
		return createMessage(context, messageResId, listener);
	}

	public static DialogHelper showSelection(Context context, String message, int[] labelResIds, boolean cancelable, DialogInterface.OnClickListener listener) {
		return create(context, message, labelResIds, cancelable, listener);
	}

	/** The wait spinner (ProgressHelper) with the message; titleResId is not shown by it. */
	public static ProgressHelper showProgress(Context context, int titleResId, int messageResId) {
		// show records the new spinner as ProgressHelper's current one, which dismissProgress
		// closes later.
		return ProgressHelper.show(context, ResourceHelper.getString(messageResId));
	}

	public static void dismissProgress() {
		ProgressHelper.dismissCurrent();
	}

}

/*
 * Places at most one banner ad per screen into a layout container, keyed by the screen's activity.
 * A screen calls showBanner or one of its aliases. The call refuses any package other than the
 * free one, applies an optional throttle, tears down that screen's old slot and checks the network
 * at most every 5 seconds. It then registers a new AdBannerSlot as current and lets the private
 * loadBanner request an ad. BannerAdListener shows or hides the slot on the result, while pause,
 * resume and destroy look the slot up by activity. init must run first because it creates the slot
 * table.
 */
package com.valdarex.extern.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.IntegerIds;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;

import java.util.Hashtable;
import com.valdarex.resources.ResourceIds2;

public final class AdHelper
{

	// 광고 관련
	///////////////////////////////////////////////////////////////////////////////
	
	/*
	 * 배너 사이즈
	 */
	private static AdSize bannerSize = AdSize.BANNER;
	
	/*
	 * 광고 호출 사용 유무
	 */
	private static boolean adsEnabled;
	
	// slots by activity
	private static Hashtable slotsByActivity;
	/**
	 * Slot most recently created. The private loadBanner reads it, and destroyBanner clears it
	 * only when it removes that same slot.
	 */
	@SuppressLint("StaticFieldLeak")
	private static AdBannerSlot currentSlot;

	///////////////////////////////////////////////////////////////////////////////
	
	public static void init (Context context)
	{
		// Created only here. The show methods use it without a null check, so init or initialize
		// must run before them.
		slotsByActivity = new Hashtable ();
		
		int bannerHeight = ResourceHelper.getPixelSize (ResourceIds2.ad_banner_height);
		// Picks the wider format when the configured banner height reaches 90 dp. For example, if
		// dpToPx gives 180 for 90 dp, a 200-pixel height picks SMART_BANNER and a 100-pixel height
		// picks BANNER.
		bannerSize = bannerHeight >= DisplayUtils.dpToPx (90.0F) ? AdSize.SMART_BANNER : AdSize.BANNER;
	}
	
	/**
	 * The name a screen uses for init; true once the helper is ready.
	 */
	public static boolean initialize (Context context)
	{
		init (context);
		// Always true after init, since init has just assigned the table.
		return slotsByActivity != null;
	}
	/*
	 * Other names the screens use for showBanner / showBannerInLayout / showBannerFor.
	 */
	public static boolean loadBanner (Activity activity, int containerId)
	{
		return showBanner (activity, containerId);
	}
	public static boolean attachBanner (Activity activity, int containerId)
	{
		return showBanner (activity, containerId);
	}
	public static boolean setupBanner (Activity activity, int containerId)
	{
		return showBanner (activity, containerId);
	}
	/**
	 * Same as showBannerInLayout: the container object is passed in directly rather than looked up
	 * by id.
	 */
	public static boolean loadBanner (Activity activity, RelativeLayout container, long minGapMs)
	{
		return showBannerInLayout (activity, container, minGapMs);
	}
	public static boolean loadAd (Activity activity, String placementId)
	{
		return showBannerFor (activity, placementId);
	}
	/**
	 * Expects the screen layout to hold the default image view. Sets the Korean or English image
	 * and makes a tap open the linked app.
	 */
	private static ImageView createDefaultImage (Activity activity)
	{
		// default view
		ImageView defaultView = (ImageView) activity.findViewById (ViewIds.adbanner_default_imgview);
		defaultView.setBackgroundResource (ResourceHelper.isKorean () ? Drawables.ad_banner_ncm_ko : Drawables.ad_banner_ncm_en);
		defaultView.setOnClickListener (new BannerClickListener (activity));
		
		return defaultView;
	}
	
	
	public static boolean showBanner (Activity activity, int containerId)
	{
		return showBannerThrottled (activity, containerId, 0L);
	}
	
	/**
	 * A minGapMs of 0 turns throttling off. Otherwise a screen that already has a slot gets no new
	 * banner until that gap has passed since the last shown ad. For example, with a 3000 ms gap
	 * and an ad shown 2000 ms ago, the call returns false.
	 */
	public static boolean showBannerThrottled (Activity activity, int containerId, long minGapMs)
	{
		if (activity == null) return false;
		
		// freePackageName 이 아닌경우는 광고 할 수 없음
		if (!TextUtils.equals (activity.getPackageName (), ResourceHelper.getString (ResourceIds3.appFreePackageName)))
		{
			// 광고뷰의 높이를 없앰
			ViewGroup container = (ViewGroup) activity.findViewById (containerId);
			if (container != null)
			{
				// Collapses the banner area so that non-free packages show no blank space.
				container.getLayoutParams ().height = 1;
				container.setVisibility (View.INVISIBLE);
			}
			return false;
		}
		
		// 활동에 배너를 전이시키는 작업을 줄이기 위해서 최소 N ms 마다 배너를 호출함
		if (minGapMs > 0 && slotsByActivity.containsKey (activity) && (System.currentTimeMillis () - AdBannerSlot.lastShownTime <= minGapMs)) return false;
		
		// 기본 이미지
		createDefaultImage (activity);
		
		// 기존 뷰를 제거 - 중복 생성 불가능
		destroyBanner (activity);
		
		// 5초 마다 확인
		long nowTime = System.currentTimeMillis ();
		// lastCheckTime starts at 0, so the first call always checks. Later calls within 5 seconds
		// reuse the cached result; for example, a check at 10 s serves every call up to 15 s.
		if (nowTime - lastCheckTime > 5000L)
		{
			lastCheckTime = nowTime;
			adsEnabled = DateUtils.isNetworkAvailable (activity);
		}
		
		// 인터넷연결이 안되면 false
		if (!adsEnabled) return false;
		
		// create slot
		ViewGroup container = (ViewGroup) activity.findViewById (containerId);
		// The new slot becomes current and is keyed by its activity, so pause, resume and destroy
		// can find it.
		currentSlot = new AdBannerSlot (0, activity, container);
		slotsByActivity.put (activity, currentSlot);
		// The background stays hidden until BannerAdListener reports a load and the slot's show
		// turns it on.
		currentSlot.setBackgroundVisible (false);
		
		loadBanner ();
		
		return true;
	}
	
	/**
	 * Same steps as showBannerThrottled, but takes the container object itself, so no id lookup is
	 * done.
	 */
	public static boolean showBannerInLayout (Activity activity, RelativeLayout container, long minGapMs)
	{
		if (activity == null) return false;
		
		// freePackageName 이 아닌경우는 광고 할 수 없음
		if (!TextUtils.equals (activity.getPackageName (), ResourceHelper.getString (ResourceIds3.appFreePackageName)))
		{
			// 광고뷰의 높이를 없앰
			if (container != null)
			{
				container.getLayoutParams ().height = 1;
				container.setVisibility (View.INVISIBLE);
			}
			return false;
		}
		
		// 활동에 배너를 전이시키는 작업을 줄이기 위해서 최소 N ms 마다 배너를 호출함
		if (minGapMs > 0 && slotsByActivity.containsKey (activity) && (System.currentTimeMillis () - AdBannerSlot.lastShownTime <= minGapMs)) return false;
		
		// 기본 이미지
		createDefaultImage (activity);
		
		// 기존 뷰를 제거 - 중복 생성 불가능
		destroyBanner (activity);
		
		// 5초 마다 확인
		long nowTime = System.currentTimeMillis ();
		if (nowTime - lastCheckTime > 5000L)
		{
			lastCheckTime = nowTime;
			adsEnabled = DateUtils.isNetworkAvailable (activity);
		}
		
		// 인터넷연결이 안되면 false
		if (!adsEnabled) return false;
		
		// create slot
		currentSlot = new AdBannerSlot (0, activity, container);
		slotsByActivity.put (activity, currentSlot);
		currentSlot.setBackgroundVisible (false);
		
		loadBanner ();
		
		return true;
	}
	
	public static void resumeBanner (Activity activity)
	{
		if (activity == null) return;
		
		// 패키지 이름 상수가 일치하는 경우만 처리
		if (!"com.valdarex.amznpro".equals ("com.valdarex.amzn")) return;
		
		// A null table, left when init was skipped, counts as no slot.
		AdBannerSlot slot = slotsByActivity != null ? (AdBannerSlot) slotsByActivity.get (activity) : null;
		if (slot != null) slot.resume2 ();
	}
	
	public static void pauseBanner (Activity activity)
	{
		if (activity == null) return;
		
		// 패키지 이름 상수가 일치하는 경우만 처리
		if (!"com.valdarex.amznpro".equals ("com.valdarex.amzn")) return;
		
		AdBannerSlot slot = slotsByActivity != null ? (AdBannerSlot) slotsByActivity.get (activity) : null;
		if (slot != null) slot.pause2 ();
	}
	
	public static View destroyBanner (Activity activity)
	{
		if (activity == null) return null;
		
		// Removing drops the table's hold on the activity. currentSlot is cleared only if it is
		// this same slot, so another screen's current banner remains.
		AdBannerSlot slot = slotsByActivity != null ? (AdBannerSlot) slotsByActivity.remove (activity) : null;
		if (slot != null)
		{
			slot.destroy2 ();
			
			if (currentSlot == slot) currentSlot = null;
		}
		
		return null;
	}
	
	
	public static boolean showBannerAuto (Activity activity)
	{
		return showBannerFor (activity, null);
	}
	
	public static boolean showBannerFor (Activity activity, String forceMode)
	{
		return false;
	}
	
	/**
	 * Requires currentSlot to be set just before the call. Builds an AdView for it in the size
	 * init chose, and lets BannerAdListener show or hide the slot. The view is added to fill the
	 * container, then an ad is requested.
	 */
	private static void loadBanner ()
	{
		// current slot
		AdBannerSlot slot = currentSlot;
		
		// add ad view
		AdView adView = new AdView (currentSlot.activity);
		currentSlot.adView = adView;
		adView.setAdUnitId ("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize (bannerSize);
		adView.setAdListener (new BannerAdListener (slot));
		currentSlot.container.addView (adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// load an ad
		adView.loadAd (new AdRequest.Builder ().build ());
	}
	
	// 5초에 한번씩 확인하기
	private static long lastCheckTime;

}

/*
 * Holds one banner ad view together with its screen and parent layout, and tracks whether the
 * banner is shown. Ad load results move the slot through show and hide, which also switch the
 * screen's banner background view. The helper's pause, resume and destroy calls are passed on to
 * the ad view. The static last-shown time is shared by every slot and drives the throttle in
 * AdHelper.
 */
package com.valdarex.extern.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.resources.ViewIds;

final class AdBannerSlot
{
	public Activity activity;
	public ViewGroup container;
	public View adView;
	public int mode;
	public boolean hidden, visible;
	
	public AdBannerSlot (int _mode, Activity _activity, ViewGroup _container)
	{
		mode = _mode;
		activity = _activity;
		container = _container;
	}
	
	public void show ()
	{
		// 보여주는 상태로 설정
		setVisible (true);
	}
	
	public void hide ()
	{
		// 가리는 상태로 설정
		setVisible (false);
	}
	
	/**
	 * Showing stamps the shared time. Hiding zeroes it and detaches the ad view but keeps the
	 * reference, so destroy2 can still release it later. Afterwards visible and hidden are always
	 * opposite.
	 */
	public void setVisible (boolean _on)
	{
		// 시간 재설정
		if (_on)
		{
			lastShownTime = System.currentTimeMillis ();
		}
		else
		{
			lastShownTime = 0L;
			
			// 애드뷰를 제거함
			if (adView != null)
			{
				adView.setVisibility (View.GONE);
				
				container.removeView (adView);
			}
		}
		
		// 설정값 설정
		visible = _on;
		hidden = !_on;
		
		// 배경화면 설정
		setBackgroundVisible (_on);
	}
	
	public void setBackgroundVisible (boolean _on)
	{
		// 배경화면이 있으면 표시 여부 설정
		if (activity != null)
		{
			View bgView = activity.findViewById (ViewIds.adbanner_bg_view);
			if (bgView != null) bgView.setVisibility (_on ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * These calls reach the ad view only while the slot is visible; any exception from the ad view
	 * is logged under the CKY-AD tag rather than thrown.
	 */
	public void resume2 ()
	{
		// 활동상태에 들어갈때 불려짐
		if (adView != null && visible)
		{
			try
			{
				((AdView) adView).resume ();
			}
			catch (Exception e)
			{
				ErrorLogger.logExceptionWithMessage ("CKY-AD", e);
			}
		}
	}
	
	public void pause2 ()
	{
		// 비활동상태로 들어갈때 불려짐
		if (adView != null && visible)
		{
			try
			{
				((AdView) adView).pause ();
			}
			catch (Exception e)
			{
				ErrorLogger.logExceptionWithMessage ("CKY-AD", e);
			}
		}
	}
	
	/**
	 * Detaches the ad view from its container before destroying it, then drops the activity and
	 * container references. A second call finds adView null and only clears those references
	 * again.
	 */
	public void destroy2 ()
	{
		// 종료시키는 부분
		if (adView != null)
		{
			try
			{
				if (container != null) container.removeView (adView);
				
				((AdView) adView).removeAllViews ();
				((AdView) adView).destroy ();
			}
			catch (Exception e)
			{
				ErrorLogger.logExceptionWithMessage ("CKY-AD", e);
			}
			
			visible = false;
			
			adView = null;
		}
		
		container = null;
		
		activity = null;
	}
	
	// 마지막 표시 시간
	public static long lastShownTime;
	
}

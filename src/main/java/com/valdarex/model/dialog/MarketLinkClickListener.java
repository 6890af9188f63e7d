package com.valdarex.model.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.sdk.pen.Spen;

/**
 * 다이얼로그 클릭리스너
 */
final class MarketLinkClickListener implements DialogInterface.OnClickListener
{
	final Activity activity;
	
	/**
	 * 생성자
	 * @param activity Activity
	 */
	MarketLinkClickListener(final Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * 클릭이벤트 처리
	 */
	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		// S pen sdk 마켓링크
		final Uri uri = Uri.parse("market://details?id=" + Spen.getSpenPackageName());
		// Opens the store page of the S pen SDK package so the user can install it.
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		
		// FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, so the
		// store page starts in a fresh task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		try
		{
			activity.startActivity(intent);
		}
		catch (final ActivityNotFoundException e)
		{
			// 마켓 앱이 없는 경우 다이얼로그만 닫는다
		}
		
		// 다이얼로그와 액티비티 종료
		dialog.dismiss();
		// The calling screen closes after the store launch is attempted.
		activity.finish();
	}
}

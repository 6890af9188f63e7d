package com.valdarex.controller;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;

import java.util.HashSet;

/**
 * 한글과 관련된 변환 작업을 행하는 클래스
 */
@SuppressWarnings("unchecked")
public final class HangulFormatter {


	/**
	 * The pro and rkt packages map to the pro name, the trial package to the trial name, and any
	 * other package to the free name.
	 */
	public static int getAppNameResId(Context context) {
		int appNameResId;
		String packageName = context.getPackageName();
		if (packageName.equals("com.valdarex.amznpro") || packageName.equals("com.valdarex.amznrkt")) {
			appNameResId = ResourceIds3.app_name_pro;
		} else if (packageName.equals("com.valdarex.amzntrial")) {
			appNameResId = ResourceIds3.app_name_trial;
		} else {
			appNameResId = ResourceIds3.app_name_free;
		}
		
		return appNameResId;
	}
	
	/**
	 * The suffix is added only when ResourceHelper reports Korean, e.g. "help" becomes "help_ko".
	 */
	public static String addLanguageSuffix(String text) {
		return text + (ResourceHelper.isKorean() ? "_ko" : "");
	}
	
	
	/** Other name of formatNumber. */
	public static String format(long num) {
		return formatNumber(num);
	}

	/**
	 * 숫자를 한글 숫자 표기로 변환한다. ex) 10 -> 일십
	 */
	public static String formatNumber(long num) {
		
		// A long has at most 19 digits, so i / 4 never exceeds 4 and stays within overArr.
		return formatKoreanNumber(Long.toString(num), false);
	}
	
	
	/**
	 * 문자열 숫자 한국어 숫자로 변환 (입력된 문자열이 숫자여야 함)
	 */
	private static String formatKoreanNumber(String str, boolean forced) {
		
		/* 0, 1, 2, 3, ..., 9 */
		final String[] preArr = {"", "\uc77c", "\uc774", "\uc0bc", "\uc0ac", "\uc624", "\uc721", "\uce60", "\ud314", "\uad6c"};
		/* 네자리 안의 자리 단위: 일, 십, 백, 천 */
		final String[] postArr = {"", "\uc2ed", "\ubc31", "\ucc9c"};
		/* 앞쪽 네자리 이후 (1만 이상) 숫자들 : 네자리씩 묶어서 관리 */
		final String[] overArr = {"", "\ub9cc", "\uc5b5", "\uc870", "\uacbd"};
		
		if (TextUtils.isEmpty(str)) return "";
		
		// When forced, input that does not parse as a long after removing commas is returned
		// unchanged, after the error is logged.
		if (forced) {
			/* 문자열이 순수 숫자문자열만 보내 온다고 보장되지 않은 상태 */
			try {
				Long.parseLong(str.replace(",", ""));
			} catch (Exception e) {
				ErrorLogger.logException(e);
				return str;
			}
		}
		
		/* 콤마, 점, nbsp 삭제 */
		str = str.replaceAll(",", "").replaceAll("\\.", "").replaceAll("\u00A0", "");
		
		StringBuilder build = new StringBuilder();
		
		int strlen = str.length();

		boolean more = false;
		// i is the digit's place counted from the right. postArr[i % 4] is the unit within a group
		// of four digits, and overArr[i / 4] is the group unit. For example 10 gives preArr[1] +
		// postArr[1].
		for (int i = strlen - 1; i >= 0; --i) {
			build.append(preArr[Integer.parseInt(str.substring(strlen - i - 1, strlen - i))]);
			if (Integer.parseInt(str.substring(strlen - i - 1, strlen - i)) > 0) {
				if (i >= 4 && strlen > 8) more = true;
				build.append(postArr[i % 4]);
			}
			if (i % 4 == 0) {
				// Up to 8 digits, every group unit is written even for an all-zero group. Above 8
				// digits, a group unit is written only when its group has a nonzero digit.
				if (strlen > 8) {
					if (more) {
						build.append(overArr[(i / 4)]);
					}
					more = false;
				} else {
					build.append(overArr[(i / 4)]);
				}
			}
		}
		
		return build.toString();
	}
	
	
	/**
	 * DB에 저장된 이미지와 음성 파일 경로들을 모은다.
	 * @return 모은 파일 경로들을 저장하고 있는 HashSet
	 */
	public static HashSet collectMediaPaths(Context context) {
		HashSet checkpaths = new HashSet();
		
		String selctPath = ResourceHelper.getString(ResourceIds3.selectPathFrom);
		String selctFile = ResourceHelper.getString(ResourceIds3.selectFilePathFrom);
		
		DatabaseHelper dbhelper = DatabaseHelper.getInstance(context);
		
		Cursor c = dbhelper.queryFirst(selctPath + " ctnt_img");
		if (c != null) {
			do {
				String p = c.getString(0);
				if (!TextUtils.isEmpty(p)) {
					checkpaths.add(p);
					checkpaths.add(p+"pic");
				}
			} while (c.moveToNext());
			DateUtils.closeCursor(c);
		}
		
		c = dbhelper.queryFirst(selctPath + " ctnt_extimg");
		if (c != null) {
			do {
				String p = c.getString(0);
				if (!TextUtils.isEmpty(p)) {
					checkpaths.add(p);
					checkpaths.add(p+"pic");
				}
			} while (c.moveToNext());
			DateUtils.closeCursor(c);
		}
		
		c = dbhelper.queryFirst(selctFile + " submm_voice");
		if (c != null) {
			do {
				String p = c.getString(0);
				if (!TextUtils.isEmpty(p)) checkpaths.add(p);
			} while (c.moveToNext());
			DateUtils.closeCursor(c);
		}
		
		return checkpaths;
	}
	
}

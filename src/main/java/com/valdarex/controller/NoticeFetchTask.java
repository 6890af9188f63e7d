/*
 * Fetches the text between "[notice]" and "[/notice]" from the noticeCheckUrl resource and reads
 * its "gg" value. A non-empty value that differs from the one stored under "60916181628" replaces
 * it and sets "60916181629" to 3. Key "60916181627" receives ProStatus.dayNumber only when no
 * earlier step throws. Any exception is logged and ends the task.
 */
package com.valdarex.controller;

import android.text.TextUtils;

import com.valdarex.model.Preferences;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.JsonValueParser;
import com.valdarex.model.common.ProStatus;
import com.valdarex.resources.ResourceIds3;

class NoticeFetchTask implements Runnable {
	final AmznIntroActivity activity;
	
	NoticeFetchTask(AmznIntroActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			String fetchedTagContent = DateUtils.fetchTextBetween(activity.getString(ResourceIds3.noticeCheckUrl), "[notice]", "[/notice]");
			String newNotice = JsonValueParser.getParamValue(fetchedTagContent, "gg");
			if (!TextUtils.isEmpty(newNotice)) {
				String lastNotice = Preferences.getString("60916181628", null);
				if (!TextUtils.equals(newNotice, lastNotice)) {
					Preferences.putString("60916181628", newNotice, false);
					Preferences.setInt("60916181629", 3);
				}
			}
			Preferences.putInt("60916181627", ProStatus.dayNumber, true);
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}
}

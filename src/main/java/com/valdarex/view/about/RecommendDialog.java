/*
 * Composes a support mail whose HTML body leaves a blank area for the user's message, followed by
 * diagnostic lines: store, version with an edition marker, Android release, model, screen metrics
 * and locale. It tries sendGmail first and falls back to sendEmail with a chooser title only when
 * that returns false.
 */
package com.valdarex.view.about;

import android.app.Activity;
import android.os.Build;

import com.valdarex.extern.store.RateHelper;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;

import java.util.Locale;

public final class RecommendDialog {
	
	public static void sendContactMail(Activity activity) {
		final StringBuilder comment = new StringBuilder();
		comment.append(ResourceHelper.getString(ResourceIds3.contactus_mail_header_comment));
		comment.append("<br>------------------<br>");
		// These empty lines leave room for the user to write above the diagnostics.
		comment.append("<br> <br> <br> <br> <br> <br>");
		comment.append(ResourceHelper.getString(ResourceIds3.contactus_mail_footer_comment));
		comment.append(" <br>---------------- <br>");
		final String marketLabel = RateHelper.getStoreName();
		if (marketLabel != null) {
			comment.append("Market : ").append(marketLabel).append("<br>");
		}
		
		final String[] version = DateUtils.getAppVersion(activity);
		comment.append("Version : ").append(version[0]);
		// Edition marker placed in front of the version code
		if ("com.valdarex.amznpro".lastIndexOf("amznpro") >= 0 || "com.valdarex.amznpro".lastIndexOf("amznrkt") >= 0) {
			comment.append("(P");
		} else if ("com.valdarex.amznpro".lastIndexOf("amzntrial") >= 0) {
			comment.append("(T");
		} else {
			comment.append("(F");
		}
		comment.append(version[1]).append(')');
		comment.append("<br>");
		
		comment.append("Android : ").append(Build.VERSION.RELEASE).append("<br>")
				.append(ResourceHelper.getString(ResourceIds3.word_model)).append(": ").append(Build.MODEL).append("<br>");
		
		// Height is written before width, for example "1920 x 1080 / 3.0".
		comment.append(ResourceHelper.getString(ResourceIds3.word_screen)).append(": ")
				.append(DisplayUtils.screenHeight).append(" x ").append(DisplayUtils.screenWidth)
				.append(" / ").append(DisplayUtils.density).append("<br>");
		
		final Locale locale = ResourceHelper.getLocale();
		// Appends language and country codes, for example "en / US".
		comment.append(locale.getLanguage()).append(" / ").append(locale.getCountry());
		
		final String subject = ResourceHelper.getString(ResourceIds3.config_about_contact)
				+ "-" + RateHelper.getAppLabel(activity);
		final String[] tos = { "support@mail.example" };
		if (!ActivityLauncher.sendGmail(activity, tos, null, null, subject, comment.toString(), true, null)) 
		{
			ActivityLauncher.sendEmail(activity, tos, null, null, subject, comment.toString(), true,
					ResourceHelper.getString(ResourceIds3.msg_choose_email), null);
		}
	}
}

/*
 * Builds a localized HTML backup and restore guide from string resources and shows it in a
 * MaterialDialog with a single close button. The locale picks the guide link and the two drawable
 * ids embedded as images. The HTML is rendered through a ResourceImageGetter, and a
 * BackupGuideShowListener is given the same activity, getter, ids, view and builder so it can size
 * the images against the window.
 */
package com.valdarex.view.about;

import android.app.Activity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.processor.ResourceImageGetter;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds3;

public final class LocalBackupDialog {
	
	public static void showBackupGuide(final Activity activity) {
		
		// isKorean is tested three times, and the link and both images all follow that same locale
		// test.
		final String guideUrl = ResourceHelper.isKorean() ? 
				"https://guide.example/backup_restore_ko" : 
				"https://guide.example/backup_restore_en";
		
		final int imageId1 = ResourceHelper.isKorean() ? Drawables.backup_guide1_kr : Drawables.backup_guide1_en;
		final int imageId2 = ResourceHelper.isKorean() ? Drawables.backup_guide2_kr : Drawables.backup_guide2_en;
		
		final StringBuilder html = new StringBuilder();
		// Four sections follow, each opened by an underlined, bracketed heading: range, options,
		// types, and finally precautions in red, ending with the guide link.
		html.append("&nbsp;&nbsp;<b><u>").append("[").append(ResourceHelper.getString(ResourceIds3.msg_backup_restore_range)).append("]</u></b><br><br>");
		html.append("<font color=\"black\">*").append(ResourceHelper.getString(ResourceIds3.msg_backup_restore_db)).append("</font><br> ");
		html.append(ResourceHelper.getString(ResourceIds3.msg_backup_restore_db_guide)).append("<br><br>");
		html.append("<font color=\"black\">*").append(ResourceHelper.getString(ResourceIds3.msg_backup_restore_data)).append("</font><br><br>");
		html.append(ResourceHelper.getString(ResourceIds3.msg_backup_restore_data_guide)).append("<br>");
		// Html.fromHtml passes this src, the drawable id written in decimal, to imageGetter as its
		// source string.
		html.append("<img src=\"").append(imageId1).append("\"/>");
		 
		html.append("<br><br>&nbsp;&nbsp;<b><u>").append("[").append(ResourceHelper.getString(ResourceIds3.msg_backup_restore_option)).append("]</u></b><br><br>");
		html.append("<font color=\"black\">").append("1.").append(ResourceHelper.getString(ResourceIds3.msg_backup_only_db)).append("</font><br><br>");
		html.append(ResourceHelper.getString(ResourceIds3.msg_backup_restore_db_only)).append("<font color=\"red\">(");
		html.append(ResourceHelper.getString(ResourceIds3.msg_backup_restore_except_data)).append(")</font><br><br>");
		html.append("<font color=\"black\">").append("2.").append(ResourceHelper.getString(ResourceIds3.msg_backup_db_data)).append("</font><br><br>");
		html.append(ResourceHelper.getString(ResourceIds3.msg_backup_restore_db_data1)).append("<br>");
		html.append(ResourceHelper.getString(ResourceIds3.msg_backup_restore_db_data2)).append("<br>");
		
		html.append("<br><br>&nbsp;&nbsp;<b><u>").append("[").append(ResourceHelper.getString(ResourceIds3.msg_backup_restore_type)).append("]</u></b><br>");
		html.append("<img src=\"").append(imageId2).append("\"/>");
		html.append("<br><font color=\"black\">").append("1.").append(ResourceHelper.getString(ResourceIds3.config_backup_sdcard)).append("</font><br><br>");
		// A regex replace that wraps only the last folder of the backup path in a red font tag; if
		// the resource text lacks that exact path, it is left unchanged.
		html.append(ResourceHelper.getString(ResourceIds3.msg_backup_restore_sdcard).replaceAll("/sdcard/AmazingNote/backup", "/sdcard/AmazingNote/<font color=\"red\">backup</font>")).append("<br><br>");
		// This extra advice exists only as inline Korean text, so other locales skip the
		// paragraph.
		if (ResourceHelper.isKorean()) {
			html.append("폰을 교체하거나 SDCard포맷, 폰의 공장초기화 등을 할 경우에는 필히");
			html.append("<br>/sdcard/AmazingNote/backup<br>폴더에 있는 압축파일을 PC등 으로 옮기시기 바랍니다.<br><br>");
			html.append("또는 백업과정을 거친 후 /sdcard/<font color=\"red\">AmazingNote</font>폴더를 통채로 외부에 복사하셔서 보관하셔도 됩니다.<br><br>");
		}
		html.append("<font color=\"black\">").append("2.").append(ResourceHelper.getString(ResourceIds3.config_backup_wifi)).append("</font><br><br>");
		html.append(ResourceHelper.getString(ResourceIds3.msg_backup_restore_wifi)).append("<br><br>");
		
		html.append("<br><br>&nbsp;&nbsp;<b><u><font color=\"red\">").append("[").append(ResourceHelper.getString(ResourceIds3.msg_backup_restore_precautions)).append("]</font></u></b><br><br>");
		html.append("1.").append(ResourceHelper.getString(ResourceIds3.msg_backup_restore_precaution1)).append("<br><br>");
		html.append("2.").append(ResourceHelper.getString(ResourceIds3.msg_backup_restore_precaution2)).append("<br><br>");
		html.append("3.").append(ResourceHelper.getString(ResourceIds3.msg_backup_restore_precaution3)).append("<br><br>");
		// The link text is the same as the href; it can be tapped only because of the movement
		// method set below.
		html.append("<a href=\"").append(guideUrl).append("\">").append(guideUrl).append("</a>");
		
		// The content is an empty placeholder; the real text is set later on the TextView returned
		// by getContentView.
		final MaterialDialog dialog = new MaterialDialog.Builder(activity)
			.title(ResourceIds3.word_notice)
			.content("")
			.positiveText(ResourceIds3.word_close)
			.build();
		
		dialog.show();
		
		final TextView contentView = dialog.getContentView();
		// LinkMovementMethod sends taps on the anchor to its URL; without it the link is drawn but
		// does nothing.
		contentView.setMovementMethod(LinkMovementMethod.getInstance());
		contentView.setClickable(true);

		final ResourceImageGetter imageGetter = new ResourceImageGetter();
		// This first render happens before any setSize call, so the images get whatever size the
		// getter has at this point.
		contentView.setText(Html.fromHtml(html.toString(), imageGetter, null));
		
		// Re-render once the window width is known so the images can be scaled to it
		dialog.setOnShowListener(new BackupGuideShowListener(activity, imageGetter, imageId1, imageId2, contentView, html));
	}
}

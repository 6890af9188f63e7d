/*
 * Shows an about dialog with the app name, version, an optional store link, a support contact and
 * credits, and checks a remote XML feed for a newer version when the network is available.
 * onCreate fills the views and starts an UpdateCheckThread, which calls checkForUpdate on a worker
 * thread. checkForUpdate parses the feed through fetchLatestVersion and VersionXmlHandler, saves a
 * newer version to Preferences, and posts a VersionTextUpdater to the UI thread. versionView and
 * versionText are shared by the UI thread and the worker. configureDismiss runs right away when
 * offline, or at the end of the check when online.
 */
package com.valdarex.view.about;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.controller.HangulFormatter;
import com.valdarex.extern.store.RateHelper;
import com.valdarex.model.Preferences;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.R;
import com.valdarex.resources.ViewIds;

import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Acts as its own dismiss listener and click listener. The dismiss listener is registered only in
 * configureDismiss, and the click listener only on the store row, so onClick does not need to
 * check which view was tapped.
 */
public final class AboutDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

	private Activity activity;
	/**
	 * Package-private so VersionTextUpdater can read it; it is set in onCreate, so it is null
	 * before then.
	 */
	TextView versionView;
	/**
	 * Holds the plain version name from onCreate until checkForUpdate replaces it with the HTML
	 * comparison text.
	 */
	String versionText;
	/**
	 * Parsed from the second entry of getAppVersion's array, with 0 passed as the default;
	 * compared with the server code to decide whether to store an update.
	 */
	private int currentVersionCode;
	
	public AboutDialog(Activity activity) {
		super(activity, R.style.CkyDialogTransTheme);
		
		this.activity = activity;
	}

    @SuppressLint("SetTextI18n")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LinearLayout contentView = (LinearLayout)getLayoutInflater().inflate(LayoutResources.about_dialog, null);
		
		final TextView txtTitle = (TextView)contentView.findViewById(ViewIds.txtTitle);
		int appNameId = HangulFormatter.getAppNameResId(activity);
		txtTitle.setText(appNameId);
		
		String[] version = DateUtils.getAppVersion(activity);
		// Index 0 is the display name and index 1 is the numeric code as text; for example {"1.4",
		// "14"} gives versionText "1.4" and currentVersionCode 14.
		versionText = version[0];
		currentVersionCode = DateUtils.parseIntOrDefault(version[1], 0);

		versionView = (TextView)contentView.findViewById(ViewIds.txtVersion);
		versionView.setText(ResourceHelper.getString(ResourceIds3.version) + ": " + versionText);
		
		String storeName = RateHelper.getStoreName();
		// Without a store name, the store row keeps its layout visibility and gets no click
		// listener, so onClick cannot fire.
		if (storeName != null) {
			final TextView txtAppStore = (TextView)contentView.findViewById(ViewIds.txtAppStore);
			txtAppStore.setVisibility(View.VISIBLE);
			txtAppStore.setText(storeName + "\n" + ResourceHelper.getString(ResourceIds3.word_check_new_version));
			// The underline flag is ORed in so that the paint flags already set are kept.
			txtAppStore.setPaintFlags(txtAppStore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			txtAppStore.setOnClickListener(this);
		}

        final TextView txtEmail = (TextView)contentView.findViewById(ViewIds.txtEmail);
        txtEmail.setText("support@mail.example");

        final TextView txtThanks = (TextView)contentView.findViewById(ViewIds.txtThanks);
        txtThanks.setText(Html.fromHtml(
                "<B><U><I>Special thanks to</I></U></B><BR><BR>" +
                "-Alex Novak(aka Northwind) -Russian language<BR><small>alex@mail.example</small><BR><BR>" +
                "-Blue heron -Arabic language<BR><small>heron@mail.example</small><BR><BR>" +
                "-Karl Weber -German language<BR><small>karl.weber@mail.example</small><BR><BR>" +
                "-Luca Bianchi -Italian language<BR><small>http://translator.example</small><BR>&nbsp;"));		
		
		setContentView(contentView);
		
		// The check starts only when online, and the processing toast stays up until
		// checkForUpdate or onDismiss cancels it. When offline, no check will run, so the dismiss
		// settings are applied at once.
		if (DateUtils.isNetworkAvailable(activity)) {
			ToastUtil.makeToastWithDuration(getContext(), ResourceIds3.word_processing, Gravity.CENTER);
			new UpdateCheckThread(this).start();
		} else {
			configureDismiss();
		}		
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		ToastUtil.cancelToast(activity);
	}
	
	/**
	 * Reached either from onCreate when offline or at the end of checkForUpdate on the worker
	 * thread; it does nothing when activity is null.
	 */
	protected void configureDismiss() {
		if (activity != null) {
			setCanceledOnTouchOutside(true);
			setCancelable(true);
			
			setOnDismissListener(this);
		}
	}
	
	/**
	 * Runs on UpdateCheckThread. Whether the fetch throws, returns null or succeeds, control still
	 * reaches configureDismiss and the toast cancel at the end.
	 */
	protected void checkForUpdate() {
		
		try {
			VersionInfo info = fetchLatestVersion();
			if (info != null) {
				String newVersion = info.getName();
				int newVersionCode = info.getCode();
				
				StringBuilder version = new StringBuilder();
				version.append(ResourceHelper.getString(ResourceIds3.word_current_version)).append(": ");
				// With current 1.4 (14) and server 1.5 (15), this builds "label: 1.4 (14)<BR>"
				// followed by the new-version label and a bold "1.5 (15)" in blue. The text is
				// built whichever code is higher.
				version.append(versionText).append(" (").append(currentVersionCode).append(')');
				version.append("<BR><font color=#6495ed>").append(ResourceHelper.getString(ResourceIds3.word_new_version)).append(": ");
				version.append("<B>").append(newVersion).append(" (").append(newVersionCode).append(')').append("</B>").append("</font>");
				
				// Store the newer version found on the server
				if (newVersionCode > currentVersionCode) {
					// Only a strictly higher code is saved: a server code of 15 over current 14 is
					// stored, while an equal 14 is not, though the comparison text is shown in
					// both cases.
					Preferences.putString("151457582_1", newVersion, false);
					Preferences.putInt("151457582_2", newVersionCode, true);
				}
				
				// From here on, versionText holds HTML markup rather than the bare version name.
				versionText = version.toString();
				if (activity != null && versionView != null) {
					// Views may only be changed on the UI thread, so the new text is applied
					// through a posted VersionTextUpdater.
					activity.runOnUiThread(new VersionTextUpdater(this, version));
				}
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
		
		configureDismiss();
		ToastUtil.cancelToast(activity);
	}
	
	/**
	 * Returns null when opening or parsing throws, or when the feed has no version element. The
	 * handler's result is read only after parse returns, so a failure partway through yields null.
	 */
	private VersionInfo fetchLatestVersion() {
		VersionInfo latestVersion = null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			// External entities resolve to nothing
			xmlReader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// Every external entity or DTD reference gets empty input, so the parser never
					// opens another connection for it.
					return new InputSource(new StringReader(""));
				}
			});
			
			URL url = new URL(ResourceHelper.getString(ResourceIds3.versionCheckUrl));
			VersionXmlHandler saxHandler = new VersionXmlHandler();
			xmlReader.setContentHandler(saxHandler);
			// openStream blocks on the network; this method is reached only through checkForUpdate
			// on the worker thread.
			xmlReader.parse(new InputSource(url.openStream()));
			
			latestVersion = saxHandler.getLatestVersion();
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
		return latestVersion;
	}

	@Override
    public void onClick(View v) {
        // Opens the store page whatever v is, since txtAppStore is the only view given this
        // listener.
        ActivityLauncher.openUrl(activity, RateHelper.getPageUrl());
    }
}

/*
 * Sends the contact form off the UI thread. run() encodes the form fields and posts them, then
 * always passes the outcome to ContactSentRunnable on the UI thread, whether the post succeeded,
 * failed or threw. It reads emailValue and contentValue from the activity, so both must be set
 * before the thread starts.
 */
package com.valdarex.controller.config;

import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.ResourceHelper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The contact form's send thread: posts the reply address, the message and the app's version to
 * the contact address (string resource contactus_post_url), then lets the screen finish on the UI
 * thread.
 */
class BitmapCache extends Thread {

    final AmznContactUsActivity activity;

    BitmapCache(AmznContactUsActivity activity) {
        super("contactus");
        this.activity = activity;
    }

    @Override
    public void run() {
        // Stays false unless the server answers with a success code; any exception on the way also
        // leaves it false.
        boolean sent = false;
        HttpURLConnection connection = null;
        try {
            final String body = "email=" + URLEncoder.encode(activity.emailValue, "UTF-8")
                    + "&content=" + URLEncoder.encode(activity.contentValue, "UTF-8")
                    + "&version=" + URLEncoder.encode(DateUtils.getAppVersionName(activity), "UTF-8");
            connection = (HttpURLConnection) new URL(ResourceHelper.getString(com.valdarex.R.string.contactus_post_url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            final OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Integer division keeps only the status class. 200 or 204 give 2 and count as sent;
            // 302 gives 3 and 500 gives 5, and neither does.
            sent = connection.getResponseCode() / 100 == 2;
        } catch (Exception e) {
            ErrorLogger.logException(e);
        } finally {
            // Runs in finally so the connection is released on failure too. It is still null if
            // building the body or opening the connection threw.
            if (connection != null) connection.disconnect();
        }
        activity.runOnUiThread(new ContactSentRunnable(activity, sent));
    }
}

/*
 * Runs on the UI thread after the server has moved to another port: it toasts the port number
 * followed by the port error text and rewrites the URL. The port is read from webServer when this
 * runs, so it shows whatever port the server holds by then.
 */
package com.valdarex.extern.webserver;

import android.view.Gravity;

import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.ResourceIds3;

// port error notifier
class PortErrorNotifier implements Runnable {
    
    // data
    final AmznWebServerBackupActivity activity;
    
    // create
    PortErrorNotifier(final AmznWebServerBackupActivity activity_) {
        activity = activity_;
    }
    
    // run
    @Override
    public void run() {
        // show message
        final String msg = activity.webServer.getPort() + ResourceHelper.getString(ResourceIds3.msg_wifibackup_port_error);
        ToastUtil.makeToastWithGravity(activity, msg, Gravity.CENTER);
        
        // update text
        activity.urlTextView.setText("http://" + WebUtils.getLocalIpAddress() + ":" + activity.webServer.getPort());
    }
}

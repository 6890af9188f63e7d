/*
 * Runs a WebServer as an Android service, built in mode 0 with no listener, so it registers no
 * handlers and reports nothing back. Repeated start commands are absorbed by the running flag in
 * startListening, and START_STICKY asks the system to recreate the service if it is killed.
 */
package com.valdarex.extern.webserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// Service for web server
public class WebHttpService extends Service {
	
	private WebServer webServer;
	
	// == methods ==
	
	// on create
	@Override
	public final void onCreate() {
		super.onCreate();
		webServer = new WebServer(this, 0, null);
	}
	
	// destroy
	@Override
	public final void onDestroy() {
	    if (webServer != null) {
	        webServer.stopListening();
	        webServer = null;
	    }
	    
		super.onDestroy();
	}

	// start command
	@Override
	public final int onStartCommand(final Intent intent, final int flags, final int startId) {
		// start server
		webServer.startListening();
		return START_STICKY;
	}

	@Override
	public final IBinder onBind(final Intent intent) {
		// no binding
		return null;
	}
}

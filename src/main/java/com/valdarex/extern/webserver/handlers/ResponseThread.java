/*
 * After a 200 ms pause, hands the owning UploadHandler's uploaded bytes to the shared server, or
 * its message when no data was kept; both fields are read at run time, not at start.
 */
package com.valdarex.extern.webserver.handlers;

import com.valdarex.model.processor.DateUtils;

class ResponseThread extends Thread {

	final UploadHandler owner;
	
	ResponseThread(UploadHandler owner) {
		super();
		
		this.owner = owner;
	}
	
	public void run() {
		DateUtils.sleepQuietly(200L);
		if(owner.uploadedData != null) {
			BaseWebHandler.server.notifyDataReceived(owner.uploadedData);
		} else {
			BaseWebHandler.server.notifyMessage(owner.message);
		}
	}
}

/*
 * Receives an uploaded request body, holds it in memory and answers with a message page, then
 * starts a ResponseThread that passes the bytes or the failure text to the server. uploadedData
 * and message are package-visible so that thread can read them, and reset clears both.
 */
package com.valdarex.extern.webserver.handlers;

import com.valdarex.model.processor.DateUtils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public final class UploadHandler extends BaseWebHandler {

	byte[] uploadedData;
	String message;

	@Override
	public void reset() {
		uploadedData = null;
		message = null;
		super.reset();
	}
	
	public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws IOException {
		// Once data is held, later requests skip reading and report success until reset clears it.
		if(uploadedData == null) {
			HttpEntity entity = null;
        	if (request instanceof HttpEntityEnclosingRequest) {
        		entity = ((HttpEntityEnclosingRequest)request).getEntity();
        	}
			if(entity != null) {
				// The whole body is buffered in one array, so running out of memory is caught and
				// reported with the declared content length instead of failing the request.
				DateUtils.runGc();
				
				try {
					uploadedData = EntityUtils.toByteArray(entity);
				} catch(OutOfMemoryError e) {
					message = "File upload failed. Out of memory!!! (" + DateUtils.formatFileSize(entity.getContentLength()) + ")";
				}
				
				// A zero-length body counts as a failure and is not kept, while an earlier
				// out-of-memory message is preserved.
				if(uploadedData != null && uploadedData.length > 0) {
					message = "Upload completed.<br/>Please check the device.";
				} else {
					uploadedData = null;
					if(message == null) {
						message = "File upload failed.";
					}					
				}
			} else {
				message = "File upload failed.";
			}
		} else {
			message = "Upload completed.<br/>Please check the device.";
		}
		response.setEntity(createMessageEntity(response, message));

		new ResponseThread(this).start();
	}
}

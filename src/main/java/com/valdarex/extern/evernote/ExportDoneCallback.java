/*
 * Evernote client callback that calls continueExport on the export activity after success and
 * after an exception alike, so a failed step does not stop the export.
 */
package com.valdarex.extern.evernote;

import com.evernote.client.android.OnClientCallback;

import java.util.List;

class ExportDoneCallback extends OnClientCallback {
	
	final EverNoteExportActivity activity;
	
	ExportDoneCallback(final EverNoteExportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(final Object object) {
		// The result is cast to List, so any other result type throws ClassCastException here.
		onExportDone((List) object);
	}
	
	public void onExportDone(final List notes) {
		activity.continueExport();
  	}
	
	@Override
	public void onException(final Exception exception) {
		activity.continueExport();
	}
 }

/*
 * Streams the backup list page as UTF-8 whenever the EntityTemplate built by BackupListHandler
 * writes its body, calling back into the handler each time; the stream is flushed but left open
 * for the caller.
 */
package com.valdarex.extern.webserver.handlers;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.http.entity.ContentProducer;

class BackupListWriter implements ContentProducer {

	final BackupListHandler owner;
	
	BackupListWriter(BackupListHandler owner) {
		this.owner = owner;
	}
	
	public void writeTo(OutputStream outstream) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
		writer.write(owner.buildBackupList());
		writer.flush();
	}
	
}

/*
 * Writes the owning handler's raw resource to the response as UTF-8; the resource is read again on
 * every write, and the stream is flushed but not closed.
 */
package com.valdarex.extern.webserver.handlers;

import com.valdarex.extern.webserver.WebUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.http.entity.ContentProducer;

class ResourcePageWriter implements ContentProducer {

	final ResourcePageHandler owner;
	
	ResourcePageWriter(ResourcePageHandler owner) {
		this.owner = owner;
	}
	
	public void writeTo(OutputStream outstream) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
		writer.write(WebUtils.readRawResource(owner.resources, owner.resourceId));
		writer.flush();
	}
}

/*
 * Serves one fixed raw resource, chosen at construction, as text/html for every request routed to
 * it. It does not call super.handle, so nothing is logged and uri stays null; ResourcePageWriter
 * reads resources and resourceId from the instance when the body is written.
 */
package com.valdarex.extern.webserver.handlers;

import android.content.Context;
import android.content.res.Resources;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;

public final class ResourcePageHandler extends BaseWebHandler {

	protected Resources resources;
	protected int resourceId;

	public ResourcePageHandler(Context context, int resourceId) {
		super();
		
		resources = context.getResources();
		this.resourceId = resourceId;
	}
	
	public void handle(HttpRequest request, HttpResponse response, HttpContext context) {
		EntityTemplate entity = new EntityTemplate(new ResourcePageWriter(this));
		entity.setContentType("text/html");
		
		response.setEntity(entity);
	}
}

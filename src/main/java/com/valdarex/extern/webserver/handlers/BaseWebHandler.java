/*
 * Base for the web server's request handlers: it keeps server, resources and the app version in
 * static fields shared by every handler, records the request path per instance and fills HTML
 * templates from raw resources. init must run before any handler builds a page, since createEntity
 * reads resources and version; release drops server and version but leaves resources. Subclasses
 * that call super.handle get the request logged to standard output and uri set.
 */
package com.valdarex.extern.webserver.handlers;

import android.content.Context;
import android.content.res.Resources;

import com.valdarex.extern.webserver.WebServer;
import com.valdarex.extern.webserver.WebUtils;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.resources.RawResources;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class BaseWebHandler implements HttpRequestHandler {

	protected static WebServer server;
	protected static Resources resources;
	protected static String version;
	
	protected String uri;
	/**
	 * Makes reset effective once per instance; finalize also calls it, so a later call only runs
	 * the subclass overrides, which clear their own fields before delegating here.
	 */
	private boolean reset;

	public static void init(Context context, WebServer webserver) {
		server = webserver;
		resources = context.getResources();
		version = DateUtils.getAppVersionName(context);
	}
	
	public static void release() {
		server = null;
		version = null;
	}
	
	@Override
	protected void finalize() throws Throwable {
		reset();
		super.finalize();
	}
	
	public void reset() {
		if (!reset) {
			reset = true;

			uri = null;
		}
	}
	
	public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws IOException {
		logRequest(request);	
		uri = request.getRequestLine().getUri().toString();
	}

	protected HttpEntity createMessageEntity(HttpResponse response, String msg) {
		return createEntity(response, RawResources.webpage_message, "%MESSAGE%", msg);
	}
	
	protected HttpEntity createErrorEntity(HttpResponse response, String errMsg) {
		return createEntity(response, RawResources.webpage_error, "%ERRORMSG%", errMsg);
	}
	
	protected HttpEntity createEntity(HttpResponse response, int resId, String key, String msg) {
		StringEntity entity = null;
		try {
			// Replaces %VERSION% first, then the caller's key, e.g. %ERRORMSG% with the message
			// text.
			String html = WebUtils.readRawResource(resources, resId)
					.replace("%VERSION%", version).replace(key, msg);
			entity = new StringEntity(html);
			response.setHeader("Content-Type", "text/html");
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;		
	}

	protected final void logRequest(HttpRequest request) {
		System.out.println(" ");
		System.out.println(request.getRequestLine());
		System.out.println("-------- HEADERS --------");
		for (Header header : request.getAllHeaders()) {
			System.out.println(header.getName() + " : " + header.getValue());
		}
		System.out.println("--------");
	}
}

/*
 * Serves the backup area of the built-in web server. A request whose path names a backup zip gets
 * that file from the backup directory, and any other request gets an HTML page linking every file
 * found there. handle first lets BaseWebHandler record the request path in uri, then chooses the
 * branch. The list page is built by BackupListWriter only when the response body is written, so
 * the directory is read at send time.
 */
package com.valdarex.extern.webserver.handlers;

import android.content.Context;
import android.content.res.Resources;

import com.valdarex.extern.webserver.WebUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.resources.RawResources;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.entity.FileEntity;
import org.apache.http.protocol.HttpContext;

public final class BackupListHandler extends BaseWebHandler {

	private Resources resources;
	
	private String baseUrl;
	
	public BackupListHandler(Context context, int port) {
		super();
		
		resources = context.getResources();
		// Starts with a single quote so that, placed after href= in buildBackupList, it opens the
		// attribute value that the appended "'>" closes.
		baseUrl = "'http://" + WebUtils.getLocalIpAddress() + ":" + port + "/";
	}
	
	@Override
	public void reset() {
		baseUrl = null;
		super.reset();
	}
	
	public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws IOException {
		super.handle(request, response, context);
		
		HttpEntity entity;
		// Only paths shaped like /amznotebackup_<anything>.zip reach the file branch; uri keeps
		// its leading slash, and createFileEntity appends it straight after the backup directory.
		if(uri.startsWith("/amznotebackup_") && uri.endsWith(".zip")) {
			entity = createFileEntity(response, uri);
		} else {
			entity = createListEntity(response);
		}
		response.setEntity(entity);
	}
	
	private HttpEntity createListEntity(HttpResponse response) {
		EntityTemplate entity = new EntityTemplate(new BackupListWriter(this));
		entity.setContentType("text/html");
		
		return entity;
	}
	
	private HttpEntity createFileEntity(HttpResponse response, String filename) {
		String backupDir = StoragePaths.getBackupDir();
		String filePath = backupDir + filename;
		File file = new File(filePath);
		HttpEntity entity;
		// Existence alone is not enough: isInsideDir also rejects names whose canonical path
		// leaves the backup directory, for example through .. segments, and both cases get the
		// error page.
		if(file.exists() && isInsideDir(new File(backupDir), file)) {
			String contentType = URLConnection.guessContentTypeFromName(file.getAbsolutePath());
			entity = new FileEntity(file, "text/html");
			response.setHeader("Content-Type", contentType);
		} else {
			entity = createErrorEntity(response, "The selected file does not exist.(" + filename + ")");
		}
		return entity;
	}
	
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			// The trailing separator stops a sibling such as /x/backup2/f from matching the base
			// /x/backup; any IOException from canonicalisation counts as outside.
			if(!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch(IOException e) {
			return false;
		}
	}
	
	final String buildBackupList() {
		String result = null;
		ArrayList backupFiles = listBackupFiles(new File(StoragePaths.getBackupDir()));
		// The result stays null when the directory is missing or empty; every file in it is
		// listed, not only backup-named ones.
		if(backupFiles != null && !backupFiles.isEmpty()) {
			String html = WebUtils.readRawResource(resources, ResourceHelper.isKorean() ? RawResources.webpage_backups_ko : RawResources.webpage_backups);
			StringBuffer buffer = new StringBuffer();
			// Walks the ascending sort from its end, so links appear in descending name order,
			// e.g. b.zip above a.zip.
			for(int i = backupFiles.size() - 1; i >= 0; i--) {
				String filename = (String)backupFiles.get(i);
				buffer.append("<div>");
				buffer.append("<a href=");
				buffer.append(baseUrl);
				buffer.append(filename);
				buffer.append("'>");
				buffer.append(filename);
				buffer.append("</a></div>\r\n");
			}
			result = html.replace("%VERSION%", version).replace("%BACKUPFILES%", buffer.toString());
		}
		return result;
	}
	
	private ArrayList listBackupFiles(File file) {
		ArrayList files = null;
		if(file != null && file.isDirectory()) {
			String[] list = file.list();
			if(list != null && list.length > 0) {
				files = new ArrayList();
				for(String filename : list) {
					files.add(filename);
				}
				if(list.length > 1) {
					Collections.sort(files);
				}
			}
			
		}
		return files;
	}
}

// Stand-in for the Dropbox Core SDK ("client2", com.dropbox.client2.DropboxAPI), which is not on
// Maven Central. The "cloud" is the local folder of the session (see AndroidAuthSession): put
// copies a stream into a file there, getFile copies one out, search lists the files whose name
// holds the query. Every call needs a linked session. Only the members the app calls.
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DropboxAPI<SESS_T extends Session> {

    /** A file or folder of the box. */
    public static class Entry {
        public long bytes;
        public String size;
        public String modified;
        public boolean isDir;
        public String path;
        public String rev;

        public String fileName() {
            int slash = path.lastIndexOf('/');
            return slash >= 0 ? path.substring(slash + 1) : path;
        }

        public String parentPath() {
            int slash = path.lastIndexOf('/');
            return slash > 0 ? path.substring(0, slash + 1) : "/";
        }
    }

    /** The signed-in user. */
    public static class Account {
        public final String displayName;
        public final long uid;

        Account(String displayName, long uid) {
            this.displayName = displayName;
            this.uid = uid;
        }
    }

    /** What a download brought. */
    public static class DropboxFileInfo {
        private final Entry metadata;

        DropboxFileInfo(Entry metadata) {
            this.metadata = metadata;
        }

        public Entry getMetadata() {
            return metadata;
        }

        public long getFileSize() {
            return metadata.bytes;
        }
    }

    private final SESS_T session;

    public DropboxAPI(SESS_T session) {
        this.session = session;
    }

    public SESS_T getSession() {
        return session;
    }

    private File root() throws DropboxException {
        if (!session.isLinked()) throw new DropboxException("Unauthorized: the session is not linked");
        if (!(session instanceof AndroidAuthSession)) throw new DropboxException("unknown session");
        File root = ((AndroidAuthSession) session).rootFolder();
        root.mkdirs();
        return root;
    }

    private File file(String path) throws DropboxException {
        File root = root();
        File file = new File(root, path.startsWith("/") ? path.substring(1) : path);
        try {
            if (!file.getCanonicalPath().startsWith(root.getCanonicalPath())) throw new DropboxException("bad path: " + path);
        } catch (IOException e) {
            throw new DropboxException(e);
        }
        return file;
    }

    private Entry entry(File root, File file) {
        Entry entry = new Entry();
        String rel = file.getAbsolutePath().substring(root.getAbsolutePath().length()).replace(File.separatorChar, '/');
        entry.path = rel.startsWith("/") ? rel : "/" + rel;
        entry.isDir = file.isDirectory();
        entry.bytes = entry.isDir ? 0 : file.length();
        entry.size = entry.bytes + " bytes";
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        entry.modified = format.format(new Date(file.lastModified()));
        entry.rev = Long.toHexString(file.lastModified());
        return entry;
    }

    /**
     * accountInfo gives a fixed name and uid 1 in this stub, unlike the SDK, which returns the
     * linked user's own account details.
     */
    public Account accountInfo() throws DropboxException {
        root();
        return new Account("local", 1);
    }

    /** Files and folders under path (and below) whose name holds query; at most fileLimit (0: all). */
    public List<Entry> search(String path, String query, int fileLimit, boolean includeDeleted) throws DropboxException {
        File root = root();
        List<Entry> found = new ArrayList<Entry>();
        collect(root, file(path), query.toLowerCase(Locale.US), fileLimit, found);
        return found;
    }

    private void collect(File root, File dir, String query, int limit, List<Entry> found) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (limit > 0 && found.size() >= limit) return;
            if (child.getName().startsWith(".")) continue;
            if (child.getName().toLowerCase(Locale.US).contains(query)) found.add(entry(root, child));
            if (child.isDirectory()) collect(root, child, query, limit, found);
        }
    }

    /** Writes length bytes of the stream to path, replacing what is there. */
    public Entry putFileOverwrite(String path, InputStream is, long length, ProgressListener listener) throws DropboxException {
        File root = root();
        File file = file(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            copy(is, out, length, listener);
        } catch (IOException e) {
            file.delete();
            throw new DropboxException(e);
        }
        return entry(root, file);
    }

    /** Copies the file at path into the stream. */
    public DropboxFileInfo getFile(String path, String rev, OutputStream os, ProgressListener listener) throws DropboxException {
        File root = root();
        File file = file(path);
        if (!file.isFile()) throw new DropboxException("Not found: " + path);
        try (InputStream in = new FileInputStream(file)) {
            copy(in, os, file.length(), listener);
        } catch (IOException e) {
            throw new DropboxException(e);
        }
        return new DropboxFileInfo(entry(root, file));
    }

    private static void copy(InputStream in, OutputStream out, long total, ProgressListener listener) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            done += n;
            if (listener != null) listener.onProgress(done, total);
        }
        out.flush();
    }
}

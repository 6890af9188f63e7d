// Stand-in for the Evernote Android SDK (com.evernote:android-sdk 1.x, not served by Maven Central):
// resource data taken from a file. The real class streams the file when the note is sent; this one
// reads it when made, and keeps the given hash and the file's size.
package com.evernote.client.conn.mobile;

import com.evernote.edam.type.Data;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileData extends Data {

    private final File file;

    public FileData(byte[] bodyHash, File file) throws IOException {
        this.file = file;
        byte[] body = readAll(file);
        setBody(body);
        setBodyHash(bodyHash);
        setSize(body.length);
    }

    public File getFile() {
        return file;
    }

    private static byte[] readAll(File file) throws IOException {
        long length = file.length();
        if (length > Integer.MAX_VALUE) {
            throw new IOException("File too large: " + file);
        }
        byte[] body = new byte[(int) length];
        InputStream in = new FileInputStream(file);
        try {
            int done = 0;
            while (done < body.length) {
                int read = in.read(body, done, body.length - done);
                if (read < 0) {
                    throw new IOException("File shrank while reading: " + file);
                }
                done += read;
            }
        } finally {
            in.close();
        }
        return body;
    }
}

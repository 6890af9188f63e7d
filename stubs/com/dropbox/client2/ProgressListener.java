// Stand-in for the Dropbox Core SDK ("client2"): reports the bytes moved by a transfer.
package com.dropbox.client2;

public abstract class ProgressListener {

    public abstract void onProgress(long bytes, long total);

    /** How often onProgress is called, in milliseconds. */
    public long progressInterval() {
        return 500;
    }
}

// Stand-in for the Samsung Pen SDK (com.samsung.android.sdk.pen.document.SpenNoteDoc): a note of pages of one
// size. It is kept in memory only; isChanged tells whether any page changed since it was made.
package com.samsung.android.sdk.pen.document;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

public class SpenNoteDoc {
    private final int width;
    private final int height;
    private final ArrayList<SpenPageDoc> pages = new ArrayList<SpenPageDoc>();
    boolean pageChanged;
    private boolean closed;

    public SpenNoteDoc(Context context, int width, int height) throws IOException {
        if (context == null) throw new IOException("No context");
        if (width <= 0 || height <= 0) throw new IOException("Invalid note size " + width + "x" + height);
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public SpenPageDoc appendPage() {
        SpenPageDoc page = new SpenPageDoc(this, width, height);
        pages.add(page);
        return page;
    }

    public int getPageCount() {
        return pages.size();
    }

    public boolean isChanged() {
        if (pageChanged) return true;
        for (SpenPageDoc page : pages) if (page.changed) return true;
        return false;
    }

    public void close() throws IOException {
        if (closed) throw new IOException("Note already closed");
        closed = true;
        pages.clear();
    }
}

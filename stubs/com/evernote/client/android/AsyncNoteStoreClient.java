// Stand-in for the Evernote Android SDK (com.evernote:android-sdk 1.x, not served by Maven Central):
// the asynchronous note store client. Each call does its work on the local note store and answers
// its callback on the main looper, as the real client does once the cloud has answered.
package com.evernote.client.android;

import android.os.Handler;
import android.os.Looper;

import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.notestore.NoteList;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;

import java.util.List;
import java.util.concurrent.Callable;

public class AsyncNoteStoreClient {

    private final LocalNoteStore store;

    AsyncNoteStoreClient(LocalNoteStore store) {
        this.store = store;
    }

    public void createNotebook(final Notebook notebook, OnClientCallback<Notebook> callback) {
        run(new Callable<Notebook>() {
            @Override
            public Notebook call() throws Exception {
                return store.createNotebook(notebook);
            }
        }, callback);
    }

    public void listNotebooks(OnClientCallback<List<Notebook>> callback) {
        run(new Callable<List<Notebook>>() {
            @Override
            public List<Notebook> call() throws Exception {
                return store.listNotebooks();
            }
        }, callback);
    }

    public void findNotes(final NoteFilter filter, final int offset, final int maxNotes,
            OnClientCallback<NoteList> callback) {
        run(new Callable<NoteList>() {
            @Override
            public NoteList call() throws Exception {
                return store.findNotes(filter, offset, maxNotes);
            }
        }, callback);
    }

    public void createNote(final Note note, OnClientCallback<Note> callback) {
        run(new Callable<Note>() {
            @Override
            public Note call() throws Exception {
                return store.createNote(note);
            }
        }, callback);
    }

    public void updateNote(final Note note, OnClientCallback<Note> callback) {
        run(new Callable<Note>() {
            @Override
            public Note call() throws Exception {
                return store.updateNote(note);
            }
        }, callback);
    }

    public void getNote(final String guid, final boolean withContent, final boolean withResourcesData,
            final boolean withResourcesRecognition, final boolean withResourcesAlternateData,
            OnClientCallback<Note> callback) {
        run(new Callable<Note>() {
            @Override
            public Note call() throws Exception {
                // The recognition and alternate-data flags are dropped here; the real call honors
                // them.
                return store.getNote(guid, withContent, withResourcesData);
            }
        }, callback);
    }

    /** Does the work now and posts its outcome to the callback on the main looper. */
    private static <T> void run(Callable<T> work, final OnClientCallback<T> callback) {
        T result = null;
        Exception failure = null;
        try {
            // The work runs on the calling thread, which blocks through the file work; the real
            // client runs it on a background thread and only the answer comes back on the main
            // looper.
            result = work.call();
        } catch (Exception ex) {
            failure = ex;
        }
        if (callback == null) {
            return;
        }
        final T data = result;
        final Exception exception = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    callback.onException(exception);
                } else {
                    callback.onSuccess(data);
                }
            }
        });
    }
}

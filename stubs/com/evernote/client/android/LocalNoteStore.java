// Stand-in for the Evernote cloud behind the Evernote Android SDK (com.evernote:android-sdk 1.x, not
// served by Maven Central): the note store of the logged-in account, kept in a local folder. Notebooks
// and notes (with their resources) are stored one file each as serialized edam objects; guids are
// made on create, and the store checks what the service checks for these calls (names, guids).
package com.evernote.client.android;

import com.evernote.edam.error.EDAMErrorCode;
import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.notestore.NoteList;
import com.evernote.edam.type.Data;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.NoteSortOrder;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.Resource;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

final class LocalNoteStore {

    private static final String NOTEBOOKS = "notebooks";
    private static final String NOTES = "notes";
    private static final String SUFFIX = ".note";
    /** The notebook a note without one goes to, as the service's default notebook. */
    private static final String DEFAULT_NOTEBOOK_NAME = "My Notebook";

    private static final Object LOCK = new Object();

    private final File notebookFolder;
    private final File noteFolder;

    private LocalNoteStore(File root) {
        notebookFolder = new File(root, NOTEBOOKS);
        noteFolder = new File(root, NOTES);
    }

    static LocalNoteStore get(File root) {
        return new LocalNoteStore(root);
    }

    // ─── notebooks ───────────────────────────────────────────────────────────

    List<Notebook> listNotebooks() throws IOException {
        synchronized (LOCK) {
            List<Notebook> notebooks = new ArrayList<Notebook>();
            for (Object object : readAll(notebookFolder)) {
                notebooks.add((Notebook) object);
            }
            Collections.sort(notebooks, new Comparator<Notebook>() {
                @Override
                public int compare(Notebook a, Notebook b) {
                    return compareLongs(a.getServiceCreated(), b.getServiceCreated());
                }
            });
            return notebooks;
        }
    }

    Notebook createNotebook(Notebook notebook) throws IOException, EDAMUserException {
        synchronized (LOCK) {
            String name = notebook != null ? notebook.getName() : null;
            if (name == null || name.trim().length() == 0) {
                throw userException(EDAMErrorCode.BAD_DATA_FORMAT, "Notebook.name");
            }
            List<Notebook> existing = listNotebooks();
            for (Notebook other : existing) {
                if (name.equalsIgnoreCase(other.getName())) {
                    throw userException(EDAMErrorCode.DATA_CONFLICT, "Notebook.name");
                }
            }
            Notebook created = notebook.deepCopy();
            long now = System.currentTimeMillis();
            created.setGuid(newGuid());
            created.setServiceCreated(now);
            created.setServiceUpdated(now);
            created.setDefaultNotebook(existing.isEmpty());
            write(notebookFolder, created.getGuid(), created);
            return created.deepCopy();
        }
    }

    private Notebook findNotebook(String guid) throws IOException {
        Object object = read(notebookFolder, guid);
        return object != null ? (Notebook) object : null;
    }

    private String defaultNotebookGuid() throws IOException, EDAMUserException {
        List<Notebook> notebooks = listNotebooks();
        for (Notebook notebook : notebooks) {
            if (notebook.isDefaultNotebook()) {
                return notebook.getGuid();
            }
        }
        if (!notebooks.isEmpty()) {
            return notebooks.get(0).getGuid();
        }
        Notebook notebook = new Notebook();
        notebook.setName(DEFAULT_NOTEBOOK_NAME);
        // With no notebooks, one named My Notebook is made on demand, where a real account always
        // has a default notebook already.
        return createNotebook(notebook).getGuid();
    }

    // ─── notes ───────────────────────────────────────────────────────────────

    Note createNote(Note note) throws IOException, EDAMUserException, EDAMNotFoundException {
        synchronized (LOCK) {
            checkNote(note);
            Note created = note.deepCopy();
            created.setGuid(newGuid());
            created.setNotebookGuid(notebookOf(note));
            long now = System.currentTimeMillis();
            if (!created.isSetCreated()) {
                created.setCreated(now);
            }
            if (!created.isSetUpdated()) {
                created.setUpdated(now);
            }
            created.setActive(true);
            prepare(created);
            // No update sequence number is ever set on a created or updated note, unlike the
            // service, which assigns one on every change.
            write(noteFolder, created.getGuid(), created);
            return metadata(created, false, false);
        }
    }

    Note updateNote(Note note) throws IOException, EDAMUserException, EDAMNotFoundException {
        synchronized (LOCK) {
            if (note == null || note.getGuid() == null) {
                throw userException(EDAMErrorCode.DATA_REQUIRED, "Note.guid");
            }
            Note stored = loadNote(note.getGuid());
            checkNote(note);
            stored.setTitle(note.getTitle());
            if (note.isSetContent()) {
                stored.setContent(note.getContent());
            }
            if (note.isSetNotebookGuid()) {
                stored.setNotebookGuid(notebookOf(note));
            }
            if (note.isSetCreated()) {
                stored.setCreated(note.getCreated());
            }
            stored.setUpdated(note.isSetUpdated() ? note.getUpdated() : System.currentTimeMillis());
            if (note.isSetTagNames()) {
                // Tag names are stored as given; the service turns them into tags and fills
                // tagGuids, which stays unset here.
                stored.setTagNames(new ArrayList<String>(note.getTagNames()));
            }
            if (note.isSetResources()) {
                List<Resource> resources = new ArrayList<Resource>();
                for (Resource resource : note.getResources()) {
                    resources.add(resource.deepCopy());
                }
                stored.setResources(resources);
            } else if (note.isSetContent()) {
                // new content without resources drops the old ones, as on the service
                stored.unsetResources();
            }
            prepare(stored);
            write(noteFolder, stored.getGuid(), stored);
            return metadata(stored, false, false);
        }
    }

    Note getNote(String guid, boolean withContent, boolean withResourcesData)
            throws IOException, EDAMUserException, EDAMNotFoundException {
        synchronized (LOCK) {
            if (guid == null) {
                throw userException(EDAMErrorCode.DATA_REQUIRED, "Note.guid");
            }
            return metadata(loadNote(guid), withContent, withResourcesData);
        }
    }

    NoteList findNotes(NoteFilter filter, int offset, int maxNotes) throws IOException {
        synchronized (LOCK) {
            List<Note> found = new ArrayList<Note>();
            String notebookGuid = filter != null ? filter.getNotebookGuid() : null;
            for (Object object : readAll(noteFolder)) {
                Note note = (Note) object;
                // Only the notebook guid is filtered on; search words, tags and the other filter
                // fields are ignored, unlike the service.
                if (note.isActive() && (notebookGuid == null || notebookGuid.equals(note.getNotebookGuid()))) {
                    found.add(note);
                }
            }
            final int order = filter != null && filter.isSetOrder() ? filter.getOrder() : NoteSortOrder.CREATED.getValue();
            final boolean ascending = filter != null && filter.isAscending();
            Collections.sort(found, new Comparator<Note>() {
                @Override
                public int compare(Note a, Note b) {
                    int result;
                    if (order == NoteSortOrder.UPDATED.getValue()) {
                        result = compareLongs(a.getUpdated(), b.getUpdated());
                    } else if (order == NoteSortOrder.TITLE.getValue()) {
                        result = String.valueOf(a.getTitle()).compareToIgnoreCase(String.valueOf(b.getTitle()));
                    } else {
                        result = compareLongs(a.getCreated(), b.getCreated());
                    }
                    return ascending ? result : -result;
                }
            });
            int start = Math.max(0, Math.min(offset, found.size()));
            int end = Math.min(found.size(), start + Math.max(0, maxNotes));
            List<Note> page = new ArrayList<Note>();
            for (Note note : found.subList(start, end)) {
                page.add(metadata(note, false, false));
            }
            return new NoteList(start, found.size(), page);
        }
    }

    private Note loadNote(String guid) throws IOException, EDAMNotFoundException {
        Object object = read(noteFolder, guid);
        if (object == null) {
            throw notFound("Note.guid", guid);
        }
        return (Note) object;
    }

    private void checkNote(Note note) throws EDAMUserException {
        // A title only has to be non-blank here; the service also limits its length and rejects
        // leading or trailing spaces.
        if (note == null || note.getTitle() == null || note.getTitle().trim().length() == 0) {
            throw userException(EDAMErrorCode.BAD_DATA_FORMAT, "Note.title");
        }
        // Only the presence of an en-note tag is checked, not full ENML validation as on the
        // service.
        if (note.isSetContent() && !note.getContent().contains("<en-note")) {
            throw userException(EDAMErrorCode.ENML_VALIDATION, "Note.content");
        }
    }

    private String notebookOf(Note note) throws IOException, EDAMUserException, EDAMNotFoundException {
        String guid = note.getNotebookGuid();
        if (guid == null) {
            return defaultNotebookGuid();
        }
        if (findNotebook(guid) == null) {
            throw notFound("Note.notebookGuid", guid);
        }
        return guid;
    }

    /** Fills in what the service computes: content length and hash, resource guids, data hash and size. */
    private static void prepare(Note note) {
        if (note.isSetContent()) {
            byte[] content = note.getContent().getBytes(Charset.forName("UTF-8"));
            note.setContentLength(content.length);
            note.setContentHash(md5(content));
        }
        if (note.isSetResources()) {
            for (Resource resource : note.getResources()) {
                if (resource.getGuid() == null) {
                    resource.setGuid(newGuid());
                }
                resource.setNoteGuid(note.getGuid());
                resource.setActive(true);
                Data data = resource.getData();
                if (data != null && data.getBody() != null) {
                    data.setSize(data.getBody().length);
                    if (data.getBodyHash() == null) {
                        data.setBodyHash(md5(data.getBody()));
                    }
                }
            }
        }
    }

    /** A copy of the note as the service returns it: content and resource bodies only when asked. */
    private static Note metadata(Note note, boolean withContent, boolean withResourcesData) {
        Note copy = note.deepCopy();
        if (!withContent) {
            copy.unsetContent();
        }
        if (!withResourcesData && copy.isSetResources()) {
            for (Resource resource : copy.getResources()) {
                if (resource.getData() != null) {
                    resource.getData().unsetBody();
                }
            }
        }
        return copy;
    }

    // ─── files ───────────────────────────────────────────────────────────────

    private static List<Object> readAll(File folder) throws IOException {
        List<Object> objects = new ArrayList<Object>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(SUFFIX)) {
                    objects.add(readFile(file));
                }
            }
        }
        return objects;
    }

    private static Object read(File folder, String guid) throws IOException {
        File file = new File(folder, guid + SUFFIX);
        return file.isFile() ? readFile(file) : null;
    }

    private static Object readFile(File file) throws IOException {
        ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            return in.readObject();
        } catch (ClassNotFoundException ex) {
            throw new IOException(ex);
        } finally {
            in.close();
        }
    }

    private static void write(File folder, String guid, Object object) throws IOException {
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        File target = new File(folder, guid + SUFFIX);
        File temp = new File(folder, guid + ".tmp");
        ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(temp)));
        try {
            out.writeObject(object);
        } finally {
            out.close();
        }
        if (!temp.renameTo(target)) {
            throw new IOException("Cannot write " + target);
        }
    }

    // ─── helpers ─────────────────────────────────────────────────────────────

    private static String newGuid() {
        return UUID.randomUUID().toString();
    }

    private static int compareLongs(long a, long b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    private static byte[] md5(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static EDAMUserException userException(EDAMErrorCode code, String parameter) {
        EDAMUserException ex = new EDAMUserException(code);
        ex.setParameter(parameter);
        return ex;
    }

    private static EDAMNotFoundException notFound(String identifier, String key) {
        EDAMNotFoundException ex = new EDAMNotFoundException();
        ex.setIdentifier(identifier);
        ex.setKey(key);
        return ex;
    }
}

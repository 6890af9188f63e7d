/*
 * Wraps one Evernote session for the app: it authenticates, lists or creates the target notebook,
 * finds, loads, creates and updates notes, and keeps a local table linking memo ids to note guids.
 * Asynchronous requests store the caller's callback in a field, and a small callback class bound
 * to this manager later hands the reply on and clears that field, so a newer request of the same
 * kind replaces the stored one. Uploading runs buildNote to turn a memo's items into ENML with
 * attached file resources, then uploadMemo to create or update the note, after which
 * NoteSaveCallback records the link. parseEnml goes the other way, splitting downloaded ENML into
 * text and media hash items. The link cache is not built until loadNotes runs.
 */
package com.valdarex.extern.evernote;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.OnClientCallback;
import com.evernote.client.conn.mobile.FileData;
import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.NoteSortOrder;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.Resource;
import com.valdarex.model.Preferences;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.link.evernote.EvernoteRecord;
import com.valdarex.model.sync.record.NoteRecord;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.calendar2.DateTimeValue;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.common.ProStatus;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.view.note.memo.submemo.AttachmentFieldView;
import com.valdarex.view.note.memo.submemo.BaseMemoItem;
import com.valdarex.view.note.memo.submemo.VoiceMemoPanel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

// A helper class to create and manage evernote asynchronous calls
@SuppressLint("UseSparseArrays")
public final class EvernoteManager {
	// singleton
	private static EvernoteManager instance;
	
	private DatabaseHelper database;
    private Context context;
    
    /**
     * Set from the session in initSession and isAuthValid, cleared by logOut; the notebook, find
     * and get-note requests refuse to start while it is false, while create and update only need a
     * session.
     */
    private boolean loggedIn;
    /**
     * Time in milliseconds when isAuthValid last succeeded, reset to 0 by logOut.
     */
    private long authTime;
    private String userId;

    // Evernote Session and notebook
    private EvernoteSession session;
    /**
     * Holds Notebook objects; clearNotebooks empties this list in place before dropping it.
     */
    List notebooks;
    /**
     * Built lazily from notebooks by getNotebookNames and parallel to it by index.
     */
    private String[] notebookNames;
    /**
     * Set by NotebookCreateCallback to the notebook the server returns.
     */
    Notebook defaultNotebook;
    /**
     * Guid given to every note buildNote makes; read from preferences at startup and replaced when
     * a notebook is created.
     */
    String notebookGuid;
    
    // create notebook call
    OnClientCallback createNotebookCallback;

    // Find notes call
	OnClientCallback findNotesCallback;
        
    // cached EverNote link records
    private HashMap notesByGuid;
    // also cached by memo db id...
    private HashMap notesByDbId;
    // cached content values for db insert/update
    private ContentValues contentValues;
    
	// Get note call
 	OnClientCallback getNoteCallback;
 	
	// Create/Update note calls
  	private OnClientCallback saveCallback;
 	// waiting memo and pending note while save is in progress
	MemoSession pendingMemo;
	/**
	 * Note being uploaded; notifyResult clears and drops it once the save outcome is reported.
	 */
	private Note pendingNote;
	
    // temporary buffer used read file data for adding resource to note
    private byte[] readBuffer;
    
    // Singleton constructor 
 	public static EvernoteManager getInstance(Context context) {
 		// The first caller's context is kept; a context passed later is ignored until reset drops
 		// the instance.
 		if (EvernoteManager.instance == null) {
 			EvernoteManager.instance = new EvernoteManager(context);
 		}
 		return EvernoteManager.instance;
 	}
     private EvernoteManager(Context context) {
    	this.context = context;
        // get the database for any link lookup
    	database = DatabaseHelper.getInstance(context);
        
    	// get notebook guid for later use, if available
    	notebookGuid = Preferences.getString("evernote_amznb_guid", null);
    	
    	// Creating the session here also refreshes loggedIn from any stored login.
    	initSession();
    }
	public static void reset() {
		// Only the reference is dropped; the next getInstance builds a fresh manager that re-reads
		// the guid preference and makes a new session.
		if (EvernoteManager.instance != null)
			EvernoteManager.instance = null;
	}
		
	public String getUserId() {
		return this.userId;
	}
	public boolean isLoggedIn() {
		return this.loggedIn;
	}
	
	private boolean initSession() {
		try {
	        // The session is fetched again on every initSession; any exception leaves session null
	        // and the method returns false, with loggedIn left as it was.
	        session = EvernoteSession.getInstance(context, 
	        		"YOUR_CONSUMER_KEY",
	                "YOUR_CONSUMER_SECRET",
	                EvernoteSession.EvernoteService.PRODUCTION);
		} catch (Exception ex) {
			session = null;
			ErrorLogger.log(ex);
		}
		if (session != null) {
    		this.loggedIn = session.isLoggedIn();
    		return true;
		}
    	return false;
	}
 	public boolean authenticate() {
 		// When not logged in this starts the login flow, so true means the flow started or a login
 		// already existed, not that the login has finished.
 		if (initSession()) {
 			try {
 				if (!session.isLoggedIn()) {
 		           	// authenticate
 		           	session.authenticate(context);
 				}				
 				return true;
 			}
 			catch (Exception ex) {
 				// A failure here drops the session entirely, so the next call rebuilds it.
 				logOut();
 				ErrorLogger.log(ex);
 			}
 		}
 		return false;
 	}
 	public boolean isAuthValid() {
 		// An authentication result on the session is taken as a completed login: loggedIn is set
 		// and authTime stamped with the current time; without one, false is returned and loggedIn
 		// is left unchanged.
 		if (session != null && session.getAuthenticationResult() != null) {
	 		try {
	 			this.authTime = System.currentTimeMillis();
	 			this.loggedIn = true;
	 			return true;
	 		}
	 		catch (Exception ex) {
	 			logOut();
	 			ErrorLogger.log(ex);
	 		}
 		}
 		return false;
 	}
    public void logOut() {
    	this.loggedIn = false;
    	// The session is logged out only if it reports a login, then dropped in either case, so a
    	// later initSession must recreate it.
    	if (session != null) {
    		if (session.isLoggedIn()) {
    			try {
    				session.logOut(context);
    			}
    			catch (Exception ex) {
    				ErrorLogger.log(ex);
    			}
    		}
    		session = null;
    	}
    	authTime = 0;
    }
	
    // creates a default notebook
    public boolean createNotebook2(OnClientCallback callback) {
    	// Requires loggedIn; the reply goes to NotebookCreateCallback, which stores the guid and
    	// then calls the callback kept here.
    	if (loggedIn) {
    		createNotebookCallback = callback;
    		try {
    	   		// create notebook
    			defaultNotebook = new Notebook();
    			defaultNotebook.setName(ProStatus.getNotebookName());
    			session.getClientFactory().createNoteStoreClient().createNotebook(defaultNotebook,
    					new NotebookCreateCallback(this));
    			return true;
    		}
    		catch (Exception ex) {
    			// If the request cannot be started the kept callback is dropped, so no stale one
    			// is called later.
    			createNotebookCallback = null;
    			ErrorLogger.log(ex);
    		}
    	}
    	return false;
    }
    public String getNotebookGuid() {
    	return this.notebookGuid;
    }
 	// list all notebooks to locate target notebook
 	public boolean listNotebooks2(OnClientCallback callback) {
 		// Both a session and loggedIn are needed; otherwise nothing is cleared and false is
 		// returned.
 		if (session != null && loggedIn) {
 			// first clear any notebooks from the past...
	 		clearNotebooks();
 			
	 		listNotebooksCallback = callback;
	 		try {
	 			session.getClientFactory().createNoteStoreClient().listNotebooks(
	 					new DefaultNotebookCallback(this));
	 			return true;
	 		}
	 		catch (Exception ex) {
	 			this.notebooks = null;
	 			listNotebooksCallback = null;
	 			ErrorLogger.log(ex);
	 		}
 		}
 		return false;
 	}	
	public Notebook getNotebook(int index) {
    	// Returns null when no listing is held or the index is past the end; with 3 notebooks,
    	// index 3 gives null.
    	return (this.notebooks != null && index < this.notebooks.size()) ?
    			(Notebook) this.notebooks.get(index) : null;
    }
    public int indexOfNotebook(Notebook notebook) {
    	if (notebook != null && notebooks != null && !notebooks.isEmpty()) {
    		// Notebooks are matched by guid rather than object identity, so a copy from another
    		// listing is found; a notebook without a guid gives -1.
    		String guid = notebook.getGuid();
    		if (guid == null) 
    			return -1;
    		
    		String notebookGuid;
    		int i = 0;
    		// If the guid equals that of the third listed notebook, the loop returns 2.
    		for (Iterator it = notebooks.iterator(); it.hasNext(); ++i) {
    			notebook = (Notebook) it.next();
    			notebookGuid = notebook.getGuid();
    			if (notebookGuid != null && notebookGuid.equals(guid)) {
    				return i;
    			}
    		}
    	}
    	return -1;
    }
    /**
     * Names are built once per listing; clearNotebooks drops them.
     */
    public String[] getNotebookNames() {
    	// Returns null when no listing is held or the listing is empty.
    	if (notebookNames == null && notebooks != null && !notebooks.isEmpty()) {
    		notebookNames = new String[notebooks.size()];
    		int i = 0;
    		for (Iterator it = notebooks.iterator(); it.hasNext(); ++i) {
    			notebookNames[i] = ((Notebook) it.next()).getName();
    		}
    	}
    	return notebookNames;
    }
  	OnClientCallback listNotebooksCallback;
	private void clearNotebooks() {
		if (notebooks != null) {
			// The list is emptied in place, so a list obtained earlier from getNotebooks becomes
			// empty too.
			notebooks.clear();
 			notebooks = null;
 		}
 		notebookNames = null;
 		// Also drops any listing callback still stored.
 		listNotebooksCallback = null;
    }  	

  	public boolean findNotes2(Notebook notebook, boolean ascending, OnClientCallback callback) {
    	// Always sorts by update time; only findNotesFiltered allows sorting by creation time.
    	return findNotesFiltered(notebook, true, ascending, callback);
    }
    protected boolean findNotesFiltered(Notebook notebook, boolean modified, 
    		boolean ascending, OnClientCallback callback) {
    	if (session != null && notebook != null && loggedIn) {
    		// Kept for FindNotesCallback, which receives the server reply.
    		findNotesCallback = callback;
    		
    		NoteFilter filter = new NoteFilter();
    		filter.setNotebookGuid(notebook.getGuid());
    		filter.setOrder((modified ? NoteSortOrder.UPDATED : NoteSortOrder.CREATED).getValue());
    		filter.setAscending(ascending);
    		try {
    			// Asks for notes from offset 0 and at most 1000, so a notebook with more notes
    			// returns only the first 1000 in the chosen order.
    			session.getClientFactory().createNoteStoreClient().findNotes(
    					filter, 0, 1000, new FindNotesCallback(this));
    			return true;
    		}
    		catch (Exception ex) {
    			findNotesCallback = null;
    			ErrorLogger.log(ex);
    		}
    	}
    	return false;
    }
    public void clearNotes(List notes) {
    	// Each Note is cleared before the list itself; null or empty lists are ignored.
    	if (notes != null && !notes.isEmpty()) {
    		Note note;
    		for (Iterator it = notes.iterator(); it.hasNext();) {
    			note =  (Note) it.next();
    			note.clear();
    		}
    		notes.clear();
    	}
    }
        
    public boolean createNote2(Note note, OnClientCallback callback) {
    	// Unlike the other requests these need only a session, not loggedIn, and hand the callback
    	// straight to the client instead of storing it; false means the request could not be
    	// started.
    	if (session != null && note != null && callback != null) {
    		try {
    			session.getClientFactory().createNoteStoreClient().createNote(note, callback);
    			return true;
    		}
    		catch (Exception ex) {
    			ErrorLogger.log(ex);
    		}
    	}
    	return false;
    }
    public boolean updateNote2(Note note, OnClientCallback callback) {
    	// Same preconditions as createNote2; the note must carry the guid of the note to replace,
    	// as uploadMemo sets it.
    	if (session != null && note != null && callback != null) {
    		try {
    			session.getClientFactory().createNoteStoreClient().updateNote(note, callback);
    			return true;
    		}
    		catch (Exception ex) {
    			ErrorLogger.log(ex);
    		}
    	}
    	return false;
    }
    public boolean getNote2(String guid, OnClientCallback callback) {
    	if (session != null && loggedIn && guid != null) {
    		// NoteLoadCallback takes this callback out of the field and calls it once.
    		getNoteCallback = callback;
    		try {
    			// The flags ask for the note content and resource data, but not recognition or
    			// alternate data.
    			session.getClientFactory().createNoteStoreClient().getNote(guid, 
    					true, true, false, false, new NoteLoadCallback(this));
    			return true;
    		}
    		catch (Exception ex) {
    			ErrorLogger.log(ex);
    			getNoteCallback = null;
    		}
    	}
    	return false;
    }
    
    public void loadNotes() {
    	// clear any cache first
    	if (notesByGuid == null) {
    		notesByGuid = new HashMap();
    		notesByDbId = new HashMap();
    	}
    	else {
    		clearCache();
    	}
    	
    	// Every row of the link table is loaded; each record is keyed by guid and by memo id, and
    	// a later row with the same key replaces the earlier one.
    	Cursor cursor = database.rawQuery("SELECT * FROM evernotes");
    	if (cursor != null) {
    		EvernoteRecord record;
    		do {
    			record = new EvernoteRecord(cursor);
    			notesByGuid.put(record.guid, record);
    			notesByDbId.put(record.memoId, record);   
    		} while (cursor.moveToNext());
    		DateUtils.closeCursor(cursor);
    	}
    }
    public EvernoteRecord getNoteByDbId(int memoDbId) {
    	// Needs loadNotes to have built the cache; ids of 0 or below give null without a lookup.
    	return memoDbId > 0 ?
    			(EvernoteRecord) notesByDbId.get(memoDbId) : null;
    }
    public EvernoteRecord getNoteByGuid(String guid) {
    	return guid != null ? 
    			(EvernoteRecord) notesByGuid.get(guid) : null;
    }
    public boolean saveNoteRecord(int memoDbId, String guid, String title, 
    		long uploadDate, long downloadDate, int flag, 
    		NoteRecord cachedRecord) {
    	// Memo id and guid are both required, or nothing is written and false is returned; title,
    	// dates and flag are written only when set (non-null, above 0, non-zero), so an update
    	// leaves the other columns as they are.
    	if (memoDbId > 0 && guid != null) {
        	// load content values, reused for insert/update
	    	if (contentValues == null) 
	        	contentValues = new ContentValues();
	    	else 
	    		contentValues.clear();
	    	
	    	// these two are mandatory
	    	contentValues.put("memo_dbid", memoDbId);
	    	contentValues.put("guid", guid);
	    	if (title != null)
	    		contentValues.put("name", title);
	    	if (uploadDate > 0)
	    		contentValues.put("up_date", uploadDate);
	    	if (downloadDate > 0)
	    		contentValues.put("down_date", downloadDate);
	    	
	    	// With a cached record the row is updated by its id and the new flag bits are OR-ed
	    	// into the cached ones, so a stored flag of 1 and a flag of 2 write 3; the cached
	    	// record changes only after the update succeeds.
	    	if (cachedRecord != null) {
	    		// update when we already have the db id
	    		if (flag != 0)
	    			contentValues.put("flag", flag | cachedRecord.flag);
	    		// On update the cached record's flag is combined the same way as the row's flag.
	    		if (database.update("evernotes", cachedRecord.id, contentValues)) {
	    			// update the cached record itself
	    			if (flag != 0)
	    				cachedRecord.flag |= flag;
	    			if (title != null)
	    				cachedRecord.name = title;
	    			if (uploadDate > 0)
	    				cachedRecord.exportTime = uploadDate;
	    			if (downloadDate > 0)
	    				cachedRecord.importTime = downloadDate;
	    			return true;
	    		}
	    	}
	    	else {
	    		// A new row gets the flag exactly as given.
	    		if (flag != 0)
	    			contentValues.put("flag", flag);
	    		// insert when db id is unknown
	    		int recordDbId = (int) database.insert("evernotes", contentValues);
	    		if (recordDbId > 0) {
	    			// put the new record into cache
	    			if (notesByDbId != null) {
		    			// The new record joins the cache only once loadNotes has built it, keyed
		    			// by guid and memo id like the loaded rows.
		    			EvernoteRecord record = new EvernoteRecord(
	    						recordDbId, memoDbId, guid, title, uploadDate, downloadDate);
		    			notesByGuid.put(guid, record);
		    			notesByDbId.put(memoDbId, record);
	    			}
	    			return true;
	    		}
	    	}
    	}
    	return false;
    }
    public void clearCache() {
    	// Each record is cleared as well as removed, so a record handed out earlier by
    	// getNoteByGuid or getNoteByDbId is emptied too.
    	if (notesByGuid != null) {
    		if (!notesByGuid.isEmpty()) {            	
    			// clear each record in the hashmap
	      		EvernoteRecord record;
	      		for(Iterator it = notesByGuid.values().iterator(); it.hasNext();) {
	      			record = (EvernoteRecord) it.next();
	      			record.clear();
	      		}
	      		// clear the hash map
	        	notesByGuid.clear();
            }
            // Both maps exist together because loadNotes creates them side by side.
            notesByDbId.clear();
       }
    }
    
    // build a note
    public Note buildNote(MemoSession memo, ArrayList memoItems) {
        // The note is built locally without any server call: title or a fallback word, notebook
        // guid, created and updated times, tags, and ENML content whose file items are attached as
        // resources.
        Note note = new Note();
        
        // note title and notebook association
       	String title = memo.getTitle();
       	note.setTitle(title != null ? title : ResourceHelper.getString(ResourceIds3.word_title_none));
        // notebookGuid may be null when no notebook was created or stored.
        note.setNotebookGuid(notebookGuid);

		// create, update and tags
		Calendar calendar = Calendar.getInstance();
				
		DateTimeValue createValue = memo.getCreated();
		int[] dateValue = createValue.getYmdParts();
		int[] timeValue = createValue.getHmsParts();
        // Calendar months count from 0, so month 3 from getYmdParts is set as 2; the time is read
        // in the default time zone.
        calendar.set(dateValue[0], dateValue[1] - 1, dateValue[2], timeValue[0], timeValue[1], timeValue[2]);
        note.setCreated(calendar.getTimeInMillis());
						
		DateTimeValue updateValue = memo.getUpdatedDateTime();
		dateValue = updateValue.getYmdParts();
		timeValue = updateValue.getHmsParts();
        calendar.set(dateValue[0], dateValue[1] - 1, dateValue[2], timeValue[0], timeValue[1], timeValue[2]);
        note.setUpdated(calendar.getTimeInMillis());

    	String memoTags = memo.getTagString();
    	if (memoTags != null) {
    		// Tags are split on the "][" separator, and an empty result leaves the note without
    		// tags.
    		ArrayList eTags = DateUtils.split(memoTags, "][");
    		if (eTags != null && !eTags.isEmpty()) 
    			note.setTagNames(eTags);
    	}
        // build header in note content
    	StringBuilder contentBuilder = new StringBuilder();
    	contentBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    	contentBuilder.append("<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">");
    	contentBuilder.append("<en-note>");
    	
    	// add memo items to the note content and resources in the note
    	if (memoItems != null && !memoItems.isEmpty()) {
    		Iterator iterator = memoItems.iterator();
    		String text;
    		BaseMemoItem memoItem;
    		int memoItemType;
    		while (iterator.hasNext()) {
    			memoItem = (BaseMemoItem) iterator.next();
    			memoItemType = memoItem.getType();
    			// Item types 1, 4, 16, 32, 256, 512 and 2048 contribute only their text as a
    			// paragraph; types not listed in this switch add nothing.
    			switch (memoItemType) {
    			case 1:
    			case 4:
    			case 16:
    			case 32:
    			case 256:    				
    			case 512:
    			case 2048:
    				text = memoItem.getText();
    				appendParagraph(contentBuilder, text);
    				break;
    			// Types 2, 8 and 128 add their text, then each non-null path as a media resource.
    			case 2:
    			case 8:
    			case 128:
    				// text, if available
    				text = memoItem.getText();
    				appendParagraph(contentBuilder, text);
    				String[] photoFiles = memoItem.getPaths();
    				// photo, if available
    				if (photoFiles != null && photoFiles.length > 0) {
    	    			for (String photoFile : photoFiles) {
    	    				if (photoFile != null)
    	    					appendMedia(note, contentBuilder, photoFile);
    	    			}
    	    		}
    				break;
    			// Type 64 is cast to a voice panel, and its single recording file is attached.
    			case 64:
    				VoiceMemoPanel voiceMemoPanel = (VoiceMemoPanel) memoItem;
    				String voiceFile = voiceMemoPanel.getVoiceNote().getFilePath();
    				appendMedia(note, contentBuilder, voiceFile);
    				break;
    			// Type 1024 attaches each file path; a null path reaches appendMedia, whose loader
    			// returns null for it, so nothing is added.
    			case 1024:
    				AttachmentFieldView attsPanel = (AttachmentFieldView) memoItem;
    				String[] attFiles = attsPanel.getFilePaths();
    				if (attFiles != null && attFiles.length > 0) {
    	    			for (String attFile : attFiles) {
    	    				appendMedia(note, contentBuilder, attFile);
    	    			}
    				}
				}
			}
    	}
   	
    	contentBuilder.append("</en-note>");
    	
        // add content to note
    	String content = contentBuilder.toString();
	    // Newlines left in the encoded text become <br/> so line breaks survive in ENML; the
	    // header holds no newlines, so only item text is affected.
	    content = content.replaceAll("\n", "<br/>");
    	note.setContent(content);
    	
        return note;
    }
    
    public boolean uploadMemo(MemoSession memo, Note note, OnClientCallback callback) {
		// upload the note, updating it when the memo was uploaded before
    	int memoDbId = memo.getDbId();
    	// A memo without a database id is never uploaded and nothing is stored.
    	if (memoDbId != 0) {
    		saveCallback = callback;
    		
          	// save the note
          	NoteSaveCallback noteCallback = new NoteSaveCallback(this, memoDbId);
           	// pendingMemo must be set before the request starts, since NoteSaveCallback reads its
           	// flags when the save succeeds.
           	pendingMemo = memo;
         	pendingNote = note;
         	
    		String guid = null;
    		
    		// The guid is read from the link table directly rather than from the cache, so this
    		// works before loadNotes has run.
    		Cursor cursor = database.rawQuery("SELECT guid FROM evernotes WHERE memo_dbid = " + memoDbId);
    		// memo already uploaded before
    		if (cursor != null) {
    			guid = cursor.getString(0);
    			DateUtils.closeCursor(cursor);  
    		}
    		
    		boolean uploaded;
    		// A stored guid means the memo was uploaded before, so the existing note is replaced
    		// instead of a second one being created.
    		if (guid != null) {
    			note.setGuid(guid);
    			// update the note when available, such as when user re-uploads...
    			uploaded = updateNote2(note, noteCallback);
    		}
    		else {
    			// create the note
    			uploaded = createNote2(note, noteCallback);
    		}
       		return uploaded;
    	}
    	return false;
    }
    void notifyResult(Note note, Exception ex) {
    	// The caller's callback hears the outcome once and is then dropped; a null note counts as
    	// failure and passes the exception on.
    	if (saveCallback != null) {
    		if (note != null)
    			saveCallback.onSuccess(note);
    		else
    			saveCallback.onException(ex);
    		saveCallback = null;
    	}
    	// The pending note and memo are released whatever the outcome.
    	if (pendingNote != null) {
    		pendingNote.clear();
    		pendingNote = null;
    	}
		pendingMemo = null;
    }

    public void appendParagraph(StringBuilder contentBuilder, String text) {
    	// Text is HTML-encoded so characters such as < and & cannot break the ENML; null text adds
    	// nothing.
    	if (text != null) {
    		contentBuilder.append("<p>");
    		contentBuilder.append(TextUtils.htmlEncode(text));
    		contentBuilder.append("</p>");
    	}		
	}
    public void appendMedia(Note note, StringBuilder contentBuilder, String file) {
    	// A file that cannot be read gives null and is skipped, adding neither a resource nor a
    	// tag.
    	FileData fileData = loadResourceData(file);
     	if (fileData != null) {
     		String mimeType;
     		Resource resource;
     		// add resource to note
     		mimeType = FileUtils.getMimeType(file);
    		resource = new Resource();
    		resource.setData(fileData);
    		resource.setMime(mimeType);
    		
    		note.addToResources(resource);
  			
    		// add en-media to note content
    		contentBuilder.append("<en-media type=\"");
   			contentBuilder.append(mimeType);
    		contentBuilder.append("\" hash=\"");
    		// The tag points at its resource through the hex MD5 of the file body, which is how
    		// ENML links en-media tags to resources.
    		contentBuilder.append(DateUtils.toHex(fileData.getBodyHash()));
   			contentBuilder.append("\"/>");
     	}
     }

	// parse ENML downloaded from Evernote
	public Pair parseEnml(String enml) {
        // Input that DateUtils.isEmpty judges empty gives null.
        if (DateUtils.isEmpty(enml)) {
        	return null;
        }
    	// strip div tags
    	enml = enml.replace("<div>", "");
    	enml = enml.replace("</div>", "");

    	// get inner content between <en-note> and </en-note>
    	int posBegin = enml.indexOf('>', enml.indexOf("<en-note") + 8) + 1;
    	int posEnd = enml.indexOf("</en-note>");
    	// Without a closing en-note tag, everything after the opening tag is kept.
    	String dataBuffer = posEnd > 0 ? enml.substring(posBegin, posEnd) : enml.substring(posBegin);
		dataBuffer = dataBuffer.trim();    	

		int start;
	    int bufferLength = dataBuffer.length();
	    // Every item takes at least one character, so the buffer length bounds the item count.
	    boolean[] bMedias = new boolean[Math.max(64, bufferLength + 1)];
	    		    
	    ArrayList memoItems = new ArrayList();
	    start = 0;
	    int middle, end;
	    int indexItems = 0;
	    // For hi<en-media type="x" hash="ab"/>bye the items are hi, ab and bye, and bMedias[1] is
	    // true, marking ab as a hash.
	    while (true) {
	    	middle = dataBuffer.indexOf("<en-media", start);
	    	if (middle >= 0) {
	    		if (middle > start) {
		    		String plainText = dataBuffer.substring(start, middle);
		    		// Text made only of <br/> tags is dropped, but kept text still contains its
		    		// <br/> tags.
		    		if (plainText.replace("<br/>", "").length() > 0) {
		    			// text in between en-medias, maybe all <br/><br/>?
		    			memoItems.add(plainText.trim());
		    			indexItems++;
		    		}
	    		}
	           	// The search starts past the tag name, so the hash found belongs to this tag or a
	           	// later one.
	           	int hashPos = dataBuffer.indexOf("hash=\"", middle + 10);
	            if (hashPos > 0) {
	            	start = hashPos + 6;
	               	end = dataBuffer.indexOf('\"', start);
	               	if (end > 0) {
	               		// The flag index matches the item's position in memoItems, because
	               		// indexItems counts every added item.
	               		bMedias[indexItems++] = true;
	               		memoItems.add(dataBuffer.substring(start, end));
	               		
                    	middle = dataBuffer.indexOf('>', start);
                    	// Scanning resumes after the tag's '>', or just past the hash's closing
                    	// quote when no '>' follows.
                    	start = middle > 0 ? middle + 1 : end + 1;
	               	}
               	}
               	else {
               		// no hash, continue after this en-media tag
               		start = middle + 10;
               	}
	    		// Stops once the scan reaches the end, so trailing text is read only when some
	    		// remains.
	    		if (start >= bufferLength)
	    			break;
	    	}
	    	else {
	    		if (start > 0) {
	    			// Only the text after the last media tag remains; it is kept whole, <br/> tags
	    			// included, unless it is nothing but <br/> tags.
	    			dataBuffer = dataBuffer.substring(start);
	    		}
	    		String plainText = dataBuffer.replace("<br/>", "");
	    		if (plainText.length() > 0) {
	    			memoItems.add(dataBuffer);
	    			indexItems++;
	    		}
	    		break;
	    	}
    	}
    	// Returns the items with their media flags, or null when nothing was found.
    	return memoItems.isEmpty() ? null : new Pair(memoItems, bMedias);
	}
	private byte[] computeMd5(InputStream in) throws IOException, NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance("MD5");

        // The 4096-byte buffer is allocated once and reused by every later call.
        if (readBuffer == null) {
        	readBuffer = new byte[4096];
        }
        
        int read;
        for (;;) {
			// Reads to the end of the stream, hashing each chunk; the stream is left open for the
			// caller to close.
			read = in.read(readBuffer);
			if (read != -1) {
				digest.update(readBuffer, 0, read);
			}
			else {
				break;
			}
        }
        return digest.digest();
    }
	public FileData loadResourceData(String imageFile) {
        if (imageFile != null) {
        	BufferedInputStream bis = null;
        	FileData fileData;
			try {
			    bis = new BufferedInputStream(new FileInputStream(imageFile));
			    // The file is read once to hash it, and FileData gets that MD5 together with the
			    // file; any failure is logged and gives null.
			    fileData = new FileData(computeMd5(bis), new File(imageFile));
			} catch (Exception ex) {
			    ErrorLogger.log(ex);
			    fileData = null;
			}
			finally {
				// The stream is closed in every case, including after a failure.
				DateUtils.closeQuietly(bis);
			}
			return fileData;
        }
		return null;
	}

	// Names the adapters, callbacks and the memo editor call the members above by.

	/** The notebooks of the last listing, null until one has arrived. */
	public List getNotebooks() {
		// The manager's own list is returned, so the next listNotebooks2 empties it in place.
		return notebooks;
	}
	/** Same as listNotebooks2. */
	public boolean loadNotebooks(OnClientCallback callback) {
		return listNotebooks2(callback);
	}
	/** Same as findNotes2. */
	public boolean loadNotes(Notebook notebook, boolean ascending, OnClientCallback callback) {
		// This overload queries the server, while loadNotes() with no arguments reloads the local
		// link cache instead.
		return findNotes2(notebook, ascending, callback);
	}
	/** Same as clearNotes. */
	public void releaseNotes(List notes) {
		clearNotes(notes);
	}
	/** Same as getNoteByDbId. */
	public EvernoteRecord getNoteByMemoId(int memoDbId) {
		return getNoteByDbId(memoDbId);
	}
	/** Same as isAuthValid. */
	public boolean isAuthenticated() {
		return isAuthValid();
	}
	/** Same as uploadMemo. */
	public boolean saveNote(MemoSession memo, Note note, OnClientCallback callback) {
		return uploadMemo(memo, note, callback);
	}
	/** Same as reset. */
	public static void release() {
		reset();
	}
}

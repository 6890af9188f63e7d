package com.valdarex.extern.evernote;

import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.type.Data;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Resource;
import com.evernote.edam.type.ResourceAttributes;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.calendar2.DateTimeValue;
import com.valdarex.model.submemo.PairModel;
import com.valdarex.model.submemo.Memo;
import com.valdarex.model.submemo.VoiceNote;
import com.valdarex.model.sync.record.NoteRecord;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.resources.ResourceIds3;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

class NoteImportCallback extends OnClientCallback<Note> {
    final EverNoteImportActivity activity;

    NoteImportCallback(EverNoteImportActivity e0) {
        this.activity = e0;
    }

    @Override
    public void onSuccess(Note result) {
        importNote(result);
    }

    @Override
    public void onException(Exception exception) {
        activity.importNext();
    }

    public void importNote(Note note) {
        if (note != null) {
            int pos = 0;
            // have valid note, proceed with import
            String title = note.getTitle();
            // show message
            ToastUtil.setProgressMessage(title);

            // The lookup key and the "enguid" attribute both use the note's guid, so each note
            // maps to its own record.
            String gid = note.getGuid();
            // first try and locate any existing record
            MemoSession memo = null;
            NoteRecord record = activity.evernoteHelper.getNoteByGuid(gid);
            if (record != null) {
                // yes, update
                memo = MemoSession.load(activity, record.memoId, false);
                if (memo != null) {
                    // remove existing submemo
                    MemoSession.deleteSubMemos(record.memoId, memo.getSubIds(), 0);
                }
            }

            if (memo == null) {
                // no old session, create new
                memo = new MemoSession(activity.defaultGroup);
            }

            // set up memo title
            memo.setTitle(title, false);
            // type is memo
            memo.setFlags(4);
            // attribute for evernote
            memo.setOptionValue("enguid", gid, false);

            // set times
            // creation first
            activity.calendar.setTimeInMillis(note.getCreated());
            DateTimeValue dtv = new DateTimeValue(activity.calendar);
            memo.setCreated(dtv, false);
            // update second
            activity.calendar.setTimeInMillis(note.getUpdated());
            dtv.setCalendar(activity.calendar);
            memo.setUpdated(dtv, false);

            // update the progress display
            activity.runOnUiThread(new HideProgressRunnable(this));
            // On failed insert nothing is recorded in the store, and the note's data is released.
            if (!memo.save()) {
                // memo insertion has failed
                // just dispose of this
                memo.dispose();
                note.clear();
                activity.importNext();
                return;
            }
            // memo insertion has succeeded

            // add to our store
            activity.evernoteHelper.saveNoteRecord(memo.getId(), gid, title, 0L,
                    System.currentTimeMillis(), 1, record);

            // import images and voice notes
            Iterator<Resource> it = note.getResourcesIterator();
            if (it != null) {
                // prepare mime prefices
                String imagePrefix = ResourceHelper.getString(ResourceIds3.mimeImage);
                String audioPrefix = ResourceHelper.getString(ResourceIds3.mimeAudio);
                // for guarding against no hash
                activity.resourceMap.clear();
                int noHashNumber = 0;
                Resource res;
                Data data;
                int size;
                byte[] bin;
                StringBuilder attr;
                String mime;
                String hash;
                String src;
                // an iterator is available
                while (it.hasNext()) {
                    res = it.next();
                    data = res.getData();
                    if (data == null
                            || (size = data.getSize()) <= 0) {
                        // no data or zero byte length
                        // just skip
                        continue;
                    }
                    // A body whose length disagrees with the declared size is dropped rather than
                    // written.
                    if ((bin = data.getBody()) == null
                            || bin.length != size) {
                        // body missing or of wrong length
                        res.clear();
                        continue;
                    }
                    // OK, there is at least something
                    // and the length is correct
                    // generate attribute data for the object
                    attr = new StringBuilder("enguid").append('=').append(res.getGuid()).append(';');
                    // The guid pair is appended a second time, so the attribute string holds
                    // "enguid" twice.
                    attr.append("enguid").append('=').append(res.getGuid()).append(';');
                    attr.append("enmime").append('=');
                    mime = res.getMime();
                    attr.append(mime).append(';');
                    hash = DateUtils.toHex(data.getBodyHash());
                    if (hash != null) {
                        attr.append("enhash").append('=').append(hash);
                    } else {
                        // force a unique name as substitute
                        hash = "null_" + noHashNumber++;
                        attr.append("enhash").append('=').append(hash);
                    }
                    src = null;
                    ResourceAttributes rattr = res.getAttributes();
                    if (rattr != null) {
                        // get original filename
                        src = rattr.getFileName();
                    }
                    // show message
                    ToastUtil.setProgressMessage(src);
                    // update the progress display
                    activity.runOnUiThread(new ResourceProgressRunnable(this));

                    if (mime.indexOf(imagePrefix) >= 0) {
                        // image
                        src = fileNameOrDefault(src, "ennote.png");
                        String modified = StoragePaths.getPhotoPath(src);
                        if (FileUtils.write(modified, bin, pos, bin.length)) {
                            // prepare model
                            PairModel pm = new PairModel(memo);
                            pm.setOption(attr.toString());
                            pm.setFlags(2);
                            if (pm.getExtContImg().setSourcePath(modified)) {
                                // file was correctly saved
                                // add to submemo queue
                                activity.resourceMap.put(hash, pm);
                            }
                        }
                    } else if (mime.indexOf(audioPrefix) >= 0) {
                        // voice note
                        src = fileNameOrDefault(src, "ennote.3gpp");
                        String modified = StoragePaths.getVoicePath(src);
                        if (FileUtils.write(modified, bin, pos, bin.length)) {
                            // prepare model
                            VoiceNote vn = new VoiceNote(memo);
                            vn.setOption(attr.toString());
                            vn.setFlags(2);
                            vn.setFilePath(modified);
                            activity.resourceMap.put(hash, vn);
                        }
                    }
                    // done, clear resource
                    res.clear();
                }
            }

            // parse and handle the document
            activity.pendingContent = activity.evernoteHelper.parseEnml(note.getContent());
            // Pair.first holds text pieces or media hashes, and second flags which pieces are
            // media placeholders; both must be the same length.
            if (activity.pendingContent != null) {
                // add parsed documents text
                ArrayList<String> items = (ArrayList<String>) activity.pendingContent.first;
                boolean[] needsSave = (boolean[]) activity.pendingContent.second;
                int index = 0;
                SubmemoModel submemo;
                Memo tm;
                for (String txt : items) {
                    if (needsSave[index++]) {
                        // a media placeholder
                        if ((submemo = (SubmemoModel) activity.resourceMap.remove(txt)) != null) {
                            // save image or voice note
                            memo.addSubmemo(submemo);
                        }
                    } else {
                        // text, just add
                        tm = new Memo(memo);
                        tm.setText(txt);
                        tm.addFlag(2);
                        tm.addFlag(256);
                        memo.addSubmemo(tm);
                    }
                }
                // clear the parsed text list
                items.clear();
                // some resources may still be in the queue
                if (!activity.resourceMap.isEmpty()) {
                    Iterator<SubmemoModel> items2 = activity.resourceMap.values().iterator();
                    while (items2.hasNext()) {
                        // add the images and audio to the end of the page
                        memo.addSubmemo(items2.next());
                    }
                    // all items have been added, so empty the map
                    activity.resourceMap.clear();
                }
                // mark the memo as modified
                memo.saveSubsOnly();
            }

            // dispose of this memo instance
            memo.dispose();
            note.clear();
        }

        // no need to show progress any longer
        activity.importNext();
    }

    // returns the last path element of name, or fallback if there is none
    private static String fileNameOrDefault(String name, String fallback) {
        // Empty, "." and ".." names fall back, so a write can never point at a directory.
        if (name != null) {
            String base = new File(name).getName();
            if (base.length() > 0 && !".".equals(base) && !"..".equals(base)) {
                return base;
            }
        }
        return fallback;
    }
}

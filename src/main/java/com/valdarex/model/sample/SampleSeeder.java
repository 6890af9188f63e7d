/*
 * Builds eight sample memos, each of a different content kind, and saves them through the memo
 * session and database helpers. startSeeding checks that external storage is mounted and writable,
 * then starts SeedTask. SeedTask calls the seed methods one by one in the background and ends by
 * calling finishSeeding. The seed methods share mutable state: calendar is moved backwards step by
 * step, so later samples get earlier timestamps, and currentGroup carries a group from one sample
 * to the next when a sample does not pick its own. Buffers allocated in the constructor are
 * released in finishSeeding, which also reports the outcome.
 */
package com.valdarex.model.sample;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Environment;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.calendar2.DateTimeValue;
import com.valdarex.model.content.ImageRecord;
import com.valdarex.model.content.TextRecord;
import com.valdarex.model.submemo.AttachmentRecord;
import com.valdarex.model.submemo.CashSubmemoModel;
import com.valdarex.model.submemo.DiarySubmemo;
import com.valdarex.model.submemo.LocationSubmemo;
import com.valdarex.model.submemo.Memo;
import com.valdarex.model.submemo.PairModel;
import com.valdarex.model.submemo.PairSubmemo;
import com.valdarex.model.submemo.ShoppingMemo;
import com.valdarex.model.submemo.MemoSettings;
import com.valdarex.model.submemo.TaskSubmemo;
import com.valdarex.model.submemo.TodoEditController;
import com.valdarex.model.submemo.VoiceNote;
import com.valdarex.model.i.b.d.item.CatalogItem;
import com.valdarex.model.i.b.d.option.TodoItem;
import com.valdarex.model.i.b.d.product.ShoppingItem;
import com.valdarex.model.i.b.d.transaction.CashEntry;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.JsonValueParser;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.view.note.memo.submemo.table.HeaderCell;
import com.valdarex.view.note.memo.submemo.table.TableCell;
import com.valdarex.view.note.memo.submemo.table.TableRow;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Creates the sample memos in a background task.
 */
public final class SampleSeeder {

    /**
     * Number of sample slots. SeedTask loops over indices 0 to 7, and its switch has one case per
     * index, so the two must change together.
     */
    static final int SEED_COUNT = 8;
    /**
     * Pause in milliseconds that SeedTask takes after each sample it actually creates; skipped
     * samples add no delay.
     */
    static final long MEMO_CREATION_DELAY_MS = 70;

    /**
     * Package-private so that SeedTask and the progress runnables can post to the UI thread and
     * show dialogs through it.
     */
    AmznBaseActivity activity;
    private DatabaseHelper database;

    private GroupRepository groupManager;
    /**
     * Group given to the next memo that createMemo builds. Each seed method either sets it or, in
     * samples 1 and 4, keeps the one left by the sample before when that is non-null.
     */
    private Group currentGroup;
    /**
     * Resolved once in the constructor through ensureDefaultGroup; samples 5 and 6 use it directly
     * instead of a title lookup.
     */
    private Group defaultGroup;

    /**
     * File names are appended directly, for example internalDir + "sample1.png", so any separator
     * must already be part of these strings.
     */
    private String internalDir;
    private String externalDir;
    /**
     * Timestamp cursor shared by all samples. Seed methods subtract from it before createMemo and
     * the changes accumulate, so each created sample is dated no later than the one before it.
     */
    private Calendar calendar;
    /**
     * Reused holder that createMemo refreshes from calendar to get the date and time parts for
     * each new memo.
     */
    private DateTimeValue dateRange;

    /**
     * Count of samples whose seed method ran to the end; SeedTask reports success only when it is
     * above zero.
     */
    int seededCount;
    /**
     * Localized sample string, used as the title prefix (sampleLabel plus slot index) and as
     * filler text in the sub-memos.
     */
    String sampleLabel;

    // Progress dialog
    ProgressDialog progressDialog;
    /**
     * Written by the background loop before each publishProgress, and read on the UI thread by
     * UpdateProgressMessageRunnable.
     */
    String progressMessage;

    // Finish callback
    private OnSeedingFinishedListener listener;

    /**
     * Resolves the database and group singletons and makes sure the default group exists before
     * any seeding runs.
     */
    public SampleSeeder(AmznBaseActivity context) {
        this.activity = context;
        this.database = DatabaseHelper.getInstance(context);
        this.groupManager = GroupRepository.getInstance(context);
        this.defaultGroup = groupManager.ensureDefaultGroup();

        // Both storage paths are fetched with a null argument; the samples write images into both
        // directories.
        this.internalDir = StoragePaths.getPairPath(null);
        this.externalDir = StoragePaths.getPhotoPath(null);
        this.calendar = Calendar.getInstance();
        this.dateRange = new DateTimeValue(calendar);

        // Pre-allocate shared resources
        ResourceHelper.allocateBuffer();
        // These buffers are released in finishSeeding, which is reached both on the
        // unmounted-storage path and at the end of SeedTask.
        FileUtils.allocateBuffer();

        this.sampleLabel = ResourceHelper.getString(ResourceIds3.sample);
    }

    public void startSeeding(OnSeedingFinishedListener listener) {
        // The listener is stored first, so finishSeeding can report even when storage turns out to
        // be unavailable.
        this.listener = listener;

        String state = Environment.getExternalStorageState();
        boolean available = false;
        boolean writable = false;

        // Only a mounted, writable card lets seeding go ahead. A read-only mount sets available
        // but not writable, and any other state leaves both false, so both cases end in the notice
        // below.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            available = true;
            writable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            available = true;
        }

        if (!available || !writable) {
            // After the notice, FinishRunnable calls finishSeeding(false): the buffers are
            // released and the listener is told of the failure, or the activity is finished when
            // there is no listener.
            activity.showNoticeThen(ResourceIds3.msg_sdcard_not_mount_for_init,
                new FinishRunnable(this));
            return;
        }

        // The memo session is initialized on the calling thread before the task starts, since
        // every seed method constructs MemoSession objects.
        MemoSession.init(activity);

        new SeedTask(this).execute();
    }

    /**
     * Ends a seeding run on either path, and the cleanup runs first. The progress dialog is
     * dismissed through ToastUtil rather than through the progressDialog field. On success with no
     * listener nothing more happens, while a failure with no listener closes the activity.
     */
    void finishSeeding(boolean success) {
        ResourceHelper.releaseBuffer();
        FileUtils.releaseBuffer();
        ToastUtil.dismissProgressDialog();

        if (success) {
            if (listener != null) {
                listener.onSeedingFinished(true);
            }
        } else {
            if (listener != null) {
                listener.onSeedingFinished(false);
            } else {
                activity.finish();
            }
        }
    }

    /**
     * Looks up a memo by exact title so SeedTask can skip samples left by an earlier run; with no
     * database it answers false and the sample is created again. A title such as it's goes into
     * the query as 'it''s'.
     */
    boolean hasMemo(String title) {
        if (database == null) {
            return false;
        }
        StringBuilder query = new StringBuilder();
        query.append("SELECT _id FROM memo WHERE title = '");
        // Quotes are doubled so the title stays a single SQL literal
        query.append(title.replace("'", "''")).append("'");

        // Any non-null cursor counts as a match; it is closed right away because only its presence
        // matters.
        Cursor cursor = database.queryFirst(query.toString());
        if (cursor != null) {
            DateUtils.closeCursor(cursor);
            return true;
        }
        return false;
    }

    // ========================================================================
    //  Helper: create main memo and return it
    // ========================================================================
    private MemoSession createMemo(String title, int layoutKind, int thumbnailRes) {
        // Copies the shared calendar, including any shifts the caller just applied, into the date
        // holder. currentGroup must be set before this call, since its tags are read below.
        dateRange.setCalendar(calendar);

        MemoSession memo = new MemoSession(currentGroup, layoutKind,
            dateRange.getYmd(), dateRange.getHms());
        memo.setTitle(title, false);
        // The thumbnail is loaded from a drawable and scaled with the values 128 and 192.
        memo.setThumbnail(ResourceHelper.loadScaledBitmap(thumbnailRes, 128, 192));

        String groupTag = currentGroup.getTags();
        // When present, the group's tags are copied onto the memo as its tag string.
        if (groupTag != null) {
            memo.setTagString(groupTag, false);
        }

        // A failed save releases the memo and returns null, and every caller then returns early
        // without touching seededCount. The main memo is saved here, before any sub-memos exist;
        // callers later persist those with saveSubsOnly.
        if (!memo.save()) {
            memo.release();
            memo = null;
        }

        return memo;
    }

    /**
     * A text sub-memo is attached only after its own save succeeds; a failed save drops the block
     * silently, and the sample still counts.
     */
    private void addTextBlock(MemoSession memo, String text) {
        Memo textMemo = new Memo(memo);
        textMemo.setText(text);

        if (textMemo.save()) {
            memo.addSubMemo(textMemo);
        }
    }

    // ========================================================================
    //  Sample 0: Photo memo (3 images + text)
    // ========================================================================
    private boolean saveSamplePhoto(int drawableRes, String path) {
        // Decodes the drawable; a null bitmap gives false, so the calling sample stops before
        // creating anything.
        android.graphics.Bitmap bitmap = ResourceHelper.loadBitmap(drawableRes);
        if (bitmap != null) {
            // Always encodes JPEG at quality 80, whatever extension the path carries. The bitmap
            // is recycled right after, so its pixels are freed before the next image is decoded.
            boolean saved = FileUtils.saveBitmap(bitmap,
                android.graphics.Bitmap.CompressFormat.JPEG, 80, path);
            bitmap.recycle();
            return saved;
        }
        return false;
    }

    /**
     * All three images must be written before the memo exists, so a failed write leaves no
     * half-built memo. seedTextMemo reuses the same three paths as attachments.
     */
    final void seedPhotoMemo(String title) {
        // Write each sample photo before creating the memo
        String path1 = internalDir + "sample1.png";
        if (!saveSamplePhoto(Drawables.sample_photo1, path1)) {
            return;
        }
        String path2 = internalDir + "sample2.png";
        if (!saveSamplePhoto(Drawables.sample_photo2, path2)) {
            return;
        }
        String path3 = externalDir + "sample3.png";
        if (!saveSamplePhoto(Drawables.sample_photo3, path3)) {
            return;
        }

        // The group is always looked up by the default title here, replacing whatever currentGroup
        // held.
        currentGroup = groupManager.getGroupByTitle(
            ResourceHelper.getString(ResourceIds3.group_default_title));

        // There is no calendar shift here, because this slot runs first: sample 0 keeps the time
        // taken when the seeder was built.
        MemoSession memo = createMemo(title, 3,
            Drawables.sample_thumb1);
        if (memo == null) {
            return;
        }

        // One pair sub-memo holds two image records, pointing at the first two files.
        PairSubmemo pair1 = new PairSubmemo(memo);
        ImageRecord img1 = new ImageRecord(2);
        ImageRecord img2 = new ImageRecord(2);
        pair1.setParts(2, img1, img2);
        img1.setSource(path1);
        img2.setSource(path2);

        // This pair model holds a single image, the third photo stored under externalDir.
        PairModel pair2 = new PairModel(memo);
        pair2.getExtContImg().setSource(path3);

        memo.addSubMemo(pair1);
        memo.addSubMemo(pair2);
        addTextBlock(memo, sampleLabel);

        // Persists the attached sub-memos, then releases the session; seededCount rises only once
        // this point is reached.
        memo.saveSubsOnly();
        memo.release();
        seededCount++;
    }

    // ========================================================================
    //  Sample 1: Photo memo with date + mixed layout
    // ========================================================================
    final void seedPhotoMemoWithDate(String title) {
        // The three images are written first, with the same all-or-nothing rule as sample 0.
        String path4 = externalDir + "sample4.png";
        if (!saveSamplePhoto(Drawables.sample_photo4, path4)) {
            return;
        }
        String path5 = internalDir + "sample5.png";
        if (!saveSamplePhoto(Drawables.sample_photo5, path5)) {
            return;
        }
        String path6 = internalDir + "sample6.png";
        if (!saveSamplePhoto(Drawables.sample_photo6, path6)) {
            return;
        }

        // Keeps the group left by sample 0. If sample 0 was skipped because it already existed,
        // currentGroup is still null and the default group is looked up.
        if (currentGroup == null) {
            currentGroup = groupManager.getGroupByTitle(
                ResourceHelper.getString(ResourceIds3.group_default_title));
        }
        // Moves the shared calendar back by 1 h 1 min 10 s, so 14:30:00 becomes 13:28:50 and this
        // sample is dated just before sample 0.
        calendar.add(Calendar.HOUR, -1);
        calendar.add(Calendar.MINUTE, -1);
        calendar.add(Calendar.SECOND, -10);

        MemoSession memo = createMemo(title, 3,
            Drawables.sample_thumb2);
        if (memo == null) {
            return;
        }

        PairModel pair1 = new PairModel(memo);
        pair1.getExtContImg().setSource(path4);

        PairSubmemo pair2 = new PairSubmemo(memo);
        ImageRecord img2 = new ImageRecord(2);
        img2.setSource(path5);
        // Fetches the same string as sampleLabel again; both text records and the closing text
        // block use it.
        String sampleStr = ResourceHelper.getString(ResourceIds3.sample);
        TextRecord text2 = new TextRecord(2);
        text2.setValue(sampleStr);
        pair2.setParts(0, img2, text2);

        PairSubmemo pair3 = new PairSubmemo(memo);
        TextRecord text3 = new TextRecord(2);
        text3.setValue(sampleStr);
        ImageRecord img3 = new ImageRecord(2);
        img3.setSource(path6);
        pair3.setParts(1, text3, img3);

        memo.addSubMemo(pair1);
        memo.addSubMemo(pair2);
        memo.addSubMemo(pair3);
        addTextBlock(memo, sampleStr);

        memo.saveSubsOnly();
        memo.release();
        seededCount++;
    }

    // ========================================================================
    //  Sample 2: Map/Location memo
    // ========================================================================
    final void seedMapMemo(String title) {
        String path7 = externalDir + "sample7.jpg";
        if (!saveSamplePhoto(Drawables.sample_map1, path7)) {
            return;
        }
        String path8 = internalDir + "sample8.jpg";
        if (!saveSamplePhoto(Drawables.sample_map2, path8)) {
            return;
        }

        currentGroup = groupManager.getGroupByTitle(
            ResourceHelper.getString(ResourceIds3.default_groupname3));
        // Shifts back one day plus 1 h 1 min 10 s, on top of the earlier shifts; after sample 1's
        // 13:28:50, the result is the previous day at 12:27:40.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.add(Calendar.HOUR, -1);
        calendar.add(Calendar.MINUTE, -1);
        calendar.add(Calendar.SECOND, -10);

        MemoSession memo = createMemo(title, 4,
            Drawables.sample_thumb3);
        if (memo == null) {
            return;
        }

        LocationSubmemo location = new LocationSubmemo(memo);
        location.setLatitude(33501585); // Jeju, Korea
        location.setLongitude(126530789);
        String jejuAddr = ResourceHelper.getString(ResourceIds3.sample_jeju_addr);
        location.setAddress(jejuAddr);
        // The first map image goes into the location's own image record; the second sits beside
        // text in a pair.
        location.getImages().setSource(path7);

        PairSubmemo pair = new PairSubmemo(memo);
        ImageRecord mapImg = new ImageRecord(2);
        mapImg.setSource(path8);
        TextRecord sampleText = new TextRecord(2);
        // Here the pair's text is the memo title, whereas the other samples use the label.
        sampleText.setValue(title);
        pair.setParts(0, mapImg, sampleText);

        memo.addSubMemo(location);
        memo.addSubMemo(pair);
        addTextBlock(memo, ResourceHelper.getString(ResourceIds3.sample_jeju));

        memo.saveSubsOnly();
        memo.release();
        seededCount++;
    }

    // ========================================================================
    //  Sample 3: Text memo with attachments
    // ========================================================================
    final void seedTextMemo(String title) {
        // The text attachment lives in the temp directory; if that directory cannot be created,
        // the sample is aborted.
        String sdcard = StoragePaths.getTempDir();
        if (!FileUtils.createDirectory(sdcard)) {
            return;
        }

        String path9 = sdcard + "sample.txt";
        // The file is written only when checkPathType reports false for it, so a file reported by
        // that check is kept as it is. Its content is the label plus " text", encoded in the
        // platform's default charset.
        if (!FileUtils.checkPathType(path9, false)) {
            byte[] bytes = (sampleLabel + " text").getBytes();
            FileUtils.writeBytes(path9, bytes, 0, bytes.length);
        }

        currentGroup = groupManager.getGroupByTitle(
            ResourceHelper.getString(ResourceIds3.default_groupname1));

        // Moves back about a month when the day is past the 7th, then always a week. Day 20
        // becomes day 13 of the previous month, and day 5 simply loses 7 days. If the previous
        // month is shorter, Calendar clamps first, so day 31 becomes 30 and then 23.
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        if (dayOfMonth > 7) {
            calendar.add(Calendar.MONTH, -1);
        }
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        calendar.add(Calendar.HOUR, -1);
        calendar.add(Calendar.MINUTE, -1);
        calendar.add(Calendar.SECOND, -10);

        MemoSession memo = createMemo(title, 2,
            Drawables.sample_thumb4);
        if (memo == null) {
            return;
        }

        // The attachment list is a raw ArrayList, filled below with one CatalogItem per path.
        AttachmentRecord attachments = new AttachmentRecord(memo);
        ArrayList attachList = attachments.getItems();

        // The image paths are the ones sample 0 writes, in the same order, with the text file
        // last; this method neither writes nor checks those images.
        String[] paths = {internalDir + "sample1.png", internalDir + "sample2.png",
            externalDir + "sample3.png", path9};
        String keyMime = ResourceHelper.getString(ResourceIds3.mimetype);
        String valMimeJpeg = "image/jpeg";
        String valMimeText = ResourceHelper.getString(ResourceIds3.mimeTypeTextPlain);

        // The loop bound of 4 matches the paths array. The first three items get the JPEG type and
        // the last the text type, so the text file must stay last.
        for (int i = 0; i < 4; i++) {
            CatalogItem item = new CatalogItem();
            item.setName(paths[i]);
            String mimeVal = (i < 3) ? valMimeJpeg : valMimeText;
            // The result is assigned back to unit, which then holds the mime type under the
            // keyMime key.
            item.unit = JsonValueParser.setParam(item.unit, keyMime, mimeVal);
            attachList.add(item);
        }

        PairSubmemo textPair = new PairSubmemo(memo);
        TextRecord textR1 = new TextRecord(2);
        textR1.setValue(sampleLabel + "1");
        TextRecord textR2 = new TextRecord(2);
        textR2.setValue(sampleLabel + "2");
        textPair.setParts(3, textR1, textR2);

        memo.addSubMemo(attachments);
        memo.addSubMemo(textPair);
        addTextBlock(memo, sampleLabel);

        memo.saveSubsOnly();
        memo.release();
        seededCount++;
    }

    // ========================================================================
    //  Sample 4: Table memo
    // ========================================================================
    final void seedTableMemo(String title) {
        // Keeps whatever group the previous sample left, which is sample 3's group when that
        // sample got past its directory check. Only a null group triggers the lookup.
        if (currentGroup == null) {
            currentGroup = groupManager.getGroupByTitle(
                ResourceHelper.getString(ResourceIds3.default_groupname1));
        }
        // One more week back, plus 1 h 1 min 10 s, on top of sample 3's shift.
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        calendar.add(Calendar.HOUR, -1);
        calendar.add(Calendar.MINUTE, -1);
        calendar.add(Calendar.SECOND, -10);

        MemoSession memo = createMemo(title, 1,
            Drawables.sample_thumb5);
        if (memo == null) {
            return;
        }

        MemoSettings table = new MemoSettings(memo);
        // Names, widths (56, 168 and 238 dp, converted to px) and flags are matched by index, so
        // the three arrays and the loop bound of 3 must stay the same length.
        String[] columnNames = {"no", "year", "city"};
        int[] columnWidths = {DisplayUtils.dpToPx(56.0F), DisplayUtils.dpToPx(168.0F),
            DisplayUtils.dpToPx(238.0F)};
        int[] columnFlags = {2, 2, 1};
        ArrayList columns = table.getColumns();
        for (int i = 0; i < 3; i++) {
            columns.add(new HeaderCell(columnNames[i], i, columnWidths[i], -1, columnFlags[i]));
        }

        ArrayList rows = table.getRows();
        // Seven rows of three strings each; the row loop and cell loop bounds follow these sizes.
        String[][] cellTexts = {{"1", "1896", "athens, greece"}, {"2", "1900", "paris, france"},
            {"3", "1904", "st, louis, united states"}, {"4", "1906", "athens, greece"},
            {"5", "1908", "london, great britain"}, {"6", "1912", "stockholm, sweden"},
            {"7", "1916", "berlin, germany"}};
        for (int i = 0; i < 7; i++) {
            // The third row is taller than the others
            TableRow row = new TableRow(i,
                i == 2 ? DisplayUtils.dpToPx(81.0F) : MemoSettings.DEFAULT_ROW_HEIGHT);
            rows.add(row);
            ArrayList rowCells = row.getCells();
            for (int col = 0; col < 3; col++) {
                // Each cell keeps a reference to its column's header; the cast is needed because
                // the column list is a raw ArrayList.
                rowCells.add(new TableCell((HeaderCell) columns.get(col),
                    cellTexts[i][col], i, col));
            }
        }

        memo.addSubMemo(table);
        addTextBlock(memo, sampleLabel + "\nTable Memo");

        memo.saveSubsOnly();
        memo.release();
        seededCount++;
    }

    // ========================================================================
    //  Sample 5: Audio recording memo
    // ========================================================================
    final void seedAudioMemo(String title) {
        // Uses the default group resolved in the constructor instead of a title lookup.
        currentGroup = defaultGroup;
        // One day plus 1 h 1 min 10 s further back.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.add(Calendar.HOUR, -1);
        calendar.add(Calendar.MINUTE, -1);
        calendar.add(Calendar.SECOND, -10);

        MemoSession memo = createMemo(title, 3,
            Drawables.sample_thumb6);
        if (memo == null) {
            return;
        }

        // The voice note is attached without any fields set here.
        VoiceNote voiceNote = new VoiceNote(memo);
        memo.addSubMemo(voiceNote);
        addTextBlock(memo, sampleLabel + "\nAudio Record");

        memo.saveSubsOnly();
        memo.release();
        seededCount++;
    }

    // ========================================================================
    //  Sample 6: Todo/Organizer memo
    // ========================================================================
    final void seedTodoMemo(String title) {
        // Default group again; sample 6 shifts back only 1 h 1 min 10 s.
        currentGroup = defaultGroup;
        calendar.add(Calendar.HOUR, -1);
        calendar.add(Calendar.MINUTE, -1);
        calendar.add(Calendar.SECOND, -10);

        MemoSession memo = createMemo(title, 3,
            Drawables.sample_thumb7);
        if (memo == null) {
            return;
        }

        DiarySubmemo diary = new DiarySubmemo(memo);
        TodoEditController todo = new TodoEditController(memo);
        todo.setContent(sampleLabel);
        todo.setStatus(1);
        todo.setPriority(1);
        Cursor cursor = database.queryFirst("SELECT _id FROM submm_todoctg LIMIT 1");
        if (cursor != null) {
            todo.setCtgDbidsText(String.valueOf(cursor.getInt(0)));
            DateUtils.closeCursor(cursor);
        }
        todo.setPeriod(true);
        todo.setAllDay(false);

        // The period uses a fresh Calendar at the current time, not the shifted shared one, and
        // ends one month later. Calendar clamps, so a start on the 31st ends on the last day of a
        // shorter next month.
        Calendar periodCal = Calendar.getInstance();
        DateTimeValue startDate = new DateTimeValue(periodCal);
        periodCal.add(Calendar.MONTH, 1);
        DateTimeValue endDate = new DateTimeValue(periodCal);
        todo.setStartDate(startDate);
        todo.setEndDate(endDate);

        TaskSubmemo tasks = new TaskSubmemo(memo);
        ArrayList taskList = tasks.getItems();
        // Each task line carries the id of the memo, which createMemo has already saved.
        int lineId = memo.getDbId();
        for (int i = 0; i < 6; i++) {
            TodoItem item = new TodoItem();
            item.lineId = lineId;
            item.option = sampleLabel + " task " + (i + 1);
            // The first three tasks get flag 0 and the last three flag 1.
            item.setFlag(i < 3 ? 0 : 1);
            taskList.add(item);
        }

        memo.addSubMemo(diary);
        memo.addSubMemo(todo);
        memo.addSubMemo(tasks);
        addTextBlock(memo, sampleLabel + "\nDiary,To-do,Task");

        memo.saveSubsOnly();
        memo.release();
        seededCount++;
    }

    // ========================================================================
    //  Sample 7: Shopping/Expense memo
    // ========================================================================
    final void seedShoppingMemo(String title) {
        // No calendar shift here, so when both are created this sample shares sample 6's
        // timestamp.
        currentGroup = groupManager.getGroupByTitle(
            ResourceHelper.getString(ResourceIds3.default_groupname5));

        MemoSession memo = createMemo(title, 5,
            Drawables.sample_thumb8);
        if (memo == null) {
            return;
        }

        CashSubmemoModel cash = new CashSubmemoModel(memo);
        ArrayList cashItems = cash.getItems();

        // Arguments are kind, label, amount and quantity. The first entry uses kind 2 and the rest
        // kind 1; only the fourth has quantity 2.
        addExpenseEntry(cashItems, 2,
            sampleLabel + " 1", 500.0, 1);
        addExpenseEntry(cashItems, 1,
            sampleLabel + " 2", 180.0, 1);
        addExpenseEntry(cashItems, 1,
            sampleLabel + " 3", 800.0, 1);
        addExpenseEntry(cashItems, 1,
            sampleLabel + " 4", 250.0, 2);
        addExpenseEntry(cashItems, 1,
            sampleLabel + " 5", 220.0, 1);

        ShoppingMemo shopping = new ShoppingMemo(memo);
        shopping.setPlace("***.shop.com");
        ArrayList shoppingItems = shopping.getItems();

        // Arguments are name, quantity, rank, two category values, price, and whether
        // setEnabled(true) is called.
        addShoppingItem(shoppingItems, sampleLabel + " 1", 1, 0, 4, 1, 100.0, true);
        addShoppingItem(shoppingItems, sampleLabel + " 2", 1, 0, 4, 2, 150.0, false);
        addShoppingItem(shoppingItems, sampleLabel + " 3", 2, 2, 1, 3, 50.0, true);
        addShoppingItem(shoppingItems, sampleLabel + " 4", 2, 4, 1, 2, 100.0, false);
        addShoppingItem(shoppingItems, sampleLabel + " 5", 1, 7, 0, 0, 300.0, false);

        memo.addSubMemo(cash);
        memo.addSubMemo(shopping);
        addTextBlock(memo, sampleLabel + "\nCash, Shopping");

        memo.saveSubsOnly();
        memo.release();
        seededCount++;
    }

    /**
     * Appends one CashEntry: type goes to kind, label to the entry's memo field, amount to price
     * and qty to count.
     */
    private void addExpenseEntry(ArrayList list, int type, String label,
                                  double amount, int qty) {
        CashEntry item = new CashEntry();
        item.kind = type;
        item.memo = label;
        item.price = amount;
        item.count = qty;
        list.add(item);
    }

    /**
     * Appends one ShoppingItem: flagVal is stored as rank and cat0 and cat1 go to setCategory.
     * setEnabled is called only when flagOn is true; otherwise the item keeps its default state.
     */
    private void addShoppingItem(ArrayList list, String name, int qty,
                                  int flagVal, int cat0, int cat1,
                                  double price, boolean flagOn) {
        ShoppingItem item = new ShoppingItem();
        item.name = name;
        item.count = qty;
        item.rank = flagVal;
        item.setCategory(cat0, cat1);
        item.price = price;
        if (flagOn) {
            item.setEnabled(true);
        }
        list.add(item);
    }
}

package com.valdarex.controller.custom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.Preferences;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists files or folders under external storage and returns the chosen path.
 */
public class AmznFilePickerActivity extends AmznBaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener
{
    // preference key of the last selected folder
    private final String lastPathKey = "4001634166";

    // preference key of the time of the last selection
    private final String lastTimeKey = "4001634167";

    // initial folder path
    private String lastPath;

    // current directory
    private File currentDir;

    // external storage root, also used as the parent folder entry
    private File rootDir;

    // current directory path
    private String currentPath;

    // file adapter
    private FileListAdapter fileAdapter;

    // text view to display current directory
    private TextView folderText;

    // list of files in the current directory
    private ArrayList entries;

    // file filter
    private FileExtensionFilter fileFilter;

    // whether to list hidden files
    private boolean showHidden;

    // entry comparator
    private FileNameComparator entryComparator;

    public static void start(Activity starter)
    {
        start(starter, true);
    }

    /**
     * Unless told to skip the check, an external picker is tried first when the custom picker is
     * turned off; falls through if that launch fails.
     */
    public static void start(Activity starter, boolean checkCustomConfig)
    {
        if (checkCustomConfig
                && !Preferences.getBoolean("custom_filepicker_use", true)) {

            // if configured to use an external file manager
            if (com.valdarex.controller.ActivityLauncher.launchExternalPicker(starter)) return;
        }

        // if in any other case, use our native filepicker
        Intent intent = new Intent(starter, AmznFilePickerActivity.class);
        // Mode 2 lists files and returns on request code 501.
        intent.putExtra("4001634160", 2);
        ActivityLauncher.startForResult(starter, intent, 501);
    }

    public static void startForFolder(Activity starter)
    {
        Intent intent = new Intent(starter, AmznFilePickerActivity.class);
        // Mode 1 lists folders only; the check button returns the current folder on request code
        // 500.
        intent.putExtra("4001634160", 1);
        ActivityLauncher.startForResult(starter, intent, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.filepicker_activity);

        // skipInit leaves the layout shown with no fields set; onResume checks it too.
        if (skipInit) return;
        Intent intent = getIntent();

        // initialize filefilter
        boolean dirOnly = (intent.getIntExtra("4001634160", 2) == 1); // list folders only
        this.showHidden = intent.getBooleanExtra("4001634162", false);
        // Without a folder-only mode or extensions, fileFilter stays null and every entry is
        // listed.
        if (dirOnly) this.fileFilter = new FileExtensionFilter();
        else {
            String[] extensions = intent.getStringArrayExtra("4001634163");
            if (extensions != null && extensions.length > 0) this.fileFilter = new FileExtensionFilter(extensions);
        }

        // initial path: intent extra, else the last path if picked within a minute, else external storage
        this.lastPath = intent.getStringExtra("4001634161");

        if (this.lastPath == null) {
            // A missing or unparsable time counts as 0, so the remembered path is not used.
            long lastExit = DateUtils.parseLong(
                    Preferences.getString(lastTimeKey, null), 0L);
            // The remembered folder is reused only within 60 000 ms of the last pick.
            if (System.currentTimeMillis() - lastExit < 60000L) {
                this.lastPath = Preferences.getString(lastPathKey, null);
            }
        }

        String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Falls back to external storage when no usable folder was found.
        if (!FileUtils.exists(this.lastPath, true)) {
            this.lastPath = defaultPath;
        }

        // root and current directory
        this.rootDir = new File(defaultPath);
        this.currentDir = new File(this.lastPath);

        // entry list and entry comparator
        this.entries = new ArrayList();
        this.entryComparator = new FileNameComparator();

        // setup toolbar
        this.toolbar =
                ToolbarWrapper.create(this, this, (LinearLayout)
                                findViewById(ViewIds.lytMainRoot),
                        ResourceIds3.submemo_title_attach,
                        Drawables.ic_arrow_back_black_48dp,
                        0, 0,
                        ((dirOnly) ? Drawables.ic_check_black_48dp : 0));

        // current directory bar
        this.folderText = (TextView) findViewById(ViewIds.txtFolder);
        folderText.setPaintFlags(folderText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // initialize adapter
        this.fileAdapter = new FileListAdapter(this, rootDir, entries);

        // initialize list views
        ListView filesList = (ListView) findViewById(ViewIds.lstItems);
        filesList.setOnItemClickListener(this);
        filesList.setAdapter(fileAdapter);

        setBottomButtonText(ResourceIds3.word_close);
        AdHelper.showBanner(this, ViewIds.adBanner);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (skipInit) return;
        refreshEntries();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    protected void refreshEntries()
    {
        // Rebuilt on each resume and on each move between folders.
        entries.clear();

        currentPath = currentDir.getAbsolutePath();
        folderText.setText(currentPath);

        // set known file list
        File[] files;
        // listFiles returns null on I/O errors or for a non-directory, handled below.
        if (fileFilter != null) files = currentDir.listFiles(fileFilter);
        else files = currentDir.listFiles();

        if (files != null && files.length > 0) {
            for (File f : files) {
                if (showHidden || !f.isHidden()) entries.add(f);
            }

            // sort files by the comparator
            if (entries.size() > 1)
                Collections.sort(entries, entryComparator);
        }

        // add parent folder option except for device root folder
        if (!currentPath.equalsIgnoreCase("/"))
            entries.add(0, rootDir);

        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the parent folder of the picked file; a null path saves time 0, so it will not be
     * reused.
     */
    private void saveLastPath(String lastPath)
    {
        long nowMillis = 0;
        if (lastPath != null) {
            lastPath = FileUtils.getParentPath(
                    lastPath);
            nowMillis = System.currentTimeMillis();
        }

        // save latest access time
        Preferences.putString(lastTimeKey, String.valueOf(nowMillis), false);
        Preferences.putString(lastPathKey, lastPath, true);
    }

    /** Closes without a pick. */
    private void finishWithResult()
    {
        cancelActivity();
    }

    @Override
    public void onBackPressed()
    {
        // At the starting folder, back finishes with a result; otherwise it moves up one level.
        if (DateUtils.isEqual(lastPath, currentDir.getAbsolutePath(), false))
        {
            finishWithResult();
        }
        else
        {
            File parentDir = currentDir.getParentFile();
            if (parentDir != null) {
                currentDir = parentDir;
                refreshEntries();
            }
            else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int index, long arg3)
    {
        // Index 0 may be the parent-folder row, which is the rootDir object itself.
        File entry = (File) entries.get(index);
        if (entry.isFile()) {
            String selectedPath = entry.getAbsolutePath();

            // finish with result
            Intent resultIntent = new Intent();
            resultIntent.putExtra("4001634165", selectedPath);

            // save latest access time and path
            saveLastPath(selectedPath);

            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        } else {
            // the parent folder entry moves up one level
            if (entry == rootDir) {
                File parent = currentDir.getParentFile();

                // At the filesystem root, parent is null and the picker jumps to rootDir.
                currentDir = (parent == null) ? rootDir : parent;
            }
            else currentDir = entry;

            // refresh file entries
            refreshEntries();
        }
    }

    // handler for click events
    @Override
    public void onClick(View view)
    {
        int buttonId = view.getId();
        // The bottom button acts like the back icon.
        if (buttonId == ViewIds.btnBottomPositive)
            onButtonClick(ViewIds.imgTitBarLeft);
        else onButtonClick(buttonId);
    }

    @Override
    protected void onButtonClick(int buttonId)
    {
        if (buttonId == ViewIds.imgTitBarLeft)
            finishWithResult();
        else if (buttonId == ViewIds.imgTitBarRight) {
            // The current folder is returned only if it still exists.
            if (FileUtils.exists(this.currentPath, true)) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("4001634164", this.currentPath);
                returnResult(resultIntent);
            }
            else finishWithResult();
        }
    }

    /** Same as startForFolder: picks the folder an exported file moves to. */
    public static void startForMove(Activity starter)
    {
        startForFolder(starter);
    }
}

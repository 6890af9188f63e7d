package com.valdarex.controller.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.memo.AmznMemoActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.Preferences;
import com.valdarex.model.note.MemoRepository;
import com.valdarex.model.note.MemoItem;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.alarm.MemoNavigator;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.wrapper.ToolbarWrapper;
import com.valdarex.view.gallery.GalleryAdapter;

import java.util.ArrayList;

/**
 * launched by another Activity for a result
 */
public class AmznGalleryActivity extends AmznBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener
{
    // root layout
    private LinearLayout rootLayout;

    // first query argument passed to the gallery db with the sort mode
    private int startIndex;

    // gallery view mode
    private int viewMode;

    // sort mode
    private int sortMode;

    // gallery adapter
    private GalleryAdapter galleryAdapter;

    // gallery item list
    private ArrayList galleryItems;

    // gallery db handler
    private MemoRepository galleryDb;

    // index of the selected item
    private int selectedPosition;

    public AmznGalleryActivity()
    {
        super();
        // -1 means no position to restore when the gallery is built.
        selectedPosition = -1;
    }

    public static void start(Activity starter)
    {
        int viewMode = Preferences.getInt("gallery_viewmode", 1);
        start(starter, viewMode, 1);
    }

    public static void start(Activity starter, int viewMode, int sortMode)
    {
        Intent intent = new Intent(starter, AmznGalleryActivity.class);
        intent.putExtra("377737881", viewMode);
        // The query start value is always 2 from this entry point.
        intent.putExtra("377737882", 2);
        intent.putExtra("377737883", sortMode);

        // Request code 40 identifies the gallery result.
        ActivityLauncher.startForResult(starter, intent, 40);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.gallery_activity);

        if (skipInit) return;

        // reset caches
        ResourceHelper.resetCache();
        MemoItem.init(this);

        Intent intent = getIntent();

        // get the viewmode, query and sort modes
        this.viewMode = intent.getIntExtra("377737881", 1);
        this.startIndex = intent.getIntExtra("377737882", 2);
        this.sortMode = intent.getIntExtra("377737883", 1);

        // root layout
        rootLayout = (LinearLayout)findViewById(ViewIds.lytMainRoot);

        // setup toolbar
        setupToolbar();

        // setup gallery list
        setupGallery();

        setBottomButtonText(ResourceIds3.word_close);
        AdHelper.showBanner(this, ViewIds.adBanner);
    }

    @Override
    protected void onDestroy()
    {
        // destroy the gallery list items
        if (galleryAdapter != null) galleryAdapter.release();
        // The adapter is released before the db closes, and both before the static caches are
        // cleared.
        if (galleryDb != null) galleryDb.close();

        // close image caches
        MemoItem.release();
        MemoRepository.release();

        super.onDestroy();
    }

    private void setupToolbar()
    {
        // setup the toolbar
        toolbar = ToolbarWrapper.create(
                this,
                this,
                rootLayout,
                ResourceIds3.word_gallery,
                Drawables.ic_arrow_back_black_48dp,
                0,
                0,
                ((viewMode == 1) ?
                        Drawables.mainitem26_list_detail_g :
                        Drawables.mainitem27_list_thumb_g));
    }

    protected void setupGallery()
    {
        // get gallery database instance
        galleryDb = MemoRepository.getInstance(this);

        // load the gallery items
        galleryDb.open();
        // Items must be loaded before the adapter is filled below.
        galleryDb.query(startIndex, sortMode);
        galleryItems = galleryDb.getItems();

        // add ListView
        ListView listView = (ListView) findViewById(ViewIds.lstImages);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        // adapter
        galleryAdapter = new GalleryAdapter(this);

        listView.setAdapter(galleryAdapter);
        refreshAdapter();

        // scroll to the selected position
        if (selectedPosition >= 0)
        {
            listView.setSelection(selectedPosition);
            selectedPosition = -1;
        }
    }

    protected void refreshAdapter()
    {
        // Cleared first, so an unknown view mode leaves an empty, unnotified list.
        galleryAdapter.clear(true);
        if (galleryItems != null) {
            galleryAdapter.setViewMode(viewMode);

            ArrayList memos;
            switch (viewMode) {
                case 1:
                    memos = galleryDb.toDetailRows(galleryItems);
                    galleryAdapter.setDetailRows(memos);
                    break;
                case 2:
                    memos = galleryDb.toThumbRows(galleryItems);
                    galleryAdapter.setThumbRows(memos);
                    break;
                default:
                    return;
            }

            galleryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The menu key toggles the view mode instead of opening a menu; false shows no menu.
        toggleViewMode();

        return false;
    }

    /**
     * switches the viewmode between detail list and thumbnail mode
     */
    private void toggleViewMode()
    {
        // switch the viewmode
        viewMode = (viewMode == 1) ? 2 : 1;

        // switch view icon
        toolbar.setRightIcon(
                (viewMode == 1) ?
                        Drawables.mainitem26_list_detail_g :
                        Drawables.mainitem27_list_thumb_g);

        refreshAdapter();

        // save viewmode setting to preferences
        Preferences.putInt("gallery_viewmode", viewMode);
    }

    /**
     * Thumbnail mode only; opens the touched image's memo and shares all gallery memo ids for
     * paging.
     */
    private void openThumbItem(AdapterView parent, View selected,
                          int position, long selRowId, boolean longClick)
    {
        if (viewMode == 2) {
            MemoItem entry =
                    (MemoItem) galleryAdapter.getItem(position);
            assert (entry != null);

            if (entry != null) {
                this.selectedPosition = position;

                // load the session of the touched image
                MemoSession session =
                        MemoSession.load(this, entry.memoId, true);

                if (session != null) {
                    // prepare the list of all sessions and current index
                    int size = galleryItems.size(), ids[] = new int[size],
                            index = -1, sessionId = session.getId();
                    for (int i = 0; i < size; i++)
                    {
                        ids[i] = ((MemoItem) galleryItems.get(i)).memoId;

                        // session card ID matches the current sesssion, get index
                        if (index < 0 && ids[i] == sessionId) index = i;
                    }

                    // cache session ids in the central entry list
                    MemoNavigator.getInstance().set(
                            ids, (index < 0) ? 0 : index);

                    // long click opens the card in view mode
                    if (longClick)
                        AmznMemoActivity.start(this, session, 1);
                    else AmznMemoActivity.start(this, session);
                }
            }
        }
    }

    /**
     * Detail-mode counterpart of openThumbItem, called with the entry directly.
     */
    public void openDetailItem(MemoItem entry, int index, boolean longClick)
    {
        if (viewMode == 1) {
            this.selectedPosition = index;

            // load the session of the touched image
            MemoSession session =
                    MemoSession.load(this, entry.memoId, true);

            if (session != null) {
                // prepare the list of all sessions and current index
                int size = galleryItems.size(), ids[] = new int[size],
                        pos = -1, sessionId = session.getId(),
                        i = 0, j = 0;
                for (Object item : galleryItems)
                {
                    ids[j++] = ((MemoItem) item).memoId;

                    // session card ID matches the current sesssion, get index
                    if (pos < 0 && ids[i] == sessionId) pos = i;
                    i++;
                }

                // cache session ids in the central entry list
                MemoNavigator.getInstance().set(
                        ids, (pos < 0) ? 0 : pos);

                // long click opens the card in view mode
                if (longClick)
                    AmznMemoActivity.start(this, session, 1);
                else AmznMemoActivity.start(this, session);
            }
        }
    }

    /** Same as openDetailItem (a tap on a cell of the grid). */
    public void onEntryClick(MemoItem entry, int index, boolean longClick)
    {
        openDetailItem(entry, index, longClick);
    }

    @Override
    public void onItemClick(AdapterView parent, View selected,
                            int position, long id)
    {
        openThumbItem(parent, selected, position, id, false);
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View selected,
                                   int position, long id)
    {
        openThumbItem(parent, selected, position, id, true);

        return true;
    }

    @Override
    protected void onButtonClick(int buttonId)
    {
        if (buttonId == ViewIds.imgTitBarLeft)
            finish();
        else if (buttonId == ViewIds.imgTitBarRight)
            toggleViewMode();
    }

    // handler for click events
    @Override
    public void onClick(View view)
    {
        int buttonId = view.getId();
        if (buttonId == ViewIds.btnBottomPositive)
            onButtonClick(ViewIds.imgTitBarLeft);
        else onButtonClick(buttonId);
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {

        // Results that carry data go to the shared handler; the rest go to the default handling.
        if (data != null)
            com.valdarex.controller.ActivityLauncher.handleResult(this, data);
        else super.onActivityResult(reqCode, resCode, data);
    }
}

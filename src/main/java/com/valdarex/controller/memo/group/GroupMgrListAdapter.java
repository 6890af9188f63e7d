/*
 * Feeds the group manager's reorderable list. Each row shows a group's icon or a locked image, its
 * name with a memo count, its tags, a marker for the selected group, a delete button and a drag
 * handle. The group list is read once from the repository when the adapter is built. Memo counts
 * are queried from the database the first time a group is shown and then cached by group name
 * until clearCountCache or release. Delete clicks go to the activity's requestDelete with the
 * row's group, and touches on the handle switch dragging on the activity's list view on and off.
 */
package com.valdarex.controller.memo.group;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.view.CkyReorderDragDropListView;
import com.valdarex.view.note.memo.group.AmznMemoKindIconsView;

import java.util.ArrayList;
import java.util.HashMap;

final class GroupMgrListAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener {
    private AmznGroupListMgrActivity activity;
    private DatabaseHelper database;
    private GroupRepository groupManager;
    /**
     * Snapshot taken from getAll in the constructor and never reassigned here, so repository
     * changes show up only in a new adapter.
     */
    private ArrayList groups;
    // memo counts, keyed by group name
    private HashMap countCache;
    /**
     * A single drawable shared as the background of every unlocked thumbnail.
     */
    private Drawable itemBackground;
    /**
     * Loaded on the first locked row that is shown and then reused.
     */
    private Drawable lockedDrawable;
    /**
     * Ten times DisplayUtils.density, so a density of 2 gives 20 pixels on each side.
     */
    private int thumbPadding;
    /**
     * Taken from the activity on the first touch of a reorder handle.
     */
    private CkyReorderDragDropListView listView;
    /**
     * Lets loadIcons reload the icon cache at most once per adapter.
     */
    private boolean iconsLoaded;

    public GroupMgrListAdapter(AmznGroupListMgrActivity paramAmznGroupListMgrActivity) {
        this.activity = paramAmznGroupListMgrActivity;
        this.database = DatabaseHelper.getInstance(paramAmznGroupListMgrActivity);
        this.groupManager = GroupRepository.getInstance(paramAmznGroupListMgrActivity);
        this.groups = this.groupManager.getAll();
        this.countCache = new HashMap();
        this.itemBackground = ResourceHelper.getDrawable(Drawables.shape_main_grid_itembg);
        this.thumbPadding = (10 * DisplayUtils.density);
        AmznMemoKindIconsView.initIconCache();
    }

    public final void loadIcons() {
        if (!this.iconsLoaded) {
            this.iconsLoaded = true;
            AmznMemoKindIconsView.reloadIconCache();
        }
    }

    /**
     * Forces each group's count to be re-queried on its next getView. The null check covers calls
     * made after release.
     */
    public final void clearCountCache() {
        if (this.countCache != null) this.countCache.clear();
    }

    /**
     * Drops the cached counts and drawables when the screen closes.
     */
    public final void release() {
        clearCountCache();
        this.countCache = null;
        this.itemBackground = null;
        this.lockedDrawable = null;
        this.listView = null;
        AmznMemoKindIconsView.reloadIconCache();
    }

    public int getCount() {
        if (this.groups != null) return this.groups.size();
        return 0;
    }

    public Object getItem(int paramInt) {
        if ((this.groups != null) && (this.groups.size() > paramInt)) {
            return (Group) this.groups.get(paramInt);
        }
        return null;
    }

    /**
     * The position doubles as the id, so ids follow the row order and change when rows move.
     */
    public long getItemId(int paramInt) {
        return paramInt;
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        ListRowHolder localListRowHolder;
        // A new row is inflated only when there is no recycled view. Otherwise the holder stored
        // in the view's tag is reused, which skips the findViewById lookups.
        if (paramView == null) {
            localListRowHolder = new ListRowHolder();
            LinearLayout localLinearLayout = (LinearLayout) View.inflate(this.activity, LayoutResources.groupmgr_list_row, null);
            localListRowHolder.rootLayout = localLinearLayout;
            localListRowHolder.thumbLayout = ((LinearLayout) localLinearLayout.findViewById(ViewIds.lytGroupThumb));
            localListRowHolder.thumbImage = ((ImageView) localLinearLayout.findViewById(ViewIds.imgThumb));
            localListRowHolder.defaultImage = localLinearLayout.findViewById(ViewIds.imgDefault);
            localListRowHolder.nameText = ((TextView) localLinearLayout.findViewById(ViewIds.txtName));
            localListRowHolder.tagsText = ((TextView) localLinearLayout.findViewById(ViewIds.txtTags));
            localListRowHolder.eraseButton = ((ImageView) localLinearLayout.findViewById(ViewIds.imgErase));
            // This adapter listens on every row's erase button, and the group is told apart by the
            // tag set when the row is bound.
            localListRowHolder.eraseButton.setOnClickListener(this);
            localListRowHolder.reorderHandle = ((ImageView) localLinearLayout.findViewById(ViewIds.imgReorder));
            localListRowHolder.reorderHandle.setOnTouchListener(this);
            localLinearLayout.setTag(localListRowHolder);
            paramView = localLinearLayout;
        } else {
            localListRowHolder = (ListRowHolder) paramView.getTag();
        }
        // A position past the list, or a null entry, returns the row without binding any group
        // data.
        if ((this.groups.size() <= paramInt)
                || ((Group) this.groups.get(paramInt) == null)) {
            localListRowHolder.rootLayout.setTag(null);
            return paramView;
        }
        Group localGroup = (Group) this.groups.get(paramInt);
        // onClick reads this tag to find which group to delete.
        localListRowHolder.eraseButton.setTag(localGroup);
        String groupName = localGroup.getName();
        applyRowColor(localGroup, localListRowHolder.thumbLayout);

        // A locked group shows the lock drawable in place of its icon, and the image content is
        // cleared.
        if (localGroup.isLocked()) {
            if (this.lockedDrawable == null) {
                this.lockedDrawable = ResourceHelper.getDrawable(Drawables.passwd_numbox_on);
            }
            localListRowHolder.thumbImage.setBackgroundDrawable(this.lockedDrawable);
            localListRowHolder.thumbImage.setImageBitmap(null);
        } else {
            localListRowHolder.thumbImage.setBackgroundDrawable(this.itemBackground);
            localListRowHolder.thumbImage.setPadding(this.thumbPadding, this.thumbPadding, this.thumbPadding, this.thumbPadding);
            localListRowHolder.thumbImage.setImageResource(localGroup.getIconRes());
        }
        // The selected group gets one text color and a visible default marker. Other groups get
        // another color, and the marker is INVISIBLE rather than GONE, so it keeps its layout
        // space.
        if (localGroup.getId() == this.groupManager.getSelectedId()) {
            localListRowHolder.nameText.setTextColor(-12303292);
            localListRowHolder.defaultImage.setVisibility(0);
        } else {
            localListRowHolder.nameText.setTextColor(-7829368);
            localListRowHolder.defaultImage.setVisibility(4);
        }
        int count;
        // Only the first display of a name runs the count query for that group's id. For example,
        // a group with id 7 runs count(*) where groupdbid = 7, and the result is cached under its
        // name.
        if (!this.countCache.containsKey(groupName)) {
            count = this.database.queryCount("SELECT count(*) FROM memo WHERE groupdbid = " + localGroup.getId());
            this.countCache.put(groupName, count);
        } else {
            count = ((Integer) this.countCache.get(groupName));
        }
        // A group "Work" with 3 memos shows as "Work (3)" with the count in small text. The name
        // goes through Html.fromHtml, so any markup in it is interpreted.
        localListRowHolder.nameText.setText(Html.fromHtml(groupName + "<small> (" + count + ")</small>"));
        localListRowHolder.tagsText.setText(localGroup.getTags());
        return paramView;
    }

    /**
     * A stored color of 0 means no color, and the thumbnail area then falls back to white.
     */
    private void applyRowColor(Group paramGroup, View paramView) {
        int i = paramGroup.getColor();
        if (i != 0) {
            paramView.setBackgroundDrawable(new ColorDrawable(i));
        } else {
            // no group color: white background
            paramView.setBackgroundDrawable(new ColorDrawable(-1));
        }
    }

    public void onClick(View paramView) {
        Object localObject = paramView.getTag();
        // Views without a Group tag are ignored.
        if ((localObject != null) && ((localObject instanceof Group))) {
            this.activity.requestDelete((Group) localObject, true);
        }
    }

    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        // the reorder handle switches dragging on the list on and off
        if ((paramView instanceof ImageView)) {
            if (this.listView == null) {
                this.listView = this.activity.getListView();
            }
            // On press, dragging is enabled and false is returned, so the list still gets the
            // event and can start the drag. Release or cancel turns dragging off again and
            // consumes the event.
            switch (paramMotionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.listView.setDragEnabled(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.listView.setDragEnabled(false);
                    return true;
                default:
                    break;
            }
        }
        return false;
    }
}

/*
 * Feeds the group list, taking the group at each position from the shared repository's list;
 * getView fills a recycled or newly inflated row from it. Each group's memo count is queried once
 * from the memo table and kept in countCache until clearCountCache empties it, so a caller that
 * changes memos must clear the cache before new counts appear. release drops the cache and the
 * drawables; getView reads countCache, so it must not run after release.
 */
package com.valdarex.controller.memo.group;

import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;

import java.util.HashMap;

/**
 * List adapter for the group list screen; each row shows a group's icon or lock image, its name
 * with memo count, its tags and the default-group marker.
 */
final class GroupListAdapter extends BaseAdapter {
    private AmznGroupListActivity activity;
    private DatabaseHelper database;
    private GroupRepository groupManager;
    // memo counts, keyed by group id
    private HashMap countCache;
    private Drawable itemBackground;
    /**
     * Lock image, loaded on the first locked row and then shared by all locked rows.
     */
    private Drawable lockedDrawable;
    /**
     * Padding around unlocked icons in pixels: 10 dp scaled by the integer density, so a density
     * of 2 gives 20.
     */
    private int thumbPadding;

    public GroupListAdapter(AmznGroupListActivity activity) {
        this.activity = activity;
        this.database = DatabaseHelper.getInstance(activity);
        this.groupManager = GroupRepository.getInstance(activity);
        this.countCache = new HashMap();
        this.itemBackground = ResourceHelper.getDrawable(Drawables.shape_main_grid_itembg);
        this.thumbPadding = (10 * DisplayUtils.density);
    }

    public final void clearCountCache() {
        if (this.countCache != null) this.countCache.clear();
    }

    public final void release() {
        clearCountCache();
        this.countCache = null;
        this.itemBackground = null;
        this.lockedDrawable = null;
    }

    public int getCount() {
        // The repository's list is read each time, so a reload shows at the next redraw.
        return this.groupManager.getGroups() != null ? this.groupManager.getGroups().size() : 0;
    }

    public Object getItem(int position) {
        // Checked against the live count; an out-of-range position gives null, and getView then
        // returns the row unfilled.
        if (position >= 0 && position < getCount()) {
            return this.groupManager.getGroups().get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GroupRowHolder holder;
        // A row is inflated only when no recycled view is given; its child views are looked up
        // once and kept in the holder set as its tag, which the else branch reads back.
        if (convertView == null) {
            holder = new GroupRowHolder();
            LinearLayout row = (LinearLayout) View.inflate(this.activity, LayoutResources.group_list_row, null);
            holder.rootLayout = row;
            holder.thumbLayout = (LinearLayout) row.findViewById(ViewIds.lytGroupThumb);
            holder.thumbImage = (ImageView) row.findViewById(ViewIds.imgThumb);
            holder.defaultImage = row.findViewById(ViewIds.imgDefault);
            holder.nameText = (TextView) row.findViewById(ViewIds.txtName);
            holder.tagsText = (TextView) row.findViewById(ViewIds.txtTags);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (GroupRowHolder) convertView.getTag();
        }

        Group group = (Group) getItem(position);
        if (group == null) {
            return convertView;
        }

        int color = group.getColor();
        // A stored colour of 0 counts as unset and gets the fixed fallback instead.
        holder.thumbLayout.setBackgroundDrawable(new ColorDrawable(color != 0 ? color : -1));

        if (group.isLocked()) {
            if (this.lockedDrawable == null) {
                this.lockedDrawable = ResourceHelper.getDrawable(Drawables.passwd_numbox_on);
            }
            holder.thumbImage.setBackgroundDrawable(this.lockedDrawable);
            // Clears any icon a recycled unlocked row may still show.
            holder.thumbImage.setImageBitmap(null);
        } else {
            holder.thumbImage.setBackgroundDrawable(this.itemBackground);
            holder.thumbImage.setPadding(this.thumbPadding, this.thumbPadding, this.thumbPadding, this.thumbPadding);
            holder.thumbImage.setImageResource(group.getIconRes());
        }

        // The default group is found by comparing ids with the repository's default id; INVISIBLE
        // rather than GONE keeps the marker's space, so names line up across rows.
        if (group.getId() == this.groupManager.getDefaultGroupId()) {
            holder.nameText.setTextColor(-12303292);
            holder.defaultImage.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setTextColor(-7829368);
            holder.defaultImage.setVisibility(View.INVISIBLE);
        }

        // Counts the memos whose groupdbid is this group's id, once per group; later redraws reuse
        // the cached number until clearCountCache.
        Integer count = (Integer) this.countCache.get(group.getId());
        if (count == null) {
            count = (int) DatabaseUtils.longForQuery(this.database.getReadableDatabase(),
                    "SELECT count(*) FROM memo WHERE groupdbid = ?", new String[] { String.valueOf(group.getId()) });
            this.countCache.put(group.getId(), count);
        }
        // The name is followed by its count in small type, e.g. "Work (3)".
        holder.nameText.setText(Html.fromHtml(group.getName() + "<small> (" + count + ")</small>"));
        holder.tagsText.setText(group.getTags());
        return convertView;
    }
}

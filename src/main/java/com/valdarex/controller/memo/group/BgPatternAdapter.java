/*
 * Supplies fixed-height rows for a pattern list, each painted with one tile drawable. Drawables
 * load lazily into a per-position cache the first time a row is shown, and are reused after that.
 * release clears the cache and the activity, after which getCount reports zero rows.
 */
package com.valdarex.controller.memo.group;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.Drawables;

/**
 * Rows of the background-pattern picker: one row per tile pattern, filled with the pattern.
 * The row position is the pattern index.
 */
final class BgPatternAdapter extends BaseAdapter {
	private static final int[] PATTERNS = {
		Drawables.bg_tile_pattern01, Drawables.bg_tile_pattern02, Drawables.bg_tile_pattern03,
		Drawables.bg_tile_pattern04, Drawables.bg_tile_pattern05
	};

	private Activity activity;
	/**
	 * Slot i caches the drawable for PATTERNS[i]; it stays null until that row is first drawn.
	 */
	private Drawable[] patterns;

	BgPatternAdapter(Activity activity) {
		this.activity = activity;
		this.patterns = new Drawable[PATTERNS.length];
	}

	@Override
	public int getCount() {
		return patterns != null ? patterns.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id, boxed, not the loaded drawable.
		return Integer.valueOf(PATTERNS[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = new View(activity);
			// Only a freshly made row gets the 64 dp height; a recycled row keeps its own.
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(64)));
		}
		if (patterns[position] == null) {
			patterns[position] = ResourceHelper.getDrawable(PATTERNS[position]);
		}
		row.setBackgroundDrawable(patterns[position]);
		return row;
	}

	public void release() {
		patterns = null;
		activity = null;
	}
}

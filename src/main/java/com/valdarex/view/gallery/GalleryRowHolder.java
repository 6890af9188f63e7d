/*
 * Holds one gallery list row that can show a date header, a single-item detail line or a strip of
 * three thumbnails, with one of those sections visible at a time. Each show method hides the other
 * two sections, which recycles the bitmaps they loaded, and then binds the new data. It skips the
 * work when the same item or group is already shown. Static format and size settings come from
 * init, which GalleryAdapter calls in its constructor before building any holder. Taps arrive
 * through listeners on the three strip cells, and the index and item stored in the thumbnail tags
 * identify what was tapped.
 */
package com.valdarex.view.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.model.Preferences;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.note.MemoItem;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;

/**
 * 리스트 항목의 재활용을 위해 사용되는 Row용 클래스.
 * 썸네일 뷰의 태그 키 -1: 행 인덱스, -2: 항목, -3: 비트맵 해제 필요 여부
 */
final class GalleryRowHolder {
	
	/**
	 * Set by init: yearFirst chooses the date argument order, and hideTitles masks the titles of
	 * locked items.
	 */
	private static boolean yearFirst, hideTitles;
	private static String dateFormat;
	/**
	 * thumbSize is ten one-pixel units and largeThumbSize twice that; both serve as padding around
	 * the lock icon.
	 */
	private static int thumbSize, largeThumbSize;
	
	private final String hiddenMask = "******";
	
	private LinearLayout root, detailLayout, thumbsLayout;
	private TextView dateView, titleView, subtitleView;
	private ImageView thumbView, thumbViews[];
	
	/**
	 * The last bound item or group, compared by the show methods to skip rebinding the same data.
	 */
	private MemoItem item, items[];
	/**
	 * Count of non-null bound items: 1 for a detail row, 0 to 3 for a group.
	 */
	private int itemCount;
	
	
	
	public GalleryRowHolder(final Context ctx, final OnClickListener clickListener, final OnLongClickListener longClickListener) {
		// The layout must have the date TextView, detail LinearLayout and thumbnail strip as
		// children 0, 1 and 2; the tag lets GalleryAdapter get this holder back from a recycled
		// view.
		root = (LinearLayout) View.inflate(ctx, LayoutResources.gallery_list_row, null);
		root.setTag(this);
		
		dateView = (TextView) root.getChildAt(0);
		
		detailLayout = (LinearLayout) root.getChildAt(1);
		thumbView = (ImageView) detailLayout.getChildAt(0);
		titleView = (TextView) detailLayout.findViewById(ViewIds.txtTitle);
		subtitleView = (TextView) detailLayout.findViewById(ViewIds.txtDateAndPath);
		
		thumbsLayout = (LinearLayout) root.getChildAt(2);
		
		// 한 줄에 썸네일 3개
		thumbViews = new ImageView[3];
		for (int i = 0; i < 3; i++) {
			// Listeners go on each cell rather than its image; GalleryAdapter.handleClick reads
			// the tags from child 0 of the clicked cell.
			final LinearLayout ll = (LinearLayout) thumbsLayout.getChildAt(i);
			if (clickListener != null) {
				ll.setOnClickListener(clickListener);
			}
			if (longClickListener != null) {
				ll.setOnLongClickListener(longClickListener);
			}
			thumbViews[i] = (ImageView) ll.getChildAt(0);
		}
	}
	
	public static void init(final Context ctx) {
		GalleryRowHolder.yearFirst = ResourceHelper.isKorean() || ResourceHelper.isJapanese();
		if (ResourceHelper.isKorean()) {
			dateFormat = ctx.getString(ResourceIds3.fmtYearMonthDayDayOfWeek_ko);
		} else if (ResourceHelper.isJapanese()) {
			dateFormat = ctx.getString(ResourceIds3.fmtYearMonthDayDayOfWeek_ja);
		} else {
			dateFormat = ctx.getString(ResourceIds3.fmtYearMonthDayDayOfWeek);
		}
		
		GalleryRowHolder.thumbSize = DisplayUtils.onePx * 10;
		GalleryRowHolder.largeThumbSize = thumbSize * 2;
		
		// Locked titles are masked when bit value 8 is set in the preference int; for a stored 12,
		// 12 & 8 is 8, so titles are hidden.
		GalleryRowHolder.hideTitles = (Preferences.getInt(1, 0) & 8) != 0;
	}
	
	public void showDateRow(final MemoItem item) {
		// Rebinds only for a different item or a hidden date row, so repeated getView calls for
		// the same row do no work.
		if (item != null && (this.item != item || dateView.getVisibility() != View.VISIBLE)) {
			this.item = item;
			this.hideDetail();
			this.hideThumbs();
			
			this.setDateText(this.item.groupSize);
		}
	}
	
	public void showDetailRow(final MemoItem item) {
		if (item != null && (this.item != item || detailLayout.getVisibility() != View.VISIBLE)) {
			this.item = item;
			this.items = null;
			this.itemCount = 1;
			
			this.hideDateRow();
			this.hideThumbs();
			
			this.bindDetail();
		}
	}
	
	public void showGroup(final MemoItem[] items, int index) {
		if (items != null && (this.items != items || thumbsLayout.getVisibility() != View.VISIBLE)) {
			this.items = items;
			this.item = null;
			this.itemCount = 0;
			// The group must hold at least three slots, with nulls marking empty ones; a group of
			// two images gives itemCount 2.
			for (int j = 0; j < 3; j++) {
				if (items[j] != null) {
					itemCount++;
				}
			}
			
			this.hideDateRow();
			this.hideDetail();
			
			this.bindThumbs(index);
		}
	}
	
	public LinearLayout getRoot() {
		return root;
	}
	
	private void hideDetail() {
		if (detailLayout.getVisibility() != View.GONE) {
			detailLayout.setVisibility(View.GONE);
			
			if (thumbView != null) {
				// Only a bitmap loaded by loadThumbnail is marked TRUE and recycled; lock icons
				// and placeholders are marked false and left alone.
				if (thumbView.getTag(-3) == Boolean.TRUE) {
					BitmapRecycler.recycle(thumbView);
				}
				thumbView.setTag(-1, null);
			}
			
			titleView.setText(null);
			subtitleView.setText(null);
		}
	}
	
	private void hideThumbs() {
		if (thumbsLayout.getVisibility() != View.GONE) {
			thumbsLayout.setVisibility(View.GONE);
			
			for (int j = 0; j < 3; j++) {
				// Index 0 and a null item make a later tap on this cell do nothing, because
				// handleClick ignores null items.
				thumbViews[j].setTag(-1, 0);
				thumbViews[j].setTag(-2, null);
				
				if (thumbViews[j].getTag(-3) == Boolean.TRUE) {
					BitmapRecycler.recycle(thumbViews[j]);
				}
				thumbViews[j].setTag(-3, null);
			}
		}
	}
	
	private void hideDateRow() {
		if (dateView.getVisibility() != View.GONE) {
			dateView.setVisibility(View.GONE);
			dateView.setText(null);
		}
	}
	
	private void setDateText(final int groupSize) {
		dateView.setVisibility(View.VISIBLE);
		String dateStr;
		if (CalendarUtils.isValidDate(item.year, item.month, item.day)) {
			if (yearFirst) {
				// The format receives year, month name, day and weekday when yearFirst is set,
				// else weekday, month, day and year, so each format string must expect that order.
				dateStr = String.format(dateFormat, item.year, ResourceHelper.monthNames[item.month], item.day, ResourceHelper.shortDayOfWeekNames[item.weekday]);
			} else {
				dateStr = String.format(dateFormat, ResourceHelper.shortDayOfWeekNames[item.weekday], ResourceHelper.monthNames[item.month], item.day, item.year);
			}
			
		} else {
			// An invalid date shows a dash placeholder; either way the group size is appended,
			// giving " (4)" for four entries.
			dateStr = "----.--.-- --- ";
		}
		dateView.setText(dateStr + " (" + groupSize + ")");
	}
	
	private void bindDetail() {
		detailLayout.setVisibility(View.VISIBLE);
		
		// The old bitmap is recycled here because hideDetail is skipped when the detail section is
		// already visible.
		if (thumbView.getTag(-3) == Boolean.TRUE) {
			BitmapRecycler.recycle(thumbView);
			thumbView.setTag(-3, null);
		}
		
		// A locked item shows the lock icon instead of its thumbnail, and its title is masked only
		// when hideTitles is set.
		if (item.locked) {
			showLock(thumbView, thumbSize);
			
			if (hideTitles) {
				titleView.setText(hiddenMask);
			} else {
				titleView.setText(item.title);
			}
			
		} else {
			thumbView.setPadding(0, 0, 0, 0);
			Bitmap bm = item.loadThumbnail();
			if (bm != null) {
				thumbView.setTag(-3, true);
				thumbView.setImageBitmap(bm);
			} else {
				thumbView.setTag(-3, false);
				thumbView.setImageResource(Drawables.img114x112_empty_thumb);
			}

			titleView.setText(item.title);
		}
		
		// With a path, the subtitle is HTML: the date text, a line break, then the path in
		// italics.
		if (item.path != null) {
			subtitleView.setText(Html.fromHtml(item.dateText + "<br><i>" + item.path + "</i>"));
		
		} else {
			subtitleView.setText(item.dateText);
		}
	}
	
	private void bindThumbs(final int index) {
		thumbsLayout.setVisibility(View.VISIBLE);
		
		for (int j = 0; j < 3; j++) {
			final MemoItem imgIt = items[j];
			final ImageView thumb = thumbViews[j];
			
			if (thumb.getTag(-3) == Boolean.TRUE) {
				BitmapRecycler.recycle(thumbViews[j]);
				thumbViews[j].setTag(-3, null);
			}
			
			// Empty slots become INVISIBLE rather than GONE, so each image keeps its space in its
			// cell.
			if (imgIt == null) {
				thumb.setVisibility(View.INVISIBLE);
				thumb.setTag(-1, 0);
				thumb.setTag(-2, null);
				
			} else {
				thumb.setVisibility(View.VISIBLE);
				thumb.setTag(-1, index);
				thumb.setTag(-2, imgIt);
				
				if (imgIt.locked) {
					showLock(thumb, largeThumbSize);
					
				} else {
					thumb.setPadding(0, 0, 0, 0);
					Bitmap bm = imgIt.loadThumbnail();
					if (bm != null) {
						thumb.setTag(-3, true);
						thumb.setImageBitmap(bm);
					} else {
						thumb.setTag(-3, false);
						thumb.setImageResource(Drawables.img114x112_empty_thumb);
					}
				}
			}
		}
	}
	
	/**
	 * Marks the view as holding no loaded bitmap and pads the icon inward by size on every side;
	 * the bind paths reset the padding to 0 for real thumbnails.
	 */
	private void showLock(final ImageView iv, final int size) {
		iv.setTag(-3, false);
		iv.setImageResource(Drawables.ic_lock_black_48dp);
		iv.setPadding(size, size, size, size);
	}
}

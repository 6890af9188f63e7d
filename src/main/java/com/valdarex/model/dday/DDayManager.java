/*
 * Keeps one shared in-memory model of D-day items and categories, backed by the D-day database. On
 * the first run, initialize creates the default categories and sample D-days and sets preference
 * 19; on later runs it loads both from their tables. Categories live in three structures kept in
 * step: the list, a map by id and a map by upper-cased title. currentId names the category that
 * takes over the items of a removed category. The manager calls DDayItem's save, delete and
 * releaseResources as items are added, loaded or removed, and destroyInstance releases everything
 * so that the next getInstance builds a fresh manager.
 */
package com.valdarex.model.dday;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.valdarex.R;
import com.valdarex.model.Preferences;
import com.valdarex.model.database.DDayDbHelper;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

public final class DDayManager {
	private static DDayManager instance = null;
	/**
	 * Creates the manager lazily; the Context is used only on the call that creates it.
	 */
	public static final DDayManager getInstance (Context context) {
		if (instance == null)
			instance = new DDayManager (context);
		return instance;
	}
	
	public static final void destroyInstance () {
		if (instance != null) {
			instance.release ();
			instance = null;
		}
	}
	
	private DDayDbHelper database;
	private final String etcTitle;
	private ArrayList items, categories;
	private Hashtable categoriesByUpperTitle, categoriesById;
	/**
	 * Id of the default category: the one titled etcTitle when loading finds it, otherwise the
	 * first one. removeCategory refuses this category and moves removed categories' items into it.
	 */
	private int currentId;
	
	protected DDayManager (Context context) {
		this.database = DDayDbHelper.getInstance (context);
		
		DDayItem.initialize (context, this);
		this.etcTitle = ResourceHelper.getString (R.string.word_etc);
		this.items = new ArrayList ();
		this.categories = new ArrayList ();
		this.categoriesByUpperTitle = new Hashtable ();
		this.categoriesById = new Hashtable ();
	}
	
	/**
	 * Releases every item's resources and the shared DDayItem and DDayDbHelper state before
	 * dropping the references.
	 */
	public void release () {
		this.clearItems ();
		this.items = null;
		
		this.clearCategoryIndex ();
		this.categories = null;
		this.categoriesByUpperTitle = null;
		this.categoriesById = null;
		
		DDayItem.release ();
		DDayDbHelper.release ();
		this.database = null;
	}
	
	public ArrayList getItems () { return this.items; }
	public ArrayList getCategories () { return this.categories; }
	public int getCurrentId () { return this.currentId; }
	
	public void initialize () {
		// Preference 19 stays 0 until the default categories have been created
		if (Preferences.getInt (19, 0) == 0) {
			this.insertDefaultCategories ();
			this.insertSampleDdays ();
		}
		else {
			this.loadCategories ();
			this.loadItems ();
		}
	}
	
	private void insertDefaultCategories () {
		String word_birthday = ResourceHelper.getString (R.string.word_birthday);
		String word_event = ResourceHelper.getString (R.string.word_event);
		String word_anniversary = ResourceHelper.getString (R.string.word_anniversary);
		// The etc title comes first, so categories.get(0) is the etc category, which the end of
		// this method makes current.
		String[] defaultCtgTitles = { this.etcTitle, word_birthday, word_event, word_anniversary };
		
		DDayCategory ctg;
		for (String title: defaultCtgTitles) {
			ctg = new DDayCategory (title);
			if (ctg.save ()) {
				this.categoriesById.put (ctg.id, ctg);
				this.categoriesByUpperTitle.put (title.toUpperCase (), ctg);
				this.categories.add (ctg);
			}
		}
		
		// The flag is set even when some saves failed, so the defaults are not inserted again on
		// the next start.
		Preferences.putInt (19, 1);
		this.currentId = ((DDayCategory) this.categories.get (0)).id;
	}
	
	private void insertSampleDdays () {
		String[] ddayTitles = ResourceHelper.getStringArray (R.array.default_dday_titles);
        int[] dateDiffs = { 5, 10, 25, -50, -40, -30 };
        // Indices into categories in creation order: 0 etc, 1 birthday, 2 event, 3 anniversary.
        int[] dateCtgs = { 1, 3, 0, 2, 1, 1 };
        boolean[] lunarArr = { true, true, false, false, false, false };
        boolean[] yearArr = { true, true, true, false, false, false };
        
    	Calendar cal = Calendar.getInstance ();
    	Bitmap bitmap = null, bitmap2 = null;
        
        // Each step moves cal by dateDiffs[j] days from today and then back again. For example, j
        // = 5 gives a date 30 days ago in category index 1, solar and not yearly, with drawable
        // sample0 + 5. Items are appended from j = 5 down to 0.
        for (int j = dateDiffs.length - 1; j >= 0; j--) {
        	cal.add (Calendar.DATE, dateDiffs[j]);
        	bitmap = ResourceHelper.loadBitmap (R.drawable.sample0 + j);
        	// A 64 x 64 thumbnail goes to the item, and both bitmaps are recycled once the item is
        	// saved.
        	if (bitmap != null) bitmap2 = ThumbnailUtils.extractThumbnail (bitmap, 64, 64);
        	this.addSampleItem (((DDayCategory) this.categories.get (dateCtgs[j])).id, ddayTitles[j], cal, lunarArr[j], yearArr[j], bitmap2);
        	cal.add(Calendar.DATE, dateDiffs[j] * -1);
        	BitmapRecycler.recycle (bitmap);
        	bitmap2 = BitmapRecycler.recycle (bitmap2);
        }
	}
	
	/**
	 * For lunar items, the calendar fields are treated as a lunar date and converted to solar.
	 */
	private void addSampleItem (int categoryId, String comment, Calendar cal, boolean isLunar, boolean isEveryYear, Bitmap bitmap) {
        int nYear = cal.get (Calendar.YEAR);
        int nMonth = cal.get (Calendar.MONTH) + 1;
        int nDay = cal.get (Calendar.DAY_OF_MONTH);
        int[] solar = null, lunar = null;
        String originText = null;
        
		if (isLunar) {
			lunar = new int[] { nYear, nMonth, nDay, 0 };
			solar = CalendarUtils.lunarToSolar (nYear, nMonth, nDay);
			// The weekday comes from cal's own date, even in the lunar branch. DAY_OF_WEEK runs
			// from 1 (Sunday) to 7, and weekdayNames is indexed by that value.
			originText = String.format (DDayItem.lunarDateFormat, nYear, nMonth, nDay, DDayItem.weekdayNames[cal.get (Calendar.DAY_OF_WEEK)], ResourceHelper.getString (R.string.lunarmonth_normal));
		}
		
        // This branch also runs when lunarToSolar returns null, so the item still gets a solar
        // date and solar text while isLunar stays true.
        if (solar == null || lunar == null) {
        	solar = new int[] { nYear, nMonth, nDay };
        	lunar = CalendarUtils.solarToLunar (nYear, nMonth, nDay);
			originText = String.format (DDayItem.solarDateFormat, nYear, nMonth, nDay, DDayItem.weekdayNames[cal.get (Calendar.DAY_OF_WEEK)]);
        }
        
        DDayItem item = new DDayItem (categoryId, solar, lunar, isLunar, isEveryYear, comment, originText, null);
        item.updateDday ();
		if (bitmap != null) item.setPicture (bitmap);
        item.save ();
        this.items.add (item);
	}
	
	/**
	 * Rebuilds all three category indexes from the table, in ascending title order.
	 */
	public void loadCategories () {
		this.clearCategoryIndex ();
		Cursor cur = this.database.queryFirst ("SELECT _id, title FROM ddayctg ORDER BY title ASC");
		if (cur != null) {
			DDayCategory ctg;
			do {
				ctg = new DDayCategory (cur);
				this.categoriesById.put (ctg.id, ctg);
				// If two titles differ only in case, the later one replaces the earlier one in the
				// title map, but both stay in the list and in the id map.
				this.categoriesByUpperTitle.put (ctg.upperTitle, ctg);
				this.categories.add (ctg);
			} while (cur.moveToNext ());
			DateUtils.closeCursor (cur);
		}
		
		// When no categories exist, currentId keeps its previous value.
		DDayCategory ctg = (DDayCategory) this.categoriesByUpperTitle.get (this.etcTitle.toUpperCase ());
		if (ctg != null) this.currentId = ctg.id;
		else if (!this.categories.isEmpty ()) {
			this.currentId = ((DDayCategory) this.categories.get (0)).id;
		}
	}
	
	public void clearCategoryIndex () {
		this.categories.clear ();
		this.categoriesByUpperTitle.clear ();
		this.categoriesById.clear ();
	}
	
	public int getItemCount () {
		return items != null ? items.size () : 0;
	}
	
	public void loadItems () {
		this.clearItems ();
		// Rows come newest id first. Items that report hasPendingChanges are collected and saved
		// only after the cursor is closed.
		Cursor cur = this.database.queryFirst ("SELECT _id, ctg_id, solardate, lunardate, date_flag, notify, text, displaydate, image, option FROM dday ORDER BY _id DESC");
		if (cur != null) {
			ArrayList fixItems = null;
			DDayItem item;
			do {
				item = new DDayItem (cur);
				this.items.add (item);
				if (item.hasPendingChanges ()) {
					if (fixItems == null) fixItems = new ArrayList ();
					fixItems.add (item);
				}
			} while (cur.moveToNext ());
			DateUtils.closeCursor (cur);
			
			if (fixItems != null) {
				for (Object obj: fixItems) {
					((DDayItem) obj).save ();
				}
				fixItems.clear ();
			}
		}
	}
	
	public void clearItems () {
		// Each item's resources are released before its reference is dropped.
		if (this.items != null && !this.items.isEmpty ()) {
			for (Object obj: this.items) {
				((DDayItem) obj).releaseResources ();
			}
			this.items.clear ();
		}
	}
	
	public void addItem (DDayItem item, boolean addFirst) {
		// The item is not saved here. Because contains uses equals, an equal item already in the
		// list is not added again; updateDday runs first so the list shows a current count.
		if (item != null && !this.items.contains (item)) {
			item.updateDday ();
			if (addFirst) this.items.add (0, item);
			else this.items.add (item);
		}
	}
	
	public DDayCategory getCategory (int categoryId) {
		// Ids of 0 or less return null without a lookup; getCategoryTitle below has no such check.
		return (categoryId > 0) ? (DDayCategory) this.categoriesById.get (categoryId) : null;
	}
	
	public String getCategoryTitle (int categoryId) {
		DDayCategory ctg = (DDayCategory) this.categoriesById.get (categoryId);
		return (ctg != null) ? ctg.title : null;
	}
	
	public String getCurrentCategoryTitle () {
		return getCategoryTitle (this.currentId);
	}
	
	public boolean hasCategory (String title) {
		// Ignores case by using the same toUpperCase key as the title map; a null title returns
		// false.
		return (title != null) ? this.categoriesByUpperTitle.containsKey (title.toUpperCase ()) : false;
	}

	public DDayCategory addCategory (String title) {
		// Duplicate titles are not checked here, so hasCategory can be used to test a title first.
		// Returns null and leaves the indexes unchanged when the title is null or the insert
		// fails.
		if (title != null) {
			DDayCategory ctg = new DDayCategory (title);
			if (ctg.save ()) {
				this.categoriesById.put (ctg.id, ctg);
				this.categoriesByUpperTitle.put (ctg.upperTitle, ctg);
				this.categories.add (ctg);
				return ctg;
			}
		}
		return null;
	}
	
	public boolean removeCategory (int categoryId) {
		boolean ret = false;
		
		// The current category cannot be removed, because the other categories' items are moved
		// into it.
		if (this.currentId == categoryId) ret = false;
		else {
			DDayCategory ctg = (DDayCategory) this.categoriesById.remove (categoryId);
			if (ctg != null) {
				this.categoriesByUpperTitle.remove (ctg.upperTitle);
				this.categories.remove (ctg);
				
				// Items in memory move to currentId before the database step. When currentId is
				// positive, that step updates the matching "dday" rows to the same id instead of
				// deleting them. The in-memory indexes have already changed, whatever
				// reassignAndDelete returns.
				for (Object obj: this.items) {
					if (((DDayItem) obj).getCategoryId () == categoryId) ((DDayItem) obj).setCategoryId (this.currentId);
				}
				
				ret = ctg.reassignAndDelete (this.currentId);
			}
			else ret = false;
		}

		return ret;
	}
	
	/**
	 * Returns null rather than an empty array when no categories are loaded; the order follows the
	 * categories list.
	 */
	public String[] getCategoryTitles () {
		String[] ret = null;
		
		if (!this.categories.isEmpty ()) {
			int cnt = this.categories.size ();
			ret = new String[cnt];
			
			DDayCategory ctg;
			for (int j = 0; j < cnt; j++) {
				ctg = (DDayCategory) this.categories.get (j);
				ret[j] = ctg.title;
			}
		}
		
		return ret;
	}
	
	public DDayItem getItemById (int itemId) {
		if (itemId > 0 && this.items != null && !this.items.isEmpty ()) {
			for (Object obj: this.items) {
				DDayItem item = (DDayItem) obj;
				if (item.dbId == itemId) return item;
			}
		}
		return null;
	}
	
	public boolean removeItemById (int itemId) {
		boolean ret = false;
		if (itemId > 0) {
			int k = 0;
			// k tracks the position so the item is removed by index, and the loop breaks right
			// after the removal so the iterator is not used on the changed list.
			for (Object obj: this.items) {
				DDayItem item = (DDayItem) obj;
				if (item.dbId == itemId) {
					this.items.remove (k);
					item.delete ();
					item.releaseResources ();
					ret = true;
					break;
				}
				k++;
			}
		}
		return ret;
	}

	/* Other names the D-Day screens use */
	public int nextItemId () { return getCurrentId (); }
	public String getCategoryName (int categoryId) { return getCategoryTitle (categoryId); }
	public String getDefaultCategoryName () { return getCurrentCategoryTitle (); }
	public DDayCategory findCategory (int categoryId) { return getCategory (categoryId); }
	public DDayItem findItem (int itemId) { return getItemById (itemId); }

	/**
	 * Returns true for any non-null item, even one that is not in the list; delete and
	 * releaseResources still run for it.
	 */
	public boolean removeItem (DDayItem item) {
		boolean ret = false;
		if (item == null) ret = false;
		else {
			this.items.remove (item);
			item.delete ();
			item.releaseResources ();
			ret = true;
		}
		return ret;
	}

	/** Orders the D-Days by their day count (coming ones first, nearest first). */
	public void sortItems () {
		// For example, day counts 2, -1, 0, 5 sort to 0, -1, 2, 5.
		if (this.items != null) java.util.Collections.sort (this.items, new DdayComparator ());
	}

	/** Counts each D-Day's days again from today. */
	public void updateDates () {
		if (this.items != null) {
			// Calls the same updateDday that addItem uses.
			for (Object item : this.items) ((DDayItem) item).updateDday ();
		}
	}

	/**
	 * Gets the manager ready as the calendar widget needs it: the categories' database (which the
	 * D-Day screens open with DDayCategory.initDatabase), then initialize.
	 */
	public void prepare () {
		// This has to come before initialize, because on a first run insertDefaultCategories saves
		// categories through DDayCategory.db. If db is already set, it is kept.
		if (DDayCategory.db == null) DDayCategory.db = this.database;
		initialize ();
	}
}

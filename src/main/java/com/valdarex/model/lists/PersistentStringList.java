package com.valdarex.model.lists;

import com.valdarex.model.Preferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * An object to hold a list of strings that is saved in persistent storage.
 */
public abstract class PersistentStringList {

    /**
     * Item i is stored under itemKeyPrefix + i and the number of items under countKey, so stored
     * keys follow list positions and must be rewritten when positions shift.
     */
    protected String countKey, itemKeyPrefix;
    protected ArrayList items;
    protected HashSet itemSet;
    protected boolean destroyed;



    /**
     * Constructor.
     */
    protected PersistentStringList(String keyCount, String keyPrefix) {
        countKey = keyCount;
        itemKeyPrefix = keyPrefix;
        items = new ArrayList();
        itemSet = new HashSet();
        String val;
        // -1 means nothing was ever stored, so defaults are loaded. A stored 0 is an empty list
        // and does not bring defaults back.
        int count = Preferences.getInt(keyCount, -1);
        if (count == -1) {
            // no values stored yet. populate defaults
            populateDefaults();
        }
        else
        if (count > 0) {
            // we have values. get them .. add items to the list and hash set.
            for (int i=0; i<count; i++) {
                // Missing entries are skipped, so later items move up one position in memory.
                val = Preferences.getString(keyPrefix + i, null);
                if (val != null) {
                    items.add(val);
                    itemSet.add(val);
                }
            }
        }
    }


    /**
     * Finalizer.
     */
    @Override
    protected void finalize() throws Throwable {
        // Release is guarded by the destroyed flag, so calling it here after an explicit release
        // does nothing.
        release();
        super.finalize();
    }


    /**
     * Release.
     */
    public void release() {
        // After release both collections are null, so any other method on this object would throw.
        if (!destroyed) {
            destroyed = true;
            items.clear();
            items = null;
            itemSet.clear();
            itemSet = null;
        }
    }
    
    
    /**
     * Populate defaults.
     */
    protected void populateDefaults() {}
    
    
    /**
     * Returns true if the list contains the specified item.
     * 
     * @param item the item to look for
     * @return true if item is in the list
     */
    public boolean contains(String item) {
        // Null is never reported as contained.
        return ((item != null) && itemSet.contains(item));
    }
    
    
    /**
     * Inserts an item at the specified position.
     * 
     * @param item the item to insert
     * @param position the position to insert the item
     * @param save boolean flag whether or not to save
     * @return true if success
     */
    public boolean insertItem(String item, int position, boolean save) {
        // Null and duplicate items are refused, so itemSet and items hold the same strings.
        boolean success = true;
        if ((item != null) && !itemSet.contains(item)) {
            int size = items.size();
            // A position inside the list shifts every later item, so all keys must be rewritten by
            // save(). Without save, storage keeps the old order until the next save.
            if ((position >= 0) && (position < size)) {
                items.add(position, item);
                if (save) {
                    save();
                }
            }
            else {
                // A negative position or one at or past the end appends. For example, with size 3
                // and position 5 the item goes to index 3 and is stored under itemKeyPrefix + "3",
                // whatever save says.
                items.add(item);
                Preferences.putString(itemKeyPrefix + size, item, true);
                Preferences.putInt(countKey, items.size(), true);
            }
            itemSet.add(item);
        }
        else {
            success = false;
        }
        return success;
    }
    
    
    /**
     * Returns the item at the specified position.
     * 
     * @param position the position to get the item from
     * @return the item at the specified position
     */
    public String getItem(int position) {
        // A position at or past the end gives null.
        return (position < items.size()) ? (String) items.get(position) : null;
    }
    
    
    /**
     * Updates an item at the specified position.
     * 
     * @param position the position to update the item
     * @param item the item to put into the position
     * @return true if success
     */
    public boolean setItem(int position, String item) {
        boolean success;
        // The new item must not already be in the list, even at the same position. A valid
        // position leaves the other positions unchanged, so only this one key is rewritten.
        if ((item != null) && !itemSet.contains(item) && 
            (position >= 0) && (position < items.size())
        ) {
            String oldItem = (String) items.get(position);
            // The old value leaves the set before the new one enters, keeping the set equal to the
            // list contents.
            itemSet.remove(oldItem);
            items.set(position, item);
            itemSet.add(item);
            Preferences.putString(itemKeyPrefix + position, item, true);
            success = true;
        }
        else {
            success = false;
        }
        return success;
    }
    
    
    /**
     * Removes an item from the list.
     * 
     * @param item the item to remove
     * @param save boolean flag whether or not to save
     * @return true if success
     */
    public boolean removeItem(String item, boolean save) {
        boolean success = true;
        if ((item != null) && itemSet.contains(item)) {
            // Without save, stored keys still hold the removed item until save() is next called.
            items.remove(item);
            itemSet.remove(item);
            if (save) {
                save();
            }
        }
        else {
            success = false;
        }
        return success;
    }
    

    /**
     * Save the list of strings.
     */
    public void save() {
        // Writes positions 0..size-1 and then the count; only the count write passes true. Keys
        // past the new size are left behind but are never read, because the count bounds the
        // loading loop. For example, shrinking from 5 to 4 items leaves itemKeyPrefix + "4"
        // stored, and only keys 0..3 are loaded.
        String item;
        int i=0;
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            item = (String) iter.next();
            Preferences.putString(itemKeyPrefix + i, item, false);
            i++;
        }
        Preferences.putInt(countKey, items.size(), true);
    }
}

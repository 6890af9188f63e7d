package com.valdarex.model.lists;

import com.valdarex.R;
import com.valdarex.model.Preferences;
import com.valdarex.model.processor.ResourceHelper;

import java.util.ArrayList;

/**
 * An object to manage a string list of templates.
 */
public class TemplateStore extends PersistentStringList {

    /**
     * Created lazily by getInstance and cleared by releaseInstance.
     */
    public static TemplateStore instance;


  //***************************************************
  // PUBLIC STATIC METHODS
  //***************************************************


    /**
     * Get instance.
     * 
     * @return TemplateStore
     */
    public static TemplateStore getInstance() {
        TemplateStore ts;
        if (instance == null) {
            ts = new TemplateStore();
            instance = ts;
        }
        else {
            ts = instance;
        }
        return ts;
    }


    /**
     * Release instance.
     */
    public static void releaseInstance() {
        if (instance != null) {
            // After release, the next getInstance builds a fresh instance and reloads the
            // templates from preferences.
            instance.release();
            instance = null;
        }
    }



  //***************************************************
  // CONSTRUCTORS
  //***************************************************


    /**
     * Constructor.
     */
    private TemplateStore() {
        // Items are stored as "templates0", "templates1", ... and their number under
        // "template_count".
        super("template_count", "templates");
    }



  //***************************************************
  // PUBLIC METHODS
  //***************************************************


    /**
     * Get the template items.
     * 
     * @return ArrayList
     */
    public ArrayList getItems() {
        // Returns the live list itself. Changes made through it bypass itemSet and storage.
        return items;
    }


    /**
     * Populate defaults.
     */
    @Override
    protected void populateDefaults() {
        // no values stored yet. populate defaults and get them
        int i=0;
        // This runs from the superclass constructor. It uses only the inherited fields, which are
        // already set before populateDefaults is called.
        String[] templates = ResourceHelper.getStringArray(R.array.default_templates);
        if (templates != null) {
            for (String tmpl : templates) {
                Preferences.putString(itemKeyPrefix + i, tmpl, false);
                items.add(tmpl);
                itemSet.add(tmpl);
                i++;
            }
        }
        // A null array stores a count of 0, so defaults are not loaded again on the next start.
        // The key must stay equal to the one passed to super.
        Preferences.putInt("template_count", i, true);
    }

	// Names other screens call the members above by.

	/** Same as getItem. */
	public String get(int position) {
		return getItem(position);
	}

	/** Same as getItems. */
	public ArrayList getList() {
		return getItems();
	}

	/** Same as setItem. */
	public boolean update(int position, String item) {
		return setItem(position, item);
	}

	/** Same as insertItem. */
	public boolean add(String item, int position, boolean save) {
		return insertItem(item, position, save);
	}

	/** Same as removeItem. */
	public boolean delete(String item, boolean save) {
		return removeItem(item, save);
	}

	/** Same as save: writes the items in their current order. */
	public void saveOrder() {
		save();
	}

}

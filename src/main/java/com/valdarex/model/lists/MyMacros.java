package com.valdarex.model.lists;

import com.valdarex.R;
import com.valdarex.model.Preferences;
import com.valdarex.model.processor.ResourceHelper;

import java.util.ArrayList;

/**
 * An object to manage a string list of macros.
 */
public final class MyMacros extends PersistentStringList {

    /**
     * Created lazily by getInstance and cleared by releaseInstance.
     */
    public static MyMacros instance;


  //***************************************************
  // PUBLIC STATIC METHODS
  //***************************************************


    /**
     * Get instance.
     * 
     * @return MyMacros
     */
    public static MyMacros getInstance() {
        MyMacros mm;
        if (instance == null) {
            mm = new MyMacros();
            instance = mm;
        }
        else {
            mm = instance;
        }
        return mm;
    }


    /**
     * Release instance.
     */
    public static void releaseInstance() {
        if (instance != null) {
            // After release, the next getInstance builds a fresh instance and reloads the list
            // from preferences.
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
    private MyMacros() {
        // Items are stored as "macros0", "macros1", ... and their number under "mymacros_count".
        super("mymacros_count", "macros");
    }



  //***************************************************
  // PUBLIC METHODS
  //***************************************************


    /**
     * Get the macro items.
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
        String[] macros = ResourceHelper.getStringArray(R.array.default_mymacros);
        if (macros != null) {
            for (String mymacro : macros) {
                Preferences.putString(itemKeyPrefix + i, mymacro, false);
                items.add(mymacro);
                itemSet.add(mymacro);
                i++;
            }
        }
        // A null array stores a count of 0, so defaults are not loaded again on the next start.
        // The key must stay equal to the one passed to super.
        Preferences.putInt("mymacros_count", i, true);
    }



}

/*
 * Dismiss handler of the restore done message: it recounts submemo items in the restored database
 * through DatabaseHelper, then exits the whole app, because the data it has already loaded no
 * longer matches the restored data.
 */
package com.valdarex.extern.webserver;

import android.content.DialogInterface;

import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.processor.ActivityLauncher;

// restore complete listener
class RestoreDoneListener implements DialogInterface.OnClickListener {
    
    // data
    final AmznWebServerBackupActivity activity;
    
    // create
    RestoreDoneListener(final AmznWebServerBackupActivity activity_) {
        activity = activity_;
    }
    
    // click
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // count submemo items
        DatabaseHelper.getInstance(activity).countSubmemoItems();
        
        // data changed, exit app
        ActivityLauncher.exitApp(activity);
    }
}

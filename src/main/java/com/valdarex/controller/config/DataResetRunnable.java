/*
 * Deletes the data chosen in the reset dialog. Option 0 clears all five databases, and options 1
 * to 5 each clear one. After that, the static caches of four helpers are reset whatever the option
 * was.
 */
package com.valdarex.controller.config;

import com.valdarex.model.database.FamilyEventDbHelper;
import com.valdarex.model.database.CheckTaskDbHelper;
import com.valdarex.model.database.DDayDbHelper;
import com.valdarex.model.database.EtcNoteDbHelper;
import com.valdarex.model.database.DatabaseHelper;

// 데이터 초기화 동작 처리
class DataResetRunnable implements Runnable {

    final DataResetListener listener;
    final int option;

    DataResetRunnable(DataResetListener listener, int option) {
        this.listener = listener;
        this.option = option;
    }

    @Override
    public void run() {
        switch (option) {
            // The option is the same index that named modes[which] in the confirm message. The
            // order of datareset_modes therefore has to match these cases, or the message names
            // one store while another is cleared.
            case 0:
                DatabaseHelper.getInstance(listener.activity).deleteAll();
                CheckTaskDbHelper.getInstance(listener.activity).deleteAll();
                DDayDbHelper.getInstance(listener.activity).deleteAll();
                FamilyEventDbHelper.getInstance(listener.activity).deleteAll();
                EtcNoteDbHelper.getInstance(listener.activity).deleteAll();
                break;
            case 1:
                DatabaseHelper.getInstance(listener.activity).deleteAll();
                break;
            case 2:
                CheckTaskDbHelper.getInstance(listener.activity).deleteAll();
                break;
            case 3:
                DDayDbHelper.getInstance(listener.activity).deleteAll();
                break;
            case 4:
                FamilyEventDbHelper.getInstance(listener.activity).deleteAll();
                break;
            case 5:
                EtcNoteDbHelper.getInstance(listener.activity).deleteAll();
                break;
        }

        // This runs for every option, including one no case matched, which deletes nothing.
        // DatabaseHelper is not among the caches reset here.
        DDayDbHelper.resetCache();
        CheckTaskDbHelper.resetCache();
        FamilyEventDbHelper.resetCache();
        EtcNoteDbHelper.resetCache();
    }



}

package com.valdarex.controller.config;

import com.valdarex.model.database.FamilyEventDbHelper;
import com.valdarex.model.database.CheckTaskDbHelper;
import com.valdarex.model.database.DDayDbHelper;
import com.valdarex.model.database.EtcNoteDbHelper;
import com.valdarex.model.database.DatabaseHelper;

// 데이터 초기화 동작 처리
class DataResetRunnable implements Runnable {

    final DataResetListener clazz;
    final int option;

    DataResetRunnable(DataResetListener clazz, int option) {
        this.clazz = clazz;
        this.option = option;
    }

    @Override
    public void run() {
        // Option 0 clears every store; options 1 to 5 each clear one store. Other values delete
        // nothing.
        switch (option) {
            case 0:
                DatabaseHelper.getInstance(clazz.clazz).deleteAll();
                CheckTaskDbHelper.getInstance(clazz.clazz).deleteAll();
                DDayDbHelper.getInstance(clazz.clazz).deleteAll();
                FamilyEventDbHelper.getInstance(clazz.clazz).deleteAll();
                EtcNoteDbHelper.getInstance(clazz.clazz).deleteAll();
                break;
            case 1:
                DatabaseHelper.getInstance(clazz.clazz).deleteAll();
                break;
            case 2:
                CheckTaskDbHelper.getInstance(clazz.clazz).deleteAll();
                break;
            case 3:
                DDayDbHelper.getInstance(clazz.clazz).deleteAll();
                break;
            case 4:
                FamilyEventDbHelper.getInstance(clazz.clazz).deleteAll();
                break;
            case 5:
                EtcNoteDbHelper.getInstance(clazz.clazz).deleteAll();
                break;
        }

        // In-memory caches are always reset after any option, so none keeps rows that were just
        // deleted.
        DDayDbHelper.resetCache();
        CheckTaskDbHelper.resetCache();
        FamilyEventDbHelper.resetCache();
        EtcNoteDbHelper.resetCache();
    }



}

/*
 * Shows a progress dialog with two resource strings on the UI thread and stores it in the seeder,
 * where UpdateProgressMessageRunnable later sets its message.
 */
package com.valdarex.model.sample;

import com.valdarex.resources.ResourceIds3;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;

class ShowProgressRunnable implements Runnable {
    final SeedTask seedTask;

    ShowProgressRunnable(SeedTask s) {
        seedTask = s;
    }

    @Override
    public void run() {
        seedTask.sampleSeeder.progressDialog = ToastUtil.showProgressDialogWithText(seedTask.sampleSeeder.activity,
            ResourceHelper.getString(ResourceIds3.word_processing),
            ResourceHelper.getString(ResourceIds3.msg_plzwait));
    }
}

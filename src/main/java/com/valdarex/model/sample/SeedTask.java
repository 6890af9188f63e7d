/*
 * Runs the sample seeding off the UI thread as an AsyncTask, posting a progress dialog before it
 * starts. Each of the eight slots is checked by title and created when missing, and progress text
 * is pushed to the dialog after each creation. When the loop ends, first-run preferences are
 * stored, and finishSeeding reports success only if at least one memo was created.
 */
package com.valdarex.model.sample;

import android.os.AsyncTask;

import com.valdarex.model.Preferences;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.DateUtils;

class SeedTask extends AsyncTask<Void, Void, Void> {
    final SampleSeeder sampleSeeder;

    SeedTask(SampleSeeder s) {
        sampleSeeder = s;
    }

    @Override
    protected void onPreExecute() {
        sampleSeeder.activity.runOnUiThread(new ShowProgressRunnable(this));
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (int i = 0; i < SampleSeeder.SEED_COUNT; i++) {
            // Titles are the label plus the slot index, so an index maps to the same title on
            // every run; the existence check relies on this.
            String memoTitle = sampleSeeder.sampleLabel + i;

            // Skip if this sample memo already exists
            if (!sampleSeeder.hasMemo(memoTitle)) {
                switch (i) {
                    case 0: {
                        sampleSeeder.seedPhotoMemo(memoTitle);
                        break;
                    }
                    case 1: {
                        sampleSeeder.seedPhotoMemoWithDate(memoTitle);
                        break;
                    }
                    case 2: {
                        sampleSeeder.seedMapMemo(memoTitle);
                        break;
                    }
                    case 3: {
                        sampleSeeder.seedTextMemo(memoTitle);
                        break;
                    }
                    case 4: {
                        sampleSeeder.seedTableMemo(memoTitle);
                        break;
                    }
                    case 5: {
                        sampleSeeder.seedAudioMemo(memoTitle);
                        break;
                    }
                    case 6: {
                        sampleSeeder.seedTodoMemo(memoTitle);
                        break;
                    }
                    case 7: {
                        sampleSeeder.seedShoppingMemo(memoTitle);
                        break;
                    }
                }

                // The percentage uses integer division: slot 3 gives 3*100/8 = 37, and the last
                // slot shows 87, never 100.
                sampleSeeder.progressMessage = memoTitle + " (" + (i * 100 / SampleSeeder.SEED_COUNT)
                    + "%)";
                publishProgress();
                DateUtils.sleepQuietly(SampleSeeder.MEMO_CREATION_DELAY_MS);
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        reportProgress(values);
    }

    @Override
    protected void onPostExecute(Void empty) {
        onSeedingDone(empty);
    }

    protected void onSeedingDone(Void empty) {
        Preferences.put("install_app_version", DateUtils.getAppVersionCode(sampleSeeder.activity), false);
        Preferences.put("first_run_date", ProStatus.dayNumber, false);
        Preferences.put("deploy_date", 20180822, true);

        // When every sample already existed, seededCount stays 0 and this takes the failure path;
        // with no listener, that finishes the activity.
        sampleSeeder.finishSeeding(sampleSeeder.seededCount > 0);
    }

    protected void reportProgress(Void... values) {
        sampleSeeder.activity.runOnUiThread(new UpdateProgressMessageRunnable(this));
    }
}

/*
 * Copies the seeder's latest progressMessage into its progress dialog; the dialog must already be
 * shown.
 */
package com.valdarex.model.sample;

class UpdateProgressMessageRunnable implements Runnable {
    final SeedTask seedTask;

    UpdateProgressMessageRunnable(SeedTask s) {
        seedTask = s;
    }

    @Override
    public void run() {
        seedTask.sampleSeeder.progressDialog.setMessage(seedTask.sampleSeeder.progressMessage);
    }
}

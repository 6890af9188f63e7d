/*
 * Writes the activity's current per-file progress into its views: percentDone as text and bar
 * position, and bytesDone as a formatted size followed by totalSizeLabel.
 */
package com.valdarex.controller.config.backup;

import com.valdarex.model.processor.DateUtils;

class ByteCountUpdater implements Runnable
{
    final AmznAbsBackupActivity activity;

    ByteCountUpdater(AmznAbsBackupActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Touches views, so it must run on the UI thread.
     */
    public void run()
    {
        // show percentages
        activity.currentCountText.setText(activity.percentDone + "%");

        // progress bar
        activity.fileProgressBar.setProgress(activity.percentDone);

        // show file size complete
        activity.currentSizeText.setText(
                DateUtils.formatSize((long) activity.bytesDone) + activity.totalSizeLabel);
    }
}

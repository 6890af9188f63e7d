/*
 * Resets the per-file text and bar to zero for the next entry and advances the total counter,
 * percentage and bar.
 */
package com.valdarex.controller.config.backup;

class ProgressUpdater implements Runnable
{
    final AmznAbsBackupActivity activity;

    ProgressUpdater(AmznAbsBackupActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        // current entry
        activity.progressTitleText.setText(activity.currentEntryName);
        activity.currentCountText.setText("0%");

        // bytes read
        activity.currentSizeText.setText("0Byte" + activity.totalSizeLabel);

        // progress bar
        activity.fileProgressBar.setProgress(0);

        // Total counter
        int currentNo = activity.currentIndex + 1;
        // currentIndex counts from zero: with currentIndex 2 and pathCount 8 this shows 3, and the
        // percentage is 300 / 8 = 37, rounded down. pathCount must be above zero.
        activity.totalSizeText.setText(currentNo + activity.countLabel);

        // percentages
        int percentage = (currentNo * 100) / activity.pathCount;
        activity.totalCountText.setText(percentage + "%");

        // progress bar - total files
        activity.totalProgressBar.setProgress(percentage);
    }
}

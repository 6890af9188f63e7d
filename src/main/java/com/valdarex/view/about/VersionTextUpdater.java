/*
 * Posted to the UI thread by checkForUpdate to show the HTML version comparison in the dialog's
 * version view; it skips the update when that view or versionText is null.
 */
package com.valdarex.view.about;

import android.text.Html;

class VersionTextUpdater implements Runnable {
    
    final AboutDialog dialog;
    final StringBuilder builder;
    
    VersionTextUpdater(AboutDialog dialog, StringBuilder builder) {
        this.dialog = dialog;
        this.builder = builder;
    }

    @Override
    public void run() {
        if (dialog.versionView != null && dialog.versionText != null) {
            dialog.versionView.setText(Html.fromHtml(builder.toString()));
        }
    }
}

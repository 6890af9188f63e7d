/*
 * Runs AboutDialog.checkForUpdate on its own thread, so the network fetch happens off the UI
 * thread.
 */
package com.valdarex.view.about;

class UpdateCheckThread extends Thread {
    
    final AboutDialog dialog;
    
    UpdateCheckThread(AboutDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.checkForUpdate();
    }
}

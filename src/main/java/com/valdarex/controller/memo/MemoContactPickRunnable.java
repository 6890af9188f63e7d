/*
 * Runs after the contacts permission is granted and opens the system contact picker for a result
 * under request code 600.
 */
package com.valdarex.controller.memo;

import android.content.Intent;
import android.provider.ContactsContract;

/**
 * Contacts permission granted: lets the user pick a contact, whose details come back under
 * request code 600 and are inserted as text.
 */
class MemoContactPickRunnable implements Runnable {
	final AmznMemoActivity activity;

    /**
     * Constructor.
     */
    MemoContactPickRunnable(final AmznMemoActivity activity) {
        this.activity = activity;
	}

    @Override
    public void run() {
        this.activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 600);
	}
}

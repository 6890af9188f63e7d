package com.valdarex.controller.memo;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.ActivityLauncher;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar2.Pinpoint;

/**
 * Memo activity need to select options listener when click options button.
 */
class MemoOptionsSelectionListener implements MaterialDialog.ListCallback {
    final AmznMemoActivity activity;

    /**
     * Constructor.
     */
    MemoOptionsSelectionListener(final AmznMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // Positions outside 0 to 3 do nothing.
        switch(which) {
		case 0:
			// detail info view
			ActivityLauncher.showLocation(this.activity, this.activity.pinpoint.latitude, this.activity.pinpoint.longitude);
			break;
		case 1:
			// new place registration view
			this.activity.registerNewPlace();
			break;
		case 2:
			// unpinning current place
			this.activity.tagBar.setPinVisible(false);
			// The activity and memo pinpoint are both cleared so they stay in step.
			this.activity.pinpoint = null;
			this.activity.editor.setPinpoint((Pinpoint) null);
			break;
		case 3:
			// do not show more
			Preferences.putBoolean("pinpoint_use", false);
			break;
		}
    }

}

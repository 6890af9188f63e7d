/*
 * Sets the text typed into a dialog as the title of the activity's selected marker.
 */
package com.valdarex.controller.custom;

import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The InputCallback for AmznMapV2Activity title edit.
 */
class TitleInputCallback implements MaterialDialog.InputCallback {
    final AmznMapV2Activity activity;
    TitleInputCallback(AmznMapV2Activity owner) {
        activity = owner;
    }

    @Override
    public void onInput(MaterialDialog dialog, CharSequence input) {
        // Empty input leaves the old title in place.
        if (!TextUtils.isEmpty(input)) {
            activity.selectedMarker.setTitle(input.toString());
            // Hiding and then showing the info window makes it redraw with the new title, since a
            // window already on screen is not updated.
            activity.selectedMarker.hideInfoWindow();
            activity.selectedMarker.showInfoWindow();
        }
    }
}

package com.valdarex.controller.custom;

import android.content.Intent;
import android.graphics.Bitmap;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;

/**
 * The class to receive the map snapshot for AmznMapV2Activity.
 */
class SnapshotReadyListener implements GoogleMap.SnapshotReadyCallback {
    final AmznMapV2Activity activity;

    SnapshotReadyListener(AmznMapV2Activity owner) {
        activity = owner;
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        // The static field is always overwritten, even with a null or recycled bitmap, which
        // replaces any earlier snapshot.
        AmznMapV2Activity.snapshot = bitmap;
        // Without a usable bitmap no result is returned, and the user sees a notice instead.
        if (bitmap != null && !bitmap.isRecycled()) {
            // Here we send back the latitude, longitude and location name to our caller
            Intent intent = activity.getIntent();
            // The values go into the intent that started this activity, under these keys, and are
            // handed back through returnResult.
            intent.putExtra("9474073837351", activity.mapLatitude);
            intent.putExtra("9474073837352", activity.mapLongitude);
            intent.putExtra("9474073837353", DateUtils.normalizeText(activity.locationName));
            activity.returnResult(intent);
        } else {
            // Map snapshot could not be taken
            new MaterialDialog.Builder(activity).title(ResourceIds3.word_notice).content("Map snapshot failed.")
                .positiveText(ResourceIds3.word_ok).show();
        }
    }
}

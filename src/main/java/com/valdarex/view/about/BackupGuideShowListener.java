/*
 * Runs when the backup guide dialog is shown: it sizes the two guide images from the activity
 * window width, then re-renders the stored guide HTML so the image getter hands out the images at
 * those sizes.
 */
package com.valdarex.view.about;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

import com.valdarex.model.processor.ResourceImageGetter;

final class BackupGuideShowListener implements DialogInterface.OnShowListener {
    
    final Activity activity;
    final ResourceImageGetter imageGetter;
    final int imageId1, imageId2;
    final TextView contentView;
    final StringBuilder html;
    
    BackupGuideShowListener(Activity activity, ResourceImageGetter imageGetter,
            int imageId1, int imageId2, TextView contentView, StringBuilder html) {
        this.activity = activity;
        this.imageGetter = imageGetter;
        this.imageId1 = imageId1;
        this.imageId2 = imageId2;
        this.contentView = contentView;
        this.html = html;
    }
    
    @Override
    public void onShow(DialogInterface dialog) {
        final Window window = activity.getWindow();
        // For example, a 1080 px decor width gives 972.0, so both images get width 972. The first
        // gets height 631 (972 × 0.65 = 631.8) and the second 680 (680.4), both truncated by the
        // int casts.
        final float widthRatio = (float)window.getDecorView().getWidth() * 0.9f;
        final int widthMax = (int) widthRatio;
        final int heightMax = (int) (widthRatio * 0.65f);
        final int heightMaxNew = (int) (widthRatio * 0.7f);
        imageGetter.setSize(imageId1, widthMax, heightMax);
        imageGetter.setSize(imageId2, widthMax, heightMaxNew);
        
        contentView.setText(Html.fromHtml(html.toString(), imageGetter, null));
    }
}

/*
 * Holds the views of one group row: the root layout, the thumbnail image and its layout, the name
 * and tag text, and the default marker.
 */
package com.valdarex.controller.memo.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class GroupRowHolder {
    public ImageView thumbImage;
    public LinearLayout rootLayout;
    public TextView nameText;
    public TextView tagsText;
    public View defaultImage;
    public LinearLayout thumbLayout;
}

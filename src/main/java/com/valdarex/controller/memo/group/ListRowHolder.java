/*
 * Plain public fields with no logic; nothing here fills them, so each stays null until the code
 * that builds a manager row assigns it.
 */
package com.valdarex.controller.memo.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one group manager row: the group row views plus the erase button and the
 * reorder handle.
 */
final class ListRowHolder {
    public ImageView thumbImage;
    public LinearLayout rootLayout;
    public TextView nameText;
    public TextView tagsText;
    public View defaultImage;
    public LinearLayout thumbLayout;
    public ImageView eraseButton;
    public ImageView reorderHandle;
}

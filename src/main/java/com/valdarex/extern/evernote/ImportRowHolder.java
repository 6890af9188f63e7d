/*
 * Plain holder of view references for one import row; it has no logic, and its package-visible
 * fields stay null until something sets them.
 */
package com.valdarex.extern.evernote;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Views of one row of {@link EverNoteImportAdapter}. */
final class ImportRowHolder {
	LinearLayout layout;
	TextView nameText;
	TextView createDateText;
	TextView importDateText;
	TextView exportDateText;
	ImageView iconImage;
	ImageView audioImage;
	ImageView checkedImage;
}

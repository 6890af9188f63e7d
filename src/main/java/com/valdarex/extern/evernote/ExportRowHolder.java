/*
 * Plain holder of view references with no logic; its package-visible fields stay null until
 * something sets them.
 */
package com.valdarex.extern.evernote;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Views of one row of {@link EverNoteExportAdapter}. */
final class ExportRowHolder {
	LinearLayout layout;
	TextView dateText;
	TextView dayText;
	TextView nameText;
	TextView timeText;
	TextView tagsText;
	LinearLayout submemoLayout;
	TextView importDateText;
	TextView exportDateText;
	ImageView checkedImage;
}

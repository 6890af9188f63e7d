package com.valdarex.extern.evernote;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evernote.edam.type.Note;
import com.evernote.edam.type.Resource;
import com.valdarex.model.sync.record.NoteRecord;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** Adapter for displaying Evernote {@link Note} instances in {@link EverNoteImportActivity}. */
final class EverNoteImportAdapter extends BaseAdapter
		implements View.OnClickListener {
	/** {@link EverNoteImportActivity} to which this belongs. */
	private EverNoteImportActivity activity;
	/** Keeps track of import and export records. */
	private EvernoteManager store;
	/** For date formatting. */
	private Calendar calendar;
	/** Prefix for the creation date text. */
	private String createDatePrefix;
	/** Mime type prefixes for images and audio. */
	private String imageMime, audioMime;
	/** Data backing the adapter. */
	private List notes;
	/** How many items are shown. */
	private int total;
	/** Selection state of each item. */
	private boolean[] selected;
	/** How many items are selected. */
	private int selectedCount;
	/** Mime type availability info. */
	private boolean[][] mimeFlags;

	/** Instantiates a new instance for the provided activity and note list. */
	public EverNoteImportAdapter(EverNoteImportActivity activity, List notes) {
		super();
		this.activity = activity;
		this.store = EvernoteManager.getInstance(activity);
		// set up data
		setNotes(notes);
		// set up for date formatting
		calendar = Calendar.getInstance();
		// set up date string prefix
		createDatePrefix = ResourceHelper.getString(ResourceIds3.word_createdate) + ": ";
		// mime type prefixes
		imageMime = ResourceHelper.getString(ResourceIds3.mimeImage);
		audioMime = ResourceHelper.getString(ResourceIds3.mimeAudio);
	}

	/** Releases the current note list through the manager and clears it. */
	protected void flushNotes() {
		if (notes != null) {
			// The previous list is released through the manager before it is replaced.
			store.releaseNotes(notes);
			notes = null;
		}
	}

	/** Sets a new note list. */
	public void setNotes(List notes) {
		flushNotes();
		this.notes = notes;
		// With a null list, selected and mimeFlags keep their old arrays while getCount returns 0.
		if (notes != null) {
			total = notes.size();
			selected = new boolean[total];
			mimeFlags = new boolean[total][];
		}
		selectedCount = 0;
	}

	/** Returns the list of notes. */
	public List getNotes() {
		return notes;
	}

	/** Removes all unselected items from the note list.
	 * Returns whether there are any selected items. */
	public boolean removeSelected() {
		boolean selectionFound = selectedCount > 0;
		if (selectionFound) {
			if (selectedCount != total) {
				// at least one unselected is present
				// need to move all selected to new list
				// note needs to maintain display order
				// so remove from last index to first
				ArrayList replacements = new ArrayList();
				int i = total - 1;
				for (; i >= 0; i--) {
					if (selected[i]) {
						// Removing in reverse keeps the earlier indices valid; the reversal
						// afterwards restores display order.
						replacements.add(notes.remove(i));
					}
				}
				// reverse so that new list is in display order
				Collections.reverse(replacements);
				// What stays in notes is now only the unselected entries, which are released;
				// total, selected and mimeFlags are rebuilt for the new list below.
				if (!notes.isEmpty()) {
					// release the unselected notes
					store.releaseNotes(notes);
				}
				// now substitute
				notes = replacements;
				total = notes.size();
				selected = new boolean[total];
				Arrays.fill(selected, true);
				mimeFlags = new boolean[total][];
			}
		}
		return selectionFound;
	}

	/** Returns the number of items. */
	@Override
	public int getCount() {
		return (notes != null? notes.size() : 0);
	}

	/** Returns the item at the specified position. */
	@Override
	public Object getItem(int position) {
		return (notes != null && position < notes.size()? notes.get(position) : null);
	}

	/** Returns id of the item at the specified position. */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Returns the view to be displayed at the specified position. */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = convertView;
		ImportRowHolder holder;

		if (ret == null) {
			holder = new ImportRowHolder();
			// set up for row
			LinearLayout lyt = (LinearLayout)View.inflate(activity, LayoutResources.evernote_import_list_row, null);
			holder.layout = lyt;
			ret = holder.layout;
			ret.setTag(holder);
			// set up to handle elements
			holder.nameText       = (TextView)lyt.findViewById(ViewIds.txtNoteName);
			holder.createDateText = (TextView)lyt.findViewById(ViewIds.txtCreateDate);
			holder.importDateText = (TextView)lyt.findViewById(ViewIds.txtImportDate);
			holder.exportDateText = (TextView)lyt.findViewById(ViewIds.txtExportDate);
			holder.iconImage      = (ImageView)lyt.findViewById(ViewIds.imgIconImage);
			holder.audioImage     = (ImageView)lyt.findViewById(ViewIds.imgAudioImage);
			holder.checkedImage   = (ImageView)lyt.findViewById(ViewIds.imgChecked);
			holder.checkedImage.setOnClickListener(this);
		} else {
			// Unlike the export adapter, the holder here uses the plain tag and the check image
			// uses key View.NO_ID, so the two do not clash.
			holder = (ImportRowHolder)ret.getTag();
		}

		// get the current item
		Note note = (Note)notes.get(position);
		// see if we have any other import records
		String export = null, lastimp = null;
		NoteRecord nr = store.getNoteByGuid(note.getGuid());
		if (nr != null) {
			// yes
			if (nr.exportTime > 0L) {
				calendar.setTimeInMillis(nr.exportTime);
				export = DateUtils.formatDateTime(calendar);
			}
			if (nr.importTime > 0L) {
				calendar.setTimeInMillis(nr.importTime);
				lastimp = DateUtils.formatDateTime(calendar);
			}
		}

		if (export != null) {
			holder.exportDateText.setText(export);
		} else {
			// setText with a resource id shows the string resource, not the number.
			holder.exportDateText.setText(ResourceIds3.emptyDateTime);
		}

		if (lastimp != null) {
			holder.importDateText.setText(lastimp);
		} else {
			holder.importDateText.setText(ResourceIds3.emptyDateTime);
		}

		// create date and name
		// set up for date
		calendar.setTimeInMillis(note.getCreated());
		String display;
		display = note.getTitle();
		if (display != null) {
			display = "•"+note.getTitle();
		} else {
			display = "•";
		}
		holder.nameText.setText(display);
		display = createDatePrefix + DateUtils.formatDateTime(calendar);
		holder.createDateText.setText(display);

		// check the selected state
		if (selected[position]) {
			// item is selected
			holder.checkedImage.setImageResource(Drawables.amzrenew_radio_on);
		} else {
			holder.checkedImage.setImageResource(Drawables.amzrenew_radio);
		}
		holder.checkedImage.setTag(View.NO_ID, Integer.valueOf(position));

		// find if any mime type is present
		if (mimeFlags[position] == null) {
			// The result is cached per position as [image, audio]; the scan stops early once both
			// are found.
			mimeFlags[position] = new boolean[2];
			Iterator<Resource> it = note.getResourcesIterator();
			if (it != null) {
				String mime;
				while (it.hasNext()) {
					mime = it.next().getMime();
					if (!mimeFlags[position][0] && mime.startsWith(imageMime)) {
						mimeFlags[position][0] = true;
						if (mimeFlags[position][1]) {
							break;
						}
					} else if (!mimeFlags[position][1] && mime.startsWith(audioMime)) {
						mimeFlags[position][1] = true;
						if (mimeFlags[position][0]) {
							break;
						}
					}
				}
			}
		}

		// set accordingly
		if (mimeFlags[position][0]) {
			// image note present
			holder.iconImage.setVisibility(View.VISIBLE);
		} else {
			holder.iconImage.setVisibility(View.GONE);
		}
		if (mimeFlags[position][1]) {
			// voice note present
			holder.audioImage.setVisibility(View.VISIBLE);
		} else {
			holder.audioImage.setVisibility(View.GONE);
		}
		// done
		return ret;
	}

	// --
	// Implementation of View.OnClickListener

	@Override
	public void onClick(View view) {
		// toggle the selection of the clicked item
		int position = ((Integer)view.getTag(View.NO_ID)).intValue();
		// Selection is capped at 10; only adding is refused at the cap.
		if (!selected[position]) {
			// adding
			if (selectedCount >= 10) {
				// too many
				// inform the number of notes that can be selected
				String msg = String.format(ResourceHelper.getString(ResourceIds3.msg_select_limit),
						10);
				ToastUtil.showToast(activity, msg, Gravity.CENTER);
				return;
			}
			selected[position] = true;
		} else {
			// removing
			selected[position] = false;
		}

		// set up display state
		ImageView iv = (ImageView)view;
		if (selected[position]) {
			iv.setImageResource(Drawables.amzrenew_radio_on);
			// The check image is updated directly, without notifyDataSetChanged, so other rows are
			// not redrawn.
			selectedCount++;
		} else {
			iv.setImageResource(Drawables.amzrenew_radio);
			selectedCount = Math.max(0, selectedCount - 1);
		}

		// display info
		String body = ResourceHelper.getString(ResourceIds3.word_select) + ": " + selectedCount;
		activity.updateStatus(body);
	}
}

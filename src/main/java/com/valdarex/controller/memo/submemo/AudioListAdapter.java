package com.valdarex.controller.memo.submemo;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.model.media.info.AudioFile;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.note.memo.submemo.BaseMemoItem;

import java.util.ArrayList;

// The adapter for loading audio files from the storage location onto
// a list view.
final class AudioListAdapter extends BaseAdapter implements OnClickListener
{
	// The audio files shown in the list, as AudioFile objects.
	private ArrayList items;

	// The parent audio picker activity.
	private AmznAudioPickerActivity activity;

	// The selected audio file
	private AudioFile selectedItem;
	
	// Constructor
	public AudioListAdapter(AmznAudioPickerActivity parent)
	{
		// The list is loaded in the constructor, so it is filled before the adapter is first asked
		// for its count.
		activity = parent;
		items = new ArrayList();
		loadAudio();
	}

	public AudioFile getSelected()
	{
		return selectedItem;
	}

	// Loads the list of audio files from external media
	private void loadAudio()
	{
		// Define the columns to be returned in the cursor.	
		String[] fieldArray =
		{
			MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.DISPLAY_NAME,
			MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.DURATION,
			MediaStore.Audio.Media.ALBUM,
			MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.SIZE
		};
		// Get the cursor on the content.
		final ContentResolver cr =
			BaseMemoItem.getActivity().getContentResolver();
		// No selection or sort order is given, so rows come in the provider's order. A null cursor
		// or an empty result leaves the list empty.
		final Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
			fieldArray, null, null, null);

		if (cursor != null && cursor.moveToFirst())
		{
			// Parse the cursor and add to the list.
			items.ensureCapacity(cursor.getCount());

			do
			{
				final int nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
				final int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
				final int timeIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
				final int albumIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
				final int artistIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
				final int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
				// All columns, including duration and size, are read as strings.
				final AudioFile af = new AudioFile(
					cursor.getString(nameIndex), cursor.getString(pathIndex),
					cursor.getString(artistIndex), cursor.getString(timeIndex),
					cursor.getString(albumIndex), null, null);
				items.add(af);
			}
			while (cursor.moveToNext());
		}

		if (cursor != null)
		{
			cursor.close();
		}
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Positions at or past the end give null instead of throwing.
		return position < items.size() ? (AudioFile) items.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = convertView;
		AudioViewHolder holder = null;

		// Rows are recycled: a new row builds its holder once, and a reused row takes its holder
		// from its tag.
		if (rowView == null)
		{
			// New layout, initialize.
			holder = new AudioViewHolder();
			final LinearLayout layout = (LinearLayout) View.inflate(activity, LayoutResources.audio_picker_list_row, null);
			holder.rowLayout = layout;
			holder.nameView = (TextView) layout.findViewById(ViewIds.txtName);
			holder.albumView = (TextView) layout.findViewById(ViewIds.txtAlbum);
			holder.timeView = (TextView) layout.findViewById(ViewIds.txtTime);
			holder.artistView = (TextView) layout.findViewById(ViewIds.txtArtist);
			holder.checkedView = (ImageView) layout.findViewById(ViewIds.imgChecked);
			// The adapter handles indicator clicks. The chain indicator tag, then row layout, then
			// holder tag lets onClick reach the item.
			holder.checkedView.setOnClickListener(this);
			// The indicator's tag points to its row for the click handler.
			holder.checkedView.setTag(layout);
			layout.setTag(holder);
			rowView = layout;
		}
		else
		{
			// Collect the holder from the row.
			holder = (AudioViewHolder) rowView.getTag();
		}

		final AudioFile audioFile = (AudioFile) items.get(position);
		// Rebound on every call so a recycled row toggles the file it now shows, not the one it
		// was built for.
		holder.item = audioFile;
		holder.nameView.setText(audioFile.title);
		holder.albumView.setText(audioFile.album);
		holder.artistView.setText(audioFile.artist);
		holder.timeView.setText(audioFile.getDurationText());
		// Style follows the file's selected flag, so a recycled row does not keep the look of its
		// previous file.
		updateRowStyle(audioFile, holder.nameView, holder.checkedView);
		return rowView;
	}

	// Selects or unselects the toggled item.
	private void applySelection(AudioFile audioFile, boolean focus)
	{
		if (focus)
		{
			// Only one file is selected at a time. The previous one is cleared and the list
			// redrawn so its row loses the mark.
			if (selectedItem != audioFile)
			{
				// Swap selections.
				if (selectedItem != null)
				{
					selectedItem.selected = false;
				}

				audioFile.selected = true;
				selectedItem = audioFile;
				notifyDataSetChanged();
			}

			// Pass the selected file path to the activity.
			activity.setFileName(audioFile.path);
		}
		else
		{
			// Clear the selection.
			audioFile.selected = false;

			// Deselecting a file that is not the current selection leaves the activity's file name
			// alone.
			if (audioFile == selectedItem)
			{
				selectedItem = null;
				activity.setFileName((String) null);
			}
		}

		return;
	}

	// Sets or unsets an audio file with the specified row.
	public void toggleRow(View view)
	{	
		final AudioViewHolder holder = (AudioViewHolder) view.getTag();
		applySelection(holder.item, !holder.item.selected);
		// Restyles this row directly, since deselecting does not refresh the list.
		updateRowStyle(holder.item, holder.nameView, holder.checkedView);
	}

	private void updateRowStyle(final AudioFile audioFile, final TextView nameView,
		final ImageView checkedView)
	{
		// Selected rows use opaque 0xff666666 text; unselected rows use 0xff444444.
		if (audioFile.selected)
		{
			// Change the style on the text view.
			nameView.setTextColor(0xff666666);
			checkedView.setBackgroundResource(Drawables.amzrenew_radio_on);
		}
		else
		{
			// Revert the style on the text view.
			nameView.setTextColor(0xff444444);
			checkedView.setBackgroundResource(Drawables.amzrenew_radio);
		}

		return;
	}

	// OnClickListener implementation
	@Override
	public void onClick(View view)
	{
		// Toggle the row held in the clicked view's tag.
		toggleRow((View) view.getTag());
		return;
	}
}

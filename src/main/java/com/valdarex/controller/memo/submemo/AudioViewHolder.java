package com.valdarex.controller.memo.submemo;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.model.media.info.AudioFile;

// The view holder of the single audio file item.
final class AudioViewHolder
{
	// The layout assigned to this view.
	public LinearLayout rowLayout;
	// The audio file item attached to this view.
	public AudioFile item;
	// The text view in the row that holds the name of the file.
	public TextView nameView;
	// The text view in the row that holds the album.
	public TextView albumView;
	// The text view in the row that holds the time.
	public TextView timeView;
	// The text view in the row that holds the artist.
	public TextView artistView;
	// The image view in the row that holds the
	// selection indicator.
	public ImageView checkedView;

	/**
	 * Fields are filled by AudioListAdapter.getView. item is replaced each time the row is reused,
	 * so it matches the row's current text.
	 */
	public AudioViewHolder()
	{
		super();
	}
}

/*
 * Callbacks a line view makes when a tap lands on a cell, passing the row, the tapped item and its
 * cell index, 0 to 2.
 */
package com.valdarex.view.imagepciker;

import com.valdarex.model.album.ImageItem;
import com.valdarex.model.album.SelectableImageItem;

/**
 * AmznImagePickerLineView listener
 *
 */
public interface LineViewListener {
	void onItemClicked(AmznImagePickerLineView lineView, ImageItem item, int itemIndex);
	void onSelectableItemClicked(AmznImagePickerLineView lineView, SelectableImageItem item, int itemIndex);
}

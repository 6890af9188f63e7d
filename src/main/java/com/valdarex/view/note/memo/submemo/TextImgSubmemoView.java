/*
 * Adapts the pair sub-memo view to the editor by pointing the inherited listener at the shared
 * static keyboard bar, both before the item is built and each time it becomes active. The bar is
 * assigned ahead of the super calls so the base code already sees the current bar. The query and
 * add helpers pass straight through to the base view's thumbnail, label and photo methods.
 */
package com.valdarex.view.note.memo.submemo;

import android.graphics.Bitmap;

import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.view.note.ui.KeyboardBar;

/**
 * The text/image pair sub-memo (kind 2) under the name the editor uses: PairSubmemoView with the
 * editor's members. {@link #keyboardBar} is the editor's rich-text bar; it is handed to the pair
 * view's bar before the item is built and whenever it becomes the active item.
 */
public class TextImgSubmemoView extends PairSubmemoView {

	/**
	 * Shared by every instance and null until the editor assigns it, so the listener handed down
	 * can be null.
	 */
	public static KeyboardBar keyboardBar;

	public TextImgSubmemoView(final SubmemoModel itemModel) {
		super(itemModel);
	}

	@Override
	public boolean initView(final int index) {
		// Must come before super.initView, which builds the item with whatever listener is set at
		// that moment.
		listener = keyboardBar;
		return super.initView(index);
	}

	@Override
	protected void onActivated() {
		listener = keyboardBar;
		super.onActivated();
	}

	/** Whether a photo part shows a picture. */
	public boolean hasImage() {
		return getThumbnail() != null;
	}

	/** The picture of the main photo part, or null. */
	public Bitmap getMainImage() {
		return getThumbnail();
	}

	/** Whether a text part holds text. */
	public boolean hasText() {
		return getLabel() != null;
	}

	/** Puts a picture (already saved at path) into the selected photo part. */
	public void addImage(final Bitmap bitmap, final String path) {
		applyPhoto(bitmap, path);
	}
}

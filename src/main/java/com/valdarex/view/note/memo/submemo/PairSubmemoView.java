/*
 * Shows a memo item made of two slots, each holding a photo or a text, laid out by mode: photo
 * then text, text then photo, two photos, or two texts. initView inflates the layout and fills
 * each slot through setupPhoto or showEditor. showEditor swaps a text slot between a rich editor
 * (when reorderEnabled) and a read-only lined view, carrying the text across. Photo changes go
 * through replacePhoto, which keeps the loaded path and the current path as view tags, and onSave
 * writes texts and changed photos back into the PairSubmemo. Taps, focus and touches record which
 * photo or editor is targeted, so applyPhoto, selectOption and the static KeyboardBar act on it.
 */
package com.valdarex.view.note.memo.submemo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.R;
import com.valdarex.controller.ActivityLauncher;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.calendar2.ItemNavigator;
import com.valdarex.model.submemo.PairSubmemo;
import com.valdarex.model.content.ImageRecord;
import com.valdarex.model.content.TextRecord;
import com.valdarex.model.processor.BitmapCanvasFactory;
import com.valdarex.model.processor.BitmapLoader;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.JsonValueParser;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.view.control.view.CkyLinedTextView;
import com.valdarex.view.control.view.CkyRichEditText;
import com.valdarex.view.control.view.HtmlImageGetter;
import com.valdarex.view.control.view.RichTextState;
import com.valdarex.view.note.ui.KeyboardBar;

/**
 * view for paired text and/or image memo
 */
public class PairSubmemoView extends MemoItemView implements
		View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, RichTextState {

	/**
	 * Shared by every instance; receives formatting state from the focused editor and is
	 * null-checked before each use.
	 */
	public static KeyboardBar listener;

	private PairSubmemo pairMemo;

	/**
	 * Computed by the first initView call, with zero as the not-yet-set marker, and shared by all
	 * instances.
	 */
	private static int minTextHeight, maxTextHeight, photoHeight;

	/**
	 * View tag keys: SAVED_PATH holds the path the photo was loaded from, PATH the path now shown;
	 * they differ after a replacement that has not been saved.
	 */
	private final int TAG_KEY_SAVED_PATH = -1, TAG_KEY_PATH = -2;
	/**
	 * Slot layout modes; the value comes from the record type unless given, and decides which
	 * slots hold photos.
	 */
	private final int MODE_FIRST_PHOTO = 0, MODE_SECOND_PHOTO = 1,
			MODE_BOTH_PHOTOS = 2, MODE_BOTH_TEXTS = 3;

	protected int mode;

	/**
	 * Indexed by slot 0 or 1; contentViews holds the ImageView or TextView currently shown in each
	 * slot.
	 */
	private ViewGroup[] contentLayouts;
	private View[] contentViews;
	/**
	 * Null in both-texts mode; entries for text slots stay null, which is how onSave and onHide
	 * tell slot kinds apart.
	 */
	private ImageView[] photoViews;

	/**
	 * Allocated only when a text slot exists; after showEditor at most one of the two is non-null
	 * for a slot.
	 */
	private CkyLinedTextView[] linedViews;
	private CkyRichEditText[] richEditors;

	/**
	 * Photo that applyPhoto and selectOption act on; cleared when an editor gains focus or the
	 * view is deactivated.
	 */
	ImageView selectedPhoto;
	protected View touchedView;
	private EditText focusedEditText;

	public PairSubmemoView(final SubmemoModel itemModel) {
		this(itemModel, ((PairSubmemo) itemModel).getType());
	}

	public PairSubmemoView(final SubmemoModel itemModel, final int pairMode) {
		super(itemModel);

		this.pairMemo = (PairSubmemo) itemModel;
		this.mode = pairMode;

		contentLayouts = new ViewGroup[2];
		contentViews = new View[2];
	}

	@Override
	public void dispose() {
		// The released flag makes repeat calls do nothing.
		if (!this.released) {
			markReleased();

			// Paths are bound before bitmaps are recycled; only views whose plain tag was set by
			// setPhotoBitmap hold a bitmap to recycle.
			bindContent();
			if (photoViews != null) {
				for (ImageView iv : photoViews) {
					if (iv != null && iv.getTag() != null) {
						BitmapRecycler.recycleViewBitmap(iv);
					}
				}
			}
			pairMemo.release();
		}
	}

	/**
	 * Passes the record's photo source paths to the base class path handling; both-texts mode
	 * passes none.
	 */
	private void bindContent() {
		switch (mode) {
		case MODE_FIRST_PHOTO:
			keepOnlyPath(pairMemo.getImagePart(0).getSourcePath());
			break;
		case MODE_SECOND_PHOTO:
			keepOnlyPath(pairMemo.getImagePart(1).getSourcePath());
			break;
		case MODE_BOTH_PHOTOS:
			deleteUnusedFiles(new String[] {
					pairMemo.getImagePart(0).getSourcePath(),
					pairMemo.getImagePart(1).getSourcePath() });
			break;
		}
	}

	public boolean isBothPhotos() {
		return (mode == MODE_BOTH_PHOTOS);
	}

	public boolean isBothTexts() {
		return (mode == MODE_BOTH_TEXTS);
	}

	public void applyPhoto(final Bitmap bitmap, final String imgPath) {
		if (selectedPhoto != null)
			replacePhoto(selectedPhoto, bitmap, imgPath);
	}

	/**
	 * Null unless the mode has a photo in the second slot.
	 */
	public Bitmap getSecondPhotoBitmap() {
		if (mode == MODE_BOTH_PHOTOS || mode == MODE_SECOND_PHOTO) {
			return BitmapLoader.getBitmapFromView(photoViews[1]);
		} else
			return null;
	}

	/**
	 * Uses the first slot's photo when the mode has one, else the second; in both-texts mode iv
	 * stays null and the result is null.
	 */
	@Override
	public Bitmap getThumbnail() {
		ImageView iv = null;
		switch (mode) {
		case MODE_FIRST_PHOTO:
		case MODE_BOTH_PHOTOS:
			iv = photoViews[0];
			break;
		case MODE_SECOND_PHOTO:
			iv = photoViews[1];
			break;
		}
		if (isPhotoSet(iv)) {
			return BitmapLoader.getBitmapFromView(iv);
		} else
			return null;
	}

	/**
	 * Returns the current paths of photo slots that have one, in slot order, or null when none do
	 * or the mode has no photos.
	 */
	@Override
	public String[] getPaths() {
		String path1, path2;
		switch (mode) {
		case MODE_FIRST_PHOTO:
			path1 = (String) photoViews[0].getTag(TAG_KEY_PATH);
			if (path1 != null) {
				return new String[] { path1 };
			}
			break;
		case MODE_SECOND_PHOTO:
			path2 = (String) photoViews[1].getTag(TAG_KEY_PATH);
			if (path2 != null) {
				return new String[] { path2 };
			}
			break;
		case MODE_BOTH_PHOTOS:
			path1 = (String) photoViews[0].getTag(TAG_KEY_PATH);
			path2 = (String) photoViews[1].getTag(TAG_KEY_PATH);
			if (path1 != null) {
				if (path2 != null)
					return new String[] { path1, path2 };
				else
					return new String[] { path1 };
			} else if (path2 != null) {
				return new String[] { path2 };
			}
			break;
		}
		return null;
	}
	
	/**
	 * Collects the non-blank text of the text slots; with texts "Hi" and "Bye" the label is
	 * "Hi\nBye". Both-photos mode yields null.
	 */
	@Override
	public String getLabel() {
		String preview = null;

		switch (mode) {
		case MODE_FIRST_PHOTO:
			preview = DateUtils.getNonBlankText((TextView) contentViews[1]);
			break;
		case MODE_SECOND_PHOTO:
			preview = DateUtils.getNonBlankText((TextView) contentViews[0]);
			break;
		case MODE_BOTH_PHOTOS:
			break;
		case MODE_BOTH_TEXTS:
			String preview1 = DateUtils.getNonBlankText((TextView) contentViews[0]);
			String preview2 = DateUtils.getNonBlankText((TextView) contentViews[1]);
			if (preview1 != null) {
				if (preview2 != null)
					preview = preview1 + "\n" + preview2;
				else
					preview = preview1;
			} else if (preview2 != null)
				preview = preview2;
			break;
		}
		
		// Object replacement characters left by embedded images are shown as ":-|".
		return (preview != null ? preview.replace("\uFFFC", ":-|") : null);
	}

	@Override
	protected void onActivated() {
		super.onActivated();

		// TODO: check if these views need to be invalidated
		if (photoViews != null) {
			if (photoViews[0] != null)
				photoViews[0].invalidate();
			if (photoViews[1] != null)
				photoViews[1].invalidate();
		}
	}

	@Override
	protected void onDeactivated() {
		super.onDeactivated();

		// Clearing these stops applyPhoto and selectOption from acting on views of an inactive
		// item.
		selectedPhoto = null;
		focusedEditText = null;

		scrollView.clearTouchTarget(touchedView);
		touchedView = null;
	}

	@Override
	public void onHide() {
		super.onHide();

		// Text slots are rebuilt to match reorderEnabled; photo slots show their toolbar only
		// while reorderEnabled.
		for (int i = 0; i < 2; i++) {
			if (photoViews == null || photoViews[i] == null) {
				showEditor(i);
			} else {
				setToolbarVisible(i, reorderEnabled);
				photoViews[i].invalidate();
			}
		}
	}

	@Override
	public void onPause() {
		// Display settings are reapplied to text slots only.
		if (settings != null && contentViews != null) {
			switch (mode) {
			case MODE_FIRST_PHOTO:
				settings.applyTo((TextView) contentViews[1]);
				break;
			case MODE_SECOND_PHOTO:
				settings.applyTo((TextView) contentViews[0]);
				break;
			case MODE_BOTH_TEXTS:
				settings.applyTo((TextView) contentViews[0]);
				settings.applyTo((TextView) contentViews[1]);
				break;
			}
		}
	}

	@Override
	public EditText getEditText() {
		return focusedEditText;
	}

	/**
	 * Registers each occurrence of path in each rich editor's text with ItemNavigator. The search
	 * resumes after each match, so matches never overlap: text "abab" with path "ab" gives indexes
	 * 0 and 2.
	 */
	@Override
	public void onPathChanged(final String path) {
		if (path != null && path.length() > 0 && contentViews != null && richEditors != null) {
			final int countRef = path.length();
			int indexRef;
			CkyRichEditText editor;
			String text;
			for (int index = 0; index < contentViews.length; index++) {
				editor = richEditors[index];
				if (editor != null) {
					text = DateUtils.getNonBlankText(editor);
					if (text == null)
						continue;
					indexRef = 0;
					while ((indexRef = text.indexOf(path, indexRef)) >= 0) {
						ItemNavigator.addEntry(this, editor, text, indexRef);
						indexRef += countRef;
					}
				}
			}
		}
	}

	@Override
	public void onSave() {
		getPaths();
		String theText = null, preview = null;
		ImageRecord recordPhoto;
		TextRecord recordText;
		String newPath, oldPath;
		TextView tv;
		boolean isRichText;
		String text, options;
		// Text slots are written as HTML when rich, flagged 256 and with their plain text kept in
		// the "puretxt" option; otherwise as plain text with that option and flag removed.
		for (int i = 0; i < 2; i++) {
			if (photoViews == null || photoViews[i] == null) {
				recordText = pairMemo.getTextPart(i);
				tv = (TextView) contentViews[i];
				isRichText = CkyRichEditText.isRichText(tv);
				text = DateUtils.getNonBlankText(tv);
				options = recordText.getOption();

				if (isRichText) {
					recordText.setValue(Html.toHtml(tv.getEditableText()));
					recordText.setOption(JsonValueParser.setParamWithFlag(options,
							"puretxt",
							JsonValueParser.escapeParamValue(text), true));
					recordText.addFlag(256);
					text = text.replace("\uFFFC", ":-|");
				} else {
					recordText.setValue(text);
					if (JsonValueParser.hasParam(options, "puretxt"))
						recordText.setOption(JsonValueParser.removeParam(options, "puretxt"));
					recordText.removeFlag(256);
				}

				// Plain texts of both slots are joined with a space to build the title.
				theText = (theText == null ? text : theText + " " + text);
			} else {
				recordPhoto = pairMemo.getImagePart(i);
				// A photo whose current path still equals the path it was loaded from is marked
				// with skip_source_path; a changed one hands the shown bitmap and its path to the
				// record. Slots whose path fails checkPathType are left alone.
				newPath = (String) photoViews[i].getTag(TAG_KEY_SAVED_PATH);
				oldPath = (String) photoViews[i].getTag(TAG_KEY_PATH);
				if (FileUtils.checkPathType(oldPath, false)) {
					if (newPath != null && oldPath.equalsIgnoreCase(newPath)) {// photo unchanged since it was loaded
						recordPhoto.setSourcePath("skip_source_path");
					} else {
						recordPhoto.setSourceImage(BitmapLoader.getBitmapFromView(photoViews[i]), oldPath);
					}
				}
			}
		}

		// The joined text is cut to 48 characters with ".." appended, escaped and stored as the
		// item's "title" option; nothing is stored when there is no text.
		preview = DateUtils.truncateAppend(theText, 48, "..");
		if (preview != null) {
			preview = JsonValueParser.escapeParamValue(preview);
			pairMemo.setOption(JsonValueParser.setParamWithFlag(
					pairMemo.getOption(), "title", preview, true));
		}
	}

	@Override
	public void onLostFocus() {
		bindContent();
	}

	@Override
	public void setReorderShown(final boolean reorderEnabled) {
		super.setReorderShown(reorderEnabled);
	}

	@Override
	public boolean initView(final int index) {
		super.initView(index);

		// Zero marks the shared sizes as not yet computed; e.g. halfWidth 540 gives a 540 minimum
		// text height and a 648 photo height.
		if (this.minTextHeight == 0) {
			this.minTextHeight = DisplayUtils.halfWidth;
			this.maxTextHeight = DisplayUtils.dpToPx(290.0f);
			this.photoHeight = (int) (DisplayUtils.halfWidth * 1.2f);
		}

		this.itemView = (LinearLayout) View.inflate(activity,
				R.layout.submm_pair_content, null);

		// Editor arrays are needed unless both slots are photos, photo views unless both are
		// texts.
		if (mode != MODE_BOTH_PHOTOS) {
			linedViews = new CkyLinedTextView[2];
			richEditors = new CkyRichEditText[2];
		}

		if (mode != MODE_BOTH_TEXTS) {
			photoViews = new ImageView[2];
		}

		switch (mode) {
		case MODE_FIRST_PHOTO:
			setupPhoto(0);
			showEditor(1);
			break;
		case MODE_SECOND_PHOTO:
			showEditor(0);
			setupPhoto(1);
			break;
		case MODE_BOTH_PHOTOS:
			setupPhoto(0);
			setupPhoto(1);
			break;
		case MODE_BOTH_TEXTS:
			showEditor(0);
			showEditor(1);
			break;
		}

		// Always returns true after adding the item at the given container position.
		container.addView(itemView, index, itemLayoutParams);
		return true;
	}

	/**
	 * Shows the slot's photo layout and uses its first child as the image view. A stored record
	 * shows its preview, and only when the preview loads are both path tags set to the source
	 * path, so the photo counts as unchanged; otherwise the error image or the add-photo button is
	 * shown with no path.
	 */
	private void setupPhoto(final int index) {
		ImageRecord recordPhoto = pairMemo.getImagePart(index);
		contentLayouts[index] = (RelativeLayout) itemView
				.findViewById(index == 0 ? R.id.lytPhoto1 : R.id.lytPhoto2);
		contentLayouts[index].setVisibility(View.VISIBLE);
		ImageView iv = photoViews[index] = (ImageView) contentLayouts[index]
				.getChildAt(0);
		iv.getLayoutParams().height = photoHeight;
		if (recordPhoto.isStored()) {
			if (setPhotoOrDefault(iv, recordPhoto.getPreviewImage(),
					R.drawable.memo_pairsubmemo_image_error)) {
				String path = recordPhoto.getSourcePath();
				iv.setTag(TAG_KEY_SAVED_PATH, path);
				iv.setTag(TAG_KEY_PATH, path);
			}
		} else {
			iv.setImageResource(R.drawable.btn_add_photo);
		}
		iv.postInvalidate();
		iv.setOnClickListener(this);
		iv.setOnTouchListener(new PairTouchListener(this));
		contentViews[index] = iv;
	}

	/**
	 * A photo counts as set only when its current path tag passes FileUtils.checkPathType.
	 */
	private boolean isPhotoSet(final ImageView iv) {
		return (iv != null && FileUtils.checkPathType(
				(String) iv.getTag(TAG_KEY_PATH), false));
	}

	/**
	 * Keeps the old file's extension, falling back to jpg when there is no old path; e.g. an old
	 * path ending in .png gives the suffix ".png".
	 */
	private String newImagePath(final String oldPath) {
		final String suffix = "."
				+ (oldPath != null ? FileUtils.getExtensionOrDefault(oldPath,
						"jpg") : "jpg");
		return StoragePaths.getPairPath(suffix);
	}

	/**
	 * The plain view tag marks whether the view holds a bitmap; dispose recycles only views with
	 * it set.
	 */
	private void setPhotoBitmap(final ImageView iv, final Bitmap bitmap) {
		iv.setImageBitmap(bitmap);
		if (bitmap != null) {
			iv.setTag(Boolean.TRUE);
		} else {
			iv.setTag(null);
		}
	}

	private void setPhotoResource(final ImageView iv, final int resId) {
		iv.setImageResource(resId);
		iv.setTag(null);
	}

	/**
	 * Returns true only when a bitmap was shown; on null it clears the current path tag and shows
	 * the default resource, or nothing when defaultResId is not positive.
	 */
	private boolean setPhotoOrDefault(final ImageView iv,
			final Bitmap bitmap, final int defaultResId) {
		boolean done = false;
		if (bitmap == null) {
			iv.setTag(TAG_KEY_PATH, null);
			if (defaultResId > 0)
				setPhotoResource(iv, defaultResId);
			else
				setPhotoBitmap(iv, null);
		} else {
			setPhotoBitmap(iv, bitmap);
			done = true;
		}
		return done;
	}

	/**
	 * Scales the bitmap to DisplayUtils.largerSide and shows it, making path the current path.
	 * Returns false and changes nothing when bitmap is null or the path fails checkPathType.
	 */
	private boolean replacePhoto(final ImageView iv, final Bitmap bitmap,
			final String path) {
		boolean replaced = false;
		if (bitmap != null && FileUtils.checkPathType(path, false)) {
			final String newPath = path + "";
			final Bitmap bitmapTemp = BitmapLoader.scaleToWidth(bitmap,
					DisplayUtils.largerSide);
			if (bitmapTemp == null || bitmapTemp == bitmap)
				FileUtils.copyFile(path, newPath);
			else
				FileUtils.saveBitmapAsJpeg(bitmapTemp, newPath);

			final String path1 = (String) iv.getTag(TAG_KEY_SAVED_PATH);
			final String path2 = (String) iv.getTag(TAG_KEY_PATH);
			// A current path that differs from the loaded one is an unsaved working file, so it is
			// deleted and dropped from pendingPaths before being replaced.
			if (path1 == null || !path1.equalsIgnoreCase(path2)) {
				FileUtils.deleteFile(path2);
				FileUtils.deleteFile(path2 + "");
				if (pendingPaths != null)
					pendingPaths.remove(path2);
				iv.setTag(TAG_KEY_PATH, null);
			}
			// If scaling yields null, the error image is shown and the current path stays cleared.
			if (setPhotoOrDefault(iv, bitmapTemp,
					R.drawable.memo_pairsubmemo_image_error)) {
				iv.setTag(TAG_KEY_PATH, path);
			}

			replaced = true;
		}

		return replaced;
	}

	/**
	 * Picks the first photo slot, moving to the second only when the first already has a photo; in
	 * both-photos mode with the first set and the second empty, the second is chosen. With both
	 * set nothing is chosen and false is returned; otherwise storage permission is requested and
	 * true returned.
	 */
	public boolean requestPhotoAccess() {
		selectedPhoto = null;
		if (contentViews[0] != null && contentViews[0] instanceof ImageView) {
			selectedPhoto = (ImageView) contentViews[0];
			if (isPhotoSet(selectedPhoto)
					&& contentViews[1] != null
					&& contentViews[1] instanceof ImageView) {
				selectedPhoto = (ImageView) contentViews[1];
				if (isPhotoSet(selectedPhoto)) {
					selectedPhoto = null;
				}
			}
		} else if (contentViews[1] != null
				&& contentViews[1] instanceof ImageView) {
			selectedPhoto = (ImageView) contentViews[1];
			if (isPhotoSet(selectedPhoto)) {
				selectedPhoto = null;
			}
		}

		if (selectedPhoto != null) {
			final String promptMessage = activity
					.getString(R.string.reqAccessPermissionExtStorageReadPhoto);
			activity.requestPermission(ProStatus.readStoragePermissions, promptMessage,
					new ShowSoftInputTask(this), null);

			return true;
		} else
			return false;
	}

	/**
	 * Decodes the full file at the current path, falling back to the view's bitmap, and returns
	 * quietly when neither gives one.
	 */
	private void rotatePhoto(final ImageView iv, final int rotation) {
		final String oldPath = (String) iv.getTag(TAG_KEY_PATH);
		final String newPath;
		Bitmap rotated = null;
		Bitmap bitmap = null;
		
		if (oldPath != null)
			bitmap = BitmapFactory.decodeFile(oldPath);
		if (bitmap == null) {
			bitmap = BitmapLoader.getBitmapFromView(iv);
			if (bitmap == null)
				return;
		}

		// Choices 0 and 1 rotate by 90 and -90 degrees, 2 and 3 flip horizontally and vertically;
		// other values leave rotated null and do nothing.
		switch (rotation) {
		case 0:
			rotated = BitmapCanvasFactory.rotateBitmap(bitmap, 90);
			break;
		case 1:
			rotated = BitmapCanvasFactory.rotateBitmap(bitmap, -90);
			break;
		case 2:
			rotated = BitmapCanvasFactory.flipHorizontal(bitmap);
			break;
		case 3:
			rotated = BitmapCanvasFactory.flipVertical(bitmap);
			break;
		}

		if (rotated != null) {
			// The source is recycled only when the transform returned a new bitmap.
			if (bitmap != rotated) {
				BitmapRecycler.recycle(bitmap);
			}

			if (rotated != null) {
				// The result is written as full-quality JPEG to a new path, registered as pending,
				// then shown through replacePhoto; if writing fails the rotated bitmap is
				// recycled.
				newPath = newImagePath(oldPath);
				if (FileUtils.saveBitmap(rotated, Bitmap.CompressFormat.JPEG, 100,
						newPath)) {
					addPendingPath(newPath);
					replacePhoto(iv, rotated, newPath);
				} else {
					BitmapRecycler.recycle(rotated);
				}
			}
		}
	}

	/**
	 * Puts a rich editor in the slot when reorderEnabled and a read-only lined view otherwise,
	 * returning early when the right kind is already shown.
	 */
	protected void showEditor(final int index) {
		final TextRecord textPart = pairMemo.getTextPart(index);
		if (contentLayouts[index] == null) {
			final LinearLayout linearLayout = (LinearLayout) itemView
					.findViewById(index == 0 ? R.id.lytMemo1 : R.id.lytMemo2);
			contentLayouts[index] = linearLayout;
			linearLayout.setVisibility(View.VISIBLE);
		}

		TextView preview;
		View child;
		if (reorderEnabled) {// create rich editor
			if ((child = contentLayouts[index].getChildAt(0)) != null) {
				if (child instanceof CkyRichEditText) {
					return;
				} else {
					contentLayouts[index].removeAllViews();
				}
			}
			// The other view is nulled only after creation, because createRichEditor and
			// createLinedView copy its text into the new one.
			createRichEditor(index, textPart);
			linedViews[index] = null;
			preview = richEditors[index];
			contentViews[index] = preview;
			richEditors[index].setEnabled(true);
		} else {// create lined view otherwise
			if ((child = contentLayouts[index].getChildAt(0)) != null) {
				if (child instanceof CkyLinedTextView) {
					return;
				} else {
					contentLayouts[index].removeAllViews();
				}
			}
			createLinedView(index, textPart);
			richEditors[index] = null;
			preview = linedViews[index];
			contentViews[index] = preview;
		}
		// Adds the view only when it is not already a child, since a reused view may still be in
		// place.
		if (contentLayouts[index].indexOfChild(preview) == -1) {
			contentLayouts[index].addView(preview, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	/**
	 * One-time setup runs only when isInit; the record's alignment and text are applied on each
	 * call, and refTextView's text, if given, then overrides the record's.
	 */
	private void applyTextSettings(final TextView textView,
			final TextView refTextView, final TextRecord textPart,
			final boolean isInit) {
		int textAlign = 0;
		if (textView != null) {
			if (isInit) {
				textView.setBackgroundColor(Color.TRANSPARENT);
				textView.setPadding(paddingTop, paddingLeft, paddingBottom,
						paddingRight);
				textView.setSingleLine(false);
				textView.setMinimumHeight(minTextHeight);
				textView.setMaxHeight(maxTextHeight);
				textView.setOnTouchListener(this);
				textView.setVerticalScrollBarEnabled(true);

				if (settings != null) {
					settings.applyTo(textView);
				}

				if (!(textView instanceof EditText))
					ToastUtil.setAutoLink(textView, true);
			}

			if (textPart != null) {
				final int flag = textPart.getFlag();
				int align;
				// flag bit 1: centered, bit 2: right aligned
				if ((flag & 1) != 0) {
					textAlign = 1;
					align = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				} else if ((flag & 2) != 0) {
					textAlign = 2;
					align = Gravity.TOP | Gravity.RIGHT;
				} else {
					align = Gravity.TOP | Gravity.LEFT;
				}

				// Rich editors take the alignment themselves and report it to the keyboard bar;
				// plain views only get gravity.
				if (textView instanceof CkyRichEditText) {
					((CkyRichEditText) textView)
							.setAlignment(textAlign, align);
					if (listener != null)
						listener.setAlignment(textAlign);
				} else {
					textView.setGravity(align);
				}

				String text = textPart.getText();
				if (text == null)
					text = "";

				// flag 0x100: text is stored as HTML
				if ((flag & 0x100) != 0) {
					textView.setText(Html.fromHtml(
							text.replace("", ""),
							HtmlImageGetter.getInstance(), null));
				} else
					textView.setText(text);
			}
			// The view being replaced may hold unsaved typing: its text is carried over.
			if (refTextView != null)
				textView.setText(refTextView.getText());
		}
	}

	/**
	 * Reuses the slot's lined view if any; the rich editor still in the slot supplies carried-over
	 * text.
	 */
	private TextView createLinedView(final int index, final TextRecord textPart) {
		boolean isInit = false;
		if (linedViews[index] == null) {
			linedViews[index] = new CkyLinedTextView(activity);
			isInit = true;
		}

		applyTextSettings(linedViews[index], richEditors[index], textPart,
				isInit);

		return linedViews[index];
	}

	/**
	 * A new editor is wired for focus and formatting-state callbacks once; later calls only
	 * reapply text settings.
	 */
	private EditText createRichEditor(final int index,
			final TextRecord textPart) {
		boolean isInit = true;
		CkyRichEditText editor = richEditors[index];
		if (editor == null) {
			editor = richEditors[index] = new CkyRichEditText(activity);
			editor.setInputType(147456);
			// Input filters are set only when CashItemSaveListener enables filtering.
			if (CashItemSaveListener.isFilterEnabled()) {
				editor.setFilters(textFilters);
			}
			editor.setOnFocusChangeListener(this);
			editor.setStateListener(this);
		} else {
			isInit = false;
		}

		applyTextSettings(editor, linedViews[index], textPart, isInit);

		return editor;
	}

	/**
	 * The toolbar is the second child of the photo layout. Its first two buttons get the photo
	 * view as tag so onClick can find which photo they act on; they are wired each time the
	 * toolbar turns visible.
	 */
	private void setToolbarVisible(final int index, final boolean visible) {
		final LinearLayout layout = (LinearLayout) contentLayouts[index].getChildAt(1);
		if (visible) {
			if (layout.getVisibility() != View.VISIBLE) {
				View child = layout.getChildAt(0);
				child.setTag(photoViews[index]);
				child.setOnClickListener(this);
				child = layout.getChildAt(1);
				child.setTag(photoViews[index]);
				child.setOnClickListener(this);
				layout.setVisibility(View.VISIBLE);
			}
		} else {
			if (layout.getVisibility() != View.GONE) {
				layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * These setters forward editor formatting state to the shared keyboard bar and do nothing
	 * while listener is null.
	 */
	@Override
	public void setBoldActive(final boolean active) {
		if (listener != null)
			listener.setBoldOn(active);
	}

	@Override
	public void setItalicActive(final boolean active) {
		if (listener != null)
			listener.setItalicOn(active);
	}

	@Override
	public void resetFormatting(final boolean active) {
		if (listener != null)
			listener.setBulletOn(active);
	}

	@Override
	public void setFontSize(final int size) {
		if (listener != null)
			listener.setFgColor(size);
	}

	@Override
	public void setTextColor(int color) {
		if (listener != null)
			listener.setFgColor(color);
	}

	/**
	 * The getters report false or 0 while no keyboard bar is set.
	 */
	@Override
	public boolean isBoldActive() {
		return (listener != null ? listener.isBoldOn() : false);
	}

	@Override
	public boolean isItalicActive() {
		return (listener != null ? listener.isItalicOn() : false);
	}

	@Override
	public boolean isUnderlineActive() {
		return (listener != null ? listener.isUnderlineOn() : false);
	}

	@Override
	public int getTextColor() {
		return (listener != null ? listener.getFgColor() : 0);
	}

	/**
	 * Photo taps are handled at once; other buttons only while reorder is enabled, otherwise the
	 * click is replayed through runAfterConfirm.
	 */
	@Override
	public void onClick(final View v) {
		int vId = v.getId();
		if (isReorderEnabled() || vId == R.id.imgPhoto1 || vId == R.id.imgPhoto2) {
			this.focusedEditText = null;

			if (vId == R.id.imgPhoto1 || vId == R.id.imgPhoto2) {
				this.selectedPhoto = (ImageView) v;
				// When setActive(true) returns false, a set photo opens in a viewer and an empty
				// one requests storage permission with a follow-up task.
				if (!setActive(true)) {
					if (isPhotoSet(selectedPhoto)) {
						String path = (String) selectedPhoto
								.getTag(TAG_KEY_PATH);
						ActivityLauncher.viewImageFile(activity, path);
					} else {
						final String promptMessage = activity
								.getString(R.string.reqAccessPermissionExtStorageReadPhoto);
						activity.requestPermission(ProStatus.readStoragePermissions,
								promptMessage, new ShowSoftInputTaskB(this),
								null);
					}
				}
			} else if (vId == R.id.imgRotate1 || vId == R.id.imgRotate2) {
				// The rotate button's tag is its photo; the dialog choice reaches selectOption,
				// which rotates that photo.
				this.selectedPhoto = (ImageView) v.getTag();
				if (!setActive(true)) {
					if (isPhotoSet(selectedPhoto)) {
						MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
						builder.iconRes(android.R.drawable.ic_menu_rotate)
						.title(R.string.rotate)
						.items(R.array.rotate_types)
						.itemsCallback(new ListSelectionListener(this))
						.show();
					} else {
						final String promptMessage = activity
								.getString(R.string.reqAccessPermissionExtStorageReadPhoto);
						activity.requestPermission(ProStatus.readStoragePermissions,
								promptMessage, new ShowSoftInputTaskC(this),
								null);
					}
				}
			} else if (vId == R.id.imgReload1 || vId == R.id.imgReload2) {
				this.selectedPhoto = (ImageView) v.getTag();
				if (!setActive(true)) {
					final String promptMessage = activity
							.getString(R.string.reqAccessPermissionExtStorageReadPhoto);
					activity.requestPermission(ProStatus.readStoragePermissions,
							promptMessage, new ShowSoftInputTaskD(this), null);
				}
			}
		} else {
			runAfterConfirm(new ViewClickTask(this, v));
		}
	}

	/**
	 * Gaining focus retargets editing to this editor and drops the photo selection, so applyPhoto
	 * no longer hits a photo.
	 */
	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {
		if (hasFocus) {
			this.focusedEditText = (EditText) v;
			this.selectedPhoto = null;
		}
	}

	/**
	 * Called on photo touches so later editing and scrolling no longer target a text view.
	 */
	public void releaseFocus() {
		this.focusedEditText = null;
		if (touchedView != null) {
			if (scrollView != null) {
				scrollView.clearTouchTarget(touchedView);
			}
			touchedView = null;
		}
	}

	/**
	 * Action 0 is ACTION_DOWN. Editors become the focused editor; plain text views become the
	 * scroll touch target only when taller than minTextHeight. Returning false lets the view
	 * handle the event too.
	 */
	@Override
	public boolean onTouch(final View v, final MotionEvent mEvent) {
		if (mEvent.getAction() == 0) {
			setActive(true);
			if (v instanceof EditText) {
				this.focusedEditText = (EditText) v;
			} else if (((TextView) v).getHeight() <= minTextHeight) {
				selectedPhoto = null;
				return false;
			}
			touchedView = v;
			this.scrollView.setTouchTarget(touchedView);
			this.selectedPhoto = null;
		}
		return false;
	}

	/**
	 * Receives the rotate dialog choice and applies it to the selected photo.
	 */
	@Override
	void selectOption(final Object options, final int which) {
		if (selectedPhoto != null)
			rotatePhoto(selectedPhoto, which);
	}

	/**
	 * Focuses the first existing rich editor; nothing happens in both-photos mode, where
	 * richEditors is null.
	 */
	@Override
	public void requestInputFocus() {
		if (richEditors != null) {
			for (CkyRichEditText editor : richEditors) {
				if (editor != null) {
					editor.requestFocus();
					this.focusedEditText = editor;
					break;
				}
			}
		}
	}
}

/*
 * Runs a two-level picker. openAlbum starts an ImageLoadTask: its background step, prepareImages,
 * loads either the album list or one album's images into AlbumLoader, and its UI step,
 * onImagesLoaded, lays them out three to a row. pendingAlbum carries the choice between those
 * steps, and task is set by openAlbum and cleared when the UI step runs. In multi mode the row
 * views change selectedItems through getSelectedItems. This class only reads the list on done and
 * clears it on back or destroy.
 */
package com.valdarex.controller.custom;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.album.AlbumLoader;
import com.valdarex.model.album.ImageItem;
import com.valdarex.model.album.SelectableImageItem;
import com.valdarex.model.common.ProStatus;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.ProgressHelper;
import com.valdarex.view.imagepciker.AmznImagePickerLineView;
import com.valdarex.view.imagepciker.LineViewAdapter;
import com.valdarex.view.imagepciker.LineViewListener;

import java.util.ArrayList;

/**
 * The app's own image picker: the device's albums (MediaStore buckets) three to a row, then the
 * images of the album tapped. In single mode a tap returns the image; in multi mode (extra
 * "3222941217441") up to three are marked and the done button returns them. The camera and
 * system-gallery buttons hand the choice back to the caller.
 * Result extras: "3222941217442" type (0 picked, 1 open the camera, 2 use the system picker),
 * "3222941217443" the (first) picked path, "3222941217444" every picked path.
 */
public class AmznImagePickerActivity extends AmznBaseActivity implements LineViewListener, View.OnClickListener {
	private boolean multiSelectMode;
	/**
	 * Shared with the row views; it holds SelectableImageItem objects, as the casts below expect.
	 */
	private final ArrayList selectedItems = new ArrayList();
	private AlbumLoader loader;
	private LineViewAdapter adapter;
	private ListView listView;
	private TextView titleView, doneButton;
	/** The album to open on the next load; null loads the album list. */
	private ImageItem pendingAlbum;
	private ImageLoadTask task;
	private boolean started;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// created is false when the base setup failed. Nothing here is built then, which is why
		// onDestroy checks each field for null.
		if (!created) return;

		multiSelectMode = getIntent().getBooleanExtra("3222941217441", false);
		setContentView(LayoutResources.amzrenew_imagepicker_activity);
		titleView = (TextView) findViewById(ViewIds.txtTitle);
		doneButton = (TextView) findViewById(ViewIds.btnDone);
		listView = (ListView) findViewById(ViewIds.imagePickerLayout);
		findViewById(ViewIds.typeCamera).setOnClickListener(this);
		findViewById(ViewIds.typeEmbeddedGallery).setOnClickListener(this);
		doneButton.setOnClickListener(this);
		// Stays hidden until an album's images are shown in multi mode; onImagesLoaded sets it.
		doneButton.setVisibility(View.GONE);

		loader = new AlbumLoader(this);
		// The row views take their context and listener from start, so it runs before any row.
		AmznImagePickerLineView.start(this);
		started = true;
		adapter = new LineViewAdapter(this);
		listView.setAdapter(adapter);

		// The same runnable class serves the granted and the refused path, told apart by its flag.
		requestPermissionsSafely(ProStatus.readStoragePermissions, null,
				new ImagePickerStartRunnable(this, true), new ImagePickerStartRunnable(this, false));
	}

	@Override
	protected void onDestroy() {
		// cancel(false) does not interrupt a load already running in the background.
		if (task != null) task.cancel(false);
		if (adapter != null) adapter.release();
		if (loader != null) loader.releaseImages();
		// stop runs only if start did, since onCreate can return before reaching it.
		if (started) AmznImagePickerLineView.stop();
		started = false;
		selectedItems.clear();
		super.onDestroy();
	}

	public boolean isMultiSelectMode() { return multiSelectMode; }
	public ArrayList getSelectedItems() { return selectedItems; }

	/** Loads the images of album in the background, or the album list when album is null. */
	void openAlbum(ImageItem album) {
		// Set before the task starts, so prepareImages on the worker thread reads this album.
		pendingAlbum = album;
		ProgressHelper.show(this);
		task = new ImageLoadTask(this);
		// ImageLoadTask hands its parameters on as Void[], so the array given must be one.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) new Void[0]);
	}

	/** Background part of a load (ImageLoadTask). */
	void prepareImages() {
		if (pendingAlbum == null) loader.loadAlbums();
		else loader.loadImages(pendingAlbum);
	}

	/** UI part of a load: the loaded albums or images go into rows of three. */
	void onImagesLoaded() {
		// Cleared first so onBackPressed can tell that no load is running.
		task = null;
		if (isFinishing() || adapter == null) return;
		// The code treats isBusy() as true when the loader holds one album's images rather than
		// the album list.
		if (loader.isBusy()) {
			ArrayList images = loader.getAlbumImages();
			// (n + 2) / 3 rounds up. 7 images make 3 rows, and the last two slots of the third row
			// stay null; 0 images make no rows.
			SelectableImageItem[][] rows = new SelectableImageItem[(images.size() + 2) / 3][3];
			for (int i = 0; i < images.size(); i++) rows[i / 3][i % 3] = (SelectableImageItem) images.get(i);
			adapter.setSelectableItems(rows);
			titleView.setText(pendingAlbum.displayName);
		} else {
			ArrayList albums = loader.getAlbums();
			ImageItem[][] rows = new ImageItem[(albums.size() + 2) / 3][3];
			for (int i = 0; i < albums.size(); i++) rows[i / 3][i % 3] = (ImageItem) albums.get(i);
			adapter.setItems(rows);
			titleView.setText(ResourceIds3.selectPicture);
		}
		// Done shows only in multi mode while an album's images are listed.
		doneButton.setVisibility(multiSelectMode && loader.isBusy() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
		// Each new list starts from the top.
		listView.setSelection(0);
	}

	@Override
	public void onItemClicked(AmznImagePickerLineView lineView, ImageItem item, int itemIndex) {
		openAlbum(item);
	}

	@Override
	public void onSelectableItemClicked(AmznImagePickerLineView lineView, SelectableImageItem item, int itemIndex) {
		// In multi mode the row has already toggled the item in selectedItems.
		if (!multiSelectMode) {
			ArrayList paths = new ArrayList();
			paths.add(item.fallbackPath);
			// In single mode the first tap returns that one image.
			returnPaths(paths);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ViewIds.typeCamera) returnType(1);
		else if (id == ViewIds.typeEmbeddedGallery) returnType(2);
		else if (id == ViewIds.btnDone && !selectedItems.isEmpty()) {
			ArrayList paths = new ArrayList();
			for (Object obj : selectedItems) paths.add(((SelectableImageItem) obj).fallbackPath);
			returnPaths(paths);
		}
	}

	@Override
	public void onBackPressed() {
		// From an album's images, back returns to the album list.
		if (loader != null && loader.isBusy() && task == null) {
			// The selected flags are reset too, so no item stays marked when an album opens again.
			for (Object obj : selectedItems) ((SelectableImageItem) obj).selected = false;
			selectedItems.clear();
			openAlbum(null);
		} else {
			// Back during a load, or on the album list, closes the picker.
			cancelActivity();
		}
	}

	private void returnType(int type) {
		Intent data = new Intent();
		data.putExtra("3222941217442", type);
		finishWithResult(RESULT_OK, data);
	}

	private void returnPaths(ArrayList paths) {
		Intent data = new Intent();
		data.putExtra("3222941217442", 0);
		// Callers always pass at least one path, so this is the single-mode image or the first
		// marked one.
		data.putExtra("3222941217443", (String) paths.get(0));
		data.putStringArrayListExtra("3222941217444", paths);
		finishWithResult(RESULT_OK, data);
	}
}

/*
 * Shows a location sub-memo as a map picture, an address and a row of buttons, and manages the
 * picture file behind it. savedPicPath is the stored map image's path and picturePath the file
 * shown; setPicture and onLocationPicked write a new file, register it with addPendingPath and
 * delete the previous shown file unless it is the stored one. onSave writes the picture through
 * mapData only when picturePath exists and differs from savedPicPath. Buttons open the map
 * activity, after a GPS prompt shown at most once, or a drawing activity; gestures on the map
 * image go through MapTouchListener to MapGestureListener.
 */
package com.valdarex.view.note.memo.submemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.R;
import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.custom.AmznMapV2Activity;
import com.valdarex.controller.memo.submemo.AmznPictureDrawActivity;
import com.valdarex.controller.memo.submemo.AmznSPenDrawActivity;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.submemo.LocationSubmemo;
import com.valdarex.model.content.ImageRecord;
import com.valdarex.model.calendar2.ItemNavigator;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.processor.BitmapLoader;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.view.control.dialog.DialogHelper;

public final class LocationMemoView extends BaseMemoItem implements View.OnClickListener {

	/**
	 * Package-visible so MapGestureListener can read the location.
	 */
	LocationSubmemo locationData;
	private ImageRecord mapData;
	/**
	 * The shown picture's file; set to null when a bitmap fails to load.
	 */
	private String picturePath;
	/**
	 * Set only when the stored image loads in initMap; a picturePath equal to it, ignoring case,
	 * counts as saved and is never deleted or rewritten.
	 */
	private String savedPicPath;

	private ImageView mapImage;
	private TextView addressText;
	private LinearLayout buttonLayout;

	/**
	 * When true, the next successful onLocationPicked opens a drawing activity on the new picture;
	 * it is cleared there and on deactivation.
	 */
	private boolean drawPending;
	/**
	 * Static, so the GPS prompt appears at most once for all location views together.
	 */
	private static boolean gpsAlertShown;

	public LocationMemoView(SubmemoModel submemoData) {
		super(submemoData);

		locationData = (LocationSubmemo) submemoData;
		mapData = locationData.getMapData();
	}

	@Override
	public void dispose() {
		if (released == true) {
			return;
		}

		markReleased();

		// The stored image path is handed to keepOnlyPath before mapData is released and cleared.
		keepOnlyPath(mapData.getImagePath());

		if (mapData != null) {
			mapData.release();
			mapData = null;
		}

		// The tag is TRUE only after setMapBitmap set a real bitmap, so resource images are never
		// recycled.
		if (mapImage.getTag() != null) {
			BitmapRecycler.recycleImage(mapImage);
		}
	}


	private boolean hasPicture() {
		return FileUtils.exists(picturePath, false);
	}

	/**
	 * The suffix is a dot plus filename's extension, with jpg given to getExtension as its default
	 * and used outright when filename is null.
	 */
	private String buildPicPath(String filename) {
		final StringBuilder sf = new StringBuilder(".");

		if (filename != null) {
			sf.append(FileUtils.getExtension(filename, "jpg"));
		} else {
			sf.append("jpg");
		}

		return StoragePaths.getLocationPath(sf.toString());
	}

	/**
	 * A null return means no picture file exists.
	 */
	@Override
	public Bitmap getThumbnail() {
		return hasPicture()
				? BitmapLoader.getBitmap(mapImage)
				: null;
	}

	@Override
	public String[] getPaths() {
		return new String[] { picturePath };
	}

	/**
	 * Latitude and longitude in degrees, then the address on a new line when the address view has
	 * text.
	 */
	@Override
	public String getLabel() {
		final StringBuilder labelBuilder =
			new StringBuilder(ResourceHelper.getString(R.string.word_latitude)).
			append(':');

		final int latitude =  locationData.getLatitude();

		// A zero coordinate (no location) prints as 0.0.
		labelBuilder.append(latitude != 0 ? DateUtils.toDegrees(latitude) : 0.0).append(' ').
					 append(ResourceHelper.getString(R.string.word_longitude)).
					 append(':');

		final int longitude = locationData.getLongitude();

		labelBuilder.append(longitude != 0 ? DateUtils.toDegrees(longitude) : 0.0);

		final String addressTxt = DateUtils.getTextOrNull(addressText);

		if (addressTxt != null) {
			labelBuilder.append('\n').append(addressTxt);
		}

		return labelBuilder.toString();
	}

	@Override
	public void setReorderShown(boolean shown) {
		super.setReorderShown(shown);
	}

	@Override
	protected void onDeactivated() {
		super.onDeactivated();

		drawPending = false;
	}

	@Override
	public void onHide() {
		super.onHide();

		if (reorderEnabled == true) {
			buttonLayout.setVisibility(View.VISIBLE);
		} else {
			buttonLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Registers the address view with ItemNavigator only when the stored address contains oriPath;
	 * a null path or address does nothing.
	 */
	@Override
	public void onPathChanged(String oriPath) {
		if (oriPath == null) {
			return;
		}

		String address = locationData.getAddress();

		if (address == null || address.indexOf(oriPath) < 0) {
			return;
		}

		ItemNavigator.addEntry(this, addressText, address, -1);
	}

	@Override
	public void onSave() {
		if (FileUtils.exists(picturePath, false) == true &&
			(savedPicPath == null || !picturePath.equalsIgnoreCase(savedPicPath))) {
			mapData.save(BitmapLoader.getBitmap(mapImage), picturePath);
		}
	}

	/**
	 * Same path cleanup as dispose, without releasing anything.
	 */
	@Override
	public void onLostFocus() {
		keepOnlyPath(mapData.getImagePath());
	}

	@Override
	public boolean initView(int position) {
		if (itemView != null) {
			return true;
		}

		super.initView(position);

		// Content layout
		itemView = (LinearLayout) View.inflate(activity, R.layout.submm_location_content, null);

		initMap();
		initButtons();

		container.addView(itemView, position, itemLayoutParams);

		return true;
	}

	private void initButtons() {
		buttonLayout = (LinearLayout) itemView.findViewById(R.id.lytButtons);
		final int numButtons = buttonLayout.getChildCount();

		for (int i = 0; i < numButtons; i++) {
			buttonLayout.getChildAt(i).setOnClickListener(this);
		}

		// The layout keeps its default visibility unless reordering is on; onHide later shows or
		// hides it by reorderEnabled.
		if (reorderEnabled == true) {
			buttonLayout.setVisibility(View.VISIBLE);
		}

		addressText = (TextView) itemView.findViewById(R.id.txtAddress);
		addressText.setOnClickListener(this);
		addressText.setText(locationData.getAddress());
	}

	private void setMapBitmap(Bitmap bitmap) {
		mapImage.setImageBitmap(bitmap);

		if (bitmap != null) {
			mapImage.setTag(Boolean.TRUE);
		} else {
			mapImage.setTag(null);
		}
	}

	private void setMapResource(int resId) {
		mapImage.setImageResource(resId);
		mapImage.setTag(null);
	}

	/**
	 * On a null bitmap shows resIdOnFail (or clears the image when it is 0 or less), drops
	 * picturePath and returns false; otherwise shows the bitmap and returns true.
	 */
	private boolean applyBitmapOrResource(Bitmap bitmap, int resIdOnFail) {
		boolean result = false;

		if (bitmap == null) {
			if (resIdOnFail > 0) {
				setMapResource(resIdOnFail);
			} else {
				setMapBitmap((Bitmap) null);
			}

			picturePath = null;
		} else {
			setMapBitmap(bitmap);
			result = true;
		}

		return result;
	}

	/**
	 * Expects the bitmap already written to path. Writes path + "pic" as its thumbnail, deletes
	 * the previous shown file and its thumbnail unless they are the stored ones, then shows the
	 * bitmap and makes path the current picture.
	 */
	private boolean savePicture(Bitmap bitmap, String path) {
		if (bitmap == null || FileUtils.exists(path, false) == false) {
			return false;
		}

		final String drawnPicPath = path + "pic";
		final Bitmap drawnThumbnail = BitmapLoader.createThumbnail(bitmap, DisplayUtils.thumbnailSize);

		// createThumbnail may hand back the bitmap itself; recycling that would destroy the
		// picture about to be shown, so the file is copied instead.
		if (drawnThumbnail == null || drawnThumbnail == bitmap) {
			FileUtils.copy(path, drawnPicPath);
		} else {
			FileUtils.saveBitmap(drawnThumbnail, drawnPicPath);
			BitmapRecycler.recycle(drawnThumbnail);
		}

		if (savedPicPath == null || !savedPicPath.equalsIgnoreCase(picturePath)) {
			FileUtils.delete(picturePath);
			FileUtils.delete(picturePath + "pic");
			// The deleted file is also dropped from pendingPaths when that list exists.
			if (pendingPaths != null) {
				pendingPaths.remove(picturePath);
			}
			picturePath = null;
		}

		if (applyBitmapOrResource(bitmap, R.drawable.memo_pairsubmemo_image_error)) {
			picturePath = path;
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Returns true only when the file was written and shown; a null bitmap or failed write changes
	 * nothing.
	 */
	public boolean setPicture(Bitmap bitmap, String filename) {
		boolean hasChanges = false;

		if (bitmap != null) {
			final String path = buildPicPath(filename);

			if (FileUtils.saveBitmap(bitmap, path)) {
				// Registered before savePicture so the new file is tracked even if showing it
				// fails.
				addPendingPath(path);
				if (savePicture(bitmap, path)) {
					mapImage.postInvalidate();

					hasChanges = true;
				}
			}
		}

		return hasChanges;
	}

	/**
	 * Location and address change only when the snapshot file was written; the result is true once
	 * that write succeeds, even if showing the picture fails.
	 */
	public boolean onLocationPicked(int lat, int lng, String address, Bitmap bitmap) {
		boolean hasChanges = false;

		if (bitmap != null) {
			final String path = buildPicPath(null);

			if (FileUtils.saveBitmap(bitmap, path)) {
				locationData.setLocation(lat, lng);
				locationData.setAddress(address);
				addressText.setText(address);

				if (savePicture(bitmap, path)) {
					mapImage.postInvalidate();
				}

				if (drawPending) {
					drawPending = false;

					ToastUtil.show(activity, R.string.msg_plzwait, Gravity.CENTER);

					if (AmznApplication.getInstance().isSPenSupported()) {
						AmznSPenDrawActivity.start(activity, this, picturePath, 540);
					} else {
						AmznPictureDrawActivity.startWithImage(activity, 540, this, bitmap, picturePath);
					}
				}

				hasChanges = true;
			}
		}

		return hasChanges;
	}

	/**
	 * A stored image that loads becomes both picturePath and savedPicPath; one that fails shows
	 * the error drawable; no stored image shows the place icon.
	 */
	private void initMap() {
		mapImage = (ImageView) itemView.findViewById(R.id.imgMap);
		mapImage.setOnClickListener(this);

		if (mapData.hasImage() == true) {
			if (applyBitmapOrResource(mapData.getBitmap(), R.drawable.memo_pairsubmemo_image_error)) {
				picturePath = savedPicPath = mapData.getImagePath();
			}
		} else {
			setMapResource(R.drawable.ic_room_black_48dp);
		}

		mapImage.invalidate();

		final GestureDetector detector = new GestureDetector(new MapGestureListener(LocationMemoView.this));
		mapImage.setOnTouchListener(new MapTouchListener(LocationMemoView.this, detector));
	}

	/**
	 * With checkGps, when GPS is off and the prompt has not yet been shown, shows the prompt and
	 * returns without opening the map; GpsDialogListener then opens settings or calls
	 * openMap(false). Otherwise the map starts at the stored location, or with none, using request
	 * code 539.
	 */
	void openMap(boolean checkGps) {
		if (checkGps == true && gpsAlertShown == false) {
			final LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

			if (lm != null && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				gpsAlertShown = true;

				DialogHelper.showConfirmDialog(
					activity,
					R.string.locationsubmemo_dialog_gpsenable_message,
					new GpsDialogListener(LocationMemoView.this)
				);

				return;
			}
		}

		if (locationData.hasLocation() == true) {
			AmznMapV2Activity.startWithLocation(activity,
					539,
					DateUtils.toDegrees(locationData.getLatitude()),
					DateUtils.toDegrees(locationData.getLongitude()),
					locationData.getAddress());
		} else {
			AmznMapV2Activity.start(activity, 539);
		}
	}

	// Implements OnClickListener
	@Override
	public void onClick(View view) {
		setActive(true);

		// With reordering off the click is wrapped in LocationClickRunnable and passed to
		// runAfterConfirm instead of being handled here.
		if (isReorderEnabled() == false) {
			runAfterConfirm(new LocationClickRunnable(LocationMemoView.this, view));
			return;
		}

		int id = view.getId();

		if (id == R.id.imgLocation) {
			openMap(true);
		} else if (id == R.id.imgDrawing) {
			if (hasPicture() == true) {
				String drawPicPath = picturePath;

				// The stored picture is not drawn on directly: it and its thumbnail are copied to
				// a new pending path, and a failed copy leaves the drawing target null.
				if (savedPicPath != null && savedPicPath.equalsIgnoreCase(picturePath)) {
					drawPicPath = buildPicPath(mapData.getImagePath());

					if (FileUtils.copy(mapData.getImagePath(), drawPicPath) == false ||
						FileUtils.copy(mapData.getThumbnailPath(), drawPicPath + "pic") == false) {
						drawPicPath = null;
					} else {
						addPendingPath(drawPicPath);
					}
				}

				// Decoded from picturePath even when drawing targets the copy; a file that fails
				// to decode starts no activity.
				final Bitmap curImage = BitmapFactory.decodeFile(picturePath);

				if (curImage != null) {
					ToastUtil.show(activity, R.string.msg_plzwait, Gravity.CENTER);

					if (AmznApplication.getInstance().isSPenSupported()) {
						AmznSPenDrawActivity.start(activity, this, drawPicPath, 540);
					} else {
						AmznPictureDrawActivity.startWithImage(activity, 537, this, curImage, drawPicPath);
					}
				}
			} else {
				openMap(true);
			}
		}
	}


	/** Same as onLocationPicked (the name the memo editor uses). */
	public boolean setLocation(int lat, int lng, String address, Bitmap bitmap) {
		return onLocationPicked(lat, lng, address, bitmap);
	}
}

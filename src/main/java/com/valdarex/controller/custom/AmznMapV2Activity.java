/*
 * Map screen for choosing a place. A MapView is created in code and receives the activity's
 * lifecycle calls, and everything that touches the map checks that googleMap has been set. The
 * marker holds the pick: moveMarker records its coordinates, the title dialog and the search can
 * rename it, and confirm reads its title before asking the map for a snapshot. Searches go out
 * through UrlFetchTask and their results are handled by showPlaces. The static snapshot field
 * carries the picture to the caller, and takeSnapshot clears it.
 */
package com.valdarex.controller.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Picks a place on the map: the user's location, a tap on the map or a searched place moves
 * the marker; the marker's title can be edited; confirming returns the latitude, longitude and
 * name (extras "9474073837351" to "...353") and leaves a picture of the map for takeSnapshot().
 */
public class AmznMapV2Activity extends AmznBaseActivity implements View.OnClickListener {

	/** Extras of the place, in and out. */
	private static final String EXTRA_LATITUDE = "9474073837351";
	private static final String EXTRA_LONGITUDE = "9474073837352";
	private static final String EXTRA_NAME = "9474073837353";

	/** The setting that holds the address of the geocode service. */
	public static final String GEOCODE_URL_KEY = "geocode_url";

	/** The zoom a chosen place is shown at. */
	private static final float PLACE_ZOOM = 16f;

	/** The picture of the map taken on confirm, handed to the caller by takeSnapshot. */
	static Bitmap snapshot;

	/**
	 * Null until the map is ready. Every method that uses it checks for null first, so calls made
	 * earlier are dropped or, in confirm, refused.
	 */
	GoogleMap googleMap;
	/**
	 * Created by the first moveMarker and reused after that. Null means no place has been chosen,
	 * and confirm refuses to return one.
	 */
	Marker selectedMarker;

	/** Restore the place the screen was opened with once the map has loaded. */
	boolean useSavedPosition;
	/** Move the marker to the next location fix. */
	boolean awaitingLocation;
	/**
	 * Filled from the intent's extras in onCreate, where savedZoom is set to PLACE_ZOOM.
	 */
	double savedLatitude;
	double savedLongitude;
	float savedZoom;

	EditText searchField;

	/** The place picked. */
	double mapLatitude;
	double mapLongitude;
	/**
	 * The marker title to use; when it is null, moveMarker falls back to the coordinates.
	 */
	String locationName;

	private MapView mapView;
	/** The places the last search found. */
	private ArrayList places;

	/**
	 * Same as startForResult.
	 */
	public static void start(final Activity caller, final int requestCode) {
		startForResult(caller, requestCode);
	}

	public static void startForResult(final Activity caller, final int requestCode) {
		ActivityLauncher.startForResult(caller, new Intent(caller, AmznMapV2Activity.class), requestCode);
	}

	/** Opens the map at a saved place. */
	public static void startWithLocation(final Activity caller, final int requestCode, final double latitude, final double longitude, final String name) {
		final Intent intent = new Intent(caller, AmznMapV2Activity.class);
		intent.putExtra(EXTRA_LATITUDE, latitude);
		intent.putExtra(EXTRA_LONGITUDE, longitude);
		// Without a name, the marker is titled with its coordinates.
		if (name != null) intent.putExtra(EXTRA_NAME, name);
		ActivityLauncher.startForResult(caller, intent, requestCode);
	}

	/** The picture of the map taken when the place was confirmed; null after the first call. */
	public static Bitmap takeSnapshot() {
		// Cleared on read so the bitmap is handed over once and the static field no longer holds
		// it.
		final Bitmap taken = snapshot;
		snapshot = null;
		return taken;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.map_activity);

		// aborted from the base class ends setup after the layout is set. mapView then stays null,
		// which the lifecycle methods check.
		if (aborted) {
			return;
		}

		final Intent intent = getIntent();
		// The latitude extra alone decides the mode; a missing longitude would read as 0.0.
		if (intent.hasExtra(EXTRA_LATITUDE)) {
			useSavedPosition = true;
			savedLatitude = intent.getDoubleExtra(EXTRA_LATITUDE, 0.0);
			savedLongitude = intent.getDoubleExtra(EXTRA_LONGITUDE, 0.0);
			savedZoom = PLACE_ZOOM;
			locationName = intent.getStringExtra(EXTRA_NAME);
		} else {
			// With no saved place, the marker waits for the next location fix.
			awaitingLocation = true;
		}

		final LinearLayout rootLayout = (LinearLayout) findViewById(ViewIds.lytMainRoot);
		toolbar = ToolbarWrapper.create(this, this, rootLayout, ResourceIds3.submemo_title_location,
				Drawables.ic_arrow_back_black_48dp, 0, 0, Drawables.ic_check_black_48dp);

		searchField = (EditText) findViewById(ViewIds.edtSearch);
		searchField.setOnEditorActionListener(new SearchEditorActionListener(this));

		mapView = new MapView(this);
		// MapView needs the activity's lifecycle calls forwarded: onCreate here, and onResume,
		// onPause and onDestroy below.
		mapView.onCreate(savedInstanceState);
		((FrameLayout) findViewById(ViewIds.viwMap)).addView(mapView,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mapView.getMapAsync(new MapReadyCallback(this));
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(final GoogleMap map) {
				if (useSavedPosition) {
					moveMarker(savedLatitude, savedLongitude);
				}
			}
		});

		setupBottomButtons(ResourceIds3.word_cancel, ResourceIds3.word_ok);

		// without a location service the user is offered the system's location settings
		if (!useSavedPosition && !isLocationServiceOn()) {
			showConfirm(ResourceIds3.msg_turn_on_device_location_service, new LocationSettingsRunnable(this), new NoOpRunnable());
		}
	}

	private boolean isLocationServiceOn() {
		final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Either provider counts as on; a null manager counts as off.
		return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapView != null) mapView.onResume();
	}

	@Override
	protected void onPause() {
		if (mapView != null) mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mapView != null) mapView.onDestroy();
		super.onDestroy();
	}

	/** Puts the marker (made on first use) at the place. */
	void moveMarker(final double latitude, final double longitude) {
		// Before the map is ready nothing is stored, not even the coordinates.
		if (googleMap == null) return;
		mapLatitude = latitude;
		mapLongitude = longitude;
		final LatLng position = new LatLng(latitude, longitude);
		// Locale.US keeps a dot as the decimal separator; 12.5, 3.25 becomes "12.500000,
		// 3.250000".
		final String title = locationName != null ? locationName
				: String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
		if (selectedMarker == null) {
			selectedMarker = googleMap.addMarker(new MarkerOptions().position(position).title(title));
		} else {
			selectedMarker.setPosition(position);
			selectedMarker.setTitle(title);
		}
		// Opens the info window so the title shows at once.
		selectedMarker.showInfoWindow();
	}

	void moveCamera(final double latitude, final double longitude) {
		if (googleMap != null) googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
	}

	void moveCamera(final Location location) {
		// This overload also zooms to PLACE_ZOOM, unlike the one that takes coordinates.
		moveCamera(location.getLatitude(), location.getLongitude());
		zoomMapTo(PLACE_ZOOM);
	}

	void zoomMapTo(final float zoom) {
		if (googleMap != null) googleMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
	}

	/** Edits the marker's title. */
	void openMarkerInfo() {
		// There is nothing to rename before a place is chosen.
		if (selectedMarker == null) return;
		new MaterialDialog.Builder(this)
				.title(ResourceIds3.submemo_title_location)
				.inputType(InputType.TYPE_CLASS_TEXT)
				.input("", selectedMarker.getTitle(), new TitleInputCallback(this))
				.show();
	}

	/** Shows an error of the search (from any thread). */
	void showErrorText(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.show(AmznMapV2Activity.this, text, Gravity.CENTER);
			}
		});
	}

	/** Asks the geocode service (address in the setting geocode_url) for the places of the name. */
	void searchPlaces(final String place) {
		DateUtils.hideSoftKeyboard((Context) this, searchField);
		try {
			// A value stored under geocode_url overrides the built-in resource address.
			final String service = Preferences.getString(GEOCODE_URL_KEY,
					ResourceHelper.getString(com.valdarex.R.string.geocode_url));
			// Both values are form-encoded: a search for "Main St" is sent as address=Main+St.
			final String url = service + "?address=" + URLEncoder.encode(place, "UTF-8")
					+ "&key=" + URLEncoder.encode(ResourceHelper.getString(ResourceIds3.google_maps_key), "UTF-8");
			// UrlFetchTask takes the finished URL as its only parameter.
			new UrlFetchTask(this).execute(new String[] { url });
		} catch (java.io.UnsupportedEncodingException e) {
			showErrorText(e.toString());
		}
	}

	/** The places a search found: none, one (shown at once) or several (to pick one). */
	void showPlaces(final ArrayList found) {
		// Kept so that moveToPlace can look up the address for the chosen coordinates; a null
		// result clears it.
		places = found;
		if (found == null || found.isEmpty()) {
			ToastUtil.show(this, ResourceIds3.locationSearchFailed, Gravity.CENTER);
		} else if (found.size() == 1) {
			final GeocodePlace place = (GeocodePlace) found.get(0);
			moveToPlace(place.latitude, place.longitude);
		} else {
			final String[] names = new String[found.size()];
			for (int i = 0; i < names.length; i++) {
				// The list shows the addresses in the order found, and PlaceSelectionCallback gets
				// the same list so it can map a position back to a place.
				names[i] = ((GeocodePlace) found.get(i)).address;
			}
			new MaterialDialog.Builder(this)
					.title(ResourceIds3.submemo_title_location)
					.items(names)
					.itemsCallback(new PlaceSelectionCallback(this, found))
					.show();
		}
	}

	/** Shows a place found by the search: marker, camera and its address as the name. */
	void moveToPlace(final double latitude, final double longitude) {
		// Clearing both flags means neither the saved place nor a later location fix is meant to
		// replace the search result.
		useSavedPosition = false;
		awaitingLocation = false;
		if (places != null) {
			for (Object found : places) {
				final GeocodePlace place = (GeocodePlace) found;
				// This matches when the coordinates were taken from an entry of places, and a
				// later equal entry overrides an earlier one. With no match, locationName keeps
				// its previous value.
				if (place.latitude == latitude && place.longitude == longitude) {
					locationName = place.address;
				}
			}
		}
		// The name is settled first so moveMarker titles the marker with it.
		moveMarker(latitude, longitude);
		moveCamera(latitude, longitude);
		zoomMapTo(PLACE_ZOOM);
	}

	/** Takes the picture of the map; SnapshotReadyListener returns the place with it. */
	private void confirm() {
		// Without a map or a marker there is nothing to return.
		if (googleMap == null || selectedMarker == null) {
			showNotice(ResourceIds3.msg_failed_obtain_location);
			return;
		}
		// Read from the marker so that a title edited in openMarkerInfo is what the caller
		// receives.
		locationName = selectedMarker.getTitle();
		// The place is returned later by SnapshotReadyListener, once the picture is ready, not
		// here.
		googleMap.snapshot(new SnapshotReadyListener(this));
	}

	@Override
	public void onClick(final View view) {
		final int id = view.getId();
		// The toolbar check and the bottom OK button both confirm; the back arrow and the bottom
		// Cancel button both cancel.
		if (id == ViewIds.imgTitBarRight || id == ViewIds.btnBottomPositive) {
			confirm();
		} else if (id == ViewIds.imgTitBarLeft || id == ViewIds.btnBottomNegative) {
			cancelActivity();
		}
	}
}

package com.valdarex.model.processor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.valdarex.model.Preferences;

import java.util.List;
import java.util.Locale;

/**
 * Tool handles the details of requesting the last known location and location updates.
 *
 */
public final class LocationTracker implements LocationListener {

    private Activity activity;
    private LocationManager locationManager;
    private boolean gpsEnabled;
    private boolean networkEnabled;
    private boolean enabled;
    private double latitude;
    private double longitude;
    private Geocoder address;
    private String address2;
    private LocationCallback listener;

    public LocationTracker(Activity activity, LocationCallback listener) {
        this.activity = activity;
        this.listener = listener;
        // The service is looked up once; all later calls go through this manager.
        locationManager = (LocationManager) this.activity.getSystemService(activity.LOCATION_SERVICE);
    }

    /**
     * Returns the last location calculated as E6 latitude.
     *
     * @return latitude E6
     */
    public int getLatitudeE6() {
        // For example, 37.5 degrees becomes 37500000; the cast drops any fraction beyond six
        // decimals.
        return (int) (latitude * 1E6);
    }

    /**
     * Returns the last location calculated as E6 longitude.
     *
     * @return longitude E6
     */
    public int getLongitudeE6() {
        return (int) (longitude * 1E6);
    }

    /**
     * Returns the last geocoded address calculated for the location returned.
     *
     * @return address
     */
    public String getAddress() {
        return address2;
    }

    /**
     * Checks if location services are enabled. Returns true if the GPS, network or passive
     * provider is enabled.
     *
     * @return true if location services are enabled
     */
    public boolean checkProviders() {
        // The provider flags are only set here, so this must run before startUpdates, or
        // startUpdates does nothing and returns false.
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean passiveEnabled = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);

        enabled = gpsEnabled || networkEnabled || passiveEnabled;
        return enabled;
    }

    /**
     * Stops location updates from this class.
     */
    public void stopUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Returns if the geotag could be created. If true, the address may be displayed to the user.
     *
     * @return true if the geotag was created; if true, the address may be displayed
     */
    @SuppressLint("MissingPermission")
    public boolean startUpdates() {
        if (enabled) {
            Location location = null;
            if (networkEnabled) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            // The passive provider is only consulted when GPS is enabled.
            if (location == null && gpsEnabled) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null && gpsEnabled) {
                location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }

            // update location with latest location (if available)
            onLocationChanged(location);

            // read the minimum change interval and distance
            SharedPreferences prefs = Preferences.getPreferences();
            // The defaults are 10000 ms and 100 m when the preferences hold no value.
            long minTimeForLocationUpdate = prefs.getLong("mintime_locupdate", 10000L);
            float minDistanceForLocationUpdate = prefs.getFloat("mindist_locupdate", 100.0F);

            // register the listener with the Location Manager to receive location updates
            if (networkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        minTimeForLocationUpdate, minDistanceForLocationUpdate, this);
            }
            if (gpsEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        minTimeForLocationUpdate, minDistanceForLocationUpdate, this);
            }
            if (!gpsEnabled && !networkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                        minTimeForLocationUpdate, minDistanceForLocationUpdate, this);
            }
            // The result reflects only the last known location found above; later updates arrive
            // through onLocationChanged.
            return !TextUtils.isEmpty(address2);
        }
        return false;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // Geocoder lookups are synchronous, so this blocks the thread that delivers the
            // location update.
            address2 = reverseGeocode();
            if (listener != null) {
                listener.onLocationResult(getLatitudeE6(), getLongitudeE6(), address2);
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Reverse geocode the last latitude and longitude returned to set the geotag address.
     *
     * @return one or more lines of text with the location address (may be null)
     */
    private String reverseGeocode() {
        try {
            // The Geocoder is created once and keeps the default locale from its first use.
            if (address == null) {
                address = new Geocoder(activity, Locale.getDefault());
            }
            List<Address> addresses = address.getFromLocation(latitude, longitude, 1);
            Address addr = null;
            if(addresses.size() > 0){
                addr = addresses.get(0);
            }
            if (addr != null) {
                StringBuilder sb = new StringBuilder();
                String addressLine;
                // Address lines are joined with a space, leaving a trailing space. The loop ends
                // at the first null line, which Address returns past its last index.
                for (int k = 0; true; k++) {
                    addressLine = addr.getAddressLine(k);
                    if (addressLine == null) {
                        return sb.toString();
                    }
                    sb.append(addressLine).append(' ');
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return null;
    }

    // Names the memo screen calls for the methods above.

    /** Reads which providers are on; call before hasLocation. */
    public boolean isEnabled() {
        return checkProviders();
    }

    public boolean hasLocation() {
        return startUpdates();
    }

    public int getLatitude() {
        return getLatitudeE6();
    }

    public int getLongitude() {
        return getLongitudeE6();
    }

    public void stop() {
        stopUpdates();
    }
}

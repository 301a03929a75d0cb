/*
 * Registers itself with each enabled provider at construction and afterwards only copies each
 * reported fix into latitude and longitude, which the getters return.
 */
package com.belrania.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Position from the platform's LocationManager: the last known fix of an enabled provider, kept
 * current by location updates. canGetLocation is true while a provider is enabled.
 */
public class GPSTracker implements LocationListener {
    /**
     * Updates come at most every 10 seconds and only after moving 10 metres.
     */
    private static final long MIN_TIME_MS = 10000;
    private static final float MIN_DISTANCE_M = 10;

    /**
     * Set only in the constructor and never cleared by this class afterwards.
     */
    public boolean canGetLocation = false;
    /**
     * Both read 0.0 until the first fix arrives.
     */
    private double latitude, longitude;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // GPS is tried before the network provider, which decides whose last fix is used
            // first.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    canGetLocation = true;
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
                    Location last = locationManager.getLastKnownLocation(provider);
                    // A network last fix is taken only while latitude is still 0.0, so a GPS last
                    // fix wins when both exist; later updates from either provider overwrite both
                    // values.
                    if (last != null && latitude == 0.0) {
                        onLocationChanged(last);
                    }
                }
            }
        } catch (SecurityException e) {
            // Location permission not granted: no position until it is.
            e.printStackTrace();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

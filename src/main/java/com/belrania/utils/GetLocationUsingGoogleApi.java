/*
 * Asks Google Play services for the device's position at construction: the last known fix, then
 * high-accuracy updates every 10 seconds on the main looper, each replacing the stored Location
 * that getLocation returns. enableGps builds the same request to check the location settings and,
 * when Play services can resolve a failed check, starts its dialog against the given activity.
 */
package com.belrania.utils;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

/**
 * Fused location of Google Play services. Without Google Play services it yields no location, and
 * callers fall back to GPSTracker.
 */
public class GetLocationUsingGoogleApi {
    /**
     * Decided once in the constructor; a later install or update of Play services is not seen by
     * this instance.
     */
    private final boolean available;
    /**
     * Null until the first fix arrives, and callers must allow for that.
     */
    private Location location;

    public GetLocationUsingGoogleApi(Activity activity, Context context) {
        available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        if (available) {
            FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
            try {
                // Runs later, on success; a null last location leaves the field unchanged.
                client.getLastLocation().addOnSuccessListener(last -> {
                    if (last != null) location = last;
                });
                client.requestLocationUpdates(highAccuracy(), new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult result) {
                        // Each batch replaces the stored location with its newest entry.
                        location = result.getLastLocation();
                    }
                }, Looper.getMainLooper());
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    private static LocationRequest highAccuracy() {
        return LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(10000);
    }

    public boolean canGetLocation() {
        return available;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Asks Google Play services to let the user turn location on, with the given request code.
     * Returns false when Google Play services can't ask, so the caller offers the system settings.
     */
    public boolean enableGps(Activity activity, int requestCode) {
        if (!available) {
            return false;
        }
        LocationSettingsRequest request = new LocationSettingsRequest.Builder().addLocationRequest(highAccuracy()).build();
        // Only a failed check is handled: a satisfied setting does nothing here, and a failure
        // Play services can't resolve is left alone.
        LocationServices.getSettingsClient(activity).checkLocationSettings(request).addOnFailureListener(e -> {
            if (e instanceof ResolvableApiException) {
                try {
                    ((ResolvableApiException) e).startResolutionForResult(activity, requestCode);
                } catch (IntentSender.SendIntentException ex) {
                    ex.printStackTrace();
                }
            }
        });
        // True means only that the check was sent; the user's answer comes back in the activity's
        // onActivityResult with requestCode.
        return true;
    }
}

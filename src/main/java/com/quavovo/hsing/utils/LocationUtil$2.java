/*
 * Location listener that handles location updates and provider enable or disable events, and
 * ignores status changes.
 */
package com.quavovo.hsing.utils;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

class LocationUtil$2 implements LocationListener {
    @Override // android.location.LocationListener
    public final void onLocationChanged(Location location) {
        // A non-null fix and a missing fix take separate paths.
        if (location != null) {
            throw null;
        }
        throw null;
    }

    @Override // android.location.LocationListener
    public final void onProviderDisabled(String provider) {
        throw null;
    }

    @Override // android.location.LocationListener
    public final void onProviderEnabled(String provider) {
        // checkSelfPermission returns 0 for PERMISSION_GRANTED, so this branch runs only when
        // neither fine nor coarse location permission is granted.
        if (ContextCompat.checkSelfPermission(null, "android.permission.ACCESS_FINE_LOCATION") != 0
                && ContextCompat.checkSelfPermission(null, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
            throw null;
        }
        throw null;
    }

    @Override // android.location.LocationListener
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}

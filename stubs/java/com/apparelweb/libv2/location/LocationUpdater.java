// Stand-in for the base library's LocationUpdater: the latest fix from the platform LocationManager.
package com.apparelweb.libv2.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class LocationUpdater implements LocationListener {

    private final LocationManager mManager;
    private Location mLocation;

    public LocationUpdater(Context context) {
        mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** @return whether a location provider (GPS or network) is on */
    public boolean checkGPSService() {
        return mManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || mManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** Starts listening on the enabled providers (nothing happens without the location permission). */
    public void onResume() {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (mManager.isProviderEnabled(provider)) {
                    mManager.requestLocationUpdates(provider, 10000L, 10f, this, Looper.getMainLooper());
                    Location last = mManager.getLastKnownLocation(provider);
                    if (last != null && (mLocation == null || last.getTime() > mLocation.getTime())) {
                        mLocation = last;
                    }
                }
            } catch (SecurityException e) {
                return;
            }
        }
    }

    public void onPause() {
        mManager.removeUpdates(this);
    }

    /** @return the latest fix, or null */
    public Location getLocation() {
        return mLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
    }
}

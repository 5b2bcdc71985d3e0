/*
 * Keeps the device's most recent position in two public static fields that any code in the process
 * can read. It does this by registering one listener for the network provider and one for GPS with
 * the system LocationManager when the service is created. Each listener copies every incoming fix
 * into its own Location and into the shared fields. onDestroy unregisters both listeners,
 * START_STICKY asks the system to recreate the service if it is killed, and binding is refused.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class LocationService extends Service {

    private static final String TAG = "MyLocationService";
    /**
     * Both coordinates stay 0 until the first fix arrives, and either provider may overwrite them,
     * so the last fix delivered wins.
     */
    public static double curr_latitude = 0;
    public static double curr_longitude = 0;
    /**
     * Index 0 is the GPS listener and index 1 the network listener; onCreate picks them by these
     * positions.
     */
    LocationListener[] mLocationListeners = new LocationListener[]{
            new LocationListener(LocationManager.GPS_PROVIDER),
            new LocationListener(LocationManager.NETWORK_PROVIDER)
    };
    /**
     * Minimum time between updates, in milliseconds, passed to requestLocationUpdates.
     */
    private static final int LOCATION_INTERVAL = 1000;
    /**
     * Minimum movement in metres before a new update is delivered.
     */
    private static final float LOCATION_DISTANCE = 10f;
    private LocationManager mLocationManager = null;

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        super.onStartCommand(intent, flags, startId);
        // Sticky: after the process is killed the system may restart the service with a null
        // intent, and the intent is never read here.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        Log.e("start", "start");
        initializeLocationManager();
        // Each provider gets its own try block, so a missing permission or an absent network
        // provider does not stop the GPS registration below; failures are only logged.
        try {
            mLocationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    mLocationListeners[1]);
        } catch (SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "network provider does not exist, " + ex.getMessage());
        }
        try {
            mLocationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    mLocationListeners[0]);
        } catch (SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "gps provider does not exist " + ex.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();
        Log.e("remove", "remove");

        // Null when onCreate never ran, in which case there is nothing to unregister.
        if (mLocationManager != null) {
            for (LocationListener mLocationListener : mLocationListeners) {
                try {
                    // A failure for one listener is caught inside the loop, so the other listener
                    // is still removed.
                    mLocationManager.removeUpdates(mLocationListener);
                } catch (Exception ex) {
                    Log.i(TAG, "fail to remove location listners, ignore", ex);
                }
            }
        }
    }

    private void initializeLocationManager() {
        // Looks the manager up once and reuses it for every later call.
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only as a started service.
        return null;
    }

    /**
     * Shares its simple name with the framework interface it implements, so the bare name
     * LocationListener in this class means this inner class.
     */
    private class LocationListener implements android.location.LocationListener {

        Location mLastLocation;

        public LocationListener(String provider) {
            // The provider name only seeds an empty Location; set() in onLocationChanged
            // overwrites all its fields, provider included.
            mLastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            mLastLocation.set(location);
            // Registration happens in onCreate without a Looper, so callbacks arrive on the main
            // thread's looper and these writes come from that thread.
            curr_latitude = location.getLatitude();
            curr_longitude = location.getLongitude();
            Log.e("location", "calll");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e(TAG, "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e(TAG, "onStatusChanged: " + provider);
            Log.e(TAG, "onStatusChanged status: " + status);
            Log.e(TAG, "onStatusChanged extra: " + extras);
        }
    }

}

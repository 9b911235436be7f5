/*
 * Plain stand-in of the Baidu location SDK's LocationClient (stubs/, not part of the app): a
 * device, not Baidu's service. start() asks Android's LocationManager for GPS fixes (every
 * scanSpan ms) and hands each one on to the registered listeners, on the main thread, as a
 * BDLocation of type TypeGpsLocation with the fix's accuracy as its radius. Baidu's address
 * service is not there: when the option asks for the address, the city is the fix's extra
 * "city", if the fix carries one. Under Robolectric a run feeds fixes with
 * ShadowLocationManager.simulateLocation. Coordinates are handed on as they come; the fix's
 * speed and altitude are not, as the app's listener reads neither.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String TAG = "LocationClient";

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    private final LocationListener deviceListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            BDLocation location = toBDLocation(fix);
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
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
    };

    // 隐私合规：没有百度服务，无需记录
    public static void setAgreePrivacy(boolean agree) {
    }

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    // Android's LocationManager replaces the request when start() comes again.
    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.scanSpan, 0f,
                    deviceListener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // Without the location permission or a GPS provider no fix comes, as on a device.
            Log.e(TAG, "no location updates: " + e.getMessage());
        }
    }

    public void stop() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(deviceListener);
    }

    private BDLocation toBDLocation(Location fix) {
        BDLocation location = new BDLocation();
        location.setLocType(BDLocation.TypeGpsLocation);
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        location.setRadius(fix.getAccuracy());
        if (option.isNeedAddress && fix.getExtras() != null) {
            location.setCity(fix.getExtras().getString("city"));
        }
        return location;
    }
}

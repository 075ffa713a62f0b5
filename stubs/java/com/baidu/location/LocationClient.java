package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu location SDK (not served): reports the device's last known location from
 * android's LocationManager (the newest of the enabled providers; GPS only with setOpenGps(true)),
 * its address and city from android's Geocoder when asked for, or TypeCriteriaException when the
 * device knows no location (TypeNetWorkException when the address lookup fails). Results reach the
 * listeners on the main thread: at start and requestLocation, then every scan span until stop.
 * Only the members the app calls.
 */
public class LocationClient {

    private Context context;
    private LocationClientOption option = new LocationClientOption();
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void requestLocation() {
        if (started) {
            handler.removeCallbacks(report);
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
                    continue;
                }
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // no location permission: no location to report
            best = null;
        }
        if (best == null) {
            return new BDLocation(BDLocation.TypeCriteriaException, null, null);
        }
        int type = LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        if (!option.isNeedAddress) {
            return new BDLocation(type, null, null);
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return new BDLocation(type, null, null);
            }
            Address address = addresses.get(0);
            String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
            return new BDLocation(type, line, address.getLocality());
        } catch (IOException e) {
            return new BDLocation(BDLocation.TypeNetWorkException, null, null);
        }
    }
}

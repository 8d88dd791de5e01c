/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (the Baidu SDKs are not
 * served by any registry), written from its callers (LocService, ShouYeFragment, the web view and
 * map activities...): the location device. It has no radio or service behind it; the position it
 * reports is a setting, read from Java system properties at each fix:
 *
 *   plate.location.lat       latitude, decimal degrees (bd09ll)        required for a fix
 *   plate.location.lng       longitude, decimal degrees (bd09ll)       required for a fix
 *   plate.location.country   country name                              optional, default ""
 *   plate.location.province  province name                             optional, default ""
 *   plate.location.city      city name, e.g. 北京市                      optional, default ""
 *   plate.location.district  district name                             optional, default ""
 *   plate.location.describe  place description, e.g. 在天安门附近        optional, default ""
 *                            (BDLocation.getLocationDescribe; callers treat an empty one as no fix)
 *   plate.location.radius    accuracy radius in metres                  optional, default 30
 *
 * Without lat and lng set (or with unparsable ones), a fix has locType TypeCriteriaException,
 * latitude/longitude 0 and empty texts. start() delivers a fix to the
 * registered listeners on the main looper (a Handler post), then again every scan span while
 * started if the option's span is 1000 ms or more; requestLocation() delivers one more while
 * started; stop() ends delivery.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.removeCallbacks(this);
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        if (started) {
            handler.removeCallbacks(deliver);
            handler.post(deliver);
        }
    }

    static BDLocation currentLocation() {
        try {
            String lat = System.getProperty("plate.location.lat");
            String lng = System.getProperty("plate.location.lng");
            if (lat != null && lng != null) {
                return new BDLocation(BDLocation.TypeNetWorkLocation,
                        Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()),
                        Float.parseFloat(System.getProperty("plate.location.radius", "30").trim()),
                        System.getProperty("plate.location.country", ""),
                        System.getProperty("plate.location.province", ""),
                        System.getProperty("plate.location.city", ""),
                        System.getProperty("plate.location.district", ""),
                        System.getProperty("plate.location.describe", ""));
            }
        } catch (NumberFormatException e) {
            // an unparsable setting is no position
        }
        return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, 0, "", "", "", "", "");
    }
}

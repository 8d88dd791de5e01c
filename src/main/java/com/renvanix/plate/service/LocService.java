/*
 * One-shot location lookup. On creation the service starts the Baidu location client with GPS,
 * address output and a 3-second scan span. After the first usable fix it stops both the client and
 * itself. The fix fills the static fields here and SHTApp, and its coordinates drive a
 * reverse-geocode request for the town name. With a town known, city and district ids are matched
 * by name prefix in Constant.AREA_LIST, which is fetched if empty. The district's children are
 * then requested, and the first child whose name starts with the town becomes the app's current
 * area.
 */
package com.renvanix.plate.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.http.HttpCallbackListener;
import com.renvanix.plate.http.HttpCode;
import com.renvanix.plate.http.HttpHelper;
import com.renvanix.plate.model.Area;
import com.renvanix.plate.model.AreaAll;
import com.renvanix.plate.model.BaiduGeocoder;
import com.renvanix.plate.util.Constant;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.UrlUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class Note: 定位
 */

public class LocService extends Service implements HttpCallbackListener {
    private Context ctx;
    private static final String TAG = "LocService";
    private BDLocationListener myListener;
    private LocationClient mLocationClient = null;// 声明LocationClient类

    /**
     * Public and static, so the values remain after the service stops itself. Each starts as ""
     * and is only ever overwritten with non-empty values.
     */
    public static String LATITUDE = "", LONGITUDE = "", COUNTRY = "",
            LOC_DESCRIBE = "", LOC_PROVINCE = "", LOC_CITY = "",
            LOC_DISTRICT = "", LOC_TOWN = "", CITY_ID = "", DISTRICT_ID = "", AREA_URL = "", TOWN_ID = "";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        // ctx must be set before init, which builds the LocationClient from it.
        this.ctx = this;
        super.onCreate();
        init();
    }

    @Override
    public void onDestroy() {
        // stopListener does nothing if the client was already stopped after a fix.
        super.onDestroy();
        stopListener();
    }

    public void init() {
        myListener = new LocationListener();
        mLocationClient = new LocationClient(ctx);
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setCoorType("bd09ll");// 设置坐标类型
        // With a 3000 ms span the client keeps reporting every 3 seconds until the listener stops
        // it after the first accepted fix.
        option.setScanSpan(3000);// 设置定位间隔，3秒
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    /**
     * [Summary] stopListener 注销对位
     */
    public void stopListener() {
        // The client is set to null after stopping, so later calls fall through; stopSelf ends the
        // service.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            mLocationClient = null;
            stopSelf();
        }
    }

    /**
     * [Summary] 百度定位
     */
    private class LocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS, network, offline and cached results are accepted. Any other type is
            // ignored, and the client keeps scanning.
            if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation
                    || location.getLocType() == BDLocation.TypeCacheLocation)) {
                SHTApp.Lat = location.getLatitude();
                SHTApp.Lng = location.getLongitude();
                LATITUDE = location.getLatitude() + "";
                LONGITUDE = location.getLongitude() + "";
                if (!TextUtils.isEmpty(location.getCountry())) {
                    COUNTRY = location.getCountry();
                }
                if (!TextUtils.isEmpty(location.getProvince())) {
                    LOC_PROVINCE = location.getProvince();
                }
                // Each later non-empty field overwrites LocateName, so it ends as the description,
                // else the district, else the city. Example: with a city and a district but no
                // description, it holds the district.
                if (!TextUtils.isEmpty(location.getCity())) {
                    LOC_CITY = location.getCity();
                    SHTApp.LocateName = LOC_CITY;
                }
                if (!TextUtils.isEmpty(location.getDistrict())) {
                    LOC_DISTRICT = location.getDistrict();
                    SHTApp.LocateName = LOC_DISTRICT;
                }
                if (!TextUtils.isEmpty(location.getLocationDescribe())) {
                    LOC_DESCRIBE = location.getLocationDescribe();
                    SHTApp.LocateName = LOC_DESCRIBE;
                }
                LogcatUtil.println("纬度：" + LATITUDE + "，经度：" + LONGITUDE + "，省市区："
						+ LOC_PROVINCE + LOC_CITY + LOC_DISTRICT + "，地址："
						+ LOC_DESCRIBE);

                // The geocode url is built from SHTApp.Lat and SHTApp.Lng, set just above.
                doRequest(HttpCode.BAIDU_GEOCODER);
                stopListener(); // 调用完成，及时取消对位，节省资源消耗
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * [Summary] doRequest 发起地址及区域请求
     *
     */
    private void doRequest(int requestCode) {
        switch (requestCode) {
            case HttpCode.BAIDU_GEOCODER: // 获取百度地址
                // Coordinates are appended to the geocoder base url as "lat,lng".
                String url = UrlUtil.BAIDU_GEOCODER + SHTApp.Lat + ","
                        + SHTApp.Lng;
                LogcatUtil.println(TAG + "," + url);
                HttpHelper.getInstance(SHTApp.applicationContext).request(HttpCode.BAIDU_GEOCODER, url,
                        null, this, null, BaiduGeocoder.class, false);
                break;
            case HttpCode.GET_AREA_ALL: // 获取全城
                HttpHelper.getInstance(this).request(HttpCode.GET_AREA_ALL, UrlUtil.GET_AREA_ALL,
                        null, this, null, AreaAll.class, false);
                break;
            case HttpCode.GET_AREA_CHILD: // 默认三级
                // DISTRICT_ID is appended to the url; toNext only calls this when that id is
                // non-empty.
                HttpHelper.getInstance(this).request(HttpCode.GET_AREA_CHILD,
                        UrlUtil.GET_AREA_CHILD + DISTRICT_ID, null, this,
                        null, AreaAll.class, false);
                break;
        }
    }

    @Override
    public void onSuccess(int code, Object extra, Object result) {
        switch (code) {
            case HttpCode.BAIDU_GEOCODER:
                if (result != null) {
                    BaiduGeocoder bGeo = (BaiduGeocoder) result;
                    String town = bGeo.getAddressComponent().getTown();
                    // An empty town ends the chain, and no area lookup follows.
                    if (!TextUtils.isEmpty(town)) {
                        LogcatUtil.println(TAG + "," + "BAIDU_GEOCODER," + town);
                        LOC_TOWN = town;
                        toNext(true);
                    }
                }
                break;
            case HttpCode.GET_AREA_ALL:
                if (result != null) {
                    // Caches the full list, then calls toNext with false, so a list that comes
                    // back empty does not trigger another fetch.
                    Constant.AREA_LIST = ((AreaAll) result).getAll_city();
                    toNext(false);
                }
                break;
            case HttpCode.GET_AREA_CHILD:
                if (result != null) {
                    ArrayList<Area> ar = ((AreaAll) result).getAll_city();
                    if (ar != null && ar.size() > 0) {
                        for (Area area : ar) {
                            String areaName = area.getArea_name();
                            LogcatUtil.println(TAG + "," + "GET_AREA_CHILD," + areaName);
                            // Prefix match: the first child whose name begins with the geocoded
                            // town wins. If none matches, SHTApp's area fields stay unchanged.
                            if (areaName.startsWith(LOC_TOWN)) {
                                SHTApp.LocateName = areaName;
                                SHTApp.district_name = LOC_DISTRICT;
                                SHTApp.area_url = area.getArea_url();
                                SHTApp.district_id = DISTRICT_ID;

                                SHTApp.area_name = areaName;
                                SHTApp.CityName = LOC_CITY;
                                SHTApp.city_id = CITY_ID;

                                SHTApp.area_name2 = areaName;
                                TOWN_ID = area.getArea_id();
                                AREA_URL = area.getArea_url();
                                SHTApp.area_id = TOWN_ID;
                                SHTApp.area_id2 = TOWN_ID;
                                SHTApp.isChangCityForSY = true;
                                SHTApp.LOC_VALID = true;

                                break;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Resolves ids from Constant.AREA_LIST by name prefix: first the city, taking the first match,
     * then a district whose parent id equals that city id. isGetAll is true only from the geocode
     * callback, so an empty list is fetched at most once per chain.
     */
    private void toNext(boolean isGetAll) {
        if (Constant.AREA_LIST != null && Constant.AREA_LIST.size() > 0) {
            for (Area area : Constant.AREA_LIST) {
                String areaName = area.getArea_name();
                if (areaName.startsWith(LOC_CITY)) {
                    CITY_ID = area.getArea_id();
                    break;
                }
            }
            if (!TextUtils.isEmpty(CITY_ID)) {
                LogcatUtil.println(TAG + ",toNext," + LOC_CITY + "," + CITY_ID);
                for (Area area : Constant.AREA_LIST) {
                    String areaName = area.getArea_name();
                    if (areaName.startsWith(LOC_DISTRICT)) {
                        String pid = area.getArea_pid();
                        // The parent check skips a district with a matching name that belongs to
                        // another city.
                        if (pid.equals(CITY_ID)) {
                            DISTRICT_ID = area.getArea_id();
                            break;
                        }
                    }
                }
            }
            // Child areas are requested only once a district id exists.
            if (!TextUtils.isEmpty(DISTRICT_ID)) {
                doRequest(HttpCode.GET_AREA_CHILD);
            }
        } else {
            if (isGetAll) {
                doRequest(HttpCode.GET_AREA_ALL);
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
    }

    @Override
    public void onError(int errorNo, Object errorObj, String strMsg) {
    }
}

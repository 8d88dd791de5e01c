/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one fix as LocationClient
 * delivers it (see LocationClient for where the values come from). A failed fix has latitude and
 * longitude 0 and empty texts, and its locType is TypeCriteriaException.
 */
package com.baidu.location;

public class BDLocation {

    /** A fix from GPS. */
    public static final int TypeGpsLocation = 61;
    /** A fix from the client's cache. */
    public static final int TypeCacheLocation = 65;
    /** A fix from the offline position data. */
    public static final int TypeOffLineLocation = 66;
    /** A fix from the network position. */
    public static final int TypeNetWorkLocation = 161;
    /** No position could be determined. */
    public static final int TypeCriteriaException = 62;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String country;
    private final String province;
    private final String city;
    private final String district;
    private final String locationDescribe;

    BDLocation(int locType, double latitude, double longitude, float radius, String country,
               String province, String city, String district, String locationDescribe) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.locationDescribe = locationDescribe;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}

/*
 * Holds a located city name, coordinates and place name as public serializable fields.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * 定位的 获取到的信息集合
 */
public class LocateModel implements Serializable {
    public String cityName;
    public double lng;
    public double lat;
    public String locateName;

    @Override
    public String toString() {
        // Latitude prints before longitude, so lat 30.5 and lng 114.3 give ",lat:30.5,lng:114.3";
        // null names print "null".
        return "城市："+cityName+
                ",lat:"+lat+
                ",lng:"+lng+
                ",locateName:"+locateName;
    }
}

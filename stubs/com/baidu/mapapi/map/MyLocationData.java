/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MyLocationData: the user's position for the
 * map's location layer, built by MyLocationData.Builder.
 */
package com.baidu.mapapi.map;

public class MyLocationData {

    /**
     * The constructor keeps none of the four values, unlike the Baidu SDK, whose MyLocationData
     * holds them in public fields.
     */
    MyLocationData(double latitude, double longitude, float accuracy, float direction) {
    }

    public static class Builder {
        private double latitude;
        private double longitude;
        private float accuracy;
        private float direction;

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(latitude, longitude, accuracy, direction);
        }
    }
}

package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * The result of Baidu's reverse geocoder (the answer's "result" object): the address parts of a
 * position, of which the town is read.
 */
public class BaiduGeocoder implements Serializable {
    private AddressComponent addressComponent;

    public AddressComponent getAddressComponent() {
        return addressComponent;
    }

    public static class AddressComponent implements Serializable {
        /**
         * Only the town of the address parts is mapped; other parts of the answer are left out.
         */
        private String town;

        public String getTown() {
            return town;
        }
    }
}

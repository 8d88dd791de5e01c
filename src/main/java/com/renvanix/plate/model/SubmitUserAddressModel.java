/*
 * Holds a delivery address split into contact details, region texts, street and detail, together
 * with a deliverability flag, all read-only.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * The delivery address of a takeout order; is_deliver tells whether the store delivers there.
 */
public class SubmitUserAddressModel implements Serializable {
    private String adress_id;
    private String name;
    private String phone;
    /**
     * The address is kept as five separate text parts, and this class does no joining, so any
     * one-line form must be built by the caller.
     */
    private String province_txt;
    private String city_txt;
    private String area_txt;
    private String adress;
    private String detail;
    /**
     * Java makes this false by default, so an address whose flag was never filled reads as not
     * deliverable.
     */
    private boolean is_deliver;

    public String getAdress_id() {
        return adress_id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince_txt() {
        return province_txt;
    }

    public String getCity_txt() {
        return city_txt;
    }

    public String getArea_txt() {
        return area_txt;
    }

    public String getAdress() {
        return adress;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * The getter name isIs_deliver follows the field name. Renaming the field with its getter
     * would break callers that use the getter.
     */
    public boolean isIs_deliver() {
        return is_deliver;
    }
}

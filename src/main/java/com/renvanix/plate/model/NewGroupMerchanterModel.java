/*
 * Public-field store record whose toString returns only address, so string conversion shows the
 * address, or null when it is unset.
 */
package com.renvanix.plate.model;

public class NewGroupMerchanterModel {
    public String range;
    public String store_id;
    public String name;
    public String address;
    public String phone;
    public String area_name;

    @Override
    public String toString() {
        return address;
    }
}

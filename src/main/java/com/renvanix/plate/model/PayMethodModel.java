package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * A pay method: type is what is sent as the pay type.
 */
public class PayMethodModel implements Serializable {
    /**
     * Sent as is as the pay type, so keep the received text unchanged.
     */
    private String type;
    private String name;
    private String pic;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }
}

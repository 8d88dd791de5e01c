package com.renvanix.plate.model;

/**
 * Answer of the deliverer count request: result is the number of deliverers near by.
 */
public class DCountModel extends BaseModel2 {
    /**
     * 0 when never filled, the same as no deliverers nearby.
     */
    private int result;

    public int getResult() {
        return result;
    }
}

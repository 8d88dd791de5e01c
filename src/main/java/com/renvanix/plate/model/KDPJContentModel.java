/*
 * Extends BaseModel2 with one KDPJResultModel result, read and set through plain accessors.
 */
package com.renvanix.plate.model;

public class KDPJContentModel extends BaseModel2 {
    private KDPJResultModel result;

    public KDPJResultModel getResult() {
        return result;
    }

    public void setResult(KDPJResultModel result) {
        this.result = result;
    }
}

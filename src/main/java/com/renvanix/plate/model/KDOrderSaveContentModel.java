/*
 * Extends BaseModel2 with one KDSaveModel result, read and set through plain accessors.
 */
package com.renvanix.plate.model;

public class KDOrderSaveContentModel extends BaseModel2 {
    private KDSaveModel result;

    public KDSaveModel getResult() {
        return result;
    }

    public void setResult(KDSaveModel result) {
        this.result = result;
    }
}

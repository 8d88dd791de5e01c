/*
 * Extends BaseModel2 with one KDOrderResultModel result, read and set through plain accessors.
 */
package com.renvanix.plate.model;

public class KDOrderContentModel extends BaseModel2 {
    private KDOrderResultModel result;

    public KDOrderResultModel getResult() {
        return result;
    }

    public void setResult(KDOrderResultModel result) {
        this.result = result;
    }
}

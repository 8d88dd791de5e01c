/*
 * Extends BaseModel2 with one KDSubmitResultModel result, read and set through plain getter and
 * setter.
 */
package com.renvanix.plate.model;

public class KDSubmitContentModel extends BaseModel2 {
    private KDSubmitResultModel result;

    public KDSubmitResultModel getResult() {
        return result;
    }

    public void setResult(KDSubmitResultModel result) {
        this.result = result;
    }
}

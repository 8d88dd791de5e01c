/*
 * Extends BaseModel2 with one LocateChangeResultModel result through plain getter and setter.
 */
package com.renvanix.plate.model;

public class LocateChangeContentModel extends BaseModel2 {
    private LocateChangeResultModel result;

    public LocateChangeResultModel getResult() {
        return result;
    }

    public void setResult(LocateChangeResultModel result) {
        this.result = result;
    }
}

/*
 * Extends BaseModel2 with one MallResultModel result, read and set through plain accessors.
 */
package com.renvanix.plate.model;

public class MallContentModel extends BaseModel2 {
    private MallResultModel result;

    public MallResultModel getResult() {
        return result;
    }

    public void setResult(MallResultModel result) {
        this.result = result;
    }
}

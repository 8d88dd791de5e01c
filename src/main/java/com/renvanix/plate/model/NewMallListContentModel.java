/*
 * Adds one result field, a NewMallResultModel, to BaseModel2; getResult returns null until it is
 * set.
 */
package com.renvanix.plate.model;

public class NewMallListContentModel extends BaseModel2 {
    private NewMallResultModel result;

    public NewMallResultModel getResult() {
        return result;
    }

    public void setResult(NewMallResultModel result) {
        this.result = result;
    }
}

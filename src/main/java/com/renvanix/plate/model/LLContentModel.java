/*
 * Extends BaseModel2 with one LLResultModel result, read and set through plain accessors.
 */
package com.renvanix.plate.model;

public class LLContentModel extends BaseModel2 {
    private LLResultModel result;

    public LLResultModel getResult() {
        return result;
    }

    public void setResult(LLResultModel result) {
        this.result = result;
    }
}

/*
 * Adds one result field, a NewMealAllResultModel, to BaseModel2; getResult returns null until it
 * is set.
 */
package com.renvanix.plate.model;

public class NewMealAllContentModel extends BaseModel2 {
    private NewMealAllResultModel result;

    public NewMealAllResultModel getResult() {
        return result;
    }

    public void setResult(NewMealAllResultModel result) {
        this.result = result;
    }
}

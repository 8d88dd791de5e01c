/*
 * Adds one result field, a NewMealInfoResultModel, to BaseModel2; getResult returns null until it
 * is set.
 */
package com.renvanix.plate.model;

public class NewMealInfoContentModel extends BaseModel2 {
    private NewMealInfoResultModel result;

    public NewMealInfoResultModel getResult() {
        return result;
    }

    public void setResult(NewMealInfoResultModel result) {
        this.result = result;
    }
}

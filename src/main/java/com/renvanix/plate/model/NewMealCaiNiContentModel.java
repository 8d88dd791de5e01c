/*
 * Adds one result field, a NewMealResultModel2, to BaseModel2; getResult returns null until it is
 * set.
 */
package com.renvanix.plate.model;

public class NewMealCaiNiContentModel extends BaseModel2 {
    private NewMealResultModel2 result;

    public NewMealResultModel2 getResult() {
        return result;
    }

    public void setResult(NewMealResultModel2 result) {
        this.result = result;
    }
}

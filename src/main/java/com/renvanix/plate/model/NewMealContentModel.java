/*
 * Adds one NewMealResultModel result field to BaseModel2; getResult returns null until set.
 */
package com.renvanix.plate.model;

public class NewMealContentModel extends BaseModel2 {
    private NewMealResultModel result;

    public NewMealResultModel getResult() {
        return result;
    }

    public void setResult(NewMealResultModel result) {
        this.result = result;
    }
}

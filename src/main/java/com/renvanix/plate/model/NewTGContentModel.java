/*
 * Adds one NewTGResultModel result field to BaseModel2; getResult returns null until set.
 */
package com.renvanix.plate.model;

public class NewTGContentModel extends BaseModel2 {
    private NewTGResultModel result;

    public NewTGResultModel getResult() {
        return result;
    }

    public void setResult(NewTGResultModel result) {
        this.result = result;
    }
}

/*
 * Adds one OpenDoorResultModel result field to BaseModel2; getResult returns null until set.
 */
package com.renvanix.plate.model;

public class OpenDoorContentModel extends BaseModel2 {
    private OpenDoorResultModel result;

    public OpenDoorResultModel getResult() {
        return result;
    }

    public void setResult(OpenDoorResultModel result) {
        this.result = result;
    }
}

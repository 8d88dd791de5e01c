/*
 * Adds one OrderResultModel result field to BaseModel2; getResult returns null until set.
 */
package com.renvanix.plate.model;

public class OrderDetailContentModel extends BaseModel2 {
    private OrderResultModel result;

    public OrderResultModel getResult() {
        return result;
    }

    public void setResult(OrderResultModel result) {
        this.result = result;
    }
}

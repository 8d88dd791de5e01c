/*
 * Wraps one HotelOrderResultModel as its result on top of BaseModel2; result is null until set.
 */
package com.renvanix.plate.model;

public class HotelOrderContentModel extends BaseModel2
{
    private HotelOrderResultModel result;

    public HotelOrderResultModel getResult()
    {
        return result;
    }

    public void setResult(HotelOrderResultModel result)
    {
        this.result = result;
    }
}

/*
 * Wraps one HotelMainResultModel as its result on top of BaseModel2; result is null until set.
 */
package com.renvanix.plate.model;

public class HotelMainContentModel extends BaseModel2
{
    private HotelMainResultModel result;

    public HotelMainResultModel getResult()
    {
        return result;
    }

    public void setResult(HotelMainResultModel result)
    {
        this.result = result;
    }
}

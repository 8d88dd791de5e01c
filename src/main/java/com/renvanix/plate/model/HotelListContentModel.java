/*
 * Wraps one HotelListResultModel as its result on top of BaseModel2; result stays null until set.
 */
package com.renvanix.plate.model;

public class HotelListContentModel extends BaseModel2
{
    private HotelListResultModel result;

    public HotelListResultModel getResult()
    {
        return result;
    }

    public void setResult(HotelListResultModel result)
    {
        this.result = result;
    }
}

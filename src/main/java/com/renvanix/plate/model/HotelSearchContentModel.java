/*
 * Wraps one HotelSearchResultModel as its result on top of BaseModel2; result is null until set.
 */
package com.renvanix.plate.model;

public class HotelSearchContentModel extends BaseModel2
{
    private HotelSearchResultModel result;

    public HotelSearchResultModel getResult()
    {
        return result;
    }

    public void setResult(HotelSearchResultModel result)
    {
        this.result = result;
    }
}

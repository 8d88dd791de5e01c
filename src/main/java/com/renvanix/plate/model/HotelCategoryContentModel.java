/*
 * Wraps one HotelCategoryResultModel as its result on top of BaseModel2; getResult gives null
 * until setResult runs.
 */
package com.renvanix.plate.model;

public class HotelCategoryContentModel extends BaseModel2
{
    private HotelCategoryResultModel result;

    public HotelCategoryResultModel getResult()
    {
        return result;
    }

    public void setResult(HotelCategoryResultModel result)
    {
        this.result = result;
    }
}

/*
 * Wraps one HotelConfirmResultModel as its result on top of BaseModel2; result is null until
 * setResult is called.
 */
package com.renvanix.plate.model;

public class HotelConfirmContentModel extends BaseModel2
{
    private HotelConfirmResultModel result;

    public HotelConfirmResultModel getResult()
    {
        return result;
    }

    public void setResult(HotelConfirmResultModel result)
    {
        this.result = result;
    }
}

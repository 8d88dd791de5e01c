/*
 * Wraps one KDDKResultModel as its result on top of BaseModel2; result is null until set.
 */
package com.renvanix.plate.model;

public class KDDKListContentModel extends BaseModel2
{
    private KDDKResultModel result;

    public KDDKResultModel getResult()
    {
        return result;
    }

    public void setResult(KDDKResultModel result)
    {
        this.result = result;
    }
}

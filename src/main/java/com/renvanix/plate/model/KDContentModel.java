/*
 * Wraps one KDResultModel as its result on top of BaseModel2; result is null until set.
 */
package com.renvanix.plate.model;

public class KDContentModel extends BaseModel2
{
    private KDResultModel result;
    
    public KDResultModel getResult()
    {
        return result;
    }

    public void setResult(KDResultModel result)
    {
        this.result = result;
    }
}

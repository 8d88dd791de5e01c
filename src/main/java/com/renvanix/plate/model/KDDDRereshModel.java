/*
 * Wraps one KDDDModel as its result on top of BaseModel2; it is null until setResult runs.
 */
package com.renvanix.plate.model;

public class KDDDRereshModel extends BaseModel2
{
    private KDDDModel result;

    public KDDDModel getResult()
    {
        return result;
    }

    public void setResult(KDDDModel result)
    {
        this.result = result;
    }
}

/*
 * Wraps one KDFirstPageResultModel as its result on top of BaseModel2; result is null until set.
 */
package com.renvanix.plate.model;

public class KDFitstPageContentModel extends BaseModel2
{
    private KDFirstPageResultModel result;

    public KDFirstPageResultModel getResult()
    {
        return result;
    }

    public void setResult(KDFirstPageResultModel result)
    {
        this.result = result;
    }
}

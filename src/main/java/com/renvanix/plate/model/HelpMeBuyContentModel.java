/*
 * Wraps one HelpMeBuyResultModel as its result on top of BaseModel2; result is null until
 * setResult is called.
 */
package com.renvanix.plate.model;

public class HelpMeBuyContentModel extends BaseModel2
{
    private HelpMeBuyResultModel result;

    public HelpMeBuyResultModel getResult()
    {
        return result;
    }

    public void setResult(HelpMeBuyResultModel result)
    {
        this.result = result;
    }
}

/*
 * Wraps a single GuessULikeGroupResultModel as its result on top of BaseModel2; result stays null
 * until setResult is called.
 */
package com.renvanix.plate.model;

public class GuessULikeGroupContentModel extends BaseModel2
{
    private GuessULikeGroupResultModel result;

    public GuessULikeGroupResultModel getResult()
    {
        return result;
    }

    public void setResult(GuessULikeGroupResultModel result)
    {
        this.result = result;
    }
}

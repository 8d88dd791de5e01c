/*
 * Wraps one GuessULikeKDResultModel as its result on top of BaseModel2; getResult returns null
 * until setResult runs.
 */
package com.renvanix.plate.model;

public class GuessULikeKDContentModel extends BaseModel2
{
    private GuessULikeKDResultModel result;

    public GuessULikeKDResultModel getResult()
    {
        return result;
    }

    public void setResult(GuessULikeKDResultModel result)
    {
        this.result = result;
    }
}

/*
 * Extends BaseModel2 with a single LLListModel as its result, whereas LLContentModel's result
 * holds a list of posts.
 */
package com.renvanix.plate.model;

public class LLModelContent extends BaseModel2 {
    private LLListModel result;

    public LLListModel getResult() {
        return result;
    }

    public void setResult(LLListModel result) {
        this.result = result;
    }
}

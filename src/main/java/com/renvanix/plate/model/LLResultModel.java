/*
 * Holds one page of posts as a list of LLListModel, a page number, and a list of LLTopMoudleModel
 * entries.
 */
package com.renvanix.plate.model;

import java.util.List;

public class LLResultModel {
    private List<LLListModel> newBbsAricleList;
    /**
     * Starts at 0 until set; nothing here ties it to the size of newBbsAricleList.
     */
    private int newBbsAriclePage;
    private List<LLTopMoudleModel> indexType;

    public List<LLListModel> getNewBbsAricleList() {
        return newBbsAricleList;
    }

    public void setNewBbsAricleList(List<LLListModel> newBbsAricleList) {
        this.newBbsAricleList = newBbsAricleList;
    }

    public int getNewBbsAriclePage() {
        return newBbsAriclePage;
    }

    public void setNewBbsAriclePage(int newBbsAriclePage) {
        this.newBbsAriclePage = newBbsAriclePage;
    }

    public List<LLTopMoudleModel> getIndexType() {
        return indexType;
    }

    public void setIndexType(List<LLTopMoudleModel> indexType) {
        this.indexType = indexType;
    }
}

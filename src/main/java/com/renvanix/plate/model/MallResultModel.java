/*
 * Holds content as a list of lists of MallModel, so each outer element is itself a group of items.
 */
package com.renvanix.plate.model;

import java.util.List;

public class MallResultModel {
    private List<List<MallModel>> content;

    public List<List<MallModel>> getContent() {
        return content;
    }

    public void setContent(List<List<MallModel>> content) {
        this.content = content;
    }
}

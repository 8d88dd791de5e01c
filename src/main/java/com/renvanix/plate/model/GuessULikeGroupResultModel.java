/*
 * Pairs a type string and a page_all count with a list of FirstPageMerchantsModel entries, adding
 * no logic of its own.
 */
package com.renvanix.plate.model;

import java.util.List;

public class GuessULikeGroupResultModel
{
    private String type;
    
    private List<FirstPageMerchantsModel> content;
    
    private int page_all;

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * Returns the held list itself, not a copy, so edits through it change this model; it is null
     * if never set.
     */
    public List<FirstPageMerchantsModel> getContent()
    {
        return content;
    }

    public void setContent(List<FirstPageMerchantsModel> content)
    {
        this.content = content;
    }

    public int getPage_all()
    {
        return page_all;
    }

    public void setPage_all(int page_all)
    {
        this.page_all = page_all;
    }
}

/*
 * Has the same shape as the group result holder but holds KDSJModel entries: a type string, the
 * content list and a page_all count.
 */
package com.renvanix.plate.model;

import java.util.List;

public class GuessULikeKDResultModel
{
    private String type;
    
    private List<KDSJModel> content;
    
    /**
     * A plain int with no check against the content list's size; it reads 0 until set.
     */
    private int page_all;

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public List<KDSJModel> getContent()
    {
        return content;
    }

    public void setContent(List<KDSJModel> content)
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

/*
 * Holds a list of KDSJModel entries as store_list with a has_more flag. has_more defaults to false
 * and the list to null, and nothing checks one against the other.
 */
package com.renvanix.plate.model;

import java.util.List;

public class KDFirstPageResultModel
{
    private boolean has_more;
    
    private List<KDSJModel> store_list;

    public boolean isHas_more()
    {
        return has_more;
    }

    public void setHas_more(boolean has_more)
    {
        this.has_more = has_more;
    }

    public List<KDSJModel> getStore_list()
    {
        return store_list;
    }

    public void setStore_list(List<KDSJModel> store_list)
    {
        this.store_list = store_list;
    }
}

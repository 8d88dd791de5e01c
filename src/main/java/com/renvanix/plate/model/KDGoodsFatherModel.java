/*
 * Forms a category tree: each node holds cat_id, fid, cat_name and level, its children in son_list
 * of the same type, and its KDGoodsModel entries in product_list. Two extra flags, isBeingAdd and
 * isSelected, start false and change only through their setters. No method here walks the tree or
 * keeps level, fid and son_list consistent with one another.
 */
package com.renvanix.plate.model;

import java.util.List;

public class KDGoodsFatherModel
{
    private String cat_id;

    private String fid;

    private String cat_name;

    private int level;

    /**
     * The children are of the same type, so the tree can nest to any depth; code that walks it
     * recursively must handle a null son_list at each node.
     */
    private List<KDGoodsFatherModel> son_list;

    /**
     * A float, so a value such as 0.1 is not held exactly; compare it with a tolerance rather than
     * with ==.
     */
    private float sort_discount;

    private List<KDGoodsModel> product_list;

    private boolean isBeingAdd = false;

    private boolean isSelected = false;

    public String getFid()
    {
        return fid;
    }

    public void setFid(String fid)
    {
        this.fid = fid;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setSelected(boolean isSelected)
    {
        this.isSelected = isSelected;
    }

    public boolean isBeingAdd()
    {
        return isBeingAdd;
    }

    public void setBeingAdd(boolean isBeingAdd)
    {
        this.isBeingAdd = isBeingAdd;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public List<KDGoodsFatherModel> getSon_list()
    {
        return son_list;
    }

    public void setSon_list(List<KDGoodsFatherModel> son_list)
    {
        this.son_list = son_list;
    }

    public String getCat_id()
    {
        return cat_id;
    }

    public void setCat_id(String cat_id)
    {
        this.cat_id = cat_id;
    }

    public String getCat_name()
    {
        return cat_name;
    }

    public void setCat_name(String cat_name)
    {
        this.cat_name = cat_name;
    }

    public float getSort_discount()
    {
        return sort_discount;
    }

    public void setSort_discount(float sort_discount)
    {
        this.sort_discount = sort_discount;
    }

    public List<KDGoodsModel> getProduct_list()
    {
        return product_list;
    }

    public void setProduct_list(List<KDGoodsModel> product_list)
    {
        this.product_list = product_list;
    }
    
}

/*
 * Holds one entry's values as private fields behind plain getter and setter pairs, with no logic,
 * checks or conversion between them. price, old_price, wx_cheap and sale_count are kept as text,
 * while pin_num, virtual_num and is_start are ints, so any sum or comparison on the text fields
 * needs the caller to parse them first. Unset String fields stay null and unset int fields stay 0.
 */
package com.renvanix.plate.model;

/**
 * 拼团信息
 */
public class GroupModel
{
    private String name;
    
    private String group_id;
    
    /**
     * Kept as a String, not a number, so a value like "12.50" must be parsed before arithmetic;
     * null here means it was never set.
     */
    private String price;
    
    private String old_price;
    
    private String wx_cheap;
    
    private int pin_num;
    
    private String sale_count;
    
    private int virtual_num;
    
    private String store_id;
    
    private String list_pic;
    
    private String url;
    
    /**
     * A plain int with no range check; the class gives no meaning to its values, and it reads 0
     * until set.
     */
    private int is_start;
    
    private String sale_txt;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getGroup_id()
    {
        return group_id;
    }

    public void setGroup_id(String group_id)
    {
        this.group_id = group_id;
    }

    public String getPrice()
    {
        return price;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public String getOld_price()
    {
        return old_price;
    }

    public void setOld_price(String old_price)
    {
        this.old_price = old_price;
    }

    public String getWx_cheap()
    {
        return wx_cheap;
    }

    public void setWx_cheap(String wx_cheap)
    {
        this.wx_cheap = wx_cheap;
    }

    public int getPin_num()
    {
        return pin_num;
    }

    public void setPin_num(int pin_num)
    {
        this.pin_num = pin_num;
    }

    public String getSale_count()
    {
        return sale_count;
    }

    public void setSale_count(String sale_count)
    {
        this.sale_count = sale_count;
    }

    public int getVirtual_num()
    {
        return virtual_num;
    }

    public void setVirtual_num(int virtual_num)
    {
        this.virtual_num = virtual_num;
    }

    public String getStore_id()
    {
        return store_id;
    }

    public void setStore_id(String store_id)
    {
        this.store_id = store_id;
    }

    public String getList_pic()
    {
        return list_pic;
    }

    public void setList_pic(String list_pic)
    {
        this.list_pic = list_pic;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public int getIs_start()
    {
        return is_start;
    }

    public void setIs_start(int is_start)
    {
        this.is_start = is_start;
    }

    public String getSale_txt()
    {
        return sale_txt;
    }

    public void setSale_txt(String sale_txt)
    {
        this.sale_txt = sale_txt;
    }
}

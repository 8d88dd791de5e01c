package com.renvanix.plate.model;

/**
 * 供子列表显示使用
 */
public class MerchantsSonModel extends BaseModel {
    /**
     * Child row. Its group_name corresponds to the parent's name.
     */
    public String group_id;

    public String group_name;//	拼团名称 对应name

    public String s_name;

    public String price;//	团购价格

   public double old_price;//	原价

    public String wx_cheap;//	团购

    public String sale_txt;//	标记：wap,pc

    public String intro;//	详情

    public String trade_type;//	拼团,砍价

    public String list_pic;//	拼团图片
    public String url;

    public int pin_num;//	几人拼团

    public int sale_count;
}

/*
 * Extends BaseModel with public fields for one list row: group, store, merchant, price and sale
 * data, plus a child list of MerchantsSonModel.
 */
package com.renvanix.plate.model;

import java.util.List;

/**
 * 仅供列表显示使用不做详情用途
 */
public class MerchantsFatherModel extends BaseModel {

    public int totalPage;

    public String group_id;
    public String group_name;

    public String store_id;//	商家店铺id
    public String mer_id;
    public String store_name;//	店铺名称
    public String merchant_name;//	商家名称

    public String name;//	店铺名称
    public String s_name;//	商家名称

    public String url;//	拼团详情url
    public String price;//	团购价格
    public double old_price;//	原价
    public String wx_cheap;//	团购
    public String sale_txt;//	标记：wap,pc
    public String intro;//	详情
    public String pic_info;//	详情图片
    /**
     * Starts false and, as a public field, can be flipped directly by any code holding the object.
     */
    public boolean isShowAllViews = false;


    public String trade_type;//	商品类型 2  外卖、3 砍价、4 积分 、5拼团
    public int pin_num;//	几人拼团
    /**
     * Kept apart from sonList, so nothing here makes it equal sonList.size(); both must be updated
     * together.
     */
    public int son_counts;

   public int sale_count;


    public List<MerchantsSonModel> sonList;

    public String type;

    public String range_txt;

    public String list_pic;


    @Override
    public String toString() {
        // A group_id of "7", group_name "A" and pin_num 3 give
        // "group_id=7,group_name=A,pin_num=3"; null strings print "null".
        return "group_id=" + group_id + ",group_name=" + group_name + ",pin_num=" + pin_num;
    }


}

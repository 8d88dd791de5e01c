package com.renvanix.plate.model;

/**
 * 快店 model
 */
public class KuaiDianModel extends BaseModel {

    /**
     * Several flags and amounts are strings. Parse them before comparing, and expect parsing to
     * fail on a blank or missing value.
     */
    public String name;
    public String url;
    public String image;
    public String have_meal;//	是否支持订餐 1支持
    public String have_group;//	是否支持拼团 1支持
    public String have_waimai;//	是否支持外卖 1支持
    public String feature;//	包括标签（特惠、信用、自营、品牌）：array('special'=>'特惠','credit'=>'信用','chain'=>'自营','brand'=>'品牌');

    public String range;//	距离
    public String delivery_fee;//	配送费
    public String mean_money;//	人均消费
    public String basic_price;//	起送价
    public String adress;//地址
    public String delivery_radius;//	配送半径
    /**
     * Codes 0, 1 and 2 as listed. Any other value is not covered by this comment.
     */
    public int store_type;//	店铺类型是订货商家还是外卖商家：0商家， 1订货商家 2外卖商家

    /**
     * Codes 0 to 4 as listed.
     */
    public int state;//	商家店铺状态0空 1已开 2已闭 3 营业中午 4打烊
   public int totalpage;
    public String txt_info;

    public int hits;
    public int sale_count;
}

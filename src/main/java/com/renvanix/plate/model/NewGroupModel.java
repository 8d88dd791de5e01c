/*
 * Serializable public-field record for one group offer, with prices, sales, ratings, images,
 * time-limited sale state, merchant and link details.
 */
package com.renvanix.plate.model;

import java.io.Serializable;
import java.util.ArrayList;

public class NewGroupModel implements Serializable {
    public String group_name;
    public String price;
    public String old_price;
    public String sale_txt;
    public int sale_count;
    public int score;
    public double score_mean;
    public int reply_count;
    public double double_wx_cheap;
    public int group_share_num;
    public String wx_cheap;
    public String score_money;
    public String image;
    public String intro;
    /**
     * Starts as an empty list, so callers can loop over or add to it without a null check unless
     * it is replaced.
     */
    public ArrayList<String> images = new ArrayList<>();
    public String trade_type;
    public int is_time;  //是否限时抢购状态,0:无，1:进行中（已开始）,2:即将开始（每日进行中）
    public String tuan_type;  //限时抢购状态,n:无限时抢购属性,s:即将开始,i:进行中
    public int open_now_num;  //现在开团数 is_time为1时有返回
    public int open_num;  //累计开团数 is_time为1时有返回
    public String time_array;  //时间段数据 is_time为1时有返回
    public long group_start_time;   //活动开始时间戳
    /**
     * Comparing this with group_start_time lets a countdown use the server clock: a start of 1000
     * and a now of 400 leave 600 units to go.
     */
    public long now_server_time;  //当前服务器时间戳
    public String s_name;
    public String merchant_name;
    public String map_url;
    public String url;
    public String content;
    public int is_collect; //是否收藏 0:未收藏,1:已收藏
    public int no_refund;
}

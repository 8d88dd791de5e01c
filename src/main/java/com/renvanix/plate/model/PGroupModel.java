/*
 * Public-field record for one group offer, with prices, join state, group counts, ratings, start
 * and server times and a collect flag.
 */
package com.renvanix.plate.model;

public class PGroupModel {
    public String group_name;
    public String group_desc;
    public String price;
    public String old_price;
    public int can_join;    //1  表示可以加入   0  表示不能加入
    /**
     * pin_num is a String while pin_need_num is an int, so comparing them needs parsing.
     */
    public String pin_num;
    public int pin_need_num;
    public double wx_cheap;
    public String score_money;
    public String merchant_name;
    public int score;
    public double score_mean;
    public int reply_count;
    public long group_start_time;
    public long now_server_time;
    public String time_desc;
    public String content;
    public int is_collect;  //  0,未收藏，1，已收藏
    public String invite_num;
}

/*
 * Describes one joinable group entry, with the count and price kept as strings and the two times
 * kept as longs.
 */
package com.renvanix.plate.model;

public class CanJoinModel {

    public String id;
    public String avatar;
    public String nickname;
    public String group_id;
    public String need_num;//需要多少人团
    public long end_time;
    public String price;//团购 价格
    public long server_time;
}

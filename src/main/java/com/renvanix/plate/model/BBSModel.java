package com.renvanix.plate.model;

/**
 * The counts are strings, so parse them before doing any arithmetic.
 */
public class BBSModel extends BaseModel{
	public String aricle_img;//图片
	public String url;//地址
	public String aricle_title;//标题
	public String update_time;//更新时间
	public String aricle_comment_num;//评论数量
	public String aricle_id ;//社区详情id字符串
	public String aricle_praise_num;//点赞数量
	public String more_url;//查看更多地址
}

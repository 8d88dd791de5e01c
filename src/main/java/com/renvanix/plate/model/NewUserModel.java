/*
 * Public-field user profile extending BaseModel, with avatar, name, phone, level, score and money
 * details, sign-in state, frozen funds and a group of fenrun fields.
 */
package com.renvanix.plate.model;

public class NewUserModel extends BaseModel {
    public String avatar;
    public String nickname;
    public String phone;
    public String level;
    public String score_count;
    public String now_money;
    public String level_url;
    public String score_url;
    public int sign_today;
    public String sign_get_score;
    /**
     * frozen_money is a double while now_money is a String, so combining them needs parsing first.
     */
    public double frozen_money;
    public String frozen_time;
    public String frozen_reason;

    public String fenrun_name;
    public String fenrun_money;
    public String fenrun_level_url;
    public String fenrun_score_url;
    public String fenrun_now_money_url;
    public String fenrun_url;
    public String scrollString;
    public String scroll_image;
}

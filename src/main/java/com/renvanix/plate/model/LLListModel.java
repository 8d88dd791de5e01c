/*
 * Holds one post's data: ids, address, url, title, content, images, comment and praise counts, a
 * like flag, category and user objects, and three time strings. Fields are read and set through
 * plain accessors with no checks.
 */
package com.renvanix.plate.model;

import java.util.ArrayList;

public class LLListModel {
    private String bbs_id;
    private String address;
    private String url;

    /**
     * Declared above the fields it reads; member order in a Java class has no effect.
     */
    public int getAricle_praise_num() {
        return aricle_praise_num;
    }

    public void setAricle_praise_num(int aricle_praise_num) {
        this.aricle_praise_num = aricle_praise_num;
    }

    /**
     * The comment count is a String while the praise count is an int, so code that shows or
     * compares both must convert one of them.
     */
    public String getAricle_comment_num() {
        return aricle_comment_num;
    }

    public void setAricle_comment_num(String aricle_comment_num) {
        this.aricle_comment_num = aricle_comment_num;
    }

    private String aricle_comment_num;//评论数
    private int aricle_praise_num;//点赞数
    private String aricle_id;//内容id
    private String aricle_title;
    private String aricle_content;
    private int zan;//标记该文章是否点赞：0未点赞,1已点赞
    /**
     * Holds an LLFromModel object, not an id value, so getCat_id returns that object and callers
     * read the name from it.
     */
    private LLFromModel cat_id;//类别

    /**
     * Likewise holds an LLUserModel object rather than a plain id.
     */
    private LLUserModel uid;
    /**
     * Declared as ArrayList rather than List, so setAricle_img accepts only ArrayList values.
     */
    private ArrayList<String> aricle_img;
    /**
     * The three times are kept as strings; no format is parsed or checked here.
     */
    private String create_time;
    private String update_time;
    private String exp_time;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ArrayList<String> getAricle_img() {
        return aricle_img;
    }

    public void setAricle_img(ArrayList<String> aricle_img) {
        this.aricle_img = aricle_img;
    }

    public String getAricle_id() {
        return aricle_id;
    }

    public void setAricle_id(String aricle_id) {
        this.aricle_id = aricle_id;
    }

    public String getBbs_id() {
        return bbs_id;
    }

    public void setBbs_id(String bbs_id) {
        this.bbs_id = bbs_id;
    }

    public String getAricle_title() {
        return aricle_title;
    }

    public void setAricle_title(String aricle_title) {
        this.aricle_title = aricle_title;
    }

    public String getAricle_content() {
        return aricle_content;
    }

    public void setAricle_content(String aricle_content) {
        this.aricle_content = aricle_content;
    }

    public int getZan() {
        return zan;
    }

    public void setZan(int zan) {
        this.zan = zan;
    }

    public LLUserModel getUid() {
        return uid;
    }

    public void setUid(LLUserModel uid) {
        this.uid = uid;
    }

    public LLFromModel getCat_id() {
        return cat_id;
    }

    public void setCat_id(LLFromModel cat_id) {
        this.cat_id = cat_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getExp_time() {
        return exp_time;
    }

    public void setExp_time(String exp_time) {
        this.exp_time = exp_time;
    }
}

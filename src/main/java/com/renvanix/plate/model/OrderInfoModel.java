/*
 * Private-field bean for one order, covering ids, image, address, delivery and order type codes,
 * totals and price, counts, group details, its order_content lines and a balance-payment flag.
 */
package com.renvanix.plate.model;

import java.util.List;

public class OrderInfoModel {
    private String order_id;
    private int group_share_num;
    private String img;
    private String adress;
    /**
     * Held as a String, so the codes compare with equals: "1".equals(delivery_type) works, while
     * == on two separately built "1" strings can be false.
     */
    private String delivery_type;   //配送方式  1-物流配送  2-当面交易  3-均可
    private String order_name;
    /**
     * order_total_money and order_price are doubles, so sums can carry binary rounding, as 0.1 +
     * 0.2 gives 0.30000000000000004, and display code must round to cents.
     */
    private double order_total_money;
    private double order_price;
    private String group_id;
    private String mer_id;
    /**
     * order_num, pin_num and is_head read 0 when unset.
     */
    private int order_num;
    private int pin_num;
    private int is_head;
    /**
     * Also a String: a null value matches none of the listed codes, and Integer.parseInt("-1")
     * gives -1 where a numeric comparison is wanted.
     */
    private String order_type;  // -1 没团购  不是团购商品  0 是团购商品  1参团 2开团
    /**
     * getOrder_content returns this list object itself, so edits through it change the order, and
     * it is null until set.
     */
    private List<OrderContentModel> order_content;
    /**
     * Read through isPay_system_balance rather than a get method, and false when never set.
     */
    private boolean pay_system_balance;

    public boolean isPay_system_balance() {
        return pay_system_balance;
    }

    public void setPay_system_balance(boolean pay_system_balance) {
        this.pay_system_balance = pay_system_balance;
    }

    public List<OrderContentModel> getOrder_content() {
        return order_content;
    }

    public void setOrder_content(List<OrderContentModel> order_content) {
        this.order_content = order_content;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getMer_id() {
        return mer_id;
    }

    public void setMer_id(String mer_id) {
        this.mer_id = mer_id;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public int getGroup_share_num() {
        return group_share_num;
    }

    public void setGroup_share_num(int group_share_num) {
        this.group_share_num = group_share_num;
    }

    public String getOrder_name() {
        return order_name;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public int getPin_num() {
        return pin_num;
    }

    public void setPin_num(int pin_num) {
        this.pin_num = pin_num;
    }

    public int getIs_head() {
        return is_head;
    }

    public void setIs_head(int is_head) {
        this.is_head = is_head;
    }

    public double getOrder_price() {
        return order_price;
    }

    public void setOrder_price(double order_price) {
        this.order_price = order_price;
    }

    public double getOrder_total_money() {
        return order_total_money;
    }

    public void setOrder_total_money(double order_total_money) {
        this.order_total_money = order_total_money;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getDelivery_type() {
        return delivery_type;
    }

    public void setDelivery_type(String delivery_type) {
        this.delivery_type = delivery_type;
    }
}

/*
 * Holds one product's data as a serializable bean: ids, name, two prices, packing charge, stock,
 * purchase limits, flags and two lists of typed options. Most members are plain getters and
 * setters with no checks. The two option lists are different: they are created with the object and
 * never reassigned, and their setters copy elements into them, so a list obtained earlier from a
 * getter shows later replacements. counts is public and also has accessors, so it can be changed
 * either way.
 */
package com.renvanix.plate.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KDGoodsModel implements Serializable {
    private String product_id;
    private String product_name;
    private double product_price;
    private double o_price;
    private double packing_charge;
    private String unit;
    private String product_image;
    private String product_sale;
    private String product_reply;
    private int id;
    /**
     * Raw Map with no key or value types, so entries are unchecked and readers must cast what they
     * take out.
     */
    private Map indexMap;
    /**
     * Starts at 0 and, being public, can be written directly as well as through setCounts.
     */
    public int counts = 0;
    private boolean has_format;
    private String detail;
    private int stock;
    private int max_num;//每人限购的次数（是指一个订单里面有多少个，单人能购买多少次）
    private int min_num;//最小购买量
    private int is_new;//1是，0否
    private int limit_type;//0:不限，1限新用户，2限老用户；

    private boolean is_seckill_price;//true是秒杀价格

    public int getLimit_type() {
        return limit_type;
    }

    public void setLimit_type(int limit_type) {
        this.limit_type = limit_type;
    }

    public int getMin_num() {
        return min_num;
    }

    public void setMin_num(int min_num) {
        this.min_num = min_num;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    /**
     * Returns the same field as isIs_seckill_price; only isIs_seckill_price pairs with
     * setIs_seckill_price under JavaBeans naming.
     */
    public boolean is_seckill_price() {
        return is_seckill_price;
    }

    public int getMax_num() {
        return max_num;
    }

    public void setMax_num(int max_num) {
        this.max_num = max_num;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Map getIndexMap() {
        return indexMap;
    }

    public void setIndexMap(Map indexMap) {
        this.indexMap = indexMap;
    }

    /**
     * Both lists start empty and are never reassigned, so their getters never return null.
     */
    private List<TypeModel1> typeList1 = new ArrayList<>();
    private List<TypeModel2> typeList2 = new ArrayList<>();

    public List<TypeModel1> getTypeList1() {
        return typeList1;
    }

    /**
     * Clears the stored list and then copies the argument's elements into it, so the argument list
     * itself is not kept. A null argument makes addAll throw after clear has already emptied the
     * list.
     */
    public void setTypeList1(List<TypeModel1> typeList1) {
        this.typeList1.clear();
        this.typeList1.addAll(typeList1);
    }

    public List<TypeModel2> getTypeList2() {
        return typeList2;
    }

    /**
     * Works the same way as setTypeList1: clear, then copy, keeping the one list created with the
     * object.
     */
    public void setTypeList2(List<TypeModel2> typeList2) {
        this.typeList2.clear();
        this.typeList2.addAll(typeList2);
    }

    @Override
    public String toString() {
        // A name of "Tea" and an id of "12" give "Tea,12"; a null field prints as "null".
        return product_name + "," + product_id;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public double getProduct_price() {
        return product_price;
    }

    public void setProduct_price(double product_price) {
        this.product_price = product_price;
    }

    public boolean isIs_seckill_price() {
        return is_seckill_price;
    }

    public void setIs_seckill_price(boolean is_seckill_price) {
        this.is_seckill_price = is_seckill_price;
    }

    public double getO_price() {
        return o_price;
    }

    public void setO_price(double o_price) {
        this.o_price = o_price;
    }

    public double getPacking_charge() {
        return packing_charge;
    }

    public void setPacking_charge(double packing_charge) {
        this.packing_charge = packing_charge;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getProduct_image() {
        return product_image;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public String getProduct_sale() {
        return product_sale;
    }

    public void setProduct_sale(String product_sale) {
        this.product_sale = product_sale;
    }

    public String getProduct_reply() {
        return product_reply;
    }

    public void setProduct_reply(String product_reply) {
        this.product_reply = product_reply;
    }

    public boolean isHas_format() {
        return has_format;
    }

    public void setHas_format(boolean has_format) {
        this.has_format = has_format;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }


}

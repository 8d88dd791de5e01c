/*
 * Holds the data of an order-submit result: goods, discount lists, price totals, delivery type and
 * fees, user and pickup addresses, aliases, tips, delivery time slots and split packages. Every
 * member is a plain field with a getter and setter. Nothing here computes a total, so price,
 * pay_price, discount_price and the fees stay exactly as set, and nothing checks that they agree.
 * Among the reference fields only deliver_name starts non-null; the lists and other strings stay
 * null until set, and the numbers start at 0.
 */
package com.renvanix.plate.model;

import java.util.List;

public class KDSubmitResultModel {
    private String name;
    private String images;
    private List<SubmitGoodsModel> goods_list;
    /**
     * Holds CouponModel entries, the same element type as deliver_minus_list, but the two are kept
     * as separate fields.
     */
    private List<CouponModel> discount_list;
    private double price;//总价格
    private double pay_price;//应付金额
    private double discount_price;//优惠金额
    private int delivery_type;//配送方式
    private double delivery_fee;//配送费用
    private double delivery_fee2;//原配送费用


    private SubmitUserAddressModel user_adress;
    private SubmitPickAddressModel pick_address;

    private String freight_alias;
    private String pack_alias;
    private double packing_charge;
    //满减部分
    private double delivery_fee_reduce;

    //提示
    private List<KDTipsModel> cue_field;

    private List<SendTimeFatherModel> deliver_time_list;

    private String mer_id;

    /**
     * An int rather than a boolean; this class gives no meaning to its values and only stores
     * them.
     */
    private int is_invoice;

    private List<CouponModel> deliver_minus_list;

    /**
     * A separate field from goods_list with different naming and element type (FenBaoListModel,
     * not SubmitGoodsModel), so setting one does not affect the other.
     */
    private List<FenBaoListModel> goodsList;//分包的列表
    /**
     * The only reference field with a non-null default, a fixed label. setDeliver_name overwrites
     * it, and passing null leaves it null.
     */
    private String deliver_name = "平台配送";
    /**
     * Kept apart from discount_price; this class does not add or compare the two.
     */
    private double plat_discount;
    /**
     * Holds NewNoteModel entries and, like the other lists, is stored by reference and stays null
     * until set.
     */
    private List<NewNoteModel> noDiscountList;

    public double getPlat_discount() {
        return plat_discount;
    }

    public void setPlat_discount(double plat_discount) {
        this.plat_discount = plat_discount;
    }

    public List<NewNoteModel> getNoDiscountList() {
        return noDiscountList;
    }

    public void setNoDiscountList(List<NewNoteModel> noDiscountList) {
        this.noDiscountList = noDiscountList;
    }

    public String getDeliver_name() {
        return deliver_name;
    }

    public void setDeliver_name(String deliver_name) {
        this.deliver_name = deliver_name;
    }

    public List<FenBaoListModel> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<FenBaoListModel> goodsList) {
        this.goodsList = goodsList;
    }

    public int getIs_invoice() {
        return is_invoice;
    }

    public void setIs_invoice(int is_invoice) {
        this.is_invoice = is_invoice;
    }

    public List<CouponModel> getDeliver_minus_list() {
        return deliver_minus_list;
    }

    public void setDeliver_minus_list(List<CouponModel> deliver_minus_list) {
        this.deliver_minus_list = deliver_minus_list;
    }

    public String getMer_id() {
        return mer_id;
    }

    public void setMer_id(String mer_id) {
        this.mer_id = mer_id;
    }

    public List<SendTimeFatherModel> getDeliver_time_list() {
        return deliver_time_list;
    }

    public void setDeliver_time_list(List<SendTimeFatherModel> deliver_time_list) {
        this.deliver_time_list = deliver_time_list;
    }

    public List<KDTipsModel> getCue_field() {
        return cue_field;
    }

    public void setCue_field(List<KDTipsModel> cue_field) {
        this.cue_field = cue_field;
    }

    public double getDelivery_fee_reduce() {
        return delivery_fee_reduce;
    }

    public void setDelivery_fee_reduce(double delivery_fee_reduce) {
        this.delivery_fee_reduce = delivery_fee_reduce;
    }

    public double getPacking_charge() {
        return packing_charge;
    }

    public void setPacking_charge(double packing_charge) {
        this.packing_charge = packing_charge;
    }

    public String getFreight_alias() {
        return freight_alias;
    }

    public void setFreight_alias(String freight_alias) {
        this.freight_alias = freight_alias;
    }

    public String getPack_alias() {
        return pack_alias;
    }

    public void setPack_alias(String pack_alias) {
        this.pack_alias = pack_alias;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public List<SubmitGoodsModel> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<SubmitGoodsModel> goods_list) {
        this.goods_list = goods_list;
    }

    public List<CouponModel> getDiscount_list() {
        return discount_list;
    }

    public void setDiscount_list(List<CouponModel> discount_list) {
        this.discount_list = discount_list;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPay_price() {
        return pay_price;
    }

    public void setPay_price(double pay_price) {
        this.pay_price = pay_price;
    }

    public double getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(double discount_price) {
        this.discount_price = discount_price;
    }

    public int getDelivery_type() {
        return delivery_type;
    }

    public void setDelivery_type(int delivery_type) {
        this.delivery_type = delivery_type;
    }

    public double getDelivery_fee() {
        return delivery_fee;
    }

    public void setDelivery_fee(double delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    public double getDelivery_fee2() {
        return delivery_fee2;
    }

    public void setDelivery_fee2(double delivery_fee2) {
        this.delivery_fee2 = delivery_fee2;
    }

    public SubmitUserAddressModel getUser_adress() {
        return user_adress;
    }

    public void setUser_adress(SubmitUserAddressModel user_adress) {
        this.user_adress = user_adress;
    }

    public SubmitPickAddressModel getPick_address() {
        return pick_address;
    }

    public void setPick_address(SubmitPickAddressModel pick_address) {
        this.pick_address = pick_address;
    }
}

package com.renvanix.plate.userdefineview;

import com.renvanix.plate.model.KDGoodsModel;

/**
 * Cart change posted on EventBus by the goods detail screens to the shop's goods list: which goods
 * line went up or down (isAdd), with the cart's new totals. model is a new spec line of goods with
 * specs (isFormat), or null when an existing line changed to count.
 */
public class MyEvent {

	private final boolean isAdd;
	private final boolean isFormat;
	/**
	 * Read together with isFormat; null when an existing line changed.
	 */
	private final KDGoodsModel model;
	private final String goods_id;
	private final String currentName;
	private final double sumsMoney;
	private final double dabao;
	private final int sumsOrder;
	private final int count;

	/**
	 * All fields are final, so every subscriber sees the same unchanged values.
	 */
	public MyEvent(boolean isAdd, boolean isFormat, KDGoodsModel model, String goods_id, String currentName,
			double sumsMoney, double dabao, int sumsOrder, int count) {
		this.isAdd = isAdd;
		this.isFormat = isFormat;
		this.model = model;
		this.goods_id = goods_id;
		this.currentName = currentName;
		this.sumsMoney = sumsMoney;
		this.dabao = dabao;
		this.sumsOrder = sumsOrder;
		this.count = count;
	}

	public boolean isAdd() {
		return isAdd;
	}

	public boolean isFormat() {
		return isFormat;
	}

	public KDGoodsModel getModel() {
		return model;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getCurrentName() {
		return currentName;
	}

	public double getSumsMoney() {
		return sumsMoney;
	}

	public double getDabao() {
		return dabao;
	}

	public int getSumsOrder() {
		return sumsOrder;
	}

	public int getCount() {
		return count;
	}
}

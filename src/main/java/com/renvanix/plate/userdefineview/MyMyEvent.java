package com.renvanix.plate.userdefineview;

import com.renvanix.plate.model.KDGoodsModel;

/**
 * Cart change posted on EventBus by the goods detail screen (OrderDetailActivity2) for changes of
 * one unit; the same fields as MyEvent.
 */
public class MyMyEvent {

	private final boolean isAdd;
	private final boolean isFormat;
	private final KDGoodsModel model;
	private final String goods_id;
	private final String currentName;
	private final double sumsMoney;
	private final double dabao;
	private final int sumsOrder;
	private final int count;

	public MyMyEvent(boolean isAdd, boolean isFormat, KDGoodsModel model, String goods_id, String currentName,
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
}

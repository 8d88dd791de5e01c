package com.renvanix.plate.userdefineview;

import com.renvanix.plate.model.KDGoodsModel;

/**
 * Cart change posted on EventBus by the goods detail screen (OrderDetailActivity2) for changes of
 * one unit; it takes MyEvent's arguments but keeps none, as no subscriber reads them.
 */
public class MyMyEvent {

	/**
	 * The arguments are dropped, so subscribers can react only to the event's type.
	 */
	public MyMyEvent(boolean isAdd, boolean isFormat, KDGoodsModel model, String goods_id, String currentName,
			double sumsMoney, double dabao, int sumsOrder, int count) {
	}
}

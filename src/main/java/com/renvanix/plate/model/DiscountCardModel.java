/*
 * Card list reply: the BaseModel2 fields plus a list of CardModel entries, which stays null until
 * set.
 */
package com.renvanix.plate.model;

import java.util.List;

/**
 * DiscountCardModel <br>
 * 描述：卡券列表的对象 <br>
 */
public class DiscountCardModel extends BaseModel2 {
	private List<CardModel> result;

	public List<CardModel> getResult() {
		return result;
	}

	public void setResult(List<CardModel> result) {
		this.result = result;
	}

}

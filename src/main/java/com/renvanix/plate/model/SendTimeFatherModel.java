/*
 * Groups a list of SendTimeModel slots under one day, which is given as the show_date and ymd
 * strings; date_list is null until set, so check it before iterating.
 */
package com.renvanix.plate.model;

import java.util.List;

public class SendTimeFatherModel {
	private String show_date;
	private String ymd;
	private List<SendTimeModel> date_list;
	public String getShow_date() {
		return show_date;
	}
	public void setShow_date(String show_date) {
		this.show_date = show_date;
	}
	public String getYmd() {
		return ymd;
	}
	public void setYmd(String ymd) {
		this.ymd = ymd;
	}
	public List<SendTimeModel> getDate_list() {
		return date_list;
	}
	public void setDate_list(List<SendTimeModel> date_list) {
		this.date_list = date_list;
	}
	
}

/*
 * Gathers several lists into one result: slider entries, activities with their activity_listurl,
 * news items with their news_url, and SheQuMainMenuModel entries. Each list is a separate field
 * with its own getter and setter. All fields start null until set.
 */
package com.renvanix.plate.model;

import java.util.List;

public class SheQuResultModel {
	private String activity_listurl;
	/**
	 * The field and its accessors use the spelling silider_list; renaming the field also changes
	 * getSilider_list and setSilider_list.
	 */
	private List<SliderModel> silider_list;
	private List<SheQuActivityModel> activity_list;
	private String news_url;
	private List<SheQuNewsModel> news_list;
	/**
	 * Holds SheQuMainMenuModel entries under the index_service_cat_list name.
	 */
	private List<SheQuMainMenuModel> index_service_cat_list;
	
	
	public String getActivity_listurl() {
		return activity_listurl;
	}
	public void setActivity_listurl(String activity_listurl) {
		this.activity_listurl = activity_listurl;
	}
	public List<SheQuActivityModel> getActivity_list() {
		return activity_list;
	}
	public void setActivity_list(List<SheQuActivityModel> activity_list) {
		this.activity_list = activity_list;
	}
	public String getNews_url() {
		return news_url;
	}
	public void setNews_url(String news_url) {
		this.news_url = news_url;
	}
	public List<SheQuNewsModel> getNews_list() {
		return news_list;
	}
	public void setNews_list(List<SheQuNewsModel> news_list) {
		this.news_list = news_list;
	}
	public List<SheQuMainMenuModel> getIndex_service_cat_list() {
		return index_service_cat_list;
	}
	public void setIndex_service_cat_list(
			List<SheQuMainMenuModel> index_service_cat_list) {
		this.index_service_cat_list = index_service_cat_list;
	}
	public List<SliderModel> getSilider_list() {
		return silider_list;
	}
	public void setSilider_list(List<SliderModel> silider_list) {
		this.silider_list = silider_list;
	}
	
	
}

/*
 * One time slot made of hour_minute text, an int time_select and a per-slot delivery_fee;
 * time_select and delivery_fee stay 0 until their setters are called.
 */
package com.renvanix.plate.model;

public class SendTimeModel {
	
	private String hour_minute;
	private int time_select;
	private double delivery_fee;
	
	public String getHour_minute() {
		return hour_minute;
	}
	public void setHour_minute(String hour_minute) {
		this.hour_minute = hour_minute;
	}
	public int getTime_select() {
		return time_select;
	}
	public void setTime_select(int time_select) {
		this.time_select = time_select;
	}
	public double getDelivery_fee() {
		return delivery_fee;
	}
	public void setDelivery_fee(double delivery_fee) {
		this.delivery_fee = delivery_fee;
	}
	

}

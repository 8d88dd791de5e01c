/*
 * Holds three distance-pricing values as doubles: a basic distance, a delivery fee and a
 * per-kilometre price, each behind a getter and setter.
 */
package com.renvanix.plate.model;

public class ConfigTimeModel {

	/**
	 * All three default to 0.0 when never set, so a missing value reads as zero instead of
	 * failing.
	 */
	private double service_basic_distance;
	
	private double service_delivery_fee;
	
	private double service_per_km_price;

	public double getService_basic_distance() {
		return service_basic_distance;
	}

	public void setService_basic_distance(double service_basic_distance) {
		this.service_basic_distance = service_basic_distance;
	}

	public double getService_delivery_fee() {
		return service_delivery_fee;
	}

	public void setService_delivery_fee(double service_delivery_fee) {
		this.service_delivery_fee = service_delivery_fee;
	}

	public double getService_per_km_price() {
		return service_per_km_price;
	}

	public void setService_per_km_price(double service_per_km_price) {
		this.service_per_km_price = service_per_km_price;
	}
	
	
}

/*
 * Plain holder of an area's id, name and pid, all kept as strings, with no base class.
 */
package com.renvanix.plate.model;

public class AddressModel {

	public String area_id ;
	public String area_name;
	public String area_pid;
}

/*
 * One page of community results: a total page count and two CommnuityModel lists, villageList and
 * villageListMe.
 */
package com.renvanix.plate.model;

import java.util.List;

public class CommnuityListModel extends BaseModel {
	public int totalPage;
	public List<CommnuityModel> villageList;
	public List<CommnuityModel> villageListMe;
}

package com.renvanix.plate.util;

import com.renvanix.plate.model.Area;

import java.util.ArrayList;

/**
 * Data kept for the whole run.
 */
public class Constant {

	/** Every area (provinces, cities, districts, towns) once fetched; null until then. */
	public static ArrayList<Area> AREA_LIST;
}

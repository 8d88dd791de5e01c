/*
 * Logging helpers whose d overloads accept messages but record nothing.
 */
package com.renvanix.plate.TimesSquare;

@SuppressWarnings("unused")
final class Logr {
	public static void d(String message, Object... obj) {
	}

	public static void d(String message) {

	}
	
}

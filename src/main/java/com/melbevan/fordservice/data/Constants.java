/*
 * Holds process-wide values as static fields, shared by all screens.
 */
package com.melbevan.fordservice.data;

public class Constants {

	/**
	 * The device locale as BaseActivity found it on the first screen of the process, "" before.
	 */
	public static String initialLocale = "";
}

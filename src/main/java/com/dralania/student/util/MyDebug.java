/*
 * Prints a String, int, boolean or Object to standard output only when Constants.APP_CONFIG_STATUS
 * is not APP_CONFIG_STATUS_FORMAL; otherwise each call does nothing.
 */
package com.dralania.student.util;

import com.dralania.student.common.Constants;

public class MyDebug {
	public static void print(String info) {
		if (Constants.APP_CONFIG_STATUS != Constants.APP_CONFIG_STATUS_FORMAL) {
			System.out.println(info);
		}
	}

	public static void print(int info) {
		if (Constants.APP_CONFIG_STATUS != Constants.APP_CONFIG_STATUS_FORMAL) {
			System.out.println(info);
		}
	}

	public static void print(boolean info) {
		if (Constants.APP_CONFIG_STATUS != Constants.APP_CONFIG_STATUS_FORMAL) {
			System.out.println(info);
		}
	}

	public static void print(Object info) {
		if (Constants.APP_CONFIG_STATUS != Constants.APP_CONFIG_STATUS_FORMAL) {
			// A null Object prints as "null".
			System.out.println(info);
		}
	}
}

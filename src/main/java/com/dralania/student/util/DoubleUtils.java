/*
 * Parses a decimal string into a double, returning 0.0 when it is null or empty.
 */
package com.dralania.student.util;

import android.text.TextUtils;

public class DoubleUtils {
	
	public static double parseDouble(String str) {
		double value = 0.0;
		
		if(!TextUtils.isEmpty(str))
			value = Double.parseDouble(str);
		
		return value;
	}
}

/*
 * Both methods return null, whatever they are given.
 */
package com.dralania.student.util;

public class LittleToyIs {
	public static String read(){
		return null;
	}
	public static String create(String uuidIs){
		return null;
	}
}

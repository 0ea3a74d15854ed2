/*
 * Static ApiManager and MyGson shared by the API wrapper classes.
 */
package com.dralania.student.api;

import com.dralania.student.util.MyGson;

public class ClientHolder {
	public static ApiManager client=new ApiManager();
	public static MyGson gson=new MyGson();
}

/*
 * Holds a total and fav_code, both strings, with no methods.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class ExbitionModel implements Serializable {
	public String total;
	public String fav_code;

}

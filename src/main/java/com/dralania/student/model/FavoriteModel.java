/*
 * Holds one saved favorite: its id, type code and name, thumbnail, title, detail text, two detail
 * links and a status, all as strings. toString prints every field in quotes for logging.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class FavoriteModel implements Serializable {
	public String favorite_id          ;
	public String type                 ;
	public String type_name            ;
	public String number               ;
	public String thumb                ;
	public String title                ;
	public String detail_info          ;
	public String detail_url           ;
	public String favorite_status;
	public String detail_url2;

	@Override
	public String toString() {
		// Null fields print as null within the quotes.
		return "FavoriteModel{" +
				"favorite_id='" + favorite_id + '\'' +
				", type='" + type + '\'' +
				", type_name='" + type_name + '\'' +
				", number='" + number + '\'' +
				", thumb='" + thumb + '\'' +
				", title='" + title + '\'' +
				", detail_info='" + detail_info + '\'' +
				", detail_url='" + detail_url + '\'' +
				", detail_url='" + detail_url2 + '\'' +
				", favorite_status='" + favorite_status + '\'' +
				'}';
	}
}

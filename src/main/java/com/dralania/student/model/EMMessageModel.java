/*
 * Holds one message's type, text, file and thumbnail fields as public strings, with a plain getter
 * for each. The getters return the fields unchanged, so reading a field directly gives the same
 * value; length is a string too. toString joins every field into one line.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class EMMessageModel implements Serializable {
	public String type;
	public String url;
	public String msg;
	public String filename;
	public String secret;
	public String thumb;
	public String thumb_secret;
	public String length;
	public String getType() {
		return type;
	}
	public String getUrl() {
		return url;
	}
	public String getMsg() {
		return msg;
	}
	public String getFilename() {
		return filename;
	}
	public String getSecret() {
		return secret;
	}
	public String getThumb() {
		return thumb;
	}
	public String getThumb_secret() {
		return thumb_secret;
	}
	public String getLength() {
		return length;
	}
	
	
	@Override
	public String toString() {
		return "EMMessageModel [type=" + type + ", url=" + url + ", msg=" + msg
				+ ", filename=" + filename + ", secret=" + secret + ", thumb="
				+ thumb + ", thumb_secret=" + thumb_secret + ", length="
				+ length + "]";
	}
}

/*
 * Serializable playback source for one definition, with size, duration and dimensions all held as
 * strings.
 */
package com.dralania.student.model;

import java.io.Serializable;

/**
 * Url Model for play that contain urls
 */
public class PlayBackInfoUrlsModel implements Serializable {
	public String definition;
	public String url;
	public String duration;
	public String width;
	public String height;
	public String cdn;
	public String size;

	@Override
	public String toString() {
		// Fields print in alphabetical order rather than declaration order, each value wrapped in
		// single quotes.
		return "PlayBackInfoUrlsModel{" +
				"cdn='" + cdn + '\'' +
				", definition='" + definition + '\'' +
				", duration='" + duration + '\'' +
				", height='" + height + '\'' +
				", size='" + size + '\'' +
				", url='" + url + '\'' +
				", width='" + width + '\'' +
				'}';
	}
}

package com.dralania.student.util;

/**
 * represents a special FilenameGenerator that never modify the original uri.
 */
public class NullFilenameGenerator extends FilenameGenerator {

	/**
	 * Returns url unchanged, including null.
	 */
	@Override
	public String generator(String url) {
		return url;
	}
}

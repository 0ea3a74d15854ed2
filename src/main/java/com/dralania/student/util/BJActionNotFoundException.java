package com.dralania.student.util;

/**
 * Checked exception that adds nothing beyond an optional detail message.
 */
public class BJActionNotFoundException extends Exception {
	private static final long serialVersionUID = 7473499078143935470L;

	public BJActionNotFoundException() {
		super();
	}
	
	public BJActionNotFoundException(String detailMessage) {
		super(detailMessage);
	}
	
}

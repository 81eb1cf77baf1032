/*
 * Unchecked exception raised when license or machine-code data cannot be generated, such as when a
 * required field is empty.
 */
package com.java.authorization;

public class GenerateException extends RuntimeException {
	private static final long serialVersionUID = -7662050731772327926L;

	public GenerateException() {
		super();
	}

	public GenerateException(String s) {
		super(s);
	}

	public GenerateException(String s, Throwable e) {
		super(s, e);
	}

	public GenerateException(Throwable e) {
		super(e);
	}
}

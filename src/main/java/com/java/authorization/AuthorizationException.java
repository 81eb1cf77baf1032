/*
 * Unchecked exception for authorization failures; its four constructors pass the message and cause
 * straight to RuntimeException, so callers need not declare it.
 */
package com.java.authorization;

public class AuthorizationException extends RuntimeException {
	private static final long serialVersionUID = 6408101890364201716L;

	public AuthorizationException() {
		super();
	}

	public AuthorizationException(String s) {
		super(s);
	}

	public AuthorizationException(String s, Throwable e) {
		super(s, e);
	}

	public AuthorizationException(Throwable e) {
		super(e);
	}
}

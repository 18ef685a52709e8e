/*
 * Checked exception that can carry a numeric error code and its text alongside the usual message
 * and cause.
 */
package com.bralatro.jump.common.core.exceptions;

public class JumpBaseException extends Exception {

	private int errorCode = -1;
	private String errorMessage = null;
	
	public JumpBaseException() {
	}

	public JumpBaseException(String message) {
		super(message);
	}

	public JumpBaseException(Throwable cause) {
		super(cause);
	}

	public JumpBaseException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public JumpBaseException(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
	
	public String getMessage() {
		String retMessage = super.getMessage();
		// A code of -1 means none was set; with code 42 and text "Bad", the result is "[42] Bad".
		if(errorCode != -1)
			retMessage = "[" + errorCode + "] " + errorMessage;
		
		return retMessage;
	}
}

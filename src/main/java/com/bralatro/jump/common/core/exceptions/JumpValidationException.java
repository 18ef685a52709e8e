/*
 * Checked exception for failed input checks; it mirrors JumpBaseException but does not extend it,
 * so catching that type misses it.
 */
package com.bralatro.jump.common.core.exceptions;

public class JumpValidationException extends Exception {

	private int errorCode = -1;
	private String errorMessage = null;
	
	public JumpValidationException() {
	}

	public JumpValidationException(String message) {
		super(message);
	}

	public JumpValidationException(Throwable cause) {
		super(cause);
	}

	public JumpValidationException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Leaves the superclass message null, so getMessage shows text only when the code is not -1.
	 */
	public JumpValidationException(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
	
	public String getMessage() {
		String retMessage = super.getMessage();
		if(errorCode != -1)
			retMessage = "[" + errorCode + "] " + errorMessage;
		
		return retMessage;
	}
}

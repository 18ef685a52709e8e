/*
 * Exception that the device property operations throw to wrap any failure. Its four constructors
 * pass an optional message and cause unchanged to JumpBaseException.
 */
package com.bralatro.jump.devices.core.exceptions;

import com.bralatro.jump.common.core.exceptions.JumpBaseException;

public class JumpDeviceServiceException extends JumpBaseException {

	private static final long serialVersionUID = 4407204509006851117L;

	public JumpDeviceServiceException(){
		super();
	}
	public JumpDeviceServiceException(String message) {
		super(message);
	}
	public JumpDeviceServiceException(Throwable cause) {
		super(cause);
	}
	public JumpDeviceServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}

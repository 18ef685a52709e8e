/*
 * Holds no state: just a no-argument constructor and a serialVersionUID constant.
 */
package com.bralatro.jumpdesktop.platform.internal.base.model;

public class JumpletControl {
 
	private static final long serialVersionUID = -4093636600447999524L;

	public  JumpletControl() {
        
    }
}

package com.bralatro.jumpdesktop.platform.internal.base.events;

import java.util.EventObject;

/**
 * 
 * 
 * A IJumpEvent is an abstract representation of an event that occurred during the Jump process.
 * There is an inheritance hierarchy within Jump events.
 */
public class JumpEvent extends EventObject implements IJumpEvent {

	/**
	 * The source is passed to EventObject, which rejects null with IllegalArgumentException.
	 */
	public JumpEvent(Object source) {
		super(source);
	}

	public String toString() {
		return super.toString();
	}

}

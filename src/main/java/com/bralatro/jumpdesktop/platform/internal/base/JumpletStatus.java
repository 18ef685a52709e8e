/*
 * Holds the outcome of one jumplet run: its id, name, elapsed time in milliseconds and the
 * throwable it ended with. Every field is set once in the constructor and only read afterward, and
 * the throwable is serialized along with the rest.
 */
package com.bralatro.jumpdesktop.platform.internal.base;

import java.io.Serializable;

public class JumpletStatus implements Serializable {

	private String id;

	private String name;

	private long executionTimeInMilliSeconds;

	private Throwable error;

	public JumpletStatus(String id, String name,
			long executionTimeInMilliSeconds, Throwable error) {
		super();
		this.id = id;
		this.name = name;
		this.executionTimeInMilliSeconds = executionTimeInMilliSeconds;
		this.error = error;
	}

	public Throwable getError() {
		return this.error;
	}

	public long getExecutionTimeInMilliSeconds() {
		return this.executionTimeInMilliSeconds;
	}

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

}

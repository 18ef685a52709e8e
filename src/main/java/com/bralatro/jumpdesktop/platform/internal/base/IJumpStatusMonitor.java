package com.bralatro.jumpdesktop.platform.internal.base;

/**
 * This interface allows JumpMC to be updated about a jump process maybe already underway.
 *
 */
public interface IJumpStatusMonitor {
	/**
	 * Status is reported per jumplet class. The time is a duration for the jump method, and error
	 * may be absent when the jumplet succeeded.
	 */
	public void reportJumpletStatus(String className, String status, long jumpMethodTime, Throwable error);

	/**
	 * Gives access to the execution data gathered so far, while the jump may still be running.
	 */
	public JumpExecutionData getJumpExecutionData();
}

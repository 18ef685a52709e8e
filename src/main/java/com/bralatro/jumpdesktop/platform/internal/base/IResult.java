package com.bralatro.jumpdesktop.platform.internal.base;

import java.util.Set;

/**
 * Outcome of a single performJumpOperation call.
 */
public interface IResult {
	/**
	 * Returns the status of the jumplet process.  Specifically, it will be true if and
	 * only if all target devices were successfully jumped at the complete of the operation.
	 */
	public boolean isSuccess();
	
	/**
	 * Returns a set of the target builds for which the original process failed.  If the target
	 * build belongs to a ReferenceVersion, it might be obvious which target devices failed.
	 * However, if a target build is detached from the tree, it may be hard to determine which
	 * target build failed without looking at the set returned from this procedure.
	 */
	public Set<ITargetBuild> getFailedTargetDevices();
	
	/**
	 * Returns the number of successfully jumps completed.  It may require a combination
	 * of this method and isSuccess to determine semantically whether or not the process
	 * "succeeded".  For example, if 10 target application builds where verified to support
	 * the jumplet but only 8 of them were successfully jumped, then a particular Device might
	 * want to register this as failed.  However, since the SDK is attempting to be device
	 * independent, it is purely semantic (or device dependent) whether or not the process
	 * should be flagged as a failure.
	 */
	public int getNumberOfSuccessfulJumps();
	
	/**
	 * Returns a throwable if there was an exception that occurred during the entire operation.
	 */
	public Throwable getException();
	
	/**
	 * Returns the time it took (in milliseconds) between the call to perform the jump process
	 * and the completion of the operation.
	 */
	public long getJumpProcessTime();
}

package com.bralatro.jump.common.core;

import com.bralatro.jump.common.core.exceptions.JumpBaseException;

/**
 * run() cannot throw checked exceptions, so failures are read afterwards through getException().
 */
public interface IJumpCommonUIRunnable extends Runnable{

	/**
	 * Executes the operation, throwing a jump exception on failure.
	 */
	public void execute() throws JumpBaseException;
	
	/**
	 * If any exceptions were found during running of the jump common runnable, a jump exception is returned.
	 */
	public JumpBaseException getException();
	
	/**
	 * User friendly name of the operation, shown along with its result.
	 */
	public String getFriendlyName();
}

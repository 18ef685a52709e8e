package com.bralatro.jal.pointcut;

import com.bralatro.jal.exceptions.AdjustException;

/**
 * Assignment expression. replaceLHS rewrites only the target side and leaves the assigned value as
 * it is.
 */
public interface IAssignmentPointcut extends IExpressionPointcut {
	/**
	 * Replaces the left-hand side of the assignment.
	 * @throws AdjustException
	 */
	void replaceLHS(String data) throws AdjustException;
}

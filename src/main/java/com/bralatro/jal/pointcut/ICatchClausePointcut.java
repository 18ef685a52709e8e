package com.bralatro.jal.pointcut;

import com.bralatro.jal.exceptions.AdjustException;

/**
 * <p>Pointcut for a catch clause of a try statement.</p>
 * @see ITryStatementPointcut
 *
 */
public interface ICatchClausePointcut extends IPointcut {
	/**
	 * @throws AdjustException
	 */
	IDeclarationPointcut getException() throws AdjustException;
	/**
	 * Returns the block of the catch clause, which can then be edited with the block operations.
	 */
	IBlockPointcut getBody() throws AdjustException;
	/**
	 * remove all code
	 * @throws AdjustException
	 */
	void stub() throws AdjustException;
}

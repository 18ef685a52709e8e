package com.bralatro.jal.pointcut;

import com.bralatro.jal.exceptions.AdjustException;

/**
 * Method call pointcut. Its arguments are addressed by a zero-based position.
 */
public interface IMethodCallPointcut extends IExpressionPointcut {
	/**
	 * @throws AdjustException
	 */
	IExpressionPointcut getArgument(int anIndex) throws AdjustException;
	/**
	 * Inserts the argument text at anIndex. The arguments that follow move one position to the
	 * right.
	 */
	void addArgument(int anIndex, String data) throws AdjustException;
	/**
	 * Removing an argument shifts the later arguments to the left, so indexes taken earlier become
	 * stale.
	 */
	void removeArgument(int anIndex) throws AdjustException;
	/** @throws AdjustException */
	void rename(String newName) throws AdjustException;
	/**
	 * Replaces the left-hand side of the method call.
	 * @throws AdjustException
	 */
	void replaceLHS(String data) throws AdjustException;
}

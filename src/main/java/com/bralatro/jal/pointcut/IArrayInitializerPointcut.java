package com.bralatro.jal.pointcut;

import com.bralatro.jal.exceptions.AdjustException;

/**
 * Pointcut for an array initializer, whose elements are addressed by an integer index.
 * getInitializer returns a nested initializer, for multi-dimensional arrays.
 */
public interface IArrayInitializerPointcut extends IPointcut {
	/**
	 * @param index the index of the expression
	 * @throws AdjustException
	 */
	IExpressionPointcut getExpression(int index) throws AdjustException;
	/**
	 * Inserts the expression text at the given index. An index outside the current element range
	 * is reported by the implementation.
	 */
	void addExpression(int index, String expression) throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	IArrayInitializerPointcut getInitializer(int index) throws AdjustException;
	/**
	 * Removing an element shifts the later elements down, so indexes obtained before this call may
	 * no longer match.
	 */
	void removeExpression(int index) throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	void replace(String newAction) throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	void stub() throws AdjustException;
}

/*
 * Statement pointcut that exposes its condition expression and body block; the while, do and
 * synchronized lookups return it, and the for, if and switch pointcuts extend it.
 */
package com.bralatro.jal.pointcut;

import com.bralatro.jal.exceptions.AdjustException;

public interface IConditionalStatementPointcut extends IStatementPointcut {
	/**
	 * @throws AdjustException
	 */
	IExpressionPointcut getCondition() throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	IBlockPointcut getBody() throws AdjustException;
	/**
	 * @throws AdjustException
	 * @param doEmptyCode
	 */
	void stub(boolean doEmptyCode) throws AdjustException;
}

package com.bralatro.jal.pointcut;

import com.bralatro.jal.exceptions.AdjustException;

/**
 * Pointcut for an if statement. getElseIf selects an else-if branch by the text of its condition.
 */
public interface IIfStatementPointcut extends IConditionalStatementPointcut {
	/**
	 * @param condition the condition of the else-if branch.
	 * @throws AdjustException
	 */
	IConditionalStatementPointcut getElseIf(String condition) throws AdjustException;
	/**
	 * @throws AdjustException  
	 */
	IBlockPointcut getElse() throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	void addElseIf(String condition, String data, String hint) throws AdjustException;
	/**
	 * Adds an else branch.
	 * @param data
	 * @throws AdjustException
	 */
	void addElse(String data) throws AdjustException;
}

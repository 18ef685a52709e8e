package com.bralatro.jal.pointcut;

import com.bralatro.jal.exceptions.AdjustException;

/**
 * Expression pointcut. The increment and decrement overloads take either an operator string, a
 * count, or a name with a flag.
 */
public interface IExpressionPointcut extends ICodePointcut {
	/**
	 * Increments the expression, e.g. <code>myvar</code> becomes <code>myvar++</code>.
	 * @throws AdjustException 
	 */
	void increment(String opToAdd) throws AdjustException;
	/**
	 * Decrements the expression.
	 * @throws AdjustException
	 */
	void decrement(String opToAdd) throws AdjustException;
	/**
	 * @throws AdjustException 
	 */
	void increment(int count) throws AdjustException;
	/**
	 * @throws AdjustException 
	 */
	void decrement(int count) throws AdjustException;
	/**
	 * @throws AdjustException 
	 */
	void increment(String name, boolean _inc) throws AdjustException;
	/**
	 * @throws AdjustException 
	 */
	void decrement(String name, boolean _inc) throws AdjustException;
	/**
	 * Stubs this expression.
	 * @throws AdjustException
	 */
	void stub() throws AdjustException;
	
	/**
	 * Returns the statement containing this expression.
	 * @throws AdjustException 
	 */
	IStatementPointcut getParentStatement() throws AdjustException;
}

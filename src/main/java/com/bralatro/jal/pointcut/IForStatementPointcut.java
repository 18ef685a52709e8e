package com.bralatro.jal.pointcut;

import com.bralatro.jal.exceptions.AdjustException;

/**
 * Pointcut for a for statement. Its initializer, updater and condition can be rewritten separately
 * from the body.
 */
public interface IForStatementPointcut extends IConditionalStatementPointcut {
	
	/**
	 * Replaces the init part of the for header with the given text.
	 */
	void replaceInitializer(String data) throws AdjustException;
	/**
	 * For an expression list put a comma between the expressions: <code>myvar+=1,myvar++</code>
	 * @throws AdjustException
	 */
	void replaceUpdater(String data) throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	void addCondition(String data) throws AdjustException;
}

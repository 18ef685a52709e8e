package com.bralatro.jal.pointcut;

import com.bralatro.jal.exceptions.AdjustException;

/**
 * Pointcut for a try statement. Catch clauses are identified by a qualified exception class name.
 */
public interface ITryStatementPointcut extends IStatementPointcut {
	/**
	 * @param exception must be a qualified name.
	 * @throws AdjustException
	 */
	void addCatch(String exception, String name, String fakeCatchBlock) throws AdjustException;
	/**
	 * Removes the catch clause that handles the given exception.
	 */
	void removeCatch(String exception) throws AdjustException;
	/**
	 * @param data
	 * @throws AdjustException
	 */
	void addFinally(String data) throws AdjustException;
	/**
	 * Removes the finally block, if there is one.
	 */
	void removeFinally() throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	IBlockPointcut getBody() throws AdjustException;
	/**
	 * 
	 * @param catchClazz - must be a qualified class name.
	 * @throws AdjustException
	 */
	ICatchClausePointcut getCatch(String catchClazz) throws AdjustException;	
	/**
	 * @throws AdjustException 
	 */
	IBlockPointcut getFinally() throws AdjustException;
}

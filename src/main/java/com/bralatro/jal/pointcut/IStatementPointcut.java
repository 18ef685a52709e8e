package com.bralatro.jal.pointcut;

import com.bralatro.jal.exceptions.AdjustException;

/**
 * Statement pointcut. The statement can be wrapped in a try-catch or an if, or stubbed.
 */
public interface IStatementPointcut extends ICodePointcut {
	/**
	 * Stubs the current statement.
	 * @throws AdjustException
	 */
	void stub() throws AdjustException;
	
	
	/**
	 * @throws AdjustException
	 */
	void addTryCatch(String newCatch, String action) throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	void addIf(String data) throws AdjustException;
}

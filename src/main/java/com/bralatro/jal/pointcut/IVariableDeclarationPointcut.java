package com.bralatro.jal.pointcut;

import com.bralatro.jal.exceptions.AdjustException;

/**
 * Pointcut for a variable declaration. Its initializer can be read, added, removed or replaced.
 */
public interface IVariableDeclarationPointcut extends IDeclarationPointcut {
	/**
	 * @throws AdjustException 
	 */
	IExpressionPointcut getInitializer() throws AdjustException;
	/**
	 * Adds an initializer to the variable.
	 * @param initializer
	 * @throws AdjustException 
	 */
	void addInitializer(String initializer) throws AdjustException;
	/** @throws AdjustException */
	void removeInitializer() throws AdjustException;
	
	/**
	 * @throws AdjustException
	 */
	void replace(String newAction) throws AdjustException;
	
	/**
	 * @throws AdjustException
	 */
	void stub() throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	void addFragment(String action, boolean b) throws AdjustException;
}

/*
 * Expression pointcut for an array creation that reads its dimension expressions by index, reads
 * its initializer, and adds an initializer from a string.
 */
package com.bralatro.jal.pointcut;

import com.bralatro.jal.exceptions.AdjustException;

public interface INewArrayPointcut extends IExpressionPointcut {
	/** @throws AdjustException */
	void addInitializer(String dimension) throws AdjustException;
	
	/** @throws AdjustException */
	IExpressionPointcut getDimension(int anDimension) throws AdjustException;
	/**
	 *@throws AdjustException
	 */
	IArrayInitializerPointcut getInitializer() throws AdjustException;
}

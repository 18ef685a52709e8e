package com.bralatro.jal.pointcut;

import com.bralatro.jal.exceptions.AdjustException;

/**
 * Method declaration pointcut. It covers the body, the parameters, the thrown exceptions and the
 * synchronized modifier.
 */
public interface IMethodPointcut extends IDeclarationPointcut, IPointcut {

	/**
	 * Add the <b>synchronized</b> keyword into the modifiers list of the original method if there isn't it.<br />
	 * @throws AdjustException
	 */
	void setSynchronized() throws AdjustException;

	/** @throws AdjustException */
	void unsetSynchronized() throws AdjustException;

	/**
	 * @throws AdjustException
	 */
	void replace(String newAction) throws AdjustException;

	/**
	 * @throws AdjustException
	 */
	void stub() throws AdjustException;

	/**
	 * @param anIndex the index of the parameter.
	 * @category New Actions
	 * @throws AdjustException
	 */
	IDeclarationPointcut getParameter(int anIndex) throws AdjustException;

	/**
	 * @throws AdjustException
	 * @category New Actions
	 */
	void addParameter(String classNameQualified, String variableName) throws AdjustException;

	/**
	 * @throws AdjustException
	 * @category New Actions
	 */
	void removeParameter(String variableName) throws AdjustException;

	/**
	 * @throws AdjustException
	 */
	IBlockPointcut getBody() throws AdjustException;

	/**
	 * @throws AdjustException
	 */
	void addThrownException(String classNameQualified) throws AdjustException;

	/**
	 * Removes one exception from the throws clause. clearThrownExceptions removes the whole
	 * clause.
	 */
	void removeThrownException(String classNameQualified) throws AdjustException;
	/**
	 * removes the throws word plus exceptions if there is
	 * @throws AdjustException
	 */
	void clearThrownExceptions() throws AdjustException;
}

package com.bralatro.jal.pointcut;

import com.bralatro.jal.exceptions.AdjustException;

/**
 * Root interface for pointcuts. Imports are added to and removed from the compilation unit that
 * contains this pointcut.
 */
public interface IPointcut {
	/**
	 * Add a package import.
	 * 
	 * @param uniqueValue
	 *            the import
	 * @throws AdjustException
	 */
	void addImport(String uniqueValue) throws AdjustException;

	/**
	 * @throws AdjustException
	 */
	void removeImport(String uniqueValue) throws AdjustException;

	/**
	 * Passes this pointcut to the visitor.
	 * 
	 * @param visitor the visitor
	 * @throws AdjustException the jal exception
	 */
	void accept(IPointcutVisitor visitor) throws AdjustException;
}

package com.bralatro.jal.pointcut;

import com.bralatro.jal.exceptions.AdjustException;

/**
 * Base type for pointcuts that point at code. The actions are given as source strings, relative to
 * the position of this pointcut.
 */
public interface ICodePointcut extends IPointcut {

	/**
	 * Inserts the action after this pointcut.
	 *
	 * @throws AdjustException
	 * @category Do Alert
	 */
	void insertAfter(String newAction) throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	void replace(String newAction) throws AdjustException;
	/**
	 * Inserts the action before this pointcut.
	 *
	 * @throws AdjustException
	 * @category Do Alert
	 */
	void insertBefore(String newAction) throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	void stub() throws AdjustException;

	/**
	 *  Generates in a dedicated line a comment, eventually with the same indentation of the previous line.
	 * @throws AdjustException
	 */
	void generateComment(String comment) throws AdjustException;
	
}

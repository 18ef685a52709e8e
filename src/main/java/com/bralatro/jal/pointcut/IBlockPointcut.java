package com.bralatro.jal.pointcut;

import com.bralatro.jal.exceptions.AdjustException;

/**
 * Block pointcut. insertBefore and insertAfter place code outside the block, while
 * insertBeforeBlock and insertAfterBlock place it inside, at the start or the end.
 */
public interface IBlockPointcut extends ICodePointcut {
	/**
	 * @throws AdjustException
	 */
	void insertBefore(String action) throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	void insertAfter(String action) throws AdjustException;
	/**
	 * add at the start of this block to pointcut action. 
	 * @throws AdjustException
	 */
	void insertBeforeBlock(String action) throws AdjustException;
	/**
	 * add at the end of this block to pointcut action.
	 * @throws AdjustException
	 */
	void insertAfterBlock(String action) throws AdjustException;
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
	 * @param newAction
	 */
	void addTryCatch(String newAction) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @param newAction
	 * @param exceptionType
	 */
	void addTryCatch(String newAction, String exceptionType) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @param newAction
	 */
	void addIf(String newAction) throws AdjustException;
}

package com.bralatro.jal.pointcut;

import com.bralatro.jal.exceptions.AdjustException;

/**
 * Pointcut for a switch statement. Each case is looked up by the text of its case label.
 */
public interface ISwitchStatementPointcut extends IConditionalStatementPointcut {
	/**
	 * @throws AdjustException
	 */
	void addCase(String listOfCases, String fakeCaseBlock, String hint) throws AdjustException;
	/**
	 * @param caseNumber does not necessary exist.
	 * @throws AdjustException
	 */
	IConditionalStatementPointcut getCase(String caseNumber) throws AdjustException;
	/**
	 * @param caseNumber does not necessary exist.
	 * @param anCaseIndex used in case that there are multiple cases that matches the expression <code>case expr:</code>  
	 * @throws AdjustException
	 */
	IConditionalStatementPointcut getCase(String caseNumber, int anCaseIndex) throws AdjustException;
}

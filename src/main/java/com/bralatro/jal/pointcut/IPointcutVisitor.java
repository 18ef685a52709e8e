package com.bralatro.jal.pointcut;

import org.eclipse.jdt.core.dom.ASTNode;

/**
 * Visitor passed to a pointcut.
 * 
 * @see IPointcut#accept(IPointcutVisitor)
 */
public interface IPointcutVisitor {

	/**
	 * Called before any visit, so that the visitor can reset its state.
	 */
	void init();

	/**
	 * Visits a node.
	 * 
	 * @param pc
	 *            the visited node
	 */
	boolean visit(ASTNode pc);

	/**
	 * Called after the last visit. The returned flag reports the visitor's result.
	 */
	boolean finish();

}

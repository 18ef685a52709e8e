/*
 * Adds the finally block of each visited TryStatement that has one as a match; try statements
 * without a finally block add nothing, and visitNode returns false for every node.
 */
package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.TryStatement;

/**
 * Used to retrieve a finally-block.
 *
 * @see TryStatementPointcut#finallyPointcut
 */
final class FinallyBlockVisitor extends AbstractASTVisitor {
	@Override
	protected final boolean visitNode(ASTNode node) {
		if (node instanceof TryStatement) {
			TryStatement trySt = (TryStatement) node;
			if (trySt.getFinally() != null)
				addMatch(trySt.getFinally());
		}
		return false;
	}
}

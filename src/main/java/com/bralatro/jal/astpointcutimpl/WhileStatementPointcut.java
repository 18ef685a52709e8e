/*
 * Matches while statements through a GenericVisitor and hands each loop's body and condition to
 * the ConditionalStatementPointcut hooks. stub is rejected with an AdjustException.
 */
package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;
import com.bralatro.jal.astsrcdom.visitors.GenericVisitor;
import com.bralatro.jal.exceptions.AdjustException;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.WhileStatement;

/**
 * Pointcut for while statements.
 */
public class WhileStatementPointcut extends ConditionalStatementPointcut {

	@Override
	protected final AbstractASTVisitor iterateMatches() {
		return new GenericVisitor("org.eclipse.jdt.core.dom.WhileStatement", true);
	}

	@Override
	protected final Statement findEnclosingCall(ASTNode whileSt) {
		// For this statement type, the hook returns the loop body.
		return ((WhileStatement) whileSt).getBody();
	}

	@Override
	protected final Expression findEnclosingMethod(ASTNode whileSt) {
		// For this statement type, the hook returns the loop condition.
		return ((WhileStatement) whileSt).getExpression();
	}

	public void stub(boolean throwException) throws AdjustException {
		// Throws whatever throwException is.
		throw new AdjustException(Messages.getString("IConditionalStatement.notSupported"));
	}
}

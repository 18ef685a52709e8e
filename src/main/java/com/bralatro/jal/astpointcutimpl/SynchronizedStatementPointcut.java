/*
 * Adapts synchronized blocks to the conditional-statement pointcut. It matches
 * SynchronizedStatement nodes, gives the lock expression from findEnclosingMethod and the body
 * block from findEnclosingCall, and rejects stubbing with an AdjustException.
 */
package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;
import com.bralatro.jal.astsrcdom.visitors.GenericVisitor;
import com.bralatro.jal.exceptions.AdjustException;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.SynchronizedStatement;

@SuppressWarnings("unchecked")
public class SynchronizedStatementPointcut extends ConditionalStatementPointcut
{
	
	@Override
	protected final AbstractASTVisitor iterateMatches()
	{
		return new GenericVisitor("org.eclipse.jdt.core.dom.SynchronizedStatement", true);
	}
	
	@Override
	protected final Statement findEnclosingCall(ASTNode node)
	{
		// The body is a Block, so the enclosed statement always contains the whole guarded region.
		return ((SynchronizedStatement) node).getBody();
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected final Expression findEnclosingMethod(ASTNode node)
	{
		return ((SynchronizedStatement) node).getExpression();
	}
	
	@Override
	public void stub(boolean includeConditions) throws AdjustException
	{
		// A synchronized block cannot be stubbed through this pointcut; every call fails.
		throw new AdjustException(Messages.getString("IConditionalStatement.notSupported"));
	}
	
}

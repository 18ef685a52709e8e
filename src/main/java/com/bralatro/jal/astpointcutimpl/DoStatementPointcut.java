package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;
import com.bralatro.jal.astsrcdom.visitors.GenericVisitor;
import com.bralatro.jal.exceptions.AdjustException;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.Statement;

/**
 *
 *
 * A pointcut for a do statement block in the AST.
 * Supported advice types are those of ConditionalStatementPointcut.
 */
public class DoStatementPointcut extends ConditionalStatementPointcut
{

	/**
	 * Create a new <code>DoStatementPointcut</code> object representing all do
	 * statement blocks in the AST.
	 */
	public DoStatementPointcut()
	{
		super();
	}

	@Override
	protected final AbstractASTVisitor iterateMatches()
	{
		// true restricts matches to exactly DoStatement nodes.
		return new GenericVisitor("org.eclipse.jdt.core.dom.DoStatement", true);
	}

	@Override
	protected final Statement findEnclosingCall(ASTNode node)
	{
		DoStatement s = (DoStatement) node;
		return s.getBody();
	}

	@Override
	protected final Expression findEnclosingMethod(ASTNode node)
	{
		DoStatement s = (DoStatement) node;
		return s.getExpression();
	}

	/**
	 * Stubbing is rejected for do statements and always throws.
	 */
	public void stub(boolean stubMode) throws AdjustException
	{
		throw new AdjustException(Messages
				.getString("IConditionalStatement.notSupported")); //$NON-NLS-1$
	}
}

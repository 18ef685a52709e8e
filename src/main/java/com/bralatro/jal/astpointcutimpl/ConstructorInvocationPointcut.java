/*
 * Narrows a method-call pointcut to this() and super() constructor invocations.
 * ConstructorInvocationVisitor supplies the matches, and findEnclosingCall hands back their
 * argument lists. insertBefore, increment, decrement and replaceLHS always throw AdjustException.
 * replace calls genericInsert at location 0, first without weaving and then with weaving.
 */
package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;
import com.bralatro.jal.astsrcdom.visitors.ConstructorInvocationVisitor;
import com.bralatro.jal.exceptions.AdjustException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ConstructorInvocation;
import org.eclipse.jdt.core.dom.SuperConstructorInvocation;

/**
 * A constructor call pointcut.
 * Makes reference to super() or this() constructors, i.e.
 * it does not target instances of ClassInstanceCreation.
 * Because of this, the advice that can be applied to the selection is more
 * limited.
 *
 *
 */
public class ConstructorInvocationPointcut extends MethodCallPointcut
{

	@Override
	public void insertBefore(String advice) throws AdjustException
	{
		throw new AdjustException(Messages
				.getString("ConstructorInvocationPointcut.notSupportedInsertBefore")
				+ getClass()); //$NON-NLS-1$
	}

	@Override
	public void increment(String advice) throws AdjustException
	{
		throw new AdjustException(Messages
				.getString("ConstructorInvocationPointcut.notSupportedIncrement")
				+ getClass()); //$NON-NLS-1$
	}

	@Override
	public void decrement(String advice) throws AdjustException
	{
		throw new AdjustException(Messages
				.getString("ConstructorInvocationPointcut.notSupportedDecrement")
				+ getClass()); //$NON-NLS-1$
	}

	@Override
	public void replace(String advice) throws AdjustException
	{
		// The non-weaving pass runs first and its exceptions reach the caller. Any exception from
		// the weaving pass is only passed to logHighlightingError.
		genericInsert(advice, 0, false);
		try
		{
			genericInsert(advice, 0, true);
		}
		catch (Exception e)
		{
			injector.logHighlightingError(e);
		}
	}

	@Override
	public void replaceLHS(String advice) throws AdjustException
	{
		throw new AdjustException(Messages
				.getString("ConstructorInvocationPointcut.notSupportedReplaceLHS")
				+ getClass()); //$NON-NLS-1$
	}

	@Override
	protected final void weaveNode(ASTNode node, boolean isStubMode, boolean isWeaving)
			throws AdjustException
	{
		// The replacement list is one empty statement rather than an empty list, so
		// replaceNodeAtJoinPoint always gets a statement to put where the invocation was.
		List statementList = new ArrayList();
		statementList.add(node.getAST().newEmptyStatement());
		injector.replaceNodeAtJoinPoint(statementList, node, isWeaving, anchor);
	}

	@Override
	protected final List findEnclosingCall(ASTNode node)
	{
		// Every node that is not a ConstructorInvocation is cast to SuperConstructorInvocation.
		// Any other node type from the visitor would fail with a ClassCastException.
		if (node instanceof ConstructorInvocation)
			return ((ConstructorInvocation) node).arguments();
		else
			return ((SuperConstructorInvocation) node).arguments();
	}

	@Override
	protected final AbstractASTVisitor iterateMatches()
	{
		return new ConstructorInvocationVisitor();
	}

}

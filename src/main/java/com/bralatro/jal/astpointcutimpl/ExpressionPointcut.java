package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.astsrcdom.AdviceFactory;
import com.bralatro.jal.astsrcdom.IAdvice;
import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;
import com.bralatro.jal.astsrcdom.visitors.ExpressionVisitor;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IExpressionPointcut;
import com.bralatro.jal.pointcut.IStatementPointcut;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ConditionalExpression;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.ParenthesizedExpression;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.Statement;

/**
 * Advice which can be applied to the expression pointcuts:
 * <ul>
 * 
 * <li><strong><code>replace(String advice)</code></strong><br>replaces the expression with the advice code</li>
 * 
 * <li><strong><code>increment(String advice)</code></strong><br>adds the advice to the expression</li>
 * 
 * <li><strong><code>decrement(String advice)</code></strong><br>subtracts the advice from the expression</li>
 * 
 * </ul>
 * <p>The statement containing the expression is available through
 * <code>getParentStatement()</code>.
 */
public class ExpressionPointcut extends MethodSpecifiedPointcut implements
		IExpressionPointcut
{

	/**
	 * The parsed expression result of the pointcut exta info
	 */
	protected Expression adviceExpression;

	/**
	 * Passed to ExpressionVisitor to control whether matches must have exactly the pattern's type.
	 */
	private boolean exactType;

	private ParentStatementPointcut parentStatementPc;

	/**
	 * Constructs a new exprssion pointcut object targeted at all expressions
	 * having at least the structure of the expression represented by the pointcut
	 */
	public ExpressionPointcut(boolean exactType)
	{
		this.exactType = exactType;
	}

	@Override
	public void setPointcutExtraInfo(String advice) throws AdjustException
	{
		// The superclass sets extraInfo. When it ends up null, adviceExpression keeps its previous
		// value.
		super.setPointcutExtraInfo(advice);
		if (extraInfo != null)
		{
			adviceExpression = AdviceFactory.getStringAdvice(extraInfo)
					.getAdviceExpression();
		} else
			return;
	}

	@Override
	public void replace(String advice) throws AdjustException
	{
		applyExpression(advice, 0, true, false);
		try
		{
			applyExpression(advice, 0, true, true);
		}
		catch (Exception e)
		{
			injector.logHighlightingError(e);
		}
	}

	/**
	 * For example, increment(3) becomes increment("3").
	 */
	@Override
	public void increment(int incrValue) throws AdjustException
	{
		increment(String.valueOf(incrValue));
	}

	@Override
	public void increment(String advice) throws AdjustException
	{
		// By default, the operands are wrapped in parentheses.
		increment(advice, true);
	}

	@Override
	public void increment(String advice, boolean encloseAdvInPar) throws AdjustException
	{
		applyExpression(advice, 1, encloseAdvInPar, false);
		try
		{
			applyExpression(advice, 1, encloseAdvInPar, true);
		}
		catch (Exception e)
		{
			injector.logHighlightingError(e);
		}
	}

	@Override
	public void decrement(int decrValue) throws AdjustException
	{
		decrement(String.valueOf(decrValue));
	}

	@Override
	public void decrement(String advice) throws AdjustException
	{
		decrement(advice, true);
	}

	@Override
	public void decrement(String advice, boolean encloseAdvInPar) throws AdjustException
	{
		applyExpression(advice, -1, encloseAdvInPar, false);
		try
		{
			applyExpression(advice, -1, encloseAdvInPar, true);
		}
		catch (Exception e)
		{
			injector.logHighlightingError(e);
		}
	}

	/**
	 * increment/decrement/assignment method for regular statements
	 * @param advice
	 * @throws AdjustException
	 * The boolean parameter encloseAdvice controls whether the advice is to be enclosed in parentheses.
	 */
	private void applyExpression(String advice, int incrVal, boolean encloseAdvice, boolean isWeaving)
			throws AdjustException
	{
		// incrVal selects the operation: 0 means replace, 1 means add, and -1 means subtract.
		injector.load(unitName);
		String adviceLoc = requireNonEmpty(advice);

		Iterable<ASTNode> listExpressionOccurences = getOccurenceIterator(isWeaving);
		for (Iterator iter = listExpressionOccurences.iterator(); iter.hasNext();)
		{
			ASTNode matchedASTNodeLoc = null;
			ASTNode astNode = (ASTNode) iter.next();
			matchedASTNodeLoc = findEnclosingCall(astNode);
			List expressionList;
			Expression ex1 = (Expression) matchedASTNodeLoc;
			IAdvice adviceObj = AdviceFactory.getStringAdvice(expandMacros(
					matchedASTNodeLoc, adviceLoc, 0));
			// if this expression is within an expression statement
			// and a regular assignment is applied, then adviceLoc
			// needs to be a statement not an expression
			if (incrVal == 0
					&& matchedASTNodeLoc.getParent() instanceof ExpressionStatement)
			{
				expressionList = adviceObj.getAdviceBlock().statements();
			} else
			{
				Expression ex2 = adviceObj.getAdviceExpression();
				ex2 = (Expression) ASTNode.copySubtree(matchedASTNodeLoc.getAST(), ex2);
				ASTNode newJoinPointNode = ex2;
				if (incrVal != 0)
				{
					// Builds "old op advice". For example, with old "a+b", advice "c*d" and
					// encloseAdvice set, the result is "((a+b) + (c*d))".
					InfixExpression infixExpr = matchedASTNodeLoc.getAST()
							.newInfixExpression();
					ASTNode lhs = (Expression) ASTNode.copySubtree(
							matchedASTNodeLoc.getAST(), ex1);
					// Only infix and conditional operands are parenthesized. This keeps operator
					// precedence intact when they are combined.
					if (encloseAdvice
							&& (lhs instanceof InfixExpression || lhs instanceof ConditionalExpression))
					{
						ParenthesizedExpression pe = ex1.getAST()
								.newParenthesizedExpression();
						pe.setExpression((Expression) lhs);
						lhs = pe;
					}
					if (encloseAdvice
							&& (ex2 instanceof InfixExpression || ex2 instanceof ConditionalExpression))
					{
						ParenthesizedExpression pe = ex1.getAST()
								.newParenthesizedExpression();
						pe.setExpression(ex2);
						ex2 = pe;
					}
					infixExpr.setLeftOperand((Expression) lhs);
					infixExpr.setRightOperand(ex2);

					if (incrVal == 1)
						infixExpr.setOperator(InfixExpression.Operator.toOperator("+")); //$NON-NLS-1$
					else
						infixExpr.setOperator(InfixExpression.Operator.toOperator("-")); //$NON-NLS-1$

					// The outer parentheses keep the new infix expression grouped inside whatever
					// surrounds it.
					ParenthesizedExpression pe = null;
					if (encloseAdvice)
					{
						pe = ex1.getAST().newParenthesizedExpression();
						pe.setExpression(infixExpr);
					}
					newJoinPointNode = pe != null ? pe : infixExpr;
				}
				// The result is wrapped in an ExpressionStatement because replaceNodeAtJoinPoint
				// takes a statement list.
				expressionList = new ArrayList();
				ExpressionStatement expressionStatement = matchedASTNodeLoc.getAST()
						.newExpressionStatement((Expression) newJoinPointNode);
				expressionList.add(expressionStatement);
			}

			injector.replaceNodeAtJoinPoint(expressionList, matchedASTNodeLoc,
					isWeaving, anchor);
		}
		injector.setDirty(unitName, isWeaving);
	}

	@Override
	protected void weaveNode(ASTNode node, boolean isStubMode, boolean isWeaving)
			throws AdjustException
	{
		// A standalone expression statement becomes ";". Otherwise the expression is replaced by
		// the default value of its type, so the surrounding code still type-checks.
		ASTNode target = findEnclosingCall(node);
		Vector expressionList = new Vector();
		if (target.getParent() instanceof ExpressionStatement)
		{
			expressionList.add(target.getAST().newEmptyStatement());
		} else
		{
			Vector typeInfo = getTypeInfo((Expression) target);
			String type = (String) typeInfo.get(0);
			boolean isPrimitive = ((Boolean) typeInfo.get(1)).booleanValue();
			Expression dummyExpr = injector.makeDefaultValue(target.getAST(), type, isPrimitive);
			Statement exStmt = (Statement) target.getAST().newExpressionStatement(dummyExpr);
			expressionList.add(exStmt);
		}
		injector.replaceNodeAtJoinPoint(expressionList, target, isWeaving, anchor);
	}

	/**
	 * For a name like foo.a, the match is widened to the whole qualified name. This does not
	 * happen when the qualified name is itself part of a longer name, as in foo.a.b.
	 */
	private static ASTNode findEnclosingCall(ASTNode target)
	{
		// if the target is the name part of a qualified name
		// (eg the "a" of foo.a), the whole qualified name is used
		ASTNode matchedASTNodeLoc = target;
		if (target.getParent() instanceof QualifiedName)
		{
			QualifiedName qn = (QualifiedName) target.getParent();
			if (qn.getName() == target && !(qn.getParent() instanceof Name))
			{
				matchedASTNodeLoc = qn;
			}
		}
		return matchedASTNodeLoc;
	}

	@Override
	public IStatementPointcut getParentStatement() throws AdjustException
	{
		if (parentStatementPc == null)
		{
			parentStatementPc = new ParentStatementPointcut();
			parentStatementPc.setPointcutParent(this);
		}
		return parentStatementPc;
	}

	/**
	 * Returns the visitor that finds the expressions matching
	 * the expression of the pointcut.
	 */
	@Override
	protected AbstractASTVisitor iterateMatches() throws AdjustException
	{
		return new ExpressionVisitor(adviceExpression, exactType);
	}

	/**
	 * Maps each matched expression to its nearest enclosing Statement. Expressions that have no
	 * enclosing statement are dropped.
	 */
	final class ParentStatementPointcut extends StatementPointcut
	{
		@Override
		protected final List<ASTNode> getMatches(boolean stubMode) throws AdjustException
		{
			ArrayList<ASTNode> l = new ArrayList<ASTNode>();
			ExpressionPointcut p = (ExpressionPointcut) parent;
			for (ASTNode n : p.getOccurenceIterator(stubMode))
			{
				// walk up to the nearest enclosing statement
				while (n != null && !(n instanceof Statement))
					n = n.getParent();
				if (n != null)
					l.add(n);
			}
			return l;

		}

	}

	/**
	 * Returns a list of two elements. The first element is the return
	 * type of given expression and the second element is a boolean
	 * that indicates whether that return type is primitive or not.
	 * 
	 * @param targetExpression The expression for which the return type is to be known
	 */
	protected Vector getTypeInfo(Expression targetExpression) throws AdjustException
	{
		// The simple type name and whether it is primitive are taken from the binding, so bindings
		// must be resolvable for this expression.
		ITypeBinding typeBinding = injector.checkBindings(targetExpression);
		Vector typeInfo = new Vector();
		typeInfo.add(typeBinding.getName());
		typeInfo.add(Boolean.valueOf(typeBinding.isPrimitive()));
		return typeInfo;
	}

}

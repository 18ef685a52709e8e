package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.astsrcdom.AdviceFactory;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IBlockPointcut;
import com.bralatro.jal.pointcut.IConditionalStatementPointcut;
import com.bralatro.jal.pointcut.IExpressionPointcut;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.jdt.core.dom.ASTMatcher;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.Statement;

/**
 * Handles pointcuts for conditional statements like do, while and if statements.
 * Statements of this type consists of a condition and a body.
 *
 *
 */
public abstract class ConditionalStatementPointcut extends StatementPointcut implements
		IConditionalStatementPointcut
{

	/**
	 * The condition pattern parsed from the pointcut extra info,
	 * or null when any condition matches.
	 */
	protected Expression conditionPattern = null;

	/**
	 * Created lazily by getCondition, so one instance is kept per owner.
	 */
	private ExpressionPointcut conditionPointcut;

	private BlockPointcut bodyPointcut;

	/**
	 * Create a new <code>ConditionalStatementPointcut</code> object representing all
	 * conditional statements of a particular type in the AST.
	 */
	public ConditionalStatementPointcut()
	{
		super();
	}

	/**
	 * The extraInfo field contains the pattern for the conditional clause
	 * of the statement (eg the condition of if statements).
	 * 
	 * @param value
	 * @throws AdjustException
	 */
	@Override
	public void setPointcutExtraInfo(String value) throws AdjustException
	{
		// A null or empty value leaves conditionPattern unchanged, which means any condition
		// matches.
		String s = emptyToNull(value);
		// The pattern text must parse as an expression.
		if (s != null)
			this.conditionPattern = AdviceFactory.getStringAdvice(s)
					.getAdviceExpression();
	}

	@Override
	public IExpressionPointcut getCondition() throws AdjustException
	{
		// Repeated calls return the same sub-pointcut, so any advice registered on it accumulates.
		if (conditionPointcut == null)
		{
			conditionPointcut = new ConditionPointcut();
			conditionPointcut.setPointcutParent(this);
		}
		return conditionPointcut;
	}

	@Override
	public IBlockPointcut getBody() throws AdjustException
	{
		if (bodyPointcut == null)
		{
			bodyPointcut = new BodyPointcut();
			bodyPointcut.setPointcutParent(this);
		}
		return bodyPointcut;
	}

	/**
	 * Returns the condition expression of the given statement.
	 * It is used by getMatches to compare the condition with the
	 * condition pattern, if one was specified.
	 * @param statement
	 * @return corresponding condition expression statement/node
	 * @throws AdjustException
	 */
	protected abstract Expression findEnclosingMethod(ASTNode statement)
			throws AdjustException;

	/**
	 * This method returns the enclosing condition's "body".
	 * @param statement
	 * @return the body statement (a block or also a (single) statement 
	 * in the case of if statements)
	 * @throws AdjustException
	 */
	protected abstract Statement findEnclosingCall(ASTNode statement)
			throws AdjustException;

	/**
	 * Matches the condition expression of each statement matched by the parent pointcut.
	 * Statements whose condition is null are skipped.
	 */
	final class ConditionPointcut extends ExpressionPointcut
	{
		private ConditionalStatementPointcut owner;

		/**
		 * Not restricted to the exact expression type.
		 */
		public ConditionPointcut()
		{
			// not restricted to the exact expression type
			super(false);
			owner = ConditionalStatementPointcut.this;
		}

		@Override
		protected final List<ASTNode> getMatches(boolean stubMode) throws AdjustException
		{
			ArrayList<ASTNode> l = new ArrayList<ASTNode>();
			ConditionalStatementPointcut p = (ConditionalStatementPointcut) parent;
			ASTNode astNode = null;
			for (ASTNode n : p.getOccurenceIterator(stubMode))
			{
				Expression c = owner.findEnclosingMethod(n);
				if (c != null)
					l.add(c);
			}
			return l;
		}
	}

	/**
	 * Matches the body of each statement matched by the parent pointcut. Unlike ConditionPointcut,
	 * a null body is not filtered out.
	 */
	final class BodyPointcut extends BlockPointcut
	{
		private ConditionalStatementPointcut owner;

		public BodyPointcut()
		{
			// the body need not be exactly a Block
			super(false);
			owner = ConditionalStatementPointcut.this;
		}

		@Override
		protected final List<ASTNode> getMatches(boolean stubMode) throws AdjustException
		{
			ArrayList<ASTNode> l = new ArrayList<ASTNode>();
			ConditionalStatementPointcut p = (ConditionalStatementPointcut) parent;
			ASTNode astNode = null;
			for (ASTNode n : p.getOccurenceIterator(stubMode))
			{
				Statement c = owner.findEnclosingCall(n);
				l.add(c);
			}
			return l;
		}
	}

	/**
	 * Return all nodes that will be matched by this joinpoint shadow.
	 * This is overridden from the parent class because we want to match
	 * on the condition being used in do/if/while conditional statement.
	 * 
	 * @return The list of ASTNodes object that were matched by this joinpoint
	 *         shadow.
	 * @throws AdjustException
	 */
	@Override
	protected List<ASTNode> getMatches(boolean stubMode) throws AdjustException
	{
		// With no pattern, every statement of this kind matches.
		if (conditionPattern == null) //no boolean condition pattern specified in pointcut
		{
			return super.getMatches(stubMode);
		} else //a condition pattern was specified which must match with the boolean expression of the condition
		{
			// Keep only the statements whose condition matches the pattern
			Vector<ASTNode> l = new Vector<ASTNode>();
			for (ASTNode node : super.getMatches(stubMode))
			{
				Expression expression = findEnclosingMethod(node);
				if (expression != null)
				{
					// ASTMatcher compares the structure of the whole subtree, so the condition
					// must match the pattern node for node, not just textually.
					ASTMatcher matcher = new ASTMatcher();
					if (conditionPattern.subtreeMatch(matcher, expression))
						l.add(node);
				}
			}

			return l;
		}
	}

}

/*
 * Selects switch statements and edits their case labels. It can insert new cases with bodies,
 * select existing cases by expression pattern through CasePointcut, stub a case, and treat a
 * case's statements as a block through CaseBodyPointcut. In a JDT switch, labels and statements
 * are siblings in one flat list. A case's body is therefore taken as the run of statements after
 * its label, stopping at the next label or just after a break. Public edits run on the primary AST
 * and then on the copy AST, with copy failures only logged. getCase validates against the copy
 * first and returns the primary selection.
 */
package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.AdviceFactory;
import com.bralatro.jal.astsrcdom.IAdvice;
import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;
import com.bralatro.jal.astsrcdom.visitors.GenericVisitor;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IBlockPointcut;
import com.bralatro.jal.pointcut.IConditionalStatementPointcut;
import com.bralatro.jal.pointcut.IExpressionPointcut;
import com.bralatro.jal.pointcut.ISwitchStatementPointcut;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.jdt.core.dom.ASTMatcher;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.BreakStatement;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.SwitchCase;
import org.eclipse.jdt.core.dom.SwitchStatement;
import org.eclipse.jdt.core.dom.TryStatement;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;

@SuppressWarnings("unchecked")
public class SwitchStatementPointcut extends ConditionalStatementPointcut implements ISwitchStatementPointcut
{
	
	public void addCase(String conditionPattern, String conditionExpression) throws AdjustException
	{
		// Delegates with no anchor pattern, so the first argument becomes the new case's
		// expression and the second its body, and the case is added at the top of each matched
		// switch.
		addCase(null, conditionPattern, conditionExpression);
	}

	public void addCase(String conditionPattern, String conditionExpression, String body) throws AdjustException
	{
		addCase(conditionPattern, conditionExpression, body, false);
		
		try
		{
			addCase(conditionPattern, conditionExpression, body, true);
		}
		catch (Exception e)
		{
			injector.logHighlightingError(e);
		}
	}
	
	@SuppressWarnings("rawtypes")
	public void addCase(String conditionPattern, String conditionExpression, String body, boolean copy) throws AdjustException
	{
		injector.load(unitName);
		
		// An empty anchor pattern becomes null, which means insertion at the top of the switch.
		// The case expression is required, and the literal "default" produces a `default:` label.
		conditionPattern = emptyToNull(conditionPattern);
		conditionExpression = requireNonEmpty(conditionExpression);
		body = requireNonNull(body);
		
		SwitchCase switchCase;
		List statements;
		
		ASTNode afterNode;
		ASTNode pIdentifier;
		
		// The case expression is parsed once outside the loop and deep-copied into each switch's
		// AST at every match.
		IAdvice expressionAdvice = AdviceFactory.getStringAdvice(conditionExpression);
		IAdvice bodyAdvice;
		
		Expression expression = null;
		
		SwitchStatement parent;
		
		Iterable occurences = null;
		
		if (conditionPattern != null)
		{
			// With an anchor pattern, the iterated nodes are the case labels matching it (first
			// match only, offset 1), not the switch statements.
			CasePointcut patternCase = (CasePointcut) selectCase(conditionPattern, 1, copy);
			occurences = patternCase.getOccurenceIterator(copy);
		}
		else
		{
			occurences = getOccurenceIterator(copy);
		}
		
		for (ASTNode node : (Iterable<ASTNode>) occurences)
		{
			switchCase = node.getAST().newSwitchCase();
			
			// "default" produces a label with a null expression, which JDT prints as `default:`.
			if (!"default".equals(conditionExpression))
			{
				expression = expressionAdvice.getAdviceExpression();
				switchCase.setExpression((Expression) ASTNode.copySubtree(node.getAST(), expression));
			}
			else
			{
				switchCase.setExpression(null);
			}
			
			bodyAdvice = AdviceFactory.getStringAdvice(expandMacros(node, body, 0));
			
			statements = bodyAdvice.getAdviceBlock().statements();
			
			// here we need to handle the special case of adding new branches around
			// const/default cases
			// that is, any code inserted 'after' a const/default case
			// actually belongs to that const/default branch as it is laid out in the
			// same
			// code block
			// so we always insert code before the next const/default or end of switch
			// block
			// while the body pointcut always points 'after'
			if (conditionPattern == null)
			{
				// Without an anchor, the new label goes to index 0, so applyAdvice with offset 1
				// places the body right after it. In the copy pass the label is inserted through
				// the rewriter and put into the live list only so applyAdvice can find its
				// position, and it is removed again at the following step.
				parent = (SwitchStatement) node;
				
				if (copy)
					injector.getRewriter().getListRewrite(parent, SwitchStatement.STATEMENTS_PROPERTY)
							.insertFirst(switchCase, null);
				
				parent.statements().add(0, switchCase);
				
				pIdentifier = injector.applyAdvice(statements, 1, switchCase, parent.statements(), copy, anchor);
				
				if (copy)
				{
					parent.statements().remove(0);
					// The per-statement weaved-change records for the body are replaced by one
					// record spanning from the new label to the node applyAdvice returned.
					injector.removeLastWeavedSourceChanges(statements.size());
					injector.addWeavedSourceChange(switchCase, pIdentifier, 0, 0, false, anchor);
				}
			}
			else
			{
				
				// With an anchor, the insertion point is the last statement of the matched case's
				// run, or the label itself when the run is empty.
				afterNode = node;
				
				parent = (SwitchStatement) ((SwitchCase) afterNode).getParent();
				
				List<Statement> occurrences = getCaseStatements((SwitchCase) afterNode);
				
				if (occurrences.size() != 0)
				{
					afterNode = occurrences.get(occurrences.size() - 1);
				}
				
				// Body and label are both inserted after the same anchor with offset 1, and the
				// label goes second, so it lands ahead of the body. For `case 1: a(); break;` with
				// body `x();`, the result is `case 1: a(); break; case N: x();`.
				pIdentifier = injector.applyAdvice(statements, 1, afterNode, parent.statements(), copy, anchor);
				
				List<Statement> switchCases = new ArrayList<Statement>();
				switchCases.add(switchCase);
				
				afterNode = injector.applyAdvice(switchCases, 1, afterNode, parent.statements(), copy, anchor);
				
				if (copy)
				{
					// The body statements plus the label give statements.size() + 1 records, which
					// are collapsed into one record from the new label to the body's returned
					// node.
					injector.removeLastWeavedSourceChanges(statements.size() + 1);
					injector.addWeavedSourceChange(afterNode, pIdentifier, 0, 0, false, anchor);
				}
			}
			
		}
		
		injector.setDirty(unitName, copy);
	}
	
	@Override
	public IBlockPointcut getBody() throws AdjustException
	{
		// A switch as a whole has no single body; bodies are reached through
		// getCase(...).getBody().
		throw new AdjustException(Messages.getString("SwitchStatementPointcut.notSupportedGetBody"));
	}
	
	@Override
	public IConditionalStatementPointcut getCase(String conditionPattern) throws AdjustException
	{
		// match against the copy AST first; a failure there is only logged
		
		try
		{
			// Uses offset 1, so the single-argument form selects the first matching case label
			// across all matched switches.
			selectCase(conditionPattern, 1, true);
		}
		catch (Exception e)
		{
			injector.logHighlightingError(e);
		}
		
		return selectCase(conditionPattern, 1, false);
	}
	
	@Override
	public IConditionalStatementPointcut getCase(String conditionPattern, int offset) throws AdjustException
	{
		// match against the copy AST first; a failure there is only logged
		
		try
		{
			selectCase(conditionPattern, offset, true);
		}
		catch (Exception e)
		{
			injector.logHighlightingError(e);
		}
		
		return selectCase(conditionPattern, offset, false);
	}
	
	private IConditionalStatementPointcut selectCase(String conditionPattern, int offset, boolean copy)
			throws AdjustException
	{
		// The case pointcut is parented to this switch pointcut, so its getMatches walks this
		// pointcut's switches. An empty pattern becomes null, and a null pattern matches every
		// label, including default.
		CasePointcut p = new CasePointcut();
		p.setPointcutParent(this);
		
		conditionPattern = emptyToNull(conditionPattern);
		
		p.setPointcutExtraInfo(conditionPattern);
		// The offset must be set before validation, because validation builds the match list
		// through getMatches, which applies the offset.
		p.offset = offset;
		
		if (!copy)
			p.validateExists();
		else
			p.validateExistsCopy();
		
		return p;
	}
	
	@Override
	protected final AbstractASTVisitor iterateMatches()
	{
		// Matches SwitchStatement nodes by class name.
		return new GenericVisitor("org.eclipse.jdt.core.dom.SwitchStatement", true);
	}
	
	@Override
	protected final Statement findEnclosingCall(ASTNode node) throws AdjustException
	{
		// There is no enclosed-statement accessor for a switch, so this always fails.
		throw new AdjustException(
				Messages.getString("SwitchStatementPointcut.notImplementedGetBody") + getClass());
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected final Expression findEnclosingMethod(ASTNode node)
	{
		// Supplies the switch's selector expression for the matched node.
		return ((SwitchStatement) node).getExpression();
	}
	
	/**
	 * Returns a fresh list, so callers may clear or refill it without touching the switch. For
	 * `case 1: a(); break; b(); case 2:` it returns [a(), break]: prev is tested after the next
	 * statement is read, so the break is included and b() is not. A label that is last, or
	 * directly followed by another label, gives an empty list.
	 */
	private static List<Statement> getCaseStatements(SwitchCase caze) throws AdjustException
	{
		SwitchStatement sw = (SwitchStatement) caze.getParent();
		
		// collect the statements after the case label, stopping at the next case
		// or after a break
		
		List<Statement> result = new ArrayList<Statement>();
		
		ListIterator it = sw.statements().listIterator(sw.statements().indexOf(caze));
		
		ASTNode prev = (ASTNode) it.next();
		Statement st;
		
		while (it.hasNext() && !((st = (Statement) it.next()) instanceof SwitchCase)
				&& !(prev instanceof BreakStatement))
		{
			result.add(st);
			prev = st;
		}
		
		return result;
	}
	
	/**
	 * Case sub-pointcut
	 */
	final class CasePointcut extends ConditionalStatementPointcut
	{
		/**
		 * Set again by setPointcutExtraInfo; true only for the pattern "default".
		 */
		private boolean defaultCase = true;
		
		/**
		 * The enclosing switch pointcut, used to create the case body pointcut as its inner
		 * instance.
		 */
		private SwitchStatementPointcut owner;
		
		/** The chosen case among the matches, counting from 1 in source order; 0 keeps them all. */
		private int offset;
		
		CasePointcut()
		{
			owner = SwitchStatementPointcut.this;
		}
		
		@Override
		public final void setPointcutExtraInfo(String extra) throws AdjustException
		{
			defaultCase = "default".equals(extra);
			
			// "default" is not passed to the superclass, so no expression pattern is set for it;
			// default labels are matched by isDefault instead.
			if (!defaultCase) super.setPointcutExtraInfo(extra);
		}
		
		@Override
		public final IExpressionPointcut getCondition() throws AdjustException
		{
			// Default labels carry no expression, so there is no condition to return.
			if (defaultCase) throw new AdjustException(Messages.getString("SwitchStatementPointcut.errorDefaultNoCondition"));
			
			return super.getCondition();
		}
		
		@Override
		public final void stub(boolean includeBody) throws AdjustException
		{
			removeCases(includeBody, false);
			
			try
			{
				removeCases(includeBody, true);
			}
			catch (Exception e)
			{
				injector.logHighlightingError(e);
			}
		}
		
		private void removeCases(boolean includeBody, boolean copy) throws AdjustException
		{
			injector.load(unitName);
			
			for (ASTNode node : getOccurenceIterator(copy))
			{
				weaveNode(node, includeBody, copy);
			}
			
			injector.setDirty(unitName, copy);
		}
		
		@Override
		protected final void weaveNode(ASTNode node, boolean includeBody, boolean copy) throws AdjustException
		{
			// The case label's index in the switch's flat statement list marks where removal
			// starts.
			SwitchStatement s = (SwitchStatement) node.getParent();
			int bodyStart = s.statements().indexOf(node);
			
			ListRewrite rewriter = copy ? injector.getRewriter().getListRewrite(s, SwitchStatement.STATEMENTS_PROPERTY) : null;
			
			// The label is recorded as a weaved change before it is removed from the copy.
			if (copy)
				injector.addWeavedSourceChange((ASTNode) s.statements().get(bodyStart), null, 0, 0, true, anchor);
			
			// remove the case label; if includeBody is false, the statements
			// up to the next case label are removed as well
			
			do
			{
				// In the direct pass each removal shifts the next statement to bodyStart, so the
				// loop keeps deleting at one index. With includeBody false, `case 1: a(); case 2:`
				// loses `case 1:` and `a();` and stops at `case 2:`. With includeBody true, only
				// the label goes, and its statements join the preceding case.
				if (!copy)
					s.statements().remove(bodyStart);
				else
					rewriter.remove((ASTNode) s.statements().get(bodyStart), null);
			}
			while (!includeBody && s.statements().size() > bodyStart
					&& !(s.statements().get(bodyStart) instanceof SwitchCase));
		}
		
		@Override
		public final IBlockPointcut getBody() throws AdjustException
		{
			// Created as an inner instance of the switch pointcut but parented to this case
			// pointcut, so its matches are exactly the labels this case selected.
			CaseBodyPointcut b = owner.new CaseBodyPointcut();
			b.setPointcutParent(this);
			
			return b;
		}
		
		@Override
		protected final Statement findEnclosingCall(ASTNode node) throws AdjustException
		{
			throw new AdjustException(
					Messages.getString("SwitchStatementPointcut.notImplementedGetBody") + getClass());
		}
		
		@SuppressWarnings("rawtypes")
		@Override
		protected final Expression findEnclosingMethod(ASTNode node)
		{
			// Null for a default label.
			return ((SwitchCase) node).getExpression();
		}
		
		@Override
		protected final void checkMatches(List<ASTNode> matches) throws AdjustException
		{
			// An empty match list, including an offset beyond the number of matches, is reported
			// with the pattern that failed.
			if (matches.size() == 0)
				throw new AdjustException(Messages.getString("SwitchStatementPointcut.errorNoMatchingCase") + conditionPattern);
		}
		
		@SuppressWarnings("rawtypes")
		@Override
		protected final List<ASTNode> getMatches(boolean copy) throws AdjustException
		{
			List<ASTNode> list = new ArrayList<ASTNode>();
			
			ListIterator it;
			Statement stmt;
			SwitchCase caze = null;
			
			// The parent is the switch pointcut set through setPointcutParent in selectCase.
			SwitchStatementPointcut s = (SwitchStatementPointcut) parent;
			
			SwitchStatement sw = null;
			
			// Labels are collected switch by switch in source order, so the offset counts across
			// switches: with two matched switches of two cases each, offset 3 is the first case of
			// the second switch.
			for (ASTNode node : s.getOccurenceIterator(copy))
			{
				sw = (SwitchStatement) node;
				
				for (it = sw.statements().listIterator(); it.hasNext();)
				{
					if (!((stmt = (Statement) it.next()) instanceof SwitchCase)) continue;
					
					caze = (SwitchCase) stmt;
					
					if (defaultCase)
					{
						if (caze.isDefault())
						{
							list.add(caze);
						}
					}
					else
					{
						// A null pattern accepts every label. Otherwise the pattern must
						// structurally equal the label's expression under ASTMatcher, so `1`
						// matches `case 1:` but not `case 0+1:`.
						if (conditionPattern == null || (conditionPattern.subtreeMatch(new ASTMatcher(), caze.getExpression())))
						{
							list.add(caze);
						}
					}
				}
			}
			
			// The chosen case stays chosen when the matches are rebuilt after an edit.
			if (offset > 0)
				return offset <= list.size() ? new ArrayList<ASTNode>(list.subList(offset - 1, offset)) : new ArrayList<ASTNode>();
			// Reached when offset is 0 or negative, which keeps every match. With offset 2 over
			// three matches, the branch above returns only the second one; with offset 4 it
			// returns an empty list that checkMatches rejects.
			return list;
		}
	}
	
	/**
	 * The case body pointcut mimics the code block pointcut but in reality sets
	 * pointers into the parent pointcut.
	 */
	final class CaseBodyPointcut extends BlockPointcut
	{
		private SwitchStatementPointcut owner;
		
		public CaseBodyPointcut()
		{
			super(false);
			owner = SwitchStatementPointcut.this;
		}
		
		@Override
		protected final void moveIntoTry(Statement node, TryStatement tryBlock, boolean copy) throws AdjustException
		{
			// The node is the case label. Its run of statements is moved out of the switch into
			// the try body, and the same list is then reused to hold just the try, which is
			// inserted after the label.
			SwitchStatement sw = (SwitchStatement) node.getParent();
			
			List<Statement> caseStatements = getCaseStatements((SwitchCase) node);
			
			sw.statements().removeAll(caseStatements);
			tryBlock.getBody().statements().addAll(caseStatements);
			
			caseStatements.clear();
			caseStatements.add(tryBlock);
			
			injector.applyAdviceAtJoinPoint(caseStatements, node, 1, copy, anchor);
		}
		
		@Override
		protected final void applyAdvice(List<Statement> advice, ASTNode identifier, int offset, boolean copy)
				throws AdjustException
		{
			// Offset -1 means before the body: the advice goes right after the label, ahead of the
			// case's first statement.
			if (offset == -1)
			{
				injector.applyAdviceAtJoinPoint(advice, identifier, 1, copy, anchor);
			}
			else if (offset == 1)
			{
				// Offset 1 means after the body: the advice goes after the run's last statement,
				// or before it when that statement is a break or return. For `case 1: a(); break;`
				// with advice `x();`, the result is `a(); x(); break;`. An empty run puts the
				// advice after the label.
				List<Statement> occurrences = getCaseStatements((SwitchCase) identifier);
				
				// Need to check last statement in occurrences to decide whether to
				// add before break or after
				
				if (occurrences.size() > 0)
				{
					identifier = (ASTNode) occurrences.get(occurrences.size() - 1);
					
					if ((identifier instanceof BreakStatement) || (identifier instanceof ReturnStatement))
					{
						offset = -1;
					}
				}
				
				injector.applyAdviceAtJoinPoint(advice, identifier, offset, copy, anchor);
			}
			else if (offset == 0)
			{
				// Offset 0 replaces the body: the run is removed and any advice goes right after
				// the label, so empty advice leaves the case with no statements.
				SwitchStatement p = (SwitchStatement) identifier.getParent();
				p.statements().removeAll(getCaseStatements((SwitchCase) identifier));
				if (advice.size() > 0) injector.applyAdviceAtJoinPoint(advice, identifier, 1, copy, anchor);
			}
		}
		
		@Override
		protected final List<ASTNode> getMatches(boolean copy) throws AdjustException
		{
			// The case pointcut's own occurrences, as getCase chose them, in source order.
			List<ASTNode> matches = new ArrayList<ASTNode>();
			// Each node is inserted at the front, so the list ends up in the reverse of the parent
			// iterator's order.
			for (ASTNode node : ((ParentedPointcut) parent).getOccurenceIterator(copy))
				matches.add(0, node);
			return matches;
		}
	}
	
	@Override
	public void stub(boolean includeConditions) throws AdjustException
	{
		// Stubbing a whole switch is rejected; individual cases are stubbed through
		// getCase(...).stub.
		throw new AdjustException(Messages.getString("IConditionalStatement.notSupported"));
	}
	
}

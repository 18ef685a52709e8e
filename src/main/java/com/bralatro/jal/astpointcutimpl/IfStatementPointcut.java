/*
 * Extends matched if statements with new else-if and else branches, and exposes their existing
 * else-if and else parts as further pointcuts. Each one-argument operation runs a direct AST pass
 * and then a rewriter pass with stubLib true, logging only the second pass's failures. Matches
 * come from IfStatementVisitor: the IF type for this pointcut, ELSEIF and ELSE for the nested
 * pointcuts, and ELSEPARENT to find where a new else goes. The nested pointcuts take this pointcut
 * as parent and throw when they find no match.
 */
package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.AdviceFactory;
import com.bralatro.jal.astsrcdom.IAdvice;
import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;
import com.bralatro.jal.astsrcdom.visitors.IfStatementVisitor;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IBlockPointcut;
import com.bralatro.jal.pointcut.IConditionalStatementPointcut;
import com.bralatro.jal.pointcut.IIfStatementPointcut;

import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.Statement;

/**
 * Provide join point implementations for if statements 
 *
 */
public class IfStatementPointcut extends ConditionalStatementPointcut
							implements IIfStatementPointcut
{
	public void addElseIf (String condition, String else_if, String body) throws AdjustException
	{
		addElseIf (condition, else_if, body, false);
		
		try 
		{
			addElseIf (condition, else_if, body, true);
		}
		catch (Exception e)
		{
			this.injector.logHighlightingError(e);
		}
	}
	
	/**
	 * Finds the if pointcut, or the else if pointcut matching the condition, and adds
	 * a new else if statement after each occurrence.
	 * @param condition - pattern of the else if to extend, or none for the if itself
	 * @param else_if - condition of the new else if
	 * @param body - must be valid
	 * @throws AdjustException
	 */
	public void addElseIf (String condition, String else_if, String body, boolean stubLib) throws AdjustException 
	{
		injector.load (unitName);
		
		// An empty condition counts as absent, while an empty else_if is rejected.
		final String condition1 = emptyToNull (condition);
		final String else_if1 = requireNonEmpty (else_if);
		final String body1 = requireNonNull (body);
		// The new condition is parsed once, without macro expansion, and each new if gets a fresh
		// copy of it. The body, by contrast, is expanded per occurrence.
		final IAdvice exp_advice = AdviceFactory.getStringAdvice (else_if1);
		
		final Iterable<ASTNode> itr;
		
		// A condition makes the matching else-if statements the insertion points instead of the if
		// itself. createElseIfPointcut throws if none matches.
		if (condition1 != null)
		{
			// if a condition is passed, extract the else if pointcut associated with the 
			// condition.
			
			final ElseIfPointcut eip = (ElseIfPointcut)createElseIfPointcut (condition1, stubLib);
			
			// occurrences of the matching else if
			if (!stubLib)
			{
				itr = eip.getOccurenceIterator (false);
			}
			else
			{
				itr = eip.getOccurenceIterator (true);
			}
		}
		else if (!stubLib)
		{
			itr = getOccurenceIterator (false);
		}
		else
		{
			itr = getOccurenceIterator (true);
		}
		
		for (final ASTNode node : itr)
		{
			final Statement current_else;
			final IfStatement parent_if;
			final IfStatement new_if;

			// The matched if statement receives the new else if
			parent_if = (IfStatement)node;
			new_if = node.getAST ().newIfStatement ();
			final IAdvice advice = 
					 AdviceFactory.getStringAdvice (this.expandMacros(node, body1, 0));
			final Block body_block2 = (Block) ASTNode.copySubtree (
					node.getAST (), advice.getAdviceBlock ());

			// set the conditional expression to that passed to this method
			new_if.setExpression ((Expression)(ASTNode.copySubtree (
					node.getAST (), exp_advice.getAdviceExpression ())));
			new_if.setThenStatement (body_block2);
			
			// An existing else moves under the new if, so "if (a) X else Y" becomes "if (a) X else
			// if (c) B else Y". Direct mode detaches it before reattaching, since a node has one
			// parent only. Rewriter mode leaves the AST alone and attaches a copy.
			if (parent_if.getElseStatement () != null)
			{
				current_else = parent_if.getElseStatement ();
				if (!stubLib)
				{
					parent_if.setElseStatement (null);
					new_if.setElseStatement (current_else);
				}
				else
				{	
					// Preserve the else statement
					new_if.setElseStatement ((Statement)ASTNode
							.copySubtree (new_if.getAST (), current_else));

					injector.getRewriter ().set (parent_if, 
								IfStatement.ELSE_STATEMENT_PROPERTY,
								null, null);
					
					// Both woven-change calls pass -5 and 5, the length of the text "else ".
					injector.addWeavedSourceChange (new_if,
							new_if.getThenStatement (), -("else ".length ()),
							"else ".length (), false, anchor);
				}
			}
			else if (stubLib)
			{
				injector.addWeavedSourceChange (new_if, null,
						-("else ".length ()), "else ".length (),
						false, anchor);
			}
			
			
			// The new if is set last, taking the place of the else that was detached or whose
			// removal was queued above.
			if (!stubLib)
			{
				parent_if.setElseStatement (new_if);
			}
			else
			{
				injector.getRewriter ().set (parent_if,
									 IfStatement.ELSE_STATEMENT_PROPERTY,
									 new_if, null);
			}
		}
		injector.setDirty (unitName, stubLib);
	}
	
	public void addElse (String else_) throws AdjustException
	{
		addElse (else_, false);
		
		try 
		{
			addElse (else_, true);
		}
		catch (Exception e)
		{
			this.injector.logHighlightingError(e);
		}
	}
	
	/**
	 * @param else_ - adds a new else statement. must be valid
	 */
	public void addElse (String else_, boolean stubLib) throws AdjustException 
	{
		injector.load (unitName);
		final String else_1 = requireNonNull (else_);
		
		for (final ASTNode occurrence : getOccurenceIterator (stubLib))
		{
			final IfStatement node;
			
			// find the if statement that takes the else
			final IfStatementVisitor visitor;

			node = ((IfStatement)occurrence);
			// The ELSEPARENT visitor finds, starting from the matched if, the if statement that
			// receives the else. The first match is used, and an empty result makes get(0) throw.
			visitor = new IfStatementVisitor (IfStatementVisitor.IfVisitorType.ELSEPARENT);
			node.accept (visitor);

			final IfStatement parent_if = (IfStatement) visitor.getMatch ().get (0);
			final IAdvice advice = 
					 AdviceFactory.getStringAdvice (this.expandMacros(node, else_1, 0));
			final Block body_block1 = (Block) ASTNode.copySubtree (
					node.getAST (), advice.getAdviceBlock ());
			
			if (!stubLib)
			{
				// In direct mode setElseStatement replaces whatever else the target already has.
				parent_if.setElseStatement (body_block1);
			}
			else
			{
				injector.getRewriter ().set (parent_if, 
										 IfStatement.ELSE_STATEMENT_PROPERTY,
										 body_block1, null);
				
				injector.addWeavedSourceChange (body_block1,
						null,
						-("else ".length ()), "else ".length (), 
						false, anchor);
			}
		}
		injector.setDirty (unitName, stubLib);
	}

	/**
	 * Validates the pattern in rewriter mode first, then returns a separately built pointcut
	 * validated against the direct AST.
	 */
	public IConditionalStatementPointcut getElseIf(String pattern) throws AdjustException
	{
		createElseIfPointcut(pattern, true);
		return (IConditionalStatementPointcut) createElseIfPointcut(pattern, false); 
	}
	
	/**
	 * A new else-if pointcut is built on every call. An empty pattern becomes null, and validation
	 * throws when nothing matches.
	 */
	private IConditionalStatementPointcut createElseIfPointcut(String pattern, boolean stubLib) throws AdjustException 
	{
		final ElseIfPointcut elseif_pcut = new ElseIfPointcut ();

		elseif_pcut.setPointcutParent (this);
		elseif_pcut.setPointcutExtraInfo (emptyToNull (pattern));
		// Ensure at least one match is found
		if (!stubLib)
		{
			elseif_pcut.validateExists ();
		}
		else
		{
			elseif_pcut.validateExistsCopy ();
		}
		return (IConditionalStatementPointcut) elseif_pcut;
	}
	
	/**
	 * Created on the first getElse call and reused afterwards, so its parent is set only once.
	 */
	private ElsePointcut elsePointcut;
	
	/**
	 * Validates in rewriter mode before direct mode, and both calls return the same shared else
	 * pointcut.
	 */
	public IBlockPointcut getElse() throws AdjustException 
	{
		getElse(true);
		return getElse(false);
	}
	
	public IBlockPointcut getElse(boolean stubLib) throws AdjustException 
	{
		if (elsePointcut == null)
		{
			elsePointcut = new ElsePointcut ();
			elsePointcut.setPointcutParent (this);
		}
		if (!stubLib)
		{
			elsePointcut.validateExists ();
		}
		else
		{
			elsePointcut.validateExistsCopy ();
		}
		return (IBlockPointcut) this.elsePointcut;
	}
	
	/**
	 * Pointcut for the else if statements of an if statement
	 */
	final class ElseIfPointcut extends ConditionalStatementPointcut
	{		
		/**
		 * Always throws; else-if branches cannot be stubbed.
		 */
		public final void stub(boolean stubLib) throws AdjustException
		{
			throw new AdjustException(Messages.getString("IConditionalStatement.notSupported"));
		}
		
		@Override
		protected final AbstractASTVisitor iterateMatches () throws AdjustException
		{
			return new IfStatementVisitor (IfStatementVisitor.IfVisitorType.ELSEIF);
		}
		
		/**
		 * Finding no else-if is an error whose message ends with the condition pattern.
		 */
		@Override
        protected final void checkMatches (List<ASTNode> matches) throws AdjustException
        {
        	if (matches.size () == 0)
        	{
        		throw new AdjustException (Messages.getString("IfStatementPointcut.errorNoElseifFound") +
        				this.conditionPattern);
        	}
        }

		/**
		 * Returns the branch's then statement.
		 */
		@Override
		protected final Statement findEnclosingCall (ASTNode node)
		{
			return ((IfStatement)node).getThenStatement ();
		}
		
		/**
		 * Returns the branch's condition expression.
		 */
		@Override
		protected final Expression findEnclosingMethod (ASTNode node)
		{
			return ((IfStatement)node).getExpression ();
		}
	}
	
	/**
	 * Pointcut for the else block of an if statement
	 *
	 */
	final class ElsePointcut extends BlockPointcut
	{
		public ElsePointcut ()
		{
			super (false);
		}
		@Override
		protected final AbstractASTVisitor iterateMatches () throws AdjustException
		{
			return new IfStatementVisitor (IfStatementVisitor.IfVisitorType.ELSE);
		}
		
		/**
		 * Finding no else is reported as an error.
		 */
		@Override
        protected final void checkMatches (List<ASTNode> matches) throws AdjustException
		{
			if (matches.size () == 0)
			{
				throw new AdjustException (Messages.getString("IfStatementPointcut.errorNoElseFound"));
			}
       
		}
	}

	@Override
	protected final AbstractASTVisitor iterateMatches () throws AdjustException
	{
		return new IfStatementVisitor (IfStatementVisitor.IfVisitorType.IF);
	}
	
	@Override
	protected final Statement findEnclosingCall (ASTNode node)
	{
		return ((IfStatement)node).getThenStatement ();
	}
	
	@Override
	protected final Expression findEnclosingMethod (ASTNode node)
	{
		return ((IfStatement)node).getExpression ();
	}
	

	/**
	 * Always throws, in both modes.
	 */
	public void stub(boolean stubLib) throws AdjustException
	{
		throw new AdjustException(Messages.getString("IConditionalStatement.notSupported"));
	}

}

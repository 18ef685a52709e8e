/*
 * Edits matched for statements. replaceInitializer and replaceUpdater rebuild the init and update
 * lists from a parsed string, and addCondition sets or removes the loop condition. Each
 * one-argument method runs the direct AST pass first, then the rewriter pass with stubLib true,
 * whose failures are only logged. Each pass loads the unit, expands macros against every matched
 * for statement, copies the parsed nodes into that statement's AST and marks the unit dirty.
 * Stubbing is rejected.
 */
package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.AdviceFactory;
import com.bralatro.jal.astsrcdom.IAdvice;
import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;
import com.bralatro.jal.astsrcdom.visitors.GenericVisitor;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IForStatementPointcut;

import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;

public class ForStatementPointcut extends ConditionalStatementPointcut
								implements IForStatementPointcut
{
	public void replaceInitializer (String init) throws AdjustException
	{
		replaceInitializer (init, false);
		
		try 
		{
			replaceInitializer (init, true);
		}
		catch (Exception e)
		{
			this.injector.logHighlightingError(e);
		}
	}
	
	/**
	 * Every existing initializer is removed, then each parsed statement becomes initializers. A
	 * local variable declaration turns into one declaration expression with the same type,
	 * modifiers and fragments. An expression statement contributes its expression, and anything
	 * else throws. So "int i = 0, j = 10;" gives one initializer and "i = 0; j = 10;" gives two.
	 */
	@SuppressWarnings("unchecked")
	public void replaceInitializer (String init, boolean stubLib) throws AdjustException
	{
		injector.load (unitName);
		
		final String s = requireNonNull (init);
		
		for (final ASTNode node : getOccurenceIterator (stubLib))
		{	
			final ForStatement for1;
			
			final List<Statement> stmts;

			stmts = (List<Statement>)AdviceFactory.
					getStringAdvice (this.expandMacros((for1 = (ForStatement)node), s, 0)).
						getAdviceBlock ().statements ();
			
			final ListRewrite listRewrite = !stubLib ? null :
					injector.getRewriter ().getListRewrite (for1, ForStatement.INITIALIZERS_PROPERTY);
			
			if (stubLib)
			{
				// In rewriter mode the old initializers stay in the AST and are only queued for
				// removal.
				for (final Expression expr : (List<Expression>)for1.initializers ())
					listRewrite.remove ((ASTNode)expr, null);
			}				
			else
			{
				for1.initializers ().clear ();
			}
			
			for (final Statement stmt : stmts)
			{		
				final ASTNode exp;
				
				if (stmt instanceof VariableDeclarationStatement)
				{
					VariableDeclarationStatement vds = (VariableDeclarationStatement)stmt;
					
					// A declaration with no fragments adds nothing.
					if (vds.fragments ().isEmpty ())
						continue;
					
					final List<VariableDeclarationFragment> frags = vds.fragments ();
					final VariableDeclarationExpression vde;

					// The expression is built around a copy of the first fragment. The remaining
					// fragments are appended below only when there are at least two.
					exp = (vde = for1.getAST ().newVariableDeclarationExpression (
								(VariableDeclarationFragment)ASTNode.copySubtree (
									for1.getAST (), frags.get (0))));
					vde.setType ((Type)ASTNode.copySubtree (for1.getAST (), vds.getType ()));
					vde.modifiers ().addAll (ASTNode.copySubtrees (for1.getAST (), vds.modifiers ()));

					if ((frags.size () - 1) >= 1)
					{	
						final List<VariableDeclarationFragment> l =
								(List<VariableDeclarationFragment>)vde.fragments ();

						l.addAll (ASTNode.copySubtrees (for1.getAST (), frags.subList (1, frags.size ())));
					}
					if (!stubLib)
					{
						for1.initializers ().add (exp);
					}
					else
					{
						listRewrite.insertLast (exp, null);
					}
				}
				else if (stmt instanceof ExpressionStatement)
				{
					exp = (ASTNode.copySubtree (for1.getAST (), 
											((ExpressionStatement)stmt).getExpression ()));
					if (!stubLib)
					{
						for1.initializers ().add (exp);
					}
					else
					{
						listRewrite.insertLast (exp, null);
					}
				}
				else
				{
					// This is raised after the old initializers were cleared and any earlier
					// statements were added.
					throw new AdjustException (Messages.getString("ForStatementPointcut.invalidInitializer1")+
							stmt.toString() + Messages.getString("ForStatementPointcut.invalidInitializer2"));
				}
				// In rewriter mode each inserted node is registered as a woven change.
				if (stubLib)
					injector.addWeavedSourceChange (exp, anchor);
			}
		}
		injector.setDirty (unitName, stubLib);
	}
	
	public void replaceUpdater (String updater) throws AdjustException
	{
		replaceUpdater (updater, false);
		
		try 
		{
			replaceUpdater (updater, true);
		}
		catch (Exception e)
		{
			this.injector.logHighlightingError(e);
		}
	}
	
	/**
	 * Only expression statements are accepted: "i++; j--;" gives two updaters, while any other
	 * statement throws after the old updaters were cleared.
	 */
	@SuppressWarnings("unchecked")
	public void replaceUpdater (String updater, boolean stubLib) throws AdjustException
	{
		injector.load (unitName);
		
		final String s = requireNonNull (updater);
		
		for (final ASTNode node : getOccurenceIterator (stubLib))
		{	
			final ForStatement for1;
			
			final List<Statement> stmts;

			stmts = (List<Statement>)AdviceFactory.
					getStringAdvice (this.expandMacros((for1 = (ForStatement)node), s, 0)).
						getAdviceBlock ().statements ();
			
			final ListRewrite listRewrite = !stubLib ? null : injector.getRewriter ().
				getListRewrite (for1, ForStatement.UPDATERS_PROPERTY);
			
			if (stubLib)
			{
				for (final Expression expr : (List<Expression>)for1.updaters ())
					listRewrite.remove (expr, null);
			}
			else
			{
				for1.updaters ().clear ();
			}
			
			for (final Statement stmt : stmts)
			{		
				final ASTNode asn;
				
				if (stmt instanceof ExpressionStatement)
				{
					Expression exp =
							((ExpressionStatement)stmt).getExpression ();
					asn = ASTNode.copySubtree (for1.getAST (), exp);
					if (!stubLib)
					{
						for1.updaters ().add (asn);
					}
					else
					{
						listRewrite.insertLast (asn, null);
					}
					if (stubLib)
						injector.addWeavedSourceChange (asn, anchor);
				}
				else
				{
					throw new AdjustException (Messages.getString("ForStatementPointcut.invalidUpdater1") +
							stmt.toString() + Messages.getString("ForStatementPointcut.invalidUpdater2"));
				}
			}
		}
		injector.setDirty (unitName, stubLib);
	}
	
	public void addCondition (String condition) throws AdjustException
	{
		addCondition (condition, false);
		
		try 
		{
			addCondition (condition, true);
		}
		catch (Exception e)
		{
			this.injector.logHighlightingError(e);
		}
	}
	
	/**
	 * An empty string removes the condition, turning the loop into for (;;). Any other string is
	 * parsed as a single expression after macro expansion and copied into the loop's AST.
	 */
	public void addCondition (String condition, boolean stubLib) throws AdjustException
	{
		injector.load (unitName);
		
		final String s = requireNonNull (condition);
		
		for (final ASTNode node : getOccurenceIterator (stubLib))
		{
			Expression exp;
			final ForStatement for1;
			
			for1 = (ForStatement)node;
			exp = null;
			if (!s.equals(""))
			{
				final IAdvice advice = AdviceFactory.getStringAdvice (
						this.expandMacros(for1, s, 0));
				final Expression exp1 = advice.getAdviceExpression ();
				
				exp = (Expression) ASTNode.copySubtree (for1.getAST (), exp1);
			}
			if (!stubLib)
			{
				for1.setExpression (exp);
			}
			else
			{
				injector.addWeavedSourceChange (exp, anchor);
				injector.getRewriter ().set (for1, ForStatement.EXPRESSION_PROPERTY, exp, null);
			}
		}
		injector.setDirty (unitName, stubLib);
	}

	/**
	 * Matches are every ForStatement node, found by a generic visitor keyed by the JDT class name.
	 */
	@Override
	protected final AbstractASTVisitor iterateMatches ()
	{
		return new GenericVisitor ("org.eclipse.jdt.core.dom.ForStatement", true);
	}

	/**
	 * Returns the loop body.
	 */
	@Override
	protected final Statement findEnclosingCall (ASTNode node)
	{
		return ((ForStatement)node).getBody ();
	}
	
	/**
	 * Returns the loop condition, which is null for a loop written without one.
	 */
	@Override
	protected final Expression findEnclosingMethod (ASTNode node)
	{
		return ((ForStatement)node).getExpression ();
	}

	/**
	 * Always throws, in both modes.
	 */
	public void stub(boolean stubLib) throws AdjustException
	{
		throw new AdjustException(Messages.getString("IConditionalStatement.notSupported"));
	}

	
}

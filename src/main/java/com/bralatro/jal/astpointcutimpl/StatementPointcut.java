/*
 * Finds statements that match a single-statement pattern supplied as extra info and edits each
 * match. The edits are: stub it as an empty statement, wrap it in a try/catch, or wrap it in an
 * if. Each public edit is applied to the primary AST first and then repeated on the copy AST,
 * where failures are only logged. When a match is a variable declaration fragment, its parent
 * declaration statement is the one that gets replaced or wrapped. This keeps the result a valid
 * statement.
 */
package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.AdviceFactory;
import com.bralatro.jal.astsrcdom.IAdvice;
import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;
import com.bralatro.jal.astsrcdom.visitors.StatementVisitor;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IStatementPointcut;

import java.util.Vector;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.EmptyStatement;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.TryStatement;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

@SuppressWarnings({"unchecked", "rawtypes"})
public class StatementPointcut extends MethodSpecifiedPointcut implements IStatementPointcut
{
	// The parsed pattern statement that the StatementVisitor matches against; it stays null until
	// non-null extra info is set.
	private Statement adviceStatement;
	
	/**
	 * Receives the string with the advice parameter.
	 */
	@Override
	public void setPointcutExtraInfo(String extra) throws AdjustException
	{
		super.setPointcutExtraInfo(extra);
		
		// A null pattern leaves any previously parsed statement in place.
		if (extraInfo == null) return;
		
		Block block = AdviceFactory.getStringAdvice(extraInfo).getAdviceBlock();
		
		// The pattern must parse to exactly one statement; a string such as "a(); b();" yields two
		// and is rejected.
		if (block.statements().size() != 1)
		{
			throw new AdjustException(Messages.getString("StatementPointcut.invalidStatement") + extraInfo);
		}
		
		adviceStatement = (Statement) block.statements().get(0);
	}
	
	@Override
	protected void weaveNode(ASTNode node, boolean noCopy, boolean copy) throws AdjustException
	{
		
		// The stub replaces the whole join point with a single `;`. For a fragment, the whole
		// declaration statement is replaced, not just one declarator.
		EmptyStatement stub = node.getAST().newEmptyStatement();
		
		Vector advice = new Vector();
		
		advice.add(stub);
		
		this.injector.replaceNodeAtJoinPoint(advice, (node instanceof VariableDeclarationFragment) ? node.getParent() : node, copy, anchor);
	}
	
	@Override
	public void addTryCatch(String exceptionType, String catchBlock) throws AdjustException
	{
		addTryCatch(exceptionType, catchBlock, false);
		
		injector.euid--;
		
		try
		{
			addTryCatch(exceptionType, catchBlock, true);
		}
		catch (Exception e)
		{
			injector.logHighlightingError(e);
		}
	}
	
	public void addTryCatch(String exceptionType, String catchBlock, boolean copy) throws AdjustException
	{
		injector.load(unitName);
		
		// An empty exception type becomes null before it reaches makeCatchClause; the catch body
		// text must be non-null.
		exceptionType = emptyToNull(exceptionType);
		catchBlock = requireNonNull(catchBlock);
		
		for (ASTNode node : getOccurenceIterator(copy))
		{
			
			TryStatement tryStmt = node.getAST().newTryStatement();
			tryStmt.setBody(node.getAST().newBlock());
			
			CatchClause catchClause = injector.makeCatchClause(node.getAST(), exceptionType);
			// `$e` in the catch text becomes the catch variable's identifier before macros are
			// expanded. For a clause declaring `ex`, "log($e);" becomes "log(ex);". The parsed
			// block belongs to another AST, so it is deep-copied into the node's AST.
			IAdvice advice = AdviceFactory.getStringAdvice(expandMacros(node, catchBlock.replace("$e", catchClause.getException().getName().getIdentifier()), 0));
			catchClause.setBody((Block) ASTNode.copySubtree(node.getAST(), advice.getAdviceBlock()));
			tryStmt.catchClauses().add(catchClause);
			
			// Fragments are lifted to their declaration statement so that the whole declaration
			// moves into the try body.
			insertStatement((node instanceof VariableDeclarationFragment) ? node.getParent() : node, tryStmt, tryStmt.getBody(), copy);
		}
		
		injector.setDirty(unitName, copy);
	}
	
	@Override
	public void addIf(String expression) throws AdjustException
	{
		addIf(expression, false);
		
		try
		{
			addIf(expression, true);
		}
		catch (Exception e)
		{
			injector.logHighlightingError(e);
		}
	}
	
	public void addIf(String expression, boolean copy) throws AdjustException
	{
		injector.load(unitName);
		
		// The condition text must be non-empty; it is parsed once per match after macro expansion
		// and copied into that match's AST.
		expression = requireNonEmpty(expression);
		
		for (ASTNode node : getOccurenceIterator(copy))
		{
			IfStatement ifStmt = node.getAST().newIfStatement();
			ifStmt.setThenStatement(node.getAST().newBlock());
			IAdvice advice = AdviceFactory.getStringAdvice(expandMacros(node, expression, 0));
			ifStmt.setExpression((Expression) ASTNode.copySubtree(node.getAST(), advice.getAdviceExpression()));
			
			insertStatement((node instanceof VariableDeclarationFragment) ? node.getParent() : node, ifStmt, (Block) ifStmt.getThenStatement(),
					copy);
		}
		
		injector.setDirty(unitName, copy);
	}
	
	// Wraps a node: the wrapper first takes the node's place at the join point, and only then is
	// the node moved into the wrapper's block. In the direct pass this order matters, because JDT
	// refuses to add a node that still has a parent.
	private void insertStatement(ASTNode node, Statement advice, Block block, boolean copy) throws AdjustException
	{
		Vector statements = new Vector();
		
		statements.add(advice);
		
		advice.setProperty("noCopy", true);
		
		injector.replaceNodeAtJoinPoint(statements, node, copy, anchor);
		
		if (!copy)
		{
			block.statements().add(node);
		}
		else
			injector.getRewriter().getListRewrite(block, Block.STATEMENTS_PROPERTY).insertLast(node, null);
	}
	
	@Override
	protected AbstractASTVisitor iterateMatches() throws AdjustException
	{
		// Matching is driven by the parsed pattern statement, so setPointcutExtraInfo must have
		// run with a non-null pattern first.
		return new StatementVisitor(adviceStatement);
	}
	
}

package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.astsrcdom.AdviceFactory;
import com.bralatro.jal.astsrcdom.IAdvice;
import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;
import com.bralatro.jal.astsrcdom.visitors.GenericVisitor;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IBlockPointcut;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.TryStatement;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;

/**
 * A grab-bag of pointcuts for source code blocks.
 *
 *
 * <p>Here are the advice types which can be applied to block pointcuts:<p><ul>
 *
 * <li><strong><code>addTryCatch(String exceptionType, String advice)</code></strong><br>encloses the instruction represented by the pointcut in a try/catch</li>
 * <li><strong><code>addTryCatch(String advice)</code></strong><br>the same as above, but without an explicit exception type</li>
 * <li><strong><code>insertBeforeBlock(String advice)</code></strong><br>Inserts the advice code immediately before the block statement</li>
 * <li><strong><code>insertAfterBlock(String advice)</code></strong><br>Inserts the advice code immediately after the block statement</li>
 * <li><strong><code>addIf(String condition)</code></strong><br>Encloses the block into an IF instruction. The "condition" string is interpeted as the IF predicate </li>
 *
 * </ul>
 */
public class BlockPointcut extends MethodSpecifiedPointcut implements IBlockPointcut
{
	/**
	 * When true, only nodes whose type is exactly Block match; when false, the visitor may also
	 * match other node types.
	 */
	private boolean exactType;

	/**
	 * Creates a new <code>BlockPointcut</code> instance targeted at
     * all blocks or, if exactType is true, instances of 
     * org.eclipse.jdt.core.dom.Block exactly.
	 */
	public BlockPointcut(boolean exactType)
	{
		this.exactType = exactType;
	}

	@Override
	public void addTryCatch(String advice) throws AdjustException
	{
		addTryCatch(null, advice);
	}

	/**
	 * Runs the edit once on the plain AST and then again in weaving mode. A failure in the second
	 * pass is only logged, but a failure in the first pass propagates to the caller.
	 */
	public void addTryCatch(String exceptionType, String advice)
			throws AdjustException
	{
		addTryCatch(exceptionType, advice, false);
		try
		{
			addTryCatch(exceptionType, advice, true);
		}
		catch (Exception e)
		{
			injector.logHighlightingError(e);
		}
	}

	/**
	 * A null or empty exception type is passed on as null, so the catch clause falls back to
	 * whatever default makeCatchClause produces. A null advice string is rejected before any
	 * occurrence is touched.
	 */
	public void addTryCatch(String exceptionType, String advice, boolean weave) throws AdjustException
	{
		injector.load(unitName);
		String exceptionTypeLoc = emptyToNull(exceptionType);
		String adviceLoc = requireNonNull(advice);
		for (ASTNode astNode : getOccurenceIterator(weave))
		{
			// Create new try catch statement
			Statement statement = (Statement) astNode;
			// Each match gets its own try statement with an empty body. moveIntoTry fills that
			// body later, so the catch clause can be built before the statements move.
			TryStatement newTryStatement = statement.getAST().newTryStatement();
			newTryStatement.setBody(statement.getAST().newBlock());

			// Create catch clause
			if (weave)
			{
				// step the unique identifier counter back when weaving
				injector.euid--;
			}
			// The weave pass runs after the plain pass, which has already created a catch clause
			// for the same occurrence. Stepping euid back first makes the woven clause reuse the
			// same generated identifier.
			CatchClause catchClause = injector.makeCatchClause(statement.getAST(),
					exceptionTypeLoc);
			// Create Code
			IAdvice adviceObj = AdviceFactory.getStringAdvice(expandMacros(
					astNode, adviceLoc.replace("$e", catchClause.getException().getName().getIdentifier()), 0));
			// The advice text has "$e" replaced with the generated exception variable name, so
			// advice can refer to the caught exception.
			Block addAfterAst = adviceObj.getAdviceBlock();
			// The advice block belongs to a separate AST, so it is copied into this node's AST
			// before it is attached. Attaching a node from another AST would be rejected.
			catchClause
					.setBody((Block) ASTNode.copySubtree(astNode.getAST(), addAfterAst));
			newTryStatement.catchClauses().add(catchClause);

			moveIntoTry(statement, newTryStatement, weave);

			if (weave)
				injector.addWeavedSourceChange(newTryStatement, anchor);
		}
		// Marks the unit as modified for the pass that was just run (plain or weaving).
		injector.setDirty(unitName, weave);
	}

	/**
	 * Wraps the statement in the try. For a Block, the block's own statements move into the try,
	 * and the try becomes the block's only child, so the outer Block node stays in place. For any
	 * other statement, it is moved into the try, and the try replaces the contents of its parent
	 * block.
	 */
	protected void moveIntoTry(Statement td, TryStatement newTryStatement, boolean weave) throws AdjustException
	{
		// Move existing block/statement into try block
		if (td instanceof Block)
		{
			Block tdBlock = (Block) td;
			List statementList = tdBlock.statements();
			if (!weave)
			{
				// Each statement is removed from the block before it is added to the try, because
				// a node can have only one parent. Moving them in order keeps the original
				// statement order.
				while (statementList.size() > 0)
				{
					Statement statement = (Statement) statementList.remove(0);
					newTryStatement.getBody().statements().add(statement);
				}
				tdBlock.statements().add(newTryStatement);

			} else// In weaving mode the statements are moved through the rewriter
			{
				// In weaving mode the AST itself is not changed; removals and insertions are
				// recorded on the rewriter. That is why iterating the live statement list while
				// recording removals is safe here.
				ListRewrite tdListRewrite = injector.getRewriter().getListRewrite(
						tdBlock, Block.STATEMENTS_PROPERTY);
				ListRewrite tryListRewrite = injector.getRewriter().getListRewrite(
						newTryStatement.getBody(), Block.STATEMENTS_PROPERTY);

				for (Iterator iterator = statementList.iterator(); iterator.hasNext();)
				{
					Statement cStatement = (Statement) iterator.next();
					tdListRewrite.remove(cStatement, null);
					tryListRewrite.insertLast(cStatement, null);
				}

				tdListRewrite.insertLast(newTryStatement, null);
			}

		} else
		{
			// An empty statement is applied after the target without weaving. The parent is then
			// cast to Block, and all of its statements are cleared.
			List statementList = new ArrayList();
			statementList.add(td.getAST().newEmptyStatement());
			injector.applyAdviceAtJoinPoint(statementList,
					td, 1, false, anchor);
			// This cast fails with ClassCastException if the statement's parent is not a Block.
			Block parent = (Block) td.getParent();
			parent.statements().clear();
			newTryStatement.getBody().statements().add(td);
			parent.statements().add(newTryStatement);
		}
	}

	@Override
	public void insertBeforeBlock(String advice) throws AdjustException
	{
		insertBeforeBlock(advice, false);
		try
		{
			insertBeforeBlock(advice, true);
		}
		catch (Exception e)
		{
			injector.logHighlightingError(e);
		}
	}

	/**
	 * Inserts the advice code immediately before the occurence.
	 * 
	 * @param advice
	 * @throws AdjustException
	 */
	public void insertBeforeBlock(String advice, boolean weave) throws AdjustException
	{
		// A null advice string is rejected. The -1 passed to expandMacros and
		// applyAdviceAtJoinPoint selects insertion before the node.
		injector.load(unitName);
		String adviceLoc = requireNonNull(advice);
		for (Iterator iter = getOccurenceIterator(weave).iterator(); iter.hasNext();)
		{
			ASTNode astNode = (ASTNode) iter.next();
			// The parent is captured before macro expansion, because expansion may move the node.
			ASTNode origAstNode = astNode.getParent();
			IAdvice adviceObj = AdviceFactory.getStringAdvice(expandMacros(
					astNode, adviceLoc, -1));
			Block addBeforeAst = adviceObj.getAdviceBlock();

			// If the node was moved while expanding the advice, apply it at the original parent
			if (astNode.getParent() != origAstNode)
			{
				astNode = origAstNode;
			}

			injector.applyAdviceAtJoinPoint(addBeforeAst.statements(),
					astNode, -1, weave, anchor);
		}
		injector.setDirty(unitName, weave);
	}

	@Override
	public void insertAfterBlock(String advice) throws AdjustException
	{
		insertAfterBlock(advice, false);
		try
		{
			insertAfterBlock(advice, true);
		}
		catch (Exception e)
		{
			injector.logHighlightingError(e);
		}
	}

	/**
	 * Inserts the advice code immediately after the occurence.
	 * 
	 * @param advice
	 * @throws AdjustException
	 */
	public void insertAfterBlock(String advice, boolean weave) throws AdjustException
	{
		// This mirrors insertBeforeBlock, with location 1 meaning insertion after the node.
		injector.load(unitName);
		String adviceLoc = requireNonNull(advice);
		for (Iterator iter = getOccurenceIterator(weave).iterator(); iter.hasNext();)
		{
			ASTNode astNode = (ASTNode) iter.next();
			ASTNode origAstNode = astNode.getParent();
			IAdvice adviceObj = AdviceFactory.getStringAdvice(expandMacros(
					astNode, adviceLoc, 1));
			Block addAfterAst = adviceObj.getAdviceBlock();

			// If the node was moved while expanding the advice, apply it at the original parent
			if (astNode.getParent() != origAstNode)
			{
				astNode = origAstNode;
			}

			injector.applyAdviceAtJoinPoint(addAfterAst.statements(),
					astNode, 1, weave, anchor);
		}
		injector.setDirty(unitName, weave);
	}

	/**
	 * Location 0 means replace. A Block node delegates to applyAdviceToBlock, and any other node
	 * goes through applyAdviceAtJoinPoint.
	 */
	@Override
	protected void applyAdvice(List<Statement> expressionList, ASTNode astNode,
			int location, boolean weave) throws AdjustException
	{
		if (astNode instanceof Block)
			injector.applyAdviceToBlock(expressionList, location,
					(Block) astNode, weave, anchor);
		else
		{
			// Replacing with nothing: use a single empty statement instead
			if (location == 0 && expressionList.isEmpty())
			{
				expressionList = new ArrayList<Statement>();
				expressionList.add(astNode.getAST().newEmptyStatement());
			}
			injector.applyAdviceAtJoinPoint(expressionList, astNode,
					location, weave, anchor);
		}
	}

	@Override
	public void addIf(String condition) throws AdjustException
	{
		addIf(condition, false);
		try
		{
			addIf(condition, true);
		}
		catch (Exception e)
		{
			injector.logHighlightingError(e);
		}
	}

	public void addIf(String condition, boolean weave) throws AdjustException
	{
		injector.load(unitName);
		// The condition must be non-empty, because it becomes the if predicate.
		String adviceLoc = requireNonEmpty(condition);
		for (ASTNode node : getOccurenceIterator(weave))
		{
			Statement statement = (Statement) node;
			IfStatement newIfStatement = statement.getAST().newIfStatement();
			// new Block.
			newIfStatement.setThenStatement(statement.getAST().newBlock());

			IAdvice adviceObj = AdviceFactory.getStringAdvice(expandMacros(
					node, adviceLoc, 0));
			// The condition is parsed as an expression and copied into this node's AST. An advice
			// string that is not an expression cannot be used here.
			Expression conditionExp = adviceObj.getAdviceExpression();
			newIfStatement.setExpression((Expression) ASTNode.copySubtree(node.getAST(),
					conditionExp));

			// Add to node
			if (weave)
				injector.addWeavedSourceChange(newIfStatement, anchor);

			moveIntoIf(statement, newIfStatement, weave);
		}

		injector.setDirty(unitName, weave);
	}

	/**
	 * This follows the same moving rules as moveIntoTry, with the if's then-block as the target.
	 */
	protected void moveIntoIf(Statement td, IfStatement newIfStatement, boolean weave) throws AdjustException
	{
		// Move existing block/statement into if block
		if (td instanceof Block)
		{
			Block tdBlock = (Block) td;
			List statementList = tdBlock.statements();
			if (!weave)
			{
				// Each statement is removed before it is re-added, so no node has two parents. The
				// original order is preserved.
				while (statementList.size() > 0)
					((Block) newIfStatement.getThenStatement()).statements().add(
							statementList.remove(0));
				tdBlock.statements().add(newIfStatement);
			} else
			{
				ListRewrite tdListRewrite = injector.getRewriter().getListRewrite(
						tdBlock, Block.STATEMENTS_PROPERTY);
				ListRewrite ifListRewrite = injector.getRewriter().getListRewrite(
						newIfStatement.getThenStatement(), Block.STATEMENTS_PROPERTY);

				for (Iterator iterator = statementList.iterator(); iterator.hasNext();)
				{
					Statement cStatement = (Statement) iterator.next();
					tdListRewrite.remove(cStatement, null);
					ifListRewrite.insertLast(cStatement, null);
				}

				injector.getRewriter().getListRewrite(tdBlock,
						Block.STATEMENTS_PROPERTY).insertLast(newIfStatement, null);
			}
		} else
		{
			List statementList = new ArrayList();
			statementList.add(td.getAST().newEmptyStatement());
			injector.applyAdviceAtJoinPoint(statementList,
					td, 1, false, anchor);
			Block parent = (Block) td.getParent();
			parent.statements().clear();
			((Block) newIfStatement.getThenStatement()).statements().add(td);
			parent.statements().add(newIfStatement);
		}
	}

	@Override
	protected void weaveNode(ASTNode node, boolean isStubMode, boolean isWeaving)
			throws AdjustException
	{
		// Weaving a block replaces it with nothing, using location 0 and an empty list.
		// applyAdvice then handles that case as described above.
		applyAdvice(new ArrayList(), node, 0, isWeaving);
	}

	@Override
	protected AbstractASTVisitor iterateMatches() throws AdjustException
	{
		// Matches nodes of type Block, either exactly or by the broader rule controlled by
		// exactType.
		return new GenericVisitor("org.eclipse.jdt.core.dom.Block", exactType);
	}
}

/*
 * Finds try statements and edits them: it adds or removes catch clauses, sets or removes the
 * finally block, and hands out child pointcuts for the try body, for matching catch clauses and
 * for finally blocks. Each public edit runs its dryRun overload twice. The first run passes false
 * and changes the AST nodes directly, and its exceptions reach the caller. The second run passes
 * true and records the same change through injector's rewriter and addWeavedSourceChange for
 * highlighting, and its failures are only logged with logHighlightingError. getCatch and
 * getFinally reverse that order: the logged dry run comes first, then the real run. Every dryRun
 * overload loads unitName before iterating and calls setDirty afterwards.
 */
package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.AdviceFactory;
import com.bralatro.jal.astsrcdom.IAdvice;
import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;
import com.bralatro.jal.astsrcdom.visitors.GenericVisitor;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IBlockPointcut;
import com.bralatro.jal.pointcut.ICatchClausePointcut;
import com.bralatro.jal.pointcut.IDeclarationPointcut;
import com.bralatro.jal.pointcut.ITryStatementPointcut;

import java.util.List;

import org.eclipse.jdt.core.dom.ASTMatcher;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.TryStatement;

/**
 * Implements ITryStatementPointcut.
 */
public class TryStatementPointcut extends StatementPointcut implements
		ITryStatementPointcut {
	/**
	 * Created on the first getBody call and reused after that; unlike the catch-clause body, it is
	 * limited with setPointcutOccurrences("1").
	 */
	private BlockPointcut bodyPointcut;
	/**
	 * Created on the first getFinally call and reused, but validated again on every call.
	 */
	private FinallyPointcut finallyPointcut;

	/**
	 * Matches finally blocks through FinallyBlockVisitor and turns an empty result into an
	 * AdjustException.
	 */
	final class FinallyPointcut extends BlockPointcut {
		public FinallyPointcut() {
			super(false);
		}

		@Override
		protected final AbstractASTVisitor iterateMatches()
				throws AdjustException {
			return new FinallyBlockVisitor();
		}

		@Override
		protected final void checkMatches(List<ASTNode> matches)
				throws AdjustException {
			// No try statement under the parent has a finally block, so the lookup fails instead
			// of yielding an empty pointcut.
			if (matches.size() == 0)
				throw new AdjustException(Messages
						.getString("TryStatementPointcut.errorNoFinallyFound"));
		}
	}

	/**
	 * Matches catch clauses, optionally only those whose exception declaration equals the parsed
	 * extraInfo. A null extraInfo leaves exceptionDeclaration null, and then every catch clause of
	 * every visited try statement matches.
	 */
	final class CatchClausePointcut extends MethodSpecifiedPointcut implements
			ICatchClausePointcut {
		private SingleVariableDeclaration exceptionDeclaration;
		private SingleVariableDeclarationPointcut exceptionPointcut;
		private BlockPointcut bodyPointcut;

		@Override
		public final void setPointcutExtraInfo(String extraInfo)
				throws AdjustException {
			// extraInfo is stored unchanged, and only non-null text is parsed as a single variable
			// declaration such as "IOException e"; for null, exceptionDeclaration keeps its
			// previous value.
			this.extraInfo = extraInfo;
			if (this.extraInfo != null)
				exceptionDeclaration = AdviceFactory.getStringAdvice(extraInfo)
						.getAdviceSingleVariableDeclaration();
		}

		/**
		 * Created lazily with this pointcut as its parent, so the same instance is returned on
		 * later calls.
		 */
		public final IDeclarationPointcut getException() throws AdjustException {
			if (exceptionPointcut == null) {
				exceptionPointcut = new SingleVariableDeclarationPointcut();
				exceptionPointcut.setPointcutParent(this);
			}
			return exceptionPointcut;
		}

		/**
		 * Created lazily and reused like the exception pointcut, but with no occurrence limit,
		 * unlike the try body.
		 */
		public final IBlockPointcut getBody() throws AdjustException {
			if (bodyPointcut == null) {
				bodyPointcut = new BlockPointcut(false);
				bodyPointcut.setPointcutParent(this);
			}
			return bodyPointcut;
		}

		@Override
		protected final void weaveNode(ASTNode matchedNode, boolean unweave,
				boolean dryRun) throws AdjustException {
			// The matched node is a catch clause, so its parent is the owning TryStatement. The
			// real run removes the clause from the live list. The dry run first records the
			// highlight on the still-attached clause, then queues the removal on the rewriter.
			TryStatement trySt = (TryStatement) matchedNode.getParent();
			if (!dryRun) {
				trySt.catchClauses().remove(matchedNode);
			} else {
				injector.addWeavedSourceChange(matchedNode, anchor);
				injector.getRewriter()
						.getListRewrite(trySt,
								TryStatement.CATCH_CLAUSES_PROPERTY)
						.remove(matchedNode, null);
			}
		}

		@Override
		protected final void checkMatches(List<ASTNode> matches)
				throws AdjustException {
			// The parsed declaration is appended to the message, so a failed lookup of
			// "IOException e" names the declaration that was looked for.
			if (matches.size() == 0)
				throw new AdjustException(Messages
						.getString("TryStatementPointcut.errorNoCatchFound")
						+ exceptionDeclaration);
		}

		@Override
		protected final AbstractASTVisitor iterateMatches() {
			return new AbstractASTVisitor() {
				@Override
				protected final boolean visitNode(ASTNode node) {
					if (node instanceof TryStatement) {
						TryStatement st = (TryStatement) node;
						for (CatchClause catchClause : ((List<CatchClause>) st
								.catchClauses())) {
							// subtreeMatch with a fresh ASTMatcher compares the type and the
							// variable name, so a pattern of "IOException e" matches "catch
							// (IOException e)" but not "catch (IOException ex)".
							if (exceptionDeclaration == null
									|| catchClause.getException().subtreeMatch(
											new ASTMatcher(),
											exceptionDeclaration))
								addMatch(catchClause);
						}
					}
					return false;
				}
			};
		}
	}

	/**
	 * Real run first, so a failure there aborts before the highlighting run.
	 */
	public void addCatch(String exceptionDecl, String exceptionName,
			String body) throws AdjustException {
		addCatch(exceptionDecl, exceptionName, body, false);
		try {
			addCatch(exceptionDecl, exceptionName, body, true);
		} catch (Exception ex) {
			injector.logHighlightingError(ex);
		}
	}

	public void addCatch(String exceptionDecl, String exceptionName,
			String body, boolean dryRun) throws AdjustException {
		// An empty or null exceptionDecl becomes null and selects the mode. With null, the new
		// clause goes first in each matched try statement. Otherwise getCatch finds the clauses
		// equal to exceptionDecl, and the new clause goes directly after each one. exceptionName
		// holds the full declaration of the new clause, for example "IllegalStateException ex".
		injector.load(unitName);
		exceptionDecl = emptyToNull(exceptionDecl);
		exceptionName = requireNonEmpty(exceptionName);
		body = requireNonNull(body);
		Iterable<ASTNode> catchClauseIterator = null;
		if (exceptionDecl != null) {
			CatchClausePointcut ccp = (CatchClausePointcut) getCatch(
					exceptionDecl, dryRun);
			catchClauseIterator = ccp.getOccurenceIterator(dryRun);
		} else
			catchClauseIterator = getOccurenceIterator(dryRun);

		for (ASTNode match : catchClauseIterator) {
			// Parsed again for every match so that each inserted clause gets its own nodes.
			IAdvice advice = AdviceFactory.getStringAdvice(exceptionName);
			SingleVariableDeclaration exceptionDeclaration = advice
					.getAdviceSingleVariableDeclaration();
			CatchClause catchClause = match.getAST().newCatchClause();
			catchClause.setException((SingleVariableDeclaration) ASTNode
					.copySubtree(match.getAST(), exceptionDeclaration));

			// Evaluate macros
			String newBody = body.replace("$e", exceptionDeclaration.getName()
					.getIdentifier());
			// $e has already been replaced by the declared name, so body "log($e);" with
			// exceptionName "IOException ex" becomes "log(ex);". Remaining macros are then
			// expanded against the current match, and the result is parsed as a block.
			newBody = expandMacros(match, newBody, 0);
			advice = AdviceFactory.getStringAdvice(newBody);
			Block catchBlock = advice.getAdviceBlock();

			catchClause.setBody((Block) ASTNode.copySubtree(match.getAST(),
					catchBlock));

			// The insertion and the highlight both use this copy, not catchClause.
			CatchClause catchClauseCopy = (CatchClause) ASTNode.copySubtree(
					match.getAST(), catchClause);

			// In this mode each match is a TryStatement; in the other it is a catch clause.
			if (exceptionDecl == null) {
				TryStatement trySt = (TryStatement) match;
				// Add new exception handler as the first catch clause
				if (!dryRun)
					trySt.catchClauses().add(0, catchClauseCopy);
				else {
					// Use position of the first catch-clause
					injector.getRewriter().getListRewrite(trySt,
							TryStatement.CATCH_CLAUSES_PROPERTY).insertFirst(
							catchClauseCopy, null);
				}
			} else {
				// Add after the matching catch clause
				CatchClause catchClauseAfterThis = (CatchClause) match;
				TryStatement trySt = (TryStatement) catchClauseAfterThis
						.getParent();
				List<CatchClause> catchClauses = trySt.catchClauses();
				// The index after the matched clause, so a match at index 0 puts the new clause at
				// index 1, after the original handler.
				int loc = catchClauses.indexOf(catchClauseAfterThis) + 1;
				if (!dryRun)
					catchClauses.add(loc, catchClauseCopy);
				else {
					injector.getRewriter().getListRewrite(trySt,
							TryStatement.CATCH_CLAUSES_PROPERTY)
							.insertAt(catchClauseCopy, loc, null);
				}
			}

			// Only the dry run records a highlight, on the inserted copy.
			if (dryRun)
				injector.addWeavedSourceChange(catchClauseCopy, anchor);

		}
		injector.setDirty(unitName, dryRun);
	}

	/**
	 * Real removal first, then the highlighted dry run, whose failures are only logged.
	 */
	public void removeCatch(String exceptionDecl) throws AdjustException {
		removeCatch(exceptionDecl, false);
		try {
			removeCatch(exceptionDecl, true);
		} catch (Exception ex) {
			injector.logHighlightingError(ex);
		}
	}

	public void removeCatch(String exceptionDecl, boolean dryRun)
			throws AdjustException {
		injector.load(unitName);
		exceptionDecl = requireNonEmpty(exceptionDecl);
		Iterable<ASTNode> catchClauseIterator = null;
		if (exceptionDecl != null) {
			CatchClausePointcut ccp = (CatchClausePointcut) getCatch(
					exceptionDecl, dryRun);
			catchClauseIterator = ccp.getOccurenceIterator(dryRun);
		} else
			catchClauseIterator = getOccurenceIterator(dryRun);

		// Each match is a catch clause equal to exceptionDecl, so its parent is the TryStatement
		// to edit.
		for (ASTNode match : catchClauseIterator) {
			CatchClause catchClause = (CatchClause) match;
			TryStatement trySt = (TryStatement) catchClause.getParent();
			if (!dryRun)
				trySt.catchClauses().remove(catchClause);
			else {
				injector.getRewriter()
						.getListRewrite(trySt,
								TryStatement.CATCH_CLAUSES_PROPERTY)
						.remove(catchClause, null);
				// Zero offset and length with the flag true, the same form removeFinally and
				// removeInitializer use for removals.
				injector.addWeavedSourceChange(catchClause, null, 0, 0, true,
						anchor);
			}
		}
		injector.setDirty(unitName, dryRun);
	}

	/**
	 * Real run first, then the logged highlighting run.
	 */
	public void addFinally(String body) throws AdjustException {
		addFinally(body, false);
		try {
			addFinally(body, true);
		} catch (Exception ex) {
			injector.logHighlightingError(ex);
		}
	}

	public void addFinally(String body, boolean dryRun) throws AdjustException {
		injector.load(unitName);
		// Removes one pair of outer braces, so "{ close(); }" becomes "close();". A null body
		// fails here, at trim.
		body = body.trim();
		if (body.startsWith("{") && body.endsWith("}"))
			body = body.substring(1, body.length() - 1).trim();
		for (ASTNode match : getOccurenceIterator(dryRun)) {
			String newBody = expandMacros(match, body, 0);
			IAdvice advice = AdviceFactory.getStringAdvice(newBody);
			// Each match is a TryStatement found by iterateMatches. setFinally replaces any
			// existing finally block.
			TryStatement trySt = (TryStatement) match;
			Block finallyBlock = (Block) ASTNode.copySubtree(match.getAST(),
					advice.getAdviceBlock());
			if (!dryRun)
				trySt.setFinally(finallyBlock);
			else {
				injector.getRewriter().set(trySt,
						TryStatement.FINALLY_PROPERTY, finallyBlock, null);
				// The offset and length are both "finally ".length(), which is 8, with the offset
				// negated, so the highlight also covers the keyword that is written in front of
				// the block.
				injector.addWeavedSourceChange(finallyBlock, null,
						-"finally ".length(), // "-" -> Make the weaved source
												// point at 'finally' and not at
												// '{'
						"finally ".length(), false, anchor);
			}
		}
		injector.setDirty(unitName, dryRun);
	}

	public void removeFinally() throws AdjustException {
		removeFinally(false);
		try {
			removeFinally(true);
		} catch (Exception ex) {
			injector.logHighlightingError(ex);
		}
	}

	/**
	 * The dry run reads trySt.getFinally() after the rewriter set because the rewriter only
	 * records the change. The original block is still attached and marks what is removed.
	 */
	public void removeFinally(boolean dryRun) throws AdjustException {
		injector.load(unitName);
		for (ASTNode match : getOccurenceIterator(dryRun)) {
			Block finallyBlock = null;
			TryStatement trySt = (TryStatement) match;
			if (!dryRun)
				trySt.setFinally(null);
			else {
				injector.getRewriter().set(trySt,
						TryStatement.FINALLY_PROPERTY, null, null);
				injector.addWeavedSourceChange(trySt.getFinally(), null, 0, 0,
						true, anchor);
			}
		}
		injector.setDirty(unitName, dryRun);
	}

	/**
	 * The try body is limited to the first occurrence through setPointcutOccurrences("1").
	 */
	public IBlockPointcut getBody() throws AdjustException {
		if (bodyPointcut == null) {
			bodyPointcut = new BlockPointcut(false);
			bodyPointcut.setPointcutParent(this);
			bodyPointcut.setPointcutOccurrences("1");
		}
		return bodyPointcut;
	}

	/**
	 * The logged dry run comes first; the real lookup's exception reaches the caller.
	 */
	public ICatchClausePointcut getCatch(String exception)
			throws AdjustException {
		try {
			getCatch(exception, true);
		} catch (Exception ex) {
			injector.logHighlightingError(ex);
		}
		return getCatch(exception, false);
	}

	public ICatchClausePointcut getCatch(String exception, boolean dryRun)
			throws AdjustException {
		// A new CatchClausePointcut is built on every call, so different exception filters never
		// share state.
		CatchClausePointcut catchPointcut = new CatchClausePointcut();
		catchPointcut.setPointcutParent(this);
		catchPointcut.setPointcutExtraInfo(emptyToNull(exception));
		if (!dryRun)
			catchPointcut.validateExists();
		else
			catchPointcut.validateExistsCopy();
		return catchPointcut;
	}

	public IBlockPointcut getFinally() throws AdjustException {
		try {
			getFinally(true);
		} catch (Exception ex) {
			injector.logHighlightingError(ex);
		}
		return getFinally(false);
	}

	/**
	 * Validated with validateExists in a real run and with validateExistsCopy in a dry run.
	 */
	public IBlockPointcut getFinally(boolean dryRun) throws AdjustException {
		if (finallyPointcut == null) {
			finallyPointcut = new FinallyPointcut();
			finallyPointcut.setPointcutParent(this);
		}
		if (!dryRun)
			finallyPointcut.validateExists();
		else
			finallyPointcut.validateExistsCopy();
		return finallyPointcut;
	}

	/**
	 * Matches TryStatement nodes by their fully qualified class name.
	 */
	@Override
	protected final AbstractASTVisitor iterateMatches() throws AdjustException {
		return new GenericVisitor(
				"org.eclipse.jdt.core.dom.TryStatement", true);
	}
}

/*
 * Matches array creation expressions, optionally filtered by the type set through the extra info,
 * and lets advice add an initializer to each match or open a child pointcut on one dimension
 * expression or on the initializer. addInitializer runs twice: first it edits the AST directly,
 * then it records the same edit through the rewriter, and failures in that second pass are only
 * logged. Child pointcuts take this pointcut as their parent.
 */
package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.AdviceFactory;
import com.bralatro.jal.astsrcdom.IAdvice;
import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;
import com.bralatro.jal.astsrcdom.visitors.ArrayCreationVisitor;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IArrayInitializerPointcut;
import com.bralatro.jal.pointcut.IExpressionPointcut;
import com.bralatro.jal.pointcut.INewArrayPointcut;

import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ArrayCreation;
import org.eclipse.jdt.core.dom.ArrayInitializer;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;

/**
 * @see ExpressionPointcut
 */
public class NewArrayPointcut extends ExpressionPointcut implements INewArrayPointcut {

	/** Set by {@link #setPointcutExtraInfo(String)} and used as the array type when creating the array creation visitor. */
	private Type arrayType;

	public NewArrayPointcut() {
		super(false);
	}

	@Override
	public void setPointcutExtraInfo(final String eqn) throws AdjustException {
		// An empty string clears the filter; arrayType is then reset to null, and a null
		// type is passed to the visitor.
		extraInfo = emptyToNull(eqn);
		if (extraInfo != null) {
			arrayType = resolveType(null, eqn, false);
		} else {
			arrayType = null;
		}
	}

	@Override
	public void addInitializer(final String eqn) throws AdjustException {
		addInitializer(eqn, false);
		try {
			addInitializer(eqn, true);
		} catch (final Exception ixc) {
			injector.logHighlightingError(ixc);
		}
	}

	/**
	 * Adds a new array initializer to this new array creation statement.
	 * 
	 * @param eqn
	 *            the initializer elements, separated by commas, without braces
	 * @param forUndo
	 *            false to change the AST directly, true to record the change through the rewriter
	 * @throws AdjustException
	 */
	@SuppressWarnings("unchecked")
	public void addInitializer(final String eqn, final boolean forUndo) throws AdjustException {
		injector.load(unitName);
		// The elements are wrapped in a full declaration so that they parse as a statement; for
		// example "1, 2" becomes "Object[] t = new Object[] {1, 2};", and only the initializer is
		// kept. Macros are expanded relative to the current match.
		final String snippet = "Object[] t = new Object[] {" + requireNonNull(eqn) + "};";
		for (final ASTNode e : getOccurenceIterator(forUndo)) {
			final IAdvice advice = AdviceFactory.getStringAdvice(expandMacros(e, snippet, 0));
			final ArrayCreation list = (ArrayCreation) e;
			ArrayInitializer dest = null;
			Block element;
			// The advice must parse to exactly one declaration with one fragment; otherwise dest
			// stays null and the exception below reports the snippet.
			if ((element = advice.getAdviceBlock()).statements().size() == 1) {
				final Statement stm = (Statement) element.statements().get(0);
				if (stm instanceof VariableDeclarationStatement
						&& ((VariableDeclarationStatement) stm).fragments().size() == 1) {
					final VariableDeclarationStatement stmt = (VariableDeclarationStatement) stm;
					final VariableDeclarationFragment frag = (VariableDeclarationFragment) stmt.fragments().get(0);
					Expression ex = null;
					ex = frag.getInitializer();
					final ArrayCreation ls = (ArrayCreation) ex;
					// The initializer is copied into the match's AST because JDT nodes cannot be
					// attached to a tree owned by another AST.
					dest = (ArrayInitializer) ASTNode.copySubtree(list.getAST(), ls.getInitializer());
				}
			}
			if (dest == null) {
				throw new AdjustException(Messages.getString("NewArrayPointcut.invalidArrayInitializer") + snippet);
			}

			if (!forUndo) {
				list.setInitializer(dest);
				// Java forbids dimension expressions together with an initializer, so new int[3]
				// becomes new int[] {1, 2} rather than new int[3] {1, 2}.
				list.dimensions().clear();
			} else {
				// This pass records the same edit through the rewriter: the initializer is set and
				// each dimension expression is removed through the list rewrite. The new
				// initializer is then registered as a weaved change with the anchor.
				injector.getRewriter().set(list, ArrayCreation.INITIALIZER_PROPERTY, dest, null);
				final List dims = list.dimensions();
				final ListRewrite lr = injector.getRewriter().getListRewrite(list, ArrayCreation.DIMENSIONS_PROPERTY);
				for (final Expression dim : (List<Expression>) dims) {
					lr.remove(dim, null);
				}
				injector.addWeavedSourceChange(dest, anchor);
			}
		}
		injector.setDirty(unitName, forUndo);
	}

	@Override
	public IExpressionPointcut getDimension(final int dim) throws AdjustException {
		// Dimensions are numbered from 1, so 0 and negative values are rejected before any child
		// is created.
		if (dim < 1) {
			throw new AdjustException(Messages.getString("NewArrayPointcut.invalidDimensionNumber") + dim); //$NON-NLS-1$
		}
		final DimensionPointcut pointcut = new DimensionPointcut(dim);
		pointcut.setPointcutParent(this);
		pointcut.validateExists();
		return pointcut;
	}

	@Override
	public IArrayInitializerPointcut getInitializer() throws AdjustException {
		final ArrayInitializerPointcut x = new ArrayInitializerPointcut();
		x.setPointcutParent(this);
		x.setPointcutOccurrences("1");
		x.validateExists();
		return x;
	}

	@Override
	protected final AbstractASTVisitor iterateMatches() {
		// A new visitor is built on each search with the current arrayType, so a later call to
		// setPointcutExtraInfo affects later searches.
		return new ArrayCreationVisitor(arrayType);
	}

	/**
	 * Matches the dim-th dimension expression of each array creation. For dim 2, new int[a][b]
	 * yields b, while new int[a][] yields nothing, since only a is a dimension expression.
	 * checkMatches turns an empty result into an invalid-dimension error.
	 */
	final class DimensionPointcut extends ExpressionPointcut {
		private int dim;

		public DimensionPointcut(final int dim) {
			super(false);
			this.dim = dim;
		}

		@Override
		protected final void checkMatches(final List<ASTNode> eqn) throws AdjustException {
			if (eqn.size() == 0) {
				throw new AdjustException(Messages.getString("NewArrayPointcut.invalidDimensionNumber") + this.dim);
			}
		}

		@Override
		protected final AbstractASTVisitor iterateMatches() throws AdjustException {
			return new AbstractASTVisitor() {
				@Override
				protected final boolean visitNode(final ASTNode e) {
					if (e instanceof ArrayCreation) {
						final ArrayCreation list = (ArrayCreation) e;
						if (dim <= list.dimensions().size()) {
							addMatch((ASTNode) list.dimensions().get(dim - 1));
						}
					}
					return false;
				}
			};
		}
	}

}

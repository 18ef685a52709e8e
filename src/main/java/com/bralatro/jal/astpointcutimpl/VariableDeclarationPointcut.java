/*
 * Provides the shared edits for pointcuts whose matches are VariableDeclarationFragment nodes, as
 * each edit casts them. It can rename variables, add or remove initializers and insert sibling
 * fragments, and it passes type and modifier changes to the subclass's applyTypeChange. Each
 * public edit calls its dryRun overload first with false, then with true for highlighting, and
 * only logs failures of the second call. Each dryRun overload loads unitName, edits every
 * occurrence, then calls setDirty. InitializerPointcut narrows a match to its initializer
 * expression.
 */
package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.AdviceFactory;
import com.bralatro.jal.astsrcdom.IAdvice;
import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IExpressionPointcut;
import com.bralatro.jal.pointcut.IVariableDeclarationPointcut;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ChildListPropertyDescriptor;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

/**
 * An abstract implementation of IVariableDeclaration, where method
 * {@link #applyTypeChange(String, int, int, boolean)} should be implemented
 * effectively perform the type changing.
 */
public abstract class VariableDeclarationPointcut extends StatementPointcut
		implements IVariableDeclarationPointcut {
	/**
	 * Matches the initializer expression of each fragment through InitializerVisitor and throws
	 * AdjustException when no fragment has one.
	 */
	final class InitializerPointcut extends ExpressionPointcut {
		public InitializerPointcut() {
			super(false);
		}

		@Override
		protected final AbstractASTVisitor iterateMatches()
				throws AdjustException {
			return new InitializerVisitor();
		}

		@Override
		protected final void checkMatches(List<ASTNode> matches)
				throws AdjustException {
			if (matches.size() == 0)
				throw new AdjustException(Messages
						.getString("VariableDeclarationPointcut.errorNoInitializer"));
		}
	}

	@Override
	public void setPointcutExtraInfo(String extraInfo) {
		// Empty text becomes null, which is the case where rename leaves extraInfo alone.
		this.extraInfo = emptyToNull(extraInfo);
	}

	public IExpressionPointcut getInitializer() throws AdjustException {
		// A new pointcut is built and validated on every call instead of being cached.
		InitializerPointcut ip = new InitializerPointcut();
		ip.setPointcutParent(this);
		ip.validateExists();
		return ip;
	}

	/**
	 * Both runs use the old extraInfo, and only afterwards is it set to newName, so extraInfo
	 * follows the renamed variable.
	 */
	public void rename(String newName) throws AdjustException {
		rename(newName, false);
		try {
			rename(newName, true);
		} catch (Exception ex) {
			injector.logHighlightingError(ex);
		}
		// Also change the extraInfo.
		if (extraInfo != null)
			setPointcutExtraInfo(newName);
	}

	public void rename(String newName, boolean dryRun) throws AdjustException {
		injector.load(unitName);
		for (ASTNode match : getOccurenceIterator(dryRun)) {
			VariableDeclarationFragment variableDecl = (VariableDeclarationFragment) match;
			// The name is built in the AST of the match so that it can be attached there. The dry
			// run sets NAME_PROPERTY through the rewriter and highlights the new identifier.
			SimpleName newIdentifier = injector.makeSimpleName(match.getAST(),
					newName);
			if (!dryRun)
				variableDecl.setName(newIdentifier);
			else {
				injector.getRewriter().set(variableDecl,
						VariableDeclarationFragment.NAME_PROPERTY,
						newIdentifier, null);
				injector.addWeavedSourceChange(newIdentifier, anchor);
			}
		}
		injector.setDirty(unitName, dryRun);
	}

	public void addInitializer(String initializer) throws AdjustException {
		addInitializer(initializer, false);
		try {
			addInitializer(initializer, true);
		} catch (Exception ex) {
			injector.logHighlightingError(ex);
		}
	}

	/**
	 * initializer must be non-empty. It is expanded against each match, parsed as an expression
	 * and copied into that match's AST. An existing initializer is replaced.
	 */
	public void addInitializer(String initializer, boolean dryRun)
			throws AdjustException {
		injector.load(unitName);
		initializer = requireNonEmpty(initializer);
		for (ASTNode match : getOccurenceIterator(dryRun)) {
			String newInit = expandMacros(match, initializer, 0);
			IAdvice advice = AdviceFactory.getStringAdvice(newInit);
			VariableDeclarationFragment variableDecl = (VariableDeclarationFragment) match;
			Expression initializerExpression = advice.getAdviceExpression();
			Expression initializerCopy = (Expression) ASTNode.copySubtree(
					match.getAST(), initializerExpression);
			if (!dryRun)
				variableDecl.setInitializer(initializerCopy);
			else {
				// If the fragment had no initializer, " = " is written in front of the new one, so
				// the highlight starts 3 characters earlier and covers it.
				if (variableDecl.getInitializer() == null)
					injector.addWeavedSourceChange(initializerCopy, null,
							-" = ".length(), // "-" -> Make the weaved source
												// point at '='
							" = ".length(), false, anchor);
				else
					injector.addWeavedSourceChange(initializerCopy, anchor);

				injector.getRewriter().set(variableDecl,
						VariableDeclarationFragment.INITIALIZER_PROPERTY,
						initializerCopy, null);
			}
		}
		injector.setDirty(unitName, dryRun);
	}

	public void removeInitializer() throws AdjustException {
		removeInitializer(false);
		try {
			removeInitializer(true);
		} catch (Exception ex) {
			injector.logHighlightingError(ex);
		}
	}

	/**
	 * A null initializer clears the fragment's initializer in both runs.
	 */
	public void removeInitializer(boolean dryRun) throws AdjustException {
		injector.load(unitName);
		for (ASTNode match : getOccurenceIterator(dryRun)) {
			Expression init = null;
			VariableDeclarationFragment vdf = (VariableDeclarationFragment) match;
			if (!dryRun)
				vdf.setInitializer(init);
			else {
				injector.getRewriter().set(vdf,
						VariableDeclarationFragment.INITIALIZER_PROPERTY,
						init, null);
				// The removal mark is placed at an offset of the name's length, with zero length,
				// which for a variable named count is 5, just after the name.
				injector.addWeavedSourceChange(vdf.getName(), null, vdf
						.getName().getLength(), 0, true, anchor);
			}
		}
		injector.setDirty(unitName, dryRun);
	}

	/**
	 * A null type fails before either run. Zero modifier masks mean only the type changes.
	 */
	public void replaceType(String type) throws AdjustException {
		if (type == null)
			throw new NullPointerException();

		applyTypeChange(type, 0, 0, false);
		try {
			applyTypeChange(type, 0, 0, true);
		} catch (Exception ex) {
			injector.logHighlightingError(ex);
		}
	}

	/**
	 * Adds Modifier.PUBLIC and removes no modifiers.
	 */
	public void setPublic() throws AdjustException {
		setModifiers(Modifier.PUBLIC, 0);
	}

	/**
	 * The arguments are Modifier bit masks, for example Modifier.PUBLIC | Modifier.STATIC. The
	 * null type tells applyTypeChange to change modifiers only.
	 */
	public void setModifiers(int addModifiers, int removeModifiers)
			throws AdjustException {
		applyTypeChange(null, addModifiers, removeModifiers, false);
		try {
			applyTypeChange(null, addModifiers, removeModifiers, true);
		} catch (Exception ex) {
			injector.logHighlightingError(ex);
		}
	}

	/**
	 * Applies the requested type change.
	 *
	 * @param type
	 *            The new type.
	 * @param addModifiers
	 *            The Modifiers to add.
	 * @param removeModifiers
	 *            The Modifiers to remove.
	 * @param dryRun
	 *            True for highlighting the AST changes.
	 */
	abstract protected void applyTypeChange(String type, int addModifiers,
			int removeModifiers, boolean dryRun) throws AdjustException;

	abstract public int getModifiers(ASTNode variableDecls)
			throws AdjustException;

	public void addFragment(String newVar, boolean before) throws AdjustException {
		addFragment(newVar, before, false);
		try {
			addFragment(newVar, before, true);
		} catch (Exception ex) {
			injector.logHighlightingError(ex);
		}
	}

	/**
	 * Inserts a new fragment, parsed from text such as "x = 1", into the same declaration list as
	 * each matched fragment, before or after it.
	 */
	public void addFragment(String newVar, boolean before, boolean dryRun)
			throws AdjustException {
		injector.load(unitName);
		newVar = requireNonEmpty(newVar);
		for (ASTNode match : getOccurenceIterator(dryRun)) {
			ASTNode existingVar = match;
			ASTNode option = existingVar.getParent();
			List<VariableDeclarationFragment> fragments = null;
			ChildListPropertyDescriptor propertyDescriptor = null;

			// Only these three parents have a fragments list here; any other parent throws
			// AdjustException.
			if (option instanceof VariableDeclarationExpression) {
				VariableDeclarationExpression varDeclExp = (VariableDeclarationExpression) option;
				fragments = varDeclExp.fragments();
				propertyDescriptor = VariableDeclarationExpression.FRAGMENTS_PROPERTY;
			} else if (option instanceof VariableDeclarationStatement) {
				VariableDeclarationStatement varDeclSt = (VariableDeclarationStatement) option;
				fragments = varDeclSt.fragments();
				propertyDescriptor = VariableDeclarationStatement.FRAGMENTS_PROPERTY;
			} else if (option instanceof FieldDeclaration) {
				FieldDeclaration fieldDecl = (FieldDeclaration) option;
				fragments = fieldDecl.fragments();
				propertyDescriptor = FieldDeclaration.FRAGMENTS_PROPERTY;
			} else {
				throw new AdjustException(
						Messages.getString("VariableDeclarationPointcut.unsupportedFragmentAdd"));
			}
			// The text is split at the first "=", so "x = 1" gives the name "x" and the initializer
			// "1". Every "[]" of the name becomes one extra dimension, so "a[][]" gives the name "a"
			// with 2 dimensions.
			String parts[] = newVar.split("=", 2);
			int extraDimension = StringUtils.countMatches(parts[0], "[]");
			String varName = parts[0].replaceAll("\\[\\]", "").trim();
			Expression initializerExpression = null;
			// The text after the first "=" is parsed as an expression, so "x = 1" gives " 1".
			String initializer = parts.length > 1 ? parts[1] : null;

			VariableDeclarationFragment newDecl = option.getAST()
					.newVariableDeclarationFragment();
			// newSimpleName rejects text that is not a valid Java identifier with an
			// IllegalArgumentException.
			newDecl.setName(option.getAST().newSimpleName(varName));
			if (initializer != null) {
				initializerExpression = AdviceFactory.getStringAdvice(initializer)
						.getAdviceExpression();
				Expression initializerCopy = (Expression) ASTNode.copySubtree(
						option.getAST(), initializerExpression);
				newDecl.setInitializer(initializerCopy);
			}
			newDecl.setExtraDimensions(extraDimension);
			// before selects pos, otherwise pos + 1: with fragments [a, b] and a match on b, at
			// index 1, an insert after goes to index 2.
			int pos = fragments.indexOf(existingVar);
			if (!dryRun) {
				fragments.add(pos + (before ? 0 : 1), newDecl);
			} else {
				injector.getRewriter()
						.getListRewrite(option, propertyDescriptor)
						.insertAt(newDecl, pos + (before ? 0 : 1), null);
				// The dry run inserts at the same index through the rewriter and highlights the
				// new fragment.
				injector.addWeavedSourceChange(newDecl, anchor);
			}
		}
		injector.setDirty(unitName, dryRun);
	}
}

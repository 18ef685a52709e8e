/*
 * Changes the type or modifiers of matched local variable declarations, and places advice around
 * the statement that declares them. applyTypeChange works on each matched
 * VariableDeclarationFragment and acts on its parent, which is either a for-initializer
 * VariableDeclarationExpression or a VariableDeclarationStatement. Each change goes either
 * straight into the AST or, when dryRun is true, through the injector's rewriter, recorded with
 * addWeavedSourceChange. weaveNode, getModifiers and applyAdvice also look through the fragment to
 * that parent, because modifiers, type and statement position belong to the declaration, not the
 * single variable.
 */
package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;
import com.bralatro.jal.astsrcdom.visitors.LocalVariableDeclarationVisitor;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.ILocalVariableDeclarationPointcut;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.IExtendedModifier;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;

public class LocalVariableDeclarationPointcut extends VariableDeclarationPointcut implements ILocalVariableDeclarationPointcut {
	@Override
	protected final void applyTypeChange(final String newTypeName, final int accessModifiers, final int nonAccessModifiers,
			final boolean dryRun) throws AdjustException {
		injector.load(unitName);

		// A null newTypeName means only the modifiers change; otherwise only the type is replaced.
		for (ASTNode node : getOccurenceIterator(dryRun)) {
			VariableDeclarationFragment vdfragment = (VariableDeclarationFragment) node;

			Type type = null;
			if (newTypeName != null) {
				type = resolveType(vdfragment.getAST(), newTypeName);
			}

			// Remove all existing modifiers.
			ListRewrite modifiersListRewrite = !dryRun ? null : injector.getRewriter().getListRewrite(vdfragment.getParent(),
					vdfragment.getParent() instanceof VariableDeclarationExpression
							? VariableDeclarationExpression.MODIFIERS2_PROPERTY
							: VariableDeclarationStatement.MODIFIERS2_PROPERTY);
			// The original modifiers are queued for removal first, so setModifiers can record the
			// new set in their place through the same list rewrite.
			if (dryRun) {
				for (IExtendedModifier modifier : (List<IExtendedModifier>) modifiersListRewrite.getOriginalList()) {
					modifiersListRewrite.remove((ASTNode) modifier, null);
				}
			}

			// A for-initializer can hold several variables under one type, so a change here
			// applies to all of them together.
			if (vdfragment.getParent() instanceof VariableDeclarationExpression) { // vdfragment is under for(...)
				VariableDeclarationExpression vdeParent = (VariableDeclarationExpression) vdfragment.getParent();
				if (newTypeName == null) {
					injector.setModifiers(vdfragment.getAST(), vdeParent.getModifiers(), vdeParent.modifiers(), accessModifiers,
							nonAccessModifiers, dryRun ? modifiersListRewrite : null, anchor, vdfragment.getName());
				} else {
					if (dryRun) {
						injector.getRewriter().set(vdeParent, VariableDeclarationExpression.TYPE_PROPERTY, type, null);
						injector.addWeavedSourceChange(type, anchor);
					} else {
						vdeParent.setType(type);
					}
				}
			} else {
				VariableDeclarationStatement vdParent = (VariableDeclarationStatement) vdfragment.getParent();
				// With one fragment, the statement's type and modifiers belong only to the matched
				// variable.
				if (vdParent.fragments().size() == 1) { // Just one fragment, no need to change the statement.
					if (newTypeName == null) {
						injector.setModifiers(vdfragment.getAST(), vdParent.getModifiers(), vdParent.modifiers(),
								accessModifiers, nonAccessModifiers, dryRun ? modifiersListRewrite : null, anchor,
								vdfragment.getName());
					} else {
						if (dryRun) {
							injector.getRewriter().set(vdParent, VariableDeclarationStatement.TYPE_PROPERTY, type, null);
							injector.addWeavedSourceChange(type, anchor);
						} else {
							vdParent.setType(type);
						}
					}
				} else { // Split declaration
					// Example: for "int a, b;" with b matched and newTypeName "long", a stays in
					// "int a;" and a new "long b;" is built; with a null newTypeName the new
					// statement copies "int". The original statement's modifiers are the starting
					// point for the new one.
					vdParent.fragments().remove(vdfragment);
					VariableDeclarationStatement vdToAdd = vdfragment.getAST()
							.newVariableDeclarationStatement(vdfragment);
					if (newTypeName == null) {
						vdToAdd.setType((Type) ASTNode.copySubtree(vdfragment.getAST(), vdParent.getType()));
					} else {
						vdToAdd.setType(type);
					}

					injector.setModifiers(vdfragment.getAST(), vdParent.getModifiers(), vdToAdd.modifiers(), accessModifiers,
							nonAccessModifiers, dryRun ? modifiersListRewrite : null, anchor, vdfragment.getName());

					List<Statement> advice = new ArrayList<>();
					advice.add(vdToAdd);
					// Position 1 inserts the new statement relative to the original statement, so
					// the split variable keeps its place in the block.
					injector.applyAdviceAtJoinPoint(advice, vdParent, 1, dryRun, anchor);
				}
			}
		}
		// Runs once after every match is handled, so the unit is marked changed even when no
		// fragment matched.
		injector.setDirty(unitName, dryRun);
	}

	/**
	 * Applies the advice to the parent of the matched fragment.
	 */
	@Override
	protected final void applyAdvice(List<Statement> advice, ASTNode astnode, int position, boolean dryRun)
			throws AdjustException {
		// This allows adding the advice in the parent statement.
		ASTNode matchedNode = astnode.getParent();
		// Advice goes to the fragment's parent so it is placed relative to the whole declaration.
		super.applyAdvice(advice, matchedNode, position, dryRun);
	}

	/**
	 * Weaves the statement that holds the declaration; declarations in the first
	 * part of a for statement are handled here.
	 */
	@Override
	protected final void weaveNode(ASTNode varDecl, boolean replace, boolean forUndo) throws AdjustException {
		// Routes the fragment to the node that really holds it: a for-initializer or a declaration
		// statement.
		if (varDecl.getParent() instanceof VariableDeclarationExpression) {
			// Declarations under for() are not under a block, so the superclass is not used here.
			if (varDecl.getParent().getParent() instanceof ForStatement) {
				// Stubbing drops every initializer of the for statement, not only the matched
				// declaration.
				if (forUndo == false) {
					((ForStatement) varDecl.getParent().getParent()).initializers().clear();
				} else {
					// For undo, each initializer is removed through the rewriter and the change is
					// recorded at offset 5, the length of "for (", where the first part of the for
					// statement begins.
					ListRewrite lr = injector.getRewriter().getListRewrite(varDecl.getParent().getParent(),
							ForStatement.INITIALIZERS_PROPERTY);
					for (Expression expr : (List<Expression>) ((ForStatement) varDecl.getParent().getParent())
							.initializers()) {
						lr.remove(expr, null);
					}
					int firstPartStart = "for (".length();
					injector.addWeavedSourceChange(varDecl.getParent().getParent(), null, firstPartStart, 0, true, anchor);
				}
			} else {
				throw new AdjustException(Messages.getString("LocalVariableDeclarationPointcut.errorUnexpectedNodeType")
						+ varDecl.getParent().getParent().getClass());
			}
		} else if (varDecl.getParent() instanceof VariableDeclarationStatement) {
			VariableDeclarationStatement vdstmt = (VariableDeclarationStatement) varDecl.getParent();
			// A declaration statement sits in a block, so the superclass can weave the whole
			// statement.
			super.weaveNode(vdstmt, replace, forUndo);
		} else {
			throw new AdjustException(Messages.getString("LocalVariableDeclarationPointcut.errorUnexpectedNodeType")
					+ varDecl.getParent().getClass());
		}
	}

	/**
	 * Returns the modifier flag bits of the enclosing declaration, so every fragment in one
	 * declaration reports the same value.
	 */
	@Override
	public int getModifiers(ASTNode decl) throws AdjustException {
		if (decl.getParent() instanceof VariableDeclarationExpression) {
			return ((VariableDeclarationExpression) decl.getParent()).getModifiers();
		} else if (decl.getParent() instanceof VariableDeclarationStatement) {
			return ((VariableDeclarationStatement) decl.getParent()).getModifiers();
		} else {
			throw new AdjustException(Messages.getString("LocalVariableDeclarationPointcut.errorUnexpectedNodeType")
					+ decl.getParent().getClass());
		}
	}

	@Override
	protected final AbstractASTVisitor iterateMatches()
			throws AdjustException {
		return new LocalVariableDeclarationVisitor(extraInfo);
	}

	@Override
	protected final String expandMacros(ASTNode astnode, String advice, int position) throws AdjustException {
		VariableDeclarationFragment vdfragment = (VariableDeclarationFragment) astnode;
		// At position 1 the macros are expanded against the variable's name node instead of the
		// whole fragment.
		if (position == 1) {
			astnode = vdfragment.getName();
		}
		return super.expandMacros(astnode, advice, position);
	}
}

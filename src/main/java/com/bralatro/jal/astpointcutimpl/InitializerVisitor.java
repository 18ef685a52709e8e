package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ArrayInitializer;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

/**
 * Used to retrieve all initializers of a variable declaration. Should be
 * invoked over variableDeclarationPointcut.
 *
 * @see VariableDeclarationPointcut#getInitializer()
 */
final class InitializerVisitor extends AbstractASTVisitor {
	@Override
	protected final boolean visitNode(ASTNode node) {
		// Array initializers are skipped, so "int[] a = {1}" gives no match, while "new int[]{1}"
		// does.
		if (node instanceof Expression && !(node instanceof ArrayInitializer)) {
			if (node.getParent() instanceof VariableDeclarationFragment)
				if (((VariableDeclarationFragment) node.getParent())
						.getInitializer() == node)
					addMatch(node);
		}
		// Returning true lets the visitor reach initializers in nested declarations, such as ones
		// inside anonymous classes.
		return true;
	}
}

/*
 * Passes the right-side node and both source texts unchanged to AbstractASTDiffVisitor and adds no
 * behaviour of its own.
 */
package com.bralatro.jal.inline.astdiff.visitors;

import org.eclipse.jdt.core.dom.ASTNode;

public abstract class AbstractBodyDeclarationDiffVisitor extends AbstractASTDiffVisitor {

	public AbstractBodyDeclarationDiffVisitor(ASTNode currentNode, String leftSource, String rightSource) {
		super(currentNode, leftSource, rightSource);
	}
}

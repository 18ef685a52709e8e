/*
 * Aligns the receiver expression of a current method call or instance creation with the visited
 * one, such as the list in list.add(x). Both visit methods pass the current receiver, the visited
 * receiver and the property to write into one helper. The helper compares the two as source text
 * and, on a mismatch, records a CHANGED_METHOD_CALL_LHS diff before writing a copy of the visited
 * receiver into currentNode.
 */
package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.StructuralPropertyDescriptor;

/**
 * Compares a pair of ClassInstanceCreations or MethodInvocations.
 * 
 * Handles method LHS changes.
 * 
 */
public class MethodCallLHSDiffVisitor extends AbstractASTDiffVisitor {

	public MethodCallLHSDiffVisitor(ASTNode targetVisitor,
			String targetContent, String currentContent) {
		super(targetVisitor, targetContent, currentContent);
	}

	@Override
	public boolean visit(ClassInstanceCreation creation) {
		// Despite its name, this local holds the current node, which must itself be a
		// ClassInstanceCreation.
		ClassInstanceCreation targetCreation = (ClassInstanceCreation) currentNode;
		Expression creationExpression = creation.getExpression();

		replaceCallExpression(targetCreation.getExpression(),
				creationExpression, ClassInstanceCreation.EXPRESSION_PROPERTY);

		return false;
	}

	@Override
	public boolean visit(MethodInvocation methodInvocation) {
		MethodInvocation targetInvocation = (MethodInvocation) currentNode;
		Expression methodExpression = methodInvocation.getExpression();

		replaceCallExpression(targetInvocation.getExpression(),
				methodExpression, MethodInvocation.EXPRESSION_PROPERTY);

		return false;
	}

	// Replaces method call expression only if current != target
	private void replaceCallExpression(Expression currentExpression,
			Expression newExpression, StructuralPropertyDescriptor property) {

		// Test if they are equals
		if ((currentExpression == null && newExpression == null)
				|| (currentExpression != null && newExpression != null && currentExpression
						.toString().equals(newExpression.toString()))) {
			// Two receivers count as equal when both are absent or both print the same text. For
			// example, list and items differ, so list.add(x) becomes items.add(x). A missing
			// visited receiver sets the property to null, so a.foo() becomes foo().
			return;
		}

		// Add diff
		diffTree.addDiff(createDiffForNode(copyAtSamePath(currentNode),
				newExpression, DiffTypeEnum.CHANGED_METHOD_CALL_LHS));

		// Replace it on current
		currentNode
				.setStructuralProperty(
						property,
						(newExpression == null ? null
								: (Expression) ASTNode.copySubtree(
										currentNode.getAST(), newExpression)));
	}
}

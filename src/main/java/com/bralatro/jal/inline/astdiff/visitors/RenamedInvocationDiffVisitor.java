package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.Type;

/**
 * Compares a pair of MethodInvocations or ClassInstanceCreations.
 * 
 * Handles invocation renamings.
 * 
 */
public class RenamedInvocationDiffVisitor extends AbstractASTDiffVisitor {

	/**
	 * Only the name is compared; the receiver and arguments are handled by other visitors.
	 */
	public RenamedInvocationDiffVisitor(ASTNode targetVisitor,
			String targetContent, String currentContent) {
		super(targetVisitor, targetContent, currentContent);
	}

	@Override
	public boolean visit(MethodInvocation methodInvocation) {
		MethodInvocation currentMethodInvocation = (MethodInvocation) currentNode;

		// Find current invocation and method invocation name
		String currentName = currentMethodInvocation.getName() == null ? ""
				: currentMethodInvocation.getName().toString();
		// Both names fall back to "" so the comparison cannot throw on a missing name.
		String visitorName = methodInvocation.getName() == null ? ""
				: methodInvocation.getName().toString();

		// If the two invocations names are not equal
		if (!currentName.equals(visitorName)) {

			// Add renaming
			diffTree.addDiff(createDiffForNode(
					copyAtSamePath(currentMethodInvocation),
					methodInvocation.getName(), DiffTypeEnum.RENAME));

			// Rename it
			currentMethodInvocation.setName((SimpleName) ASTNode.copySubtree(
					currentMethodInvocation.getAST(),
					methodInvocation.getName()));
		}

		return false;
	}

	@Override
	public boolean visit(ClassInstanceCreation classInstanceCreation) {
		ClassInstanceCreation currentClassInstanceCreation = (ClassInstanceCreation) currentNode;

		// Find current and target instantiated type names
		Type currentType = currentClassInstanceCreation.getType();
		// Non-simple types such as qualified or parameterized types map to "", so two of those
		// never differ here, while a simple type against one of them always does.
		String currentName = (currentType instanceof SimpleType ? ((SimpleType) currentType)
				.getName().toString() : "");
		Type type = classInstanceCreation.getType();
		String instanceCreationName = (type instanceof SimpleType ? ((SimpleType) type)
				.getName().toString() : "");

		// If the two invocations names are not equal
		if (!currentName.equals(instanceCreationName)) {

			// Add renaming
			diffTree.addDiff(createDiffForNode(
					copyAtSamePath(currentClassInstanceCreation),
					classInstanceCreation.getType(), DiffTypeEnum.RENAME));

			// Rename it
			currentClassInstanceCreation.setType((Type) ASTNode.copySubtree(
					currentClassInstanceCreation.getAST(),
					classInstanceCreation.getType()));
		}

		return false;
	}

}

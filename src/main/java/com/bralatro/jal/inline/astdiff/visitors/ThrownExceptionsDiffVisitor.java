/*
 * Aligns the throws clause of a current method with the visited method. Both exception lists are
 * turned into keyed maps. Keys found only in the current map are removed first, with one
 * REMOVED_THROWS diff each, or a single CLEARED_THROWS diff when every current key goes. Keys
 * found only in the visited map are then inserted, each with an ADDED_THROWS diff.
 */
package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Name;

/**
 * Compares a pair of MethodDeclarations.
 *
 * Handles exception declarations changes.
 *
 */
public class ThrownExceptionsDiffVisitor extends AbstractASTDiffVisitor {

	public ThrownExceptionsDiffVisitor(ASTNode targetVisitor,
			String targetContent, String currentContent) {
		super(targetVisitor, targetContent, currentContent);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean visit(MethodDeclaration methodDeclaration) {

		MethodDeclaration currentMethod = (MethodDeclaration) currentNode;

		// Get both thrown exceptions
		List<Name> currentThrownExceptions = currentMethod.thrownExceptions();
		Map<String, ASTNode> thrownExceptionsMap = toNodeMap((List) currentThrownExceptions);
		Map<String, ASTNode> surrThrownExceptionsMap = toNodeMap(methodDeclaration
				.thrownExceptions());
		List<String> removedThrowsKeys = subtractKeys(surrThrownExceptionsMap,
				thrownExceptionsMap);

		if (!removedThrowsKeys.isEmpty()) {
			// If not all throws are deleted
			if (removedThrowsKeys.size() != thrownExceptionsMap.size()) {
				// Each removal deletes the first listed name with the same fully qualified name;
				// the break stops after that match, so one name goes per key.
				for (String key : removedThrowsKeys) {
					diffTree.addDiff(createDiffAt(currentMethod,
							thrownExceptionsMap.get(key),
							DiffTypeEnum.REMOVED_THROWS));

					Name removedThrows = (Name) thrownExceptionsMap.get(key);

					List<Name> throwsExps = currentThrownExceptions;
					if (throwsExps != null && !throwsExps.isEmpty()
							&& removedThrows != null) {
						for (Name throwsExp : throwsExps) {
							if (throwsExp.getFullyQualifiedName().equals(
									removedThrows.getFullyQualifiedName())) {
								throwsExps.remove(throwsExp);
								break;
							}
						}
					}
				}

			}
			// Delete all throws
			else {
				// Removing every current exception is reported as one diff on the whole method
				// rather than one per name.
				diffTree.addDiff(createDiffForNode(currentMethod, currentMethod,
						DiffTypeEnum.CLEARED_THROWS));

				List<Name> throwsExps = currentThrownExceptions;
				if (throwsExps != null && !throwsExps.isEmpty()) {
					throwsExps.clear();
				}
			}
		}

		List<String> addedThrowsKeys = subtractKeys(thrownExceptionsMap,
				surrThrownExceptionsMap);
		if (!addedThrowsKeys.isEmpty()) {

			// Add the missing throws to the current method declaration
			for (String key : addedThrowsKeys) {
				Name currentThrows = null;
				diffTree.addDiff(createDiffForNode(currentMethod,
						surrThrownExceptionsMap.get(key),
						DiffTypeEnum.ADDED_THROWS));

				currentThrows = (Name) ASTNode.copySubtree(
						currentMethod.getAST(),
						(Name) surrThrownExceptionsMap.get(key));

				// The copy goes in at the position it holds in the visited list. For a visited
				// throws A, B, C and a current throws C, A is inserted at 0 and B at 1, giving A,
				// B, C.
				Integer index = (methodDeclaration.thrownExceptions()
						.indexOf(surrThrownExceptionsMap.get(key)));
				Name throwsToAdd = currentThrows;
				List<Name> throwsExps = currentThrownExceptions;
				boolean exists = false;
				// A name already listed under the same fully qualified name is not added twice,
				// although its diff has already been recorded above.
				if (!throwsExps.isEmpty() && throwsToAdd != null) {
					for (Name throwsExp : throwsExps) {
						if (throwsExp.getFullyQualifiedName().equals(
								throwsToAdd.getFullyQualifiedName())) {
							exists = true;
							break;
						}
					}
				}
				if (!exists) {
					throwsExps.add(index, throwsToAdd);
				}
			}

		}

		return false;
	}

}

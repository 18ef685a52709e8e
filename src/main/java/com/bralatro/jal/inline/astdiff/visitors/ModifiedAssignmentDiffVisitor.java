/*
 * Replaces the left-hand side of a current assignment with the visited one when their source text
 * differs, for instance turning x = 1 into this.x = 1, and adds a REPLACE_LHS diff first.
 */
package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Expression;

/**
 * Compares a pair of Assignments.
 *
 * Handles changes on a LHS assignment.
 *
 */
public class ModifiedAssignmentDiffVisitor extends AbstractASTDiffVisitor {

	public ModifiedAssignmentDiffVisitor(ASTNode targetVisitor,
			String targetContent, String currentContent) {
		super(targetVisitor, targetContent, currentContent);
	}

	@Override
	public boolean visit(Assignment assignment) {
		Assignment currentAssignment = (Assignment) currentNode;
		Expression assignmentLHS = assignment.getLeftHandSide();
		// The diff is built before setLeftHandSide. The replacement is copied into the current AST
		// because the visited node belongs to another tree; the operator and the right-hand side
		// are left untouched.
		Expression currentLHS = currentAssignment.getLeftHandSide();

		// Test if LHS are equals
		if (!assignmentLHS.toString().equals(currentLHS.toString())) {

			// Add diff
			diffTree.addDiff(createDiffForNode(
					copyAtSamePath(currentAssignment.getLeftHandSide()),
					assignmentLHS, DiffTypeEnum.REPLACE_LHS));

			// Replace it on current
			currentAssignment
					.setLeftHandSide((Expression) ASTNode.copySubtree(
							currentAssignment.getAST(), assignmentLHS));
		}

		return false;
	}

}

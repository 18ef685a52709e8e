/*
 * Detects a for-loop condition that is present on exactly one of the two for statements. It
 * records an ADDED_CONDITION diff and then copies the visited loop's condition into the current
 * loop. A condition present on both sides gets no diff here, even if its text differs.
 */
package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.Diff;
import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ForStatement;

public class ForStatementConditionDiffVisitor extends AbstractASTDiffVisitor {

    public ForStatementConditionDiffVisitor(ASTNode currentNode, String leftSource, String rightSource) {
        super(currentNode, leftSource, rightSource);
    }

    @Override
    public boolean visit(ForStatement otherForStatement) {

        ForStatement currentForStatement = (ForStatement) this.currentNode;

        // If the for condition is set on one side only, mark it as ADDED_CONDITION
        if ( (currentForStatement.getExpression() != null) && otherForStatement.getExpression() == null ||
                currentForStatement.getExpression() == null && (otherForStatement.getExpression() != null)) {

            // The range comes from the visited condition; when only the current loop has one, the
            // length is 0 and the start moves to the current condition, e.g. current for(;i<n;)
            // against visited for(;;) gives a zero-length diff at the start of i<n.
            int length = otherForStatement.getExpression() != null ? otherForStatement.getExpression().getLength() : 0;
            int start = otherForStatement.getExpression() != null ?  otherForStatement.getExpression().getStartPosition() : 0;
            if (otherForStatement.getExpression() == null)
                start = currentForStatement.getExpression() != null ? currentForStatement.getExpression().getStartPosition() : 0;

            diffTree.addDiff(new Diff(start, length, copyAtSamePath(currentForStatement),
                    DiffTypeEnum.ADDED_CONDITION, extractText(start, length, DiffTypeEnum.ADDED_CONDITION)));
            // When the visited loop has no condition, the copy is null, which clears the current
            // condition.
            currentForStatement.setExpression((Expression) ASTNode.copySubtree(currentNode.getAST(),
                    otherForStatement.getExpression()));
        }

        return false; // don't go further
    }


}

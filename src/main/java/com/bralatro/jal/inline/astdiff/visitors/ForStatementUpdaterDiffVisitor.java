/*
 * Compares the updater lists of two for statements. On any difference it records one
 * REPLACE_UPDATER diff covering all of the visited loop's updaters, then replaces the current
 * loop's updaters with copies of them. Children are not visited.
 */
package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ForStatement;

// TODO: avoid repeating the complex part, move for example to separate method
public class ForStatementUpdaterDiffVisitor extends AbstractASTDiffVisitor {

    public ForStatementUpdaterDiffVisitor(ASTNode currentNode, String leftSource, String rightSource) {
        super(currentNode, leftSource, rightSource);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean visit(ForStatement otherForStatement) {
        final ForStatement currentForStatement = (ForStatement) this.currentNode;

        List<Expression> secondForStatementExpression = otherForStatement.updaters() != null ?
                (List<Expression>) otherForStatement.updaters() :
                Collections.<Expression>emptyList() ;

        List<Expression> currentForStatementExpression = currentForStatement.updaters() != null ?
                (List<Expression>) currentForStatement.updaters() : Collections.<Expression>emptyList();

        // Lists of different length count as changed at once; otherwise updaters are compared
        // pairwise by their printed AST form, so i++ against i += 2 is a change, while a
        // difference only in source spacing is not.
        boolean changed = currentForStatementExpression.size() != secondForStatementExpression.size();
        if (!changed) {
            for (int i = 0; i < currentForStatementExpression.size(); i++)
                if (!currentForStatementExpression.get(i).toString().equals(secondForStatementExpression.get(i).toString())) {
                    changed = true;
                    break;
                }
        }

        if (changed) {
            diffTree.addDiff(createDiffForNodes(copyAtSamePath(currentForStatement), otherForStatement.updaters(),
                                                    DiffTypeEnum.REPLACE_UPDATER));
            // Clearing first leaves the current list holding exactly the visited updaters, in the
            // same order.
            currentForStatement.updaters().clear();
            for (Expression expression: (List<Expression>) otherForStatement.updaters()) {
                currentForStatement.updaters().add(ASTNode.copySubtree(currentForStatement.getAST(), expression));
            }
        }

        return false; // don't go further
    }


}

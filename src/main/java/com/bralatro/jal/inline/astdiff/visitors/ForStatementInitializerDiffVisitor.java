package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.Diff;
import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ForStatement;

// TODO: avoid repeating the complex part, move for example to separate method
public class ForStatementInitializerDiffVisitor extends AbstractASTDiffVisitor {

    public ForStatementInitializerDiffVisitor(ASTNode currentNode, String leftSource, String rightSource) {
        super(currentNode, leftSource, rightSource);
    }

    /**
     * Reacts only when one side has initializers and the other has none; changed initializers on
     * both sides are left alone.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean visit(ForStatement forStatement) {
        ForStatement currentForStatement = (ForStatement) this.currentNode;

        // If for initializer expressions are present on one side only, mark it as REPLACE_INITIALIZER
        // TODO: as an improvement we may provide one diff operation per every changed iterator
        if ( currentForStatement.initializers().isEmpty() && !forStatement.initializers().isEmpty() ||
                !currentForStatement.initializers().isEmpty() && forStatement.initializers().isEmpty()) {

            List<Expression> newInitializers = forStatement.initializers();
            List<Expression> currentInitializers = (List<Expression>) currentForStatement.initializers();

            // The start is the first new initializer, or else the first current one when the new
            // list is empty, or else 0.
            int start = newInitializers != null && newInitializers.size() > 0 ?
                        newInitializers.get(0).getStartPosition() :
                            currentInitializers != null && currentInitializers.size() > 0 ?
                            currentInitializers.get(0).getStartPosition() : 0;

            int length = 0;
            // The length runs from the first initializer to the end of the last, separators included.
            if (forStatement.initializers() != null && forStatement.initializers().size() > 0) {
                ASTNode last = (ASTNode) forStatement.initializers().get(forStatement.initializers().size() - 1);
                length = last.getStartPosition() + last.getLength() - start;
            }

            diffTree.addDiff(new Diff(start, length, copyAtSamePath(currentForStatement),
                        DiffTypeEnum.REPLACE_INITIALIZER, extractText(start, length, DiffTypeEnum.REPLACE_INITIALIZER)));
            // The current list is replaced wholesale by copies, so the next pass sees identical
            // initializers.
            currentForStatement.initializers().clear();

            for (ASTNode initializer: (List<Expression>) forStatement.initializers()) {
                currentForStatement.initializers().add(
                        ASTNode.copySubtree(currentForStatement.getAST(), initializer));
            }
        }

        return false; // don't go further
    }


}

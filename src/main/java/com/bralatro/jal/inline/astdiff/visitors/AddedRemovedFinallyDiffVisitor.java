/*
 * Brings the current try statement's finally block in line with the alternate's. When only the
 * alternate has one, ADDED_FINALLY is recorded and a copy is set on the current try. When only the
 * current has one, REMOVED_FINALLY is recorded and the block is set to null. Two differing finally
 * bodies are left alone, and returning false skips the children.
 */
package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.TryStatement;

/**
 * Specialized ASTDiff visitor for detection of added/removed finally block
 * 
 */
public class AddedRemovedFinallyDiffVisitor extends AbstractASTDiffVisitor {
    public AddedRemovedFinallyDiffVisitor(ASTNode newFile, String leftSource, String rightSource) {
        super(newFile, leftSource, rightSource);
    }

    @Override
    public boolean visit(TryStatement alternateVersion) {
        TryStatement currentTryStatement = (TryStatement) currentNode;

        // Check if alternate version has finally block, but current version
        // does not.
        if (currentTryStatement.getFinally() == null && alternateVersion.getFinally() != null) {
            // Add diff
            diffTree.addDiff(createDiffForNode(
                    copyAtSamePath(currentTryStatement), alternateVersion.getFinally(),
                    DiffTypeEnum.ADDED_FINALLY));
            // copyAtSamePath is called before setFinally alters the current try.
            currentTryStatement.setFinally(
                    (Block) ASTNode.copySubtree(currentTryStatement.getAST(), alternateVersion.getFinally()));
        } else if (currentTryStatement.getFinally() != null && alternateVersion.getFinally() == null) {
            diffTree.addDiff(createDiffAt(copyAtSamePath(currentTryStatement), alternateVersion,
                    DiffTypeEnum.REMOVED_FINALLY));
            currentTryStatement.setFinally(null);
        }

        return false;
    }
}

/*
 * Finds expressions added to or removed from an array initializer such as {1, 2, 3} by passing the
 * alternate and current expression lists to the base class's detect, with any candidate pair
 * accepted. Added expressions are reported with a one-based position and their text, then copied
 * into the current list. Removed ones are reported with a one-based position and dropped.
 */
package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.Diff;
import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ArrayInitializer;
import org.eclipse.jdt.core.dom.Expression;

/**
 * Specialized ASTDiff visitor for detection of added/removed expressions in
 * array initializer.
 * 
 */
public class AddedRemovedArrayInitializerExpressionsDiffVisitor extends
        AbstractAddedRemovedNodeDiffVisitor {
    public AddedRemovedArrayInitializerExpressionsDiffVisitor(ASTNode newFile, String leftSource, String rightSource) {
        super(newFile, leftSource, rightSource);
    }

    @Override
    public boolean visit(ArrayInitializer newArrayInitializer) {
        ArrayInitializer currentArrayInitializer = (ArrayInitializer) currentNode;

        return detect(newArrayInitializer.expressions(), currentArrayInitializer.expressions());
    }

    @Override
    protected final void processUnmatched(Map<String, ASTNode> nt, List<ASTNode> n, List<ASTNode> cn,
            Map<String, ASTNode> pmap, List<String> keys) {
        // Only null is guarded; an empty list just skips the loop.
        if (keys == null) {
            return;
        }

        for (String key : keys) {
            Expression e = (Expression) pmap.get(key);
            // cn holds the added expression, and n is the current list that receives the copy at
            // the same index. Example: 9 added in {1, 9, 2} gives index 1 and position 2.
            int pos = cn.indexOf(e);

            diffTree.addDiff(new Diff(e.getStartPosition(), e.getLength(),
                    copyAtSamePath(currentNode),
                    DiffTypeEnum.ADDED_ARRAY_INITIALIZER_EXPRESSION,
                    new Object[] {pos + 1, e.toString()}));

            n.add(pos, ASTNode.copySubtree(currentNode.getAST(), e));
        }
    }

    @Override
    protected final void processRemoved(Map<String, ASTNode> pmap, List<ASTNode> cn, List<String> keys) {
        for (String key : keys) {
            ASTNode n = pmap.get(key);

            // The position is read before removal, so it reflects the list as it stood before this
            // key.
            int pos = cn.indexOf(n);

            // Add diff
            diffTree.addDiff(new Diff(n.getStartPosition(), 0, copyAtSamePath(currentNode),
                    DiffTypeEnum.REMOVED_ARRAY_INITIALIZER_EXPRESSION,
                    pos + 1));

            cn.remove(n);
        }
    }

    @Override
    protected final boolean isMatchingPair(Map<String, ASTNode> nt, Map<String, ASTNode> pt, String nk,
            String pk, List<String> vk, List<String> ck) {
        return true;
    }
}

/*
 * Finds catch clauses added to or removed from a try statement, passing the alternate and current
 * catch lists to the base class's detect with any candidate pair accepted. Each added clause is
 * reported with the preceding clause's exception declaration, its own exception declaration and
 * its body statements joined by CRLF. It is then copied into the current list through
 * insertIfAbsent. Each removed clause is reported at its exception declaration and taken out of
 * the current list.
 */
package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.Diff;
import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.TryStatement;

/**
 * Specialized ASTDiff visitor for detection of added/removed catch blocks
 * 
 */
public class AddedRemovedCatchDiffVisitor extends AbstractAddedRemovedNodeDiffVisitor {
    public AddedRemovedCatchDiffVisitor(ASTNode newFile, String leftSource, String rightSource) {
        super(newFile, leftSource, rightSource);
    }

    @Override
    public boolean visit(TryStatement newTryStatement) {
        TryStatement currentTryStatement = (TryStatement) currentNode;

        return detect(newTryStatement.catchClauses(), currentTryStatement.catchClauses());
    }

    @Override
    protected final void processUnmatched(Map<String, ASTNode> nt, List<ASTNode> c, List<ASTNode> cn,
            Map<String, ASTNode> pmap, List<String> keys) {
        if (keys == null || keys.isEmpty()) {
            return;
        }

        for (String key : keys) {
            int pos = cn.indexOf(pmap.get(key));
            CatchClause currentCatch = (CatchClause) pmap.get(key);

            String prevCatchTo = null;
            // prevCatchTo stays null when the added clause is the first one. Example: alternate
            // catches (IOException e) then (Exception e), with the second added, give prevCatchTo
            // IOException e and currCatchTo Exception e.
            if (pos > 0 && cn.get(pos - 1) instanceof CatchClause) {
                CatchClause prevCatch = (CatchClause) cn.get(pos - 1);
                prevCatchTo = prevCatch.getException().toString();
            }
            String currCatchTo = currentCatch.getException().toString();
            // The body statements pass through the base helper uniquifyKeys before they are joined
            // into one string.
            String contents = StringUtils.join(uniquifyKeys(currentCatch.getBody().statements()), "\r\n");

            int len = currentCatch.getLength();

            // Add diff
            diffTree.addDiff(new Diff(currentCatch.getStartPosition(), len,
                    currentNode, DiffTypeEnum.ADDED_CATCH,
                    new String[]{
                    prevCatchTo, currCatchTo, contents
                    }));

            insertIfAbsent(c, ASTNode.copySubtree(currentNode.getAST(), pmap.get(key)), pos, null);
        }
    }

    @Override
    protected final void processRemoved(Map<String, ASTNode> nt, List<ASTNode> c, List<String> keys) {
        if (keys == null || keys.isEmpty()) {
            return;
        }

        for (String key : keys) {
            CatchClause prev = (CatchClause) nt.get(key);

            // Add diff
            diffTree.addDiff(createDiffAt(currentNode, ((CatchClause) nt.get(key)).getException(),
                    DiffTypeEnum.REMOVED_CATCH));

            // c.remove(prev) runs only if some element of c prints like prev. The loop breaks
            // right after the removal, so c is not changed while its iterator is still in use.
            if (c != null && !c.isEmpty() && prev != null) {
                for (ASTNode n : c) {
                    if (prev.toString().equals(n.toString())) {
                        c.remove(prev);
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected final boolean isMatchingPair(Map<String, ASTNode> nt, Map<String, ASTNode> pt, String nk,
            String pk, List<String> vk, List<String> ck) {
        return true;
    }
}

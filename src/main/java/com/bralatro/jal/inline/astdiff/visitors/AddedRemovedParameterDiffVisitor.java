/*
 * Finds parameters added to or removed from a method or constructor declaration, passing the
 * alternate and current parameter lists to the base class's detect with any candidate pair
 * accepted. Removed parameters are reported with their printed text and removed from the current
 * list by index. Added ones are reported with the preceding parameter's text and their own, then
 * copied into the current list through insertIfAbsent.
 */
package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.Diff;
import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;

/**
 * Specialized ASTDiff visitor for detection of added/removed method parameters
 * 
 */
public class AddedRemovedParameterDiffVisitor extends AbstractAddedRemovedNodeDiffVisitor {
    public AddedRemovedParameterDiffVisitor(ASTNode newFile, String leftSource, String rightSource) {
        super(newFile, leftSource, rightSource);
    }

    @Override
    public boolean visit(MethodDeclaration newAbstractMethodDeclaration) {
        MethodDeclaration currentMethodDeclaration = (MethodDeclaration) currentNode;

        return detect(newAbstractMethodDeclaration.parameters(),
                currentMethodDeclaration.parameters());
    }

    @Override
    protected final void processRemoved(Map<String, ASTNode> nt, List<ASTNode> c, List<String> keys) {
        for (String key : keys) {
            ASTNode n = nt.get(key);

            // Remove from current
            int pos = c.indexOf(n);

            // Add diff
            diffTree.addDiff(new Diff(n.getStartPosition(), 0, 
                    copyAtSamePath(currentNode), DiffTypeEnum.REMOVED_PARAMETER,
                    n.toString()));

            // pos is read before the diff is recorded and is used to remove exactly that slot of
            // c.
            c.remove(pos);
        }
    }

    @Override
    protected final void processUnmatched(Map<String, ASTNode> nparams, List<ASTNode> c, List<ASTNode> n,
            Map<String, ASTNode> pmap, List<String> keys) {
        // Null or empty keys mean there are no additions.
        if (keys == null || keys.isEmpty()) {
            return;
        }

        for (String key : keys) {
            // n holds the added parameter, and its index there is the insertion index in c.
            int pos = n.indexOf(pmap.get(key));
            SingleVariableDeclaration p = (SingleVariableDeclaration) pmap.get(key);

            String prevParameterText = null;
            // prevParameterText stays null for a first parameter. Example: alternate (int a,
            // String s) with s added gives int a and String s.
            if (pos > 0 && n.get(pos - 1) instanceof SingleVariableDeclaration) {
                SingleVariableDeclaration prevParameter = (SingleVariableDeclaration) n.get(pos - 1);
                prevParameterText = prevParameter.toString();
            }

            String paramInfo = p.toString();

            diffTree.addDiff(new Diff(p.getStartPosition(), p.getLength(), 
                    copyAtSamePath(currentNode), DiffTypeEnum.ADDED_PARAMETER,
                    new String[]{prevParameterText, paramInfo}));

            insertIfAbsent(c, ASTNode.copySubtree(currentNode.getAST(), pmap.get(key)), pos, null);
        }
    }

    @Override
    protected final boolean isMatchingPair(Map<String, ASTNode> nmap, Map<String, ASTNode> pmap,
            String nKey, String cKey, List<String> removed, List<String> added) {
        return true;
    }
}

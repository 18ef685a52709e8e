/*
 * Finds arguments added to or removed from method calls, instance creations, this(...) calls and
 * super(...) calls. Each visit method hands the alternate and current argument lists to the base
 * class's detect. The overridden hooks then report each change in diffTree with a one-based
 * argument position and edit the current list to match. isMatchingPair accepts any candidate pair.
 */
package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.Diff;
import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.ConstructorInvocation;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SuperConstructorInvocation;

/**
 * Specialized ASTDiff visitor for detection of added/removed arguments in
 * method invocations, class instance creations, constructor invocations, and
 * super constructor invocations.
 * 
 */
public class AddedRemovedArgumentDiffVisitor extends AbstractAddedRemovedNodeDiffVisitor {
    public AddedRemovedArgumentDiffVisitor(ASTNode newFile, String leftSource, String rightSource) {
        super(newFile, leftSource, rightSource);
    }

    @Override
    public boolean visit(MethodInvocation alternateVersion) {
        // Every visit method casts currentNode to its own visited type, so currentNode has to be
        // the matching node from the current tree.
        MethodInvocation currentMethodInvocation = (MethodInvocation) currentNode;

        return detect(alternateVersion.arguments(), currentMethodInvocation.arguments());
    }

    @Override
    public boolean visit(ClassInstanceCreation alternateVersion) {
        ClassInstanceCreation currentMethodInvocation = (ClassInstanceCreation) currentNode;

        return detect(alternateVersion.arguments(), currentMethodInvocation.arguments());
    }

    @Override
    public boolean visit(ConstructorInvocation alternateVersion) {
        ConstructorInvocation currentMethodInvocation = (ConstructorInvocation) currentNode;

        return detect(alternateVersion.arguments(), currentMethodInvocation.arguments());
    }

    @Override
    public boolean visit(SuperConstructorInvocation alternateVersion) {
        SuperConstructorInvocation currentMethodInvocation = (SuperConstructorInvocation) currentNode;

        return detect(
                alternateVersion.arguments(),
                currentMethodInvocation.arguments());
    }

    @Override
    protected final boolean isMatchingPair(Map<String, ASTNode> nmap, Map<String, ASTNode> pmap,
            String nKey, String cKey, List<String> removed, List<String> added) {
        return true;
    }

    @Override
    protected final void processRemoved(Map<String, ASTNode> nmap, List<ASTNode> c, List<String> removed) {
        // Each removed node's index in c is read first and stored, plus one, in a zero-length
        // REMOVED_ARGUMENT diff at the node's start. The node then leaves c, so later removals
        // index the shortened list. Example: dropping b from f(a, b, c) records position 2.
        for (String removedKey : removed) {
            ASTNode n = nmap.get(removedKey);

            int pos = c.indexOf(n);

            // Add diff
            diffTree.addDiff(new Diff(n.getStartPosition(), 0, copyAtSamePath(currentNode),
                    DiffTypeEnum.REMOVED_ARGUMENT, pos + 1));

            c.remove(c.indexOf(n));
        }
    }

    @Override
    protected final void processUnmatched(Map<String, ASTNode> nparams, List<ASTNode> c, List<ASTNode> n,
            Map<String, ASTNode> pmap, List<String> keys) {
        // Null or empty keys mean that nothing was added.
        if (keys == null || keys.isEmpty()) {
            return;
        }

        for (String addedArgument : keys) {
            // n is the list that holds the added argument. Its index there is where the copy goes
            // in c, and that index plus one is the diff's position. Example: x added in f(a, x, b)
            // gives index 1 and position 2, and c becomes [a, x, b].
            int pos = n.indexOf(pmap.get(addedArgument));
            Expression arg = (Expression) pmap.get(addedArgument);

            diffTree.addDiff(new Diff(arg.getStartPosition(), arg.getLength(),
                    copyAtSamePath(currentNode),
                    DiffTypeEnum.ADDED_ARGUMENT,
                    new Object[] {pos + 1, arg.toString()}
            ));
            c.add(pos, ASTNode.copySubtree(currentNode.getAST(), pmap.get(addedArgument)));
        }
    }
}

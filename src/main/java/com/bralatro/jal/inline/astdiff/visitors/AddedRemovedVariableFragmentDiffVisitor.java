/*
 * Finds variable declaration fragments added to or removed from a field declaration, a variable
 * declaration expression or a variable declaration statement. Each visit method passes the visited
 * node's fragments and the current node's fragments to detect, and the overrides below handle
 * added fragments, removed fragments and pairing. An added fragment yields an ADDED_FRAGMENT diff
 * anchored on a current fragment, and a copy is inserted into the current list; a removed fragment
 * yields a STUB diff and is dropped from the sibling list.
 */
package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.Diff;
import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

public class AddedRemovedVariableFragmentDiffVisitor extends AbstractAddedRemovedNodeDiffVisitor {
    public AddedRemovedVariableFragmentDiffVisitor(ASTNode currentNode, String leftSource, String rightSource) {
        super(currentNode, leftSource, rightSource);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean visit(FieldDeclaration fieldDeclaration) {
        final FieldDeclaration currentNode = (FieldDeclaration) this.currentNode;
        // The visited node's fragments go first and the current node's second; the three visit
        // methods differ only in which node type they read fragments from.
        return detect(fieldDeclaration.fragments(), currentNode.fragments());
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean visit(VariableDeclarationExpression variableDeclarationExpression) {
        final VariableDeclarationExpression currentNode = (VariableDeclarationExpression) this.currentNode;
        return detect(variableDeclarationExpression.fragments(), currentNode.fragments());
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean visit(VariableDeclarationStatement variableDeclarationStatement) {
        final VariableDeclarationStatement currentNode = (VariableDeclarationStatement) this.currentNode;
        return detect(variableDeclarationStatement.fragments(), currentNode.fragments());
    }

    @Override
    protected final void processUnmatched(Map<String, ASTNode> currentNodesMap, List<ASTNode> currentNodesList, List<ASTNode> currentSiblingsList, Map<String, ASTNode> newNodesMap, List<String> unmatchedKeys) {
        for (String key: unmatchedKeys) {
            VariableDeclarationFragment fragmentAdded = (VariableDeclarationFragment) newNodesMap.get(key);

            // The added fragment's source range sets the diff position and also selects the text
            // copied out of leftSource for the diff's arguments.
            int start = fragmentAdded.getStartPosition();
            int length = fragmentAdded.getLength();

            String trimmedSource = leftSource.substring(start, start + length);
            boolean first = false;
            ASTNode relativeFragment;
            // This position picks the anchor: at 0 the diff is placed relative to the first
            // current fragment and flagged first, otherwise relative to the current fragment just
            // before it; e.g. siblings a, b, c with b added give index 1 and anchor
            // currentNodesList.get(0).
            int indexOf = currentSiblingsList.indexOf(fragmentAdded);

            if (indexOf == 0) {
                    relativeFragment = currentNodesList.get(0);
                    first = true;
                } else {
                    relativeFragment = currentNodesList.get(indexOf - 1);
                }

            ASTNode scope = copyAtSamePath(relativeFragment);
            diffTree.addDiff(new Diff(start, length, scope, DiffTypeEnum.ADDED_FRAGMENT,
                    new Object[] { trimmedSource, first }));

            // Inserting the copy at the same index keeps currentNodesList aligned with sibling
            // positions, so a later added fragment finds its predecessor among the current
            // fragments.
            currentNodesList.add(indexOf, ASTNode.copySubtree(currentNode.getAST(), fragmentAdded));
        }
    }

    @Override
    protected final void processRemoved(Map<String, ASTNode> currentNodes, List<ASTNode> currentSiblingsList,
                                  List<String> removedKeys) {
        for (String key: removedKeys) {
            VariableDeclarationFragment fragmentToRemove = ((VariableDeclarationFragment) currentNodes.get(key));
            // The STUB diff is placed on the removed fragment's counterpart at the same path;
            // removing the fragment from the sibling list keeps later index lookups in step.
            diffTree.addDiff(createDiffAt(copyAtSamePath(fragmentToRemove), fragmentToRemove,
                                            DiffTypeEnum.STUB));
            currentSiblingsList.remove(fragmentToRemove);
        }
    }

    /**
     * Because every pair counts as matching, neither keys, node types nor order affect how
     * fragments are paired.
     */
    @Override
    protected final boolean isMatchingPair(Map<String, ASTNode> leftNodes, Map<String, ASTNode> rightNodes, String leftNodeKey,
                                     String rightNodeKey, List<String> leftNodesOrder, List<String> rightNodesOrder) {
        // TODO: not sure if such vague behaviour is desired here
        // every pair of nodes is treated as matching

        return true;
    }
}

package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.Diff;
import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SwitchCase;
import org.eclipse.jdt.core.dom.SwitchStatement;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

/**
 * Reports statements added to or removed from a block or switch body, and patches the current tree
 * so later matching sees the added nodes.
 */
public class AddedRemovedStatementDiffVisitor extends AbstractAddedRemovedNodeDiffVisitor {

    public AddedRemovedStatementDiffVisitor(ASTNode currentNode, String leftSource, String rightSource) {
        super(currentNode, leftSource, rightSource);
    }

    @Override
    public boolean visit(Block block) {
        final Block currentNode = (Block) this.currentNode;
        return detect(block.statements(), currentNode.statements());
    }

    @Override
    public boolean visit(SwitchStatement switchStatement) {
        final SwitchStatement currentNode = (SwitchStatement) this.currentNode;
        return detect(switchStatement.statements(), currentNode.statements());
    }

    @Override
    protected final void processUnmatched(Map<String, ASTNode> currentNodesMap, List<ASTNode> currentNodesList, List<ASTNode> currentSiblingsList, Map<String, ASTNode> newNodesMap, List<String> unmatchedKeys) {
        if (unmatchedKeys.size() == 0) return;
        List<String> newNodesOrder = new ArrayList<String>(newNodesMap.keySet());
        List<String> currentNodesOrder = new ArrayList<String>(currentNodesMap.keySet());

        int unmatchedCount = unmatchedKeys.size();

        for (String key: unmatchedKeys) {

            ASTNode unmatchedNode = newNodesMap.get(key);

            // if "newNode" is SwitchCase with internal SimpleName then we need to check if the name is not field name
            // SwitchCase name might be local to SwitchStatement or field of the class - we need check if its necessary
            // for us to add class-name prefix (field usage without prefix is used by developer to modify local variable
            // that SwitchStatement operates on)
            boolean unmatchedKeyChanged = false;
            // Text captured before any rewrite, because the key was built from the unqualified
            // form and must be rewritten from this exact text.
            String newNameString = unmatchedNode.toString();
            if (unmatchedNode instanceof SwitchCase) {
                SwitchCase newSwitchCase = (SwitchCase) unmatchedNode;
                if (newSwitchCase.getExpression() != null && newSwitchCase.getExpression() instanceof SimpleName) {
                    SimpleName newCaseName = (SimpleName) newSwitchCase.getExpression();
                    AST ast = newSwitchCase.getAST();
                    Name qualifiedName = qualifyFieldName(newCaseName);
                    if (qualifiedName != null) {
                        // Rewriting the case mutates the new tree in place, so later toString
                        // calls and the key show the qualified form.
                        newSwitchCase.setExpression(ast.newQualifiedName(qualifiedName, ast.newSimpleName(newCaseName.getIdentifier())));
                        unmatchedKeyChanged = true;
                    }
                }
            }

            // if something in newNode changed we need to adjust unmatchedKey because it was based on simplified
            // (original) newNode (that's how unmatchedKeys was generated)
            if (unmatchedKeyChanged) {
                final int indexInCurrent = newNodesOrder.indexOf(key);

                // Pattern.quote makes the node text a literal, since Java source holds regex
                // metacharacters such as dots and parentheses.
                key = key.replaceAll(Pattern.quote(newNameString), unmatchedNode.toString());

                if (indexInCurrent > -1) newNodesOrder.set(indexInCurrent, key);
            }

            boolean skipIndexFetch = false;
            int index = 0;
            // The insert-before-first and append-at-end diffs are anchored to a copy of the whole
            // block or switch, not to a sibling.
            ASTNode scope = copyAtSamePath(currentNode);

            // unmatched key is the first key
            if (newNodesOrder.indexOf(key) == 0) {

                if (currentNode instanceof SwitchStatement && unmatchedNode instanceof SwitchCase) {

                    // Tested before the case is inserted: with no current statements, the index
                    // fetch is skipped and the case goes in at index 0.
                    boolean empty = currentNodesList.size() == 0;
                    SwitchCase newSwitchCase = (SwitchCase) unmatchedNode;
                    String caseValue = newSwitchCase.getExpression() != null ?
                            newSwitchCase.getExpression().toString(): "default";

                    diffTree.addDiff(new Diff(unmatchedNode.getStartPosition(), unmatchedNode.getLength(), currentNode,
                            DiffTypeEnum.ADDED_CASE, new String[] { "", caseValue, "" }));
                    skipIndexFetch = empty;
                } else {
                    diffTree.addDiff(createDiffForNode(scope, unmatchedNode, DiffTypeEnum.INSERT_BEFORE));
                }
            } else {
                // unMatched key is somewhere in middle of keys or at the end

                ASTNode neighbourNode = getNeighbourNode(currentNodesList, newNodesOrder, key, -1);

                // joinPrecedingUnmatched matches all preceding unMatchedKey, therefore arising case in which
                // BLOCK will not necessary be the last sibling. But we dont care, since we just two diffs.
                if (neighbourNode instanceof Block) {
                    diffTree.addDiff(createDiffForNode(copyAtSamePath(neighbourNode), unmatchedNode, DiffTypeEnum.INSERT_AFTER_BLOCK));
                } else {
                    diffTree.addDiff(createDiffForNode(copyAtSamePath(neighbourNode), unmatchedNode, DiffTypeEnum.INSERT_AFTER));
                }
            }

            if (!skipIndexFetch) {
                // Removing the unmatched keys still pending leaves the tail; a key at that spot is
                // the last sibling, so it is appended.
                if (newNodesOrder.indexOf(key) == newNodesOrder.size() - unmatchedCount) {

                    // Last sibling
                    index = currentNodesList.size();
                    diffTree.addDiff(createDiffForNode(scope, unmatchedNode, DiffTypeEnum.INSERT_AFTER));

                } else {
                    // Somewhere in middle. Since similarity of nodes is based on similarity of their subtrees (joined keys)
                    // we have to navigate with neighbour so that joinPrecedingUnmatched "machine" can find same keys

                    ASTNode neighbourNode = getNeighbourNode(currentNodesList, newNodesOrder, key, 0);

                    // expression statements are created in AST just for facility when parsing but we need index
                    // of really used statements

                    ASTNode theNeighbour = neighbourNode.getParent() != null ?
                            (neighbourNode.getParent() instanceof ExpressionStatement ? neighbourNode.getParent() :
                                (neighbourNode.getParent().getParent() != null &&
                                        neighbourNode.getParent().getParent() instanceof ExpressionStatement ?
                                        neighbourNode.getParent().getParent() : neighbourNode)) : neighbourNode;

                    // Gives -1 when the neighbour is not in currentNodesList; the list add below
                    // would then throw.
                    index = currentNodesList.indexOf(theNeighbour);

                    if (neighbourNode instanceof Block) {
                        diffTree.addDiff(createDiffForNode(copyAtSamePath(neighbourNode), unmatchedNode, DiffTypeEnum.INSERT_BEFORE_BLOCK));
                    } else {
                        diffTree.addDiff(createDiffForNode(copyAtSamePath(neighbourNode), unmatchedNode, DiffTypeEnum.INSERT_BEFORE));
                    }
                }
            }

            // add newNode to current (left-side) nodes so next call of "isMatchingPair" can reuse it
            currentNodesList.add(index, ASTNode.copySubtree(((ASTNode) currentNode).getAST(), unmatchedNode));
            currentNodesOrder.add(index, key);

            unmatchedCount--;

        }
    }

    /**
     * Returns the simple name of the nearest enclosing type that declares a field with the given name,
     * or null if there is none.
     */
    private static Name qualifyFieldName(SimpleName name) {
        ASTNode someNode = name.getParent();
        while (someNode != null) {
            ASTNode candidateForTD = someNode;
            someNode = someNode.getParent();
            if (candidateForTD instanceof TypeDeclaration) {
                TypeDeclaration td = (TypeDeclaration) candidateForTD;
                for (BodyDeclaration bd: (List<BodyDeclaration>) td.bodyDeclarations()) {
                    if (bd instanceof FieldDeclaration) {
                        for (VariableDeclarationFragment vd: (List<VariableDeclarationFragment>) ((FieldDeclaration) bd).fragments()) {
                            if (StringUtils.equals(vd.getName().getIdentifier(), name.getIdentifier())) {
                                AST ast = name.getAST();
                                return ast.newSimpleName(td.getName().getIdentifier());
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected final void processRemoved(Map<String, ASTNode> currentNodes, List<ASTNode> currentSiblingsList,
                                  List<String> removedKeys) {
        for (String key: removedKeys) {
            ASTNode removedStatement = currentNodes.get(key);
            ASTNode statementProxyInTarget = copyAtSamePath(removedStatement);
            if (removedStatement instanceof SwitchCase) {
                diffTree.addDiff(new Diff(removedStatement.getStartPosition(), 0, statementProxyInTarget,
                        DiffTypeEnum.STUB_CASE, new Object[] { true }));
            }  else {
                diffTree.addDiff(createDiffAt(statementProxyInTarget, removedStatement, DiffTypeEnum.STUB));
            }
            // Removes by identity from the sibling list so later neighbour lookups skip the
            // stubbed statement.
            currentSiblingsList.remove(currentSiblingsList.indexOf(removedStatement));
        }
    }

    /**
     * Two nodes match only if the key text of everything before them agrees and their
     * syntax-problem kinds are compatible.
     */
    @Override
    protected final boolean isMatchingPair(Map<String, ASTNode> leftNodes, Map<String, ASTNode> rightNodes, String leftNodeKey,
                                     String rightNodeKey, List<String> leftNodesOrder, List<String> rightNodesOrder) {

        List<String> leftKeys = new ArrayList<String>(leftNodes.keySet());
        List<String> rightKeys = new ArrayList<String>(rightNodes.keySet());

        String precedingLeftText = joinPrecedingUnmatched(leftKeys, leftNodeKey, leftNodesOrder);
        String precedingRightText = joinPrecedingUnmatched(rightKeys, rightNodeKey, rightNodesOrder);

        int leftNType = getEffectiveNodeType(leftNodes.get(leftNodeKey));
        int rightNType = getEffectiveNodeType(rightNodes.get(rightNodeKey));


        // With equal text before them, a node can still fail to match when one side parses with a
        // syntax problem the other lacks.
        return precedingRightText.equals(precedingLeftText) && areTypesCompatible(rightNType, leftNType);
    }

    /**
     * direction -1 gives the sibling before the key, 0 the sibling at the key's own position; an
     * index out of range falls back to the last sibling.
     */
    private static ASTNode getNeighbourNode(List<ASTNode> currentSiblingsList,
                                            List<String> currentNodesOrder, String unMatchedKey, int direction) {
        int keyIndex = currentNodesOrder.indexOf(unMatchedKey);
        keyIndex += direction;

        // Also catches a key missing from the order (indexOf is -1), which would otherwise read at
        // a negative index.
        if (!(keyIndex < currentSiblingsList.size() && keyIndex >= 0)) {
            keyIndex = currentSiblingsList.size() - 1;
        }

        ASTNode neighbourNode = currentSiblingsList.get(keyIndex);

        // expression statements are unwrapped to their expression (or the operand of a prefix/postfix expression)
        if (neighbourNode instanceof ExpressionStatement) {
            Expression expression = ((ExpressionStatement) neighbourNode).getExpression();
            if (expression instanceof PrefixExpression) {
                neighbourNode = ((PrefixExpression) expression).getOperand();
            } else if (expression instanceof PostfixExpression) {
                neighbourNode = ((PostfixExpression) expression).getOperand();
            } else {
                neighbourNode = ((ExpressionStatement) neighbourNode).getExpression();
            }
        }
        return neighbourNode;
    }
}

/*
 * Detects a changed superclass between the current type declaration and the visited one, records a
 * SET_SUPERCLASS diff, then sets the current declaration's superclass to match the visited one. It
 * returns false, so children are not visited.
 */
package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.Diff;
import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;

public class AddedRemovedSuperclassDiffVisitor extends AbstractASTDiffVisitor {

    public AddedRemovedSuperclassDiffVisitor(ASTNode currentNode, String leftSource, String rightSource) {
        super(currentNode, leftSource, rightSource);
    }

    @Override
    public boolean visit(TypeDeclaration typeDeclaration) {
        final TypeDeclaration currentNode = (TypeDeclaration) this.currentNode;

        String currentNodeSuperclass = currentNode.getSuperclassType() != null ?
                currentNode.getSuperclassType().toString(): "";
        String newNodeSuperclass = typeDeclaration.getSuperclassType() != null ?
                typeDeclaration.getSuperclassType().toString() : "";


        if (!currentNodeSuperclass.equals(newNodeSuperclass)) {
            // An empty visited superclass here means only the current side has one, so
            // getSuperclassType() below is non-null; the diff sits at its start with length 0.
            if (StringUtils.isEmpty(newNodeSuperclass)) {
                diffTree.addDiff(new Diff(currentNode.getSuperclassType().getStartPosition(), 0, currentNode,
                        DiffTypeEnum.SET_SUPERCLASS, null));
            } else {
                diffTree.addDiff(createDiffForNode(copyAtSamePath(this.currentNode), typeDeclaration.getSuperclassType(),
                        DiffTypeEnum.SET_SUPERCLASS));
            }

            // When the visited side has no superclass, the copy is null and the current superclass
            // is cleared.
            currentNode.setSuperclassType((Type) ASTNode.copySubtree(currentNode.getAST(),
                    typeDeclaration.getSuperclassType()));
        }

        return false;
    }


}

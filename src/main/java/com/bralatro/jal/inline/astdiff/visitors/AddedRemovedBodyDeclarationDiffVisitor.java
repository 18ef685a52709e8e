/*
 * Finds fields, methods, constructors, initializer blocks and member types added to or removed
 * from a type declaration, passing both body-declaration lists to the base class's detect.
 * isMatchingPair pairs declarations only when joinPrecedingUnmatched yields the same string for
 * both sides and areTypesCompatible accepts their effective node types. processUnmatched reports
 * each added declaration by kind and copies it into the current list at the alternate's index.
 * processRemoved reports each removal and drops it from the current list.
 */
package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.Diff;
import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.Initializer;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;

/**
 * Specialized ASTDiff visitor for detection of added/removed body declarations
 * (fields, methods, constructors, initializers and inner classes) in types.
 * 
 */
public class AddedRemovedBodyDeclarationDiffVisitor extends AbstractAddedRemovedNodeDiffVisitor {
    public AddedRemovedBodyDeclarationDiffVisitor(ASTNode newFile, String leftSource, String rightSource) {
        super(newFile, leftSource, rightSource);
    }

    @Override
    public boolean visit(TypeDeclaration newAbstractTypeDeclaration) {
        TypeDeclaration currentTypeDeclaration = (TypeDeclaration) currentNode;

        return detect(newAbstractTypeDeclaration.bodyDeclarations(),
                currentTypeDeclaration.bodyDeclarations());
    }

    @Override
    protected final void processUnmatched(Map<String, ASTNode> nt, List<ASTNode> n, List<ASTNode> cn,
            Map<String, ASTNode> pmap, List<String> keys) {
        for (String key : keys) {
            BodyDeclaration oldNodeValue = (BodyDeclaration) pmap.get(key);

            // The diff type follows the declaration kind. Initializers are anchored on their body
            // block, and member types carry their name and full printed text. Static and instance
            // initializers are both an Initializer and both get ADDED_STATIC_INITIALIZER. Other
            // kinds, such as nested enum declarations, get no diff but are still copied below.
            if (oldNodeValue instanceof FieldDeclaration) {
                FieldDeclaration field = (FieldDeclaration) oldNodeValue;

                // Add diff
                diffTree.addDiff(createDiffForNode(currentNode, field, DiffTypeEnum.ADDED_FIELD));
            } else if (oldNodeValue instanceof MethodDeclaration) {
                MethodDeclaration method = (MethodDeclaration) oldNodeValue;

                // Add diff
                DiffTypeEnum dte = method.isConstructor() ? DiffTypeEnum.ADDED_CONSTRUCTOR : DiffTypeEnum.ADDED_METHOD;
                diffTree.addDiff(createDiffForNode(currentNode, method, dte));
            } else if (oldNodeValue instanceof Initializer) {
                Initializer i = (Initializer) oldNodeValue;

                // Add diff
                diffTree.addDiff(createDiffForNode(currentNode, i.getBody(),
                        DiffTypeEnum.ADDED_STATIC_INITIALIZER));
            } else if (oldNodeValue instanceof TypeDeclaration) {
                TypeDeclaration type = (TypeDeclaration) oldNodeValue;

                // Add diff
                diffTree.addDiff(new Diff(type.getStartPosition(), type.getLength(),
                        currentNode,
                        DiffTypeEnum.ADDED_INNER_CLASS,
                        new String[]{
                        type.getName().toString(),
                        type.toString()}));
            }

            // cn is the alternate list, so the copy lands in the current list n at the index the
            // declaration has there.
            n.add(cn.indexOf(oldNodeValue), ASTNode.copySubtree(currentNode.getAST(), oldNodeValue));
        }
    }

    @Override
    protected final void processRemoved(Map<String, ASTNode> nt, List<ASTNode> c, List<String> keys) {
        for (String key : keys) {
            BodyDeclaration n = (BodyDeclaration) nt.get(key);

            // A removed initializer is reported with its one-based rank among the initializers in
            // c, as a string; any other removed declaration becomes a STUB diff from createDiffAt.
            if (n instanceof Initializer) {
                int pos = countInitializersBefore(c, (Initializer) n);

                // Add diff
                diffTree.addDiff(new Diff(n.getStartPosition(), 0, copyAtSamePath(n),
                        DiffTypeEnum.REMOVED_STATIC_INITIALIZER,
                        pos + ""));
            } else {
                diffTree.addDiff(createDiffAt(copyAtSamePath(n), n, DiffTypeEnum.STUB));
            }

            // Removal comes after the rank is computed, because countInitializersBefore has to
            // find n still in c.
            c.remove(n);
        }
    }

    /**
     * Counts the initializers in children up to and including n, which gives n's one-based rank
     * among them. Example: [field, init, method, init] with n the last init gives 2. If n is
     * absent, the total is returned.
     */
    private static int countInitializersBefore(List<ASTNode> children, Initializer n) {
        int initializerCount = 0;

        for (ASTNode n1 : children) {
            if (n1 instanceof Initializer) {
                initializerCount++;
            }

            if (n1.equals(n)) {
                break;
            }
        }

        return initializerCount;
    }

    @Override
    protected final boolean isMatchingPair(Map<String, ASTNode> nt, Map<String, ASTNode> pt, String nk,
            String pk, List<String> vk, List<String> ck) {
        // Similar declarations only match when the keys joined before nk and
        // pk are equal on both sides and the node types are compatible.

        List<String> nmapKeyArray = new ArrayList(nt.keySet());
        // Both key sets are copied to lists in map iteration order, giving joinPrecedingUnmatched
        // an ordered view of each side's keys.
        List<String> pmapKeyArray = new ArrayList(pt.keySet());

        String nkeyStackBeforePK = joinPrecedingUnmatched(nmapKeyArray, nk, vk);
        String ckeyStackBeforePK = joinPrecedingUnmatched(pmapKeyArray, pk, ck);

        // Note the order: areTypesCompatible gets the pt-side type first and the nt-side type
        // second.
        int t1i = getEffectiveNodeType(nt.get(nk));
        int t2i = getEffectiveNodeType(pt.get(pk));

        return ckeyStackBeforePK.equals(nkeyStackBeforePK) && areTypesCompatible(t2i, t1i);
    }
}

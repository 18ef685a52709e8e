/*
 * Compares the super-interface types of the alternate and current type declarations by printed
 * text and edits the current list to match. Added types are reported and gathered in a TreeMap
 * keyed by their index in the alternate list, so the copies go in in ascending index order.
 * Removed types are then reported and dropped one by one, or cleared together with a single
 * CLEARED_INTERFACES diff.
 */
package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;

/**
 * Visitor class for detection of added/removed interfaces in a class
 * definition.
 * 
 */
public class AddedRemovedInterfaceDiffVisitor extends AbstractASTDiffVisitor {
    public AddedRemovedInterfaceDiffVisitor(ASTNode newFile, String leftSource, String rightSource) {
        super(newFile, leftSource, rightSource);
    }

    @Override
    public boolean visit(TypeDeclaration newTypeDeclaration) {
        TypeDeclaration currentTypeDeclaration = (TypeDeclaration) currentNode;

        Map<String, ASTNode> nt = mapTypesByString(newTypeDeclaration.superInterfaceTypes());
        Map<String, ASTNode> ct = mapTypesByString(currentTypeDeclaration.superInterfaceTypes());

        // n holds the keys treated as added, looked up in nt, and c holds those treated as
        // removed, looked up in ct.
        List<String> n = subtractKeys(
                mapTypesByString(currentTypeDeclaration.superInterfaceTypes()), nt);
        List<String> c = subtractKeys(nt, ct);

        Map<Integer, ASTNode> toAdd = new TreeMap<Integer, ASTNode>();

        for (String key : n) {
            Type of = (Type) nt.get(key);

            // Add diff
            diffTree.addDiff(createDiffForNode(currentNode, of, DiffTypeEnum.ADDED_INTERFACE));

            // Example: with current A, B and alternate A, X, B, Y, X goes in at index 1 and then Y
            // at 3, giving A, X, B, Y.
            toAdd.put(newTypeDeclaration.superInterfaceTypes().indexOf(of), of);
        }

        for (Map.Entry<Integer, ASTNode> entry : toAdd.entrySet()) {
            currentTypeDeclaration.superInterfaceTypes().add(entry.getKey(),
                    ASTNode.copySubtree(currentTypeDeclaration.getAST(), entry.getValue()));
        }

        if (!c.isEmpty()) {
            // The size compared is that of the current list after the additions above.
            if (c.size() == currentTypeDeclaration.superInterfaceTypes().size()) {
                // Add diff
                diffTree.addDiff(createDiffAt(currentNode, currentTypeDeclaration,
                        DiffTypeEnum.CLEARED_INTERFACES));
                currentTypeDeclaration.superInterfaceTypes().clear();
            } else {
                for (String key : c) {
                    Type superType = (Type) ct.get(key);

                    // Add diff
                    diffTree.addDiff(createDiffAt(currentNode, superType, DiffTypeEnum.REMOVED_INTERFACE));

                    currentTypeDeclaration.superInterfaceTypes().remove(superType);
                }
            }
        }

        return false;
    }

    /**
     * Keys are the printed type text in list order, which LinkedHashMap keeps; when several types
     * print alike, only the last is kept.
     */
    private static Map<String, ASTNode> mapTypesByString(List<Type> list) {
        Map<String, ASTNode> types = new LinkedHashMap<String, ASTNode>();
        for (Type t : list) {
            types.put(t.toString(), t);
        }
        return types;
    }
}

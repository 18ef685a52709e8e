/*
 * Compares the import lists of two compilation units by key. It records ADDED_IMPORT for each
 * import found only in the visited unit and REMOVED_IMPORT for each found only in the current one,
 * and edits the current unit's import list to match. Keys come from uniquifyKeys and are tied back
 * to declarations by position through mapImportsByName.
 */
package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ImportDeclaration;

public class ImportDiffVisitor extends AbstractASTDiffVisitor {

    public ImportDiffVisitor(ASTNode currentNode, String leftSource, String rightSource) {
        super(currentNode, leftSource, rightSource);
    }

    @Override
    public boolean visit(CompilationUnit fileHolder) {
        final CompilationUnit currentNode = (CompilationUnit) this.currentNode;
        List<String> currentImports = uniquifyKeys(currentNode.imports());
        Map<String, ImportDeclaration> currentImportsMap = mapImportsByName(currentImports, currentNode.imports());
        List<String> otherImports = uniquifyKeys(fileHolder.imports());
        Map<String, ImportDeclaration> otherImportsMap = mapImportsByName(otherImports, fileHolder.imports());

        // CollectionUtils.subtract counts duplicates, so a key that occurs twice in the visited
        // list and once in the current one is inserted once.
        Collection<String> toInsert = CollectionUtils.subtract(otherImports, currentImports);

        for (String key: toInsert) {
            ImportDeclaration importToAdd = otherImportsMap.get(key);
            diffTree.addDiff(createDiffForNode(currentNode, importToAdd, DiffTypeEnum.ADDED_IMPORT));
            currentNode.imports().add(ASTNode.copySubtree(currentNode.getAST(), importToAdd));

            // Moving the visited import to the end of its list mirrors appending its copy to the
            // current list, so both lists end with the added imports in the same order.
            fileHolder.imports().remove(importToAdd);
            fileHolder.imports().add(importToAdd);
        }

        Collection<String> toRemove = CollectionUtils.subtract(currentImports, otherImports);
        for (String key: toRemove) {
            // The map was built before insertion, so it still points at the current unit's
            // original declarations.
            ImportDeclaration importToRemove = currentImportsMap.get(key);
            diffTree.addDiff(createDiffAt(currentNode, importToRemove, DiffTypeEnum.REMOVED_IMPORT));
            currentNode.imports().remove(importToRemove);
        }

        return false;
    }

    private static Map<String, ImportDeclaration> mapImportsByName(List<String> importsNamesList,
                                                                   List<ImportDeclaration> unrelatedImportsList) {
        int index = 0;
        Map<String, ImportDeclaration> returnMap = new LinkedHashMap<String, ImportDeclaration>();

        // assuming that both lists are ordered in same way (by JDT)
        for (String importName: importsNamesList) {
            // Keys and declarations are paired by index, so the keys list must not be longer than
            // the declarations list.
            returnMap.put(importName, unrelatedImportsList.get(index++));
        }
        return returnMap;
    }
}

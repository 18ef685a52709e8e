package com.bralatro.jal.astsrcdom.visitors;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ArrayCreation;
import org.eclipse.jdt.core.dom.Type;

/**
 * An {@link AbstractASTVisitor} implementation that finds array creations of a
 * specific type, or any array creation if type is null.
 *
 */
public class ArrayCreationVisitor extends AbstractASTVisitor {

    /** The type of the array creation nodes to look for. */
    private Type expectedType;

    /**
     * Constructor.
     *
     * @param type
     *            if not null, type of created element array to match
     */
    public ArrayCreationVisitor(Type type) {
        // A null type matches every array creation.
        super();
        expectedType = type;
    }

    @Override
    protected boolean visitNode(ASTNode node) {
        if (node instanceof ArrayCreation) {
            // The element type is used, so "new int[3][4]" yields int. It is compared to
            // expectedType with its dimensions dropped.
            ArrayCreation nArray = (ArrayCreation) node;

            //get an actual Type node
            Type type = null;
            type = nArray.getType().getElementType();

            // compareTypes, inherited from the base class, decides equality. No binding is
            // consulted here.
            if (expectedType == null || compareTypes(type, expectedType))
                addMatch(node);
        }

        // Traversal always continues, so array creations nested in dimensions or initializers are
        // also found.
        return true;
    }
}

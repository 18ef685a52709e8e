package com.bralatro.jal.astsrcdom.visitors;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ArrayCreation;
import org.eclipse.jdt.core.dom.ArrayInitializer;
import org.eclipse.jdt.core.dom.ArrayType;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

/**
 * An {@link AbstractASTVisitor} implementation that finds array initializers.
 * If a type is passed in, will only return array initializers whose element type
 * matches that type. If type passed in is null, returns all array initializers.
 *
 */
public class ArrayInitializerVisitor extends AbstractASTVisitor {

    /** The element type of the array initializer nodes to look for. */
    private Type expectedType;

    /**
     * Constructor.
     *
     * @param type
     *            if not null, type of created element array to match
     */
    public ArrayInitializerVisitor(Type type) {
        // The type given should be an element type, because getInitializerType strips array
        // dimensions before the comparison.
        super();
        expectedType = type;
    }

    //***************
    //utilities

    /**
     * Figures out what type of array is being initialized, from the enclosing
     * array creation or variable/field declaration. For array types, the element
     * type is returned.
     *
     * @param node
     *            node to retrieve type for
     * @return resolved type, or null if not found
     */
    public static Type getInitializerType(ArrayInitializer node) {
        // Initializers nested inside another initializer are never passed here, because visitNode
        // filters them out first. That filtering is why the cast to VariableDeclarationFragment
        // below holds.
        Type type = null;
        if (node.getParent() instanceof ArrayCreation)
            type = ((ArrayCreation) node.getParent()).getType();
        else {
            // Any parent other than ArrayCreation is assumed to be a fragment. A call with a
            // nested initializer would throw ClassCastException.
            VariableDeclarationFragment vdf = (VariableDeclarationFragment) node.getParent();
            // A fragment whose parent is none of these three kinds leaves the type null.
            if (vdf.getParent() instanceof VariableDeclarationStatement)
                type = ((VariableDeclarationStatement) vdf.getParent()).getType();
            else if (vdf.getParent() instanceof VariableDeclarationExpression)
                type = ((VariableDeclarationExpression) vdf.getParent()).getType();
            else if (vdf.getParent() instanceof FieldDeclaration)
                type = ((FieldDeclaration) vdf.getParent()).getType();
        }

        // This unwraps an array type to its element type, so "int[][] a = {{1}}" yields int. A
        // fragment with extra dimensions on the name, as in "int a[] = {1}", has a declared type
        // of plain int and is returned unchanged.
        if (type != null && type instanceof ArrayType)
            type = ((ArrayType) type).getElementType();

        return type;
    }

    //*********
    //implemented

    @Override
    protected boolean visitNode(ASTNode node) {
        // Nested initializers such as the inner {1} in {{1}} are skipped, so each array yields one
        // match, its outermost initializer.
        if (node instanceof ArrayInitializer) {
            //only top-level initializers of a declaration or an array creation
            if (node.getParent() instanceof VariableDeclarationFragment
                    || node.getParent() instanceof ArrayCreation) {

                //just add initializers
                if (expectedType == null)
                    addMatch(node);

                //get type of initializer and check it
                else {
                    // A null type, where the declaration kind is unrecognised, never matches when
                    // a type filter is set.
                    Type type = null;
                    if ((type = getInitializerType((ArrayInitializer) node)) != null
                            && compareTypes(type, expectedType))
                        addMatch(node);
                }
            }
        }
        // The walk continues, so initializers inside anonymous classes or lambdas within this one
        // are still found.
        return true;
    }

}

package com.bralatro.jal.astsrcdom.visitors;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.Type;

/**
 * An {@link AbstractASTVisitor} implementation that returns instances of
 * 'new()' for a particular type or for all types.
 *
 */
public class NewCallVisitor extends AbstractASTVisitor {

    //************************
    //fields

    /** Node representing the type of instance to find, or null for all instances. */
    private Type instanceType;

    //****************
    //constructor

    /**
     * Constructor.
     * @param instanceType the type to match, or null for all matches
     */
    public NewCallVisitor(Type instanceType) {
        // The super constructor is not called explicitly, so the base class's no-argument
        // constructor runs implicitly.
        this.instanceType = instanceType;
    }

    //******************
    //implemented

    @Override
    protected boolean visitNode(ASTNode node) {
        // Anonymous class creations are matched too, and traversal continues into their bodies.
        if (node instanceof ClassInstanceCreation) {
            // This compares the declared type of "new", for example the List in "new List<>()",
            // using compareTypes from the base class.
            ClassInstanceCreation nType = (ClassInstanceCreation) node;

            //just add creations
            if (instanceType == null)
                addMatch(node);

            //get type of creation and check it
            else if (compareTypes(nType.getType(), instanceType))
                addMatch(node);
        }

        // The walk always continues, so creations nested in arguments are also found.
        return true;
    }

}

package com.bralatro.jal.astsrcdom.visitors;

import org.eclipse.jdt.core.dom.ASTNode;

/**
 * A generic ASTVisitor object that finds all nodes that are instances of the
 * named class. If the class cannot be loaded, every visited node is matched.
 *
 */
public class GenericVisitor extends AbstractASTVisitor {

    //***************
    //fields

    /** Name of exact ASTNode subclass to match, using Class.isInstance(). */
    private String className;

    /** True to continue searching after match. */
    private boolean continueAfterMatch;

    //***************
    //constructor

    /**
     * Constructor.
     * @param targetClassName fully-qualified name of class to find
     * @param continueAfterMatch true to visit children of a match
     */
    public GenericVisitor(String targetClassName, boolean continueAfterMatch) {
        // The name is resolved with Class.forName on every node, so it must be loadable by this
        // class's loader. An example is "org.eclipse.jdt.core.dom.IfStatement".
        super();
        className = targetClassName;
        this.continueAfterMatch = continueAfterMatch;
    }

    //***************
    //implemented

    @Override
    protected boolean visitNode(ASTNode node) {
        // If the class cannot be loaded, the exception is caught and the code falls through, so
        // every node visited is added as a match.
        try {
            if (!Class.forName(className).isInstance(node))
                return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();  //oops, class did not exist
        }

        // Reached both for an instance of the class and after a failed lookup.
        addMatch(node);

        // Returning false here prunes the children of a match only. Siblings are still visited.
        return continueAfterMatch;
    }

}

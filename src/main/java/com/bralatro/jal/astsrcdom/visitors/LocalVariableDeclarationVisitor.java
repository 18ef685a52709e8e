package com.bralatro.jal.astsrcdom.visitors;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

/**
 * An {@link AbstractASTVisitor} implementation that finds variable
 * declaration fragments, either of a name or all of them.
 * Does not descend into field declarations.
 * <p>
 * <b>Note:</b> THIS WILL NOT FIND FOR-EACH LOOP PARAMETERS
 *
 * @see StatementVisitor
 *
 */
public class LocalVariableDeclarationVisitor extends AbstractASTVisitor {

    //****************
    //fields

    /** Name to match, or null for all. */
    private String variableName;

    //****************
    //constructor

    /**
     * Constructor.
     *
     * @param name
     *            full name of variable to find, or null for all
     */
    public LocalVariableDeclarationVisitor(String name) {
        // The comparison is against SimpleName.toString, so only unqualified names can match.
        super();
        variableName = name;
    }

    //********************
    //overrides

    @Override
    protected boolean visitNode(ASTNode node) {
        // Only the declared name of a fragment counts. A fragment is reached through its
        // SimpleName child, which is why the match records the parent.
        if (node instanceof SimpleName) {
            //if in a fragment, and name of local var name, add
            if ((variableName == null || node.toString().equals(variableName))) {
                //add the entire declaration fragment - may be multiple
                if (node.getParent() instanceof VariableDeclarationFragment) {
                    // In "int a = 1, b = 2;", each name gives its own fragment match.
                    VariableDeclarationFragment vdf = (VariableDeclarationFragment) node.getParent();

                    //name of the fragment and not used in init - means it is a match
                    if (vdf.getName() == node)
                        addMatch(node.getParent());
                }
            }

        //don't enter into field declarations
        } else if (node instanceof FieldDeclaration)
            return false;

        //keep going
        return true;
    }

}

package com.bralatro.jal.astsrcdom.visitors;

import org.eclipse.jdt.core.dom.ASTMatcher;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.Statement;

/**
 * An {@link AbstractASTVisitor} implementation that finds statements other
 * than blocks.  A pattern statement may be passed in.  If null, all statements
 * are returned.  Some statements may also be found by other visitors, like
 * {@link LocalVariableDeclarationVisitor} and {@link AssignmentVisitor}.
 * <p>
 * Examples of statements:
 * <ul>
 * <li>while loop</li>
 * <li>variable declaration</li>
 * </ul>
 *
 * @see LocalVariableDeclarationVisitor
 * @see AssignmentVisitor
 *
 */
public class StatementVisitor extends AbstractASTVisitor{

    //****************
    //fields

    /** The pattern statement to match. */
    private Statement patternStatement;

    //****************
    //constructor

    /**
     * Constructor.
     * @param pattern pattern node, one you want to find, or null for all statements
     */
    public StatementVisitor(Statement pattern) {
        // A null pattern matches every statement except blocks.
        patternStatement = pattern;
    }

    //****************
    //implemented

    @Override
    protected boolean visitNode(ASTNode node) {
        // Blocks are never matched, but their statements are still visited, because the method
        // returns true.
        if (node instanceof Statement && !(node instanceof Block)) {
            // The match is structural, so identical source anywhere in the tree matches, even in
            // an unrelated method.
            if (patternStatement == null
                || node.subtreeMatch(new ASTMatcher(), patternStatement))
                addMatch(node);

            //continue searching for more
            return true;
        }

        //not a match, so keep checking
        return true;
    }


}

package com.bralatro.jal.astsrcdom.visitors;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.IfStatement;

/**
 * An {@link AbstractASTVisitor} implementation that finds if statements. There
 * are four types: if, else if, else and the parent of the final else. Since
 * return values are of consistent type, user must choose which type to return.
 *
 */
public class IfStatementVisitor extends AbstractASTVisitor {

    //*********
    //variables

    /** The type of statement to match. */
    public static enum IfVisitorType {
        /**
         * IF matches every if that is not in an else position. This includes an if nested in a
         * then-branch, but not an else-if.
         */
        IF,
        /**
         * ELSEIF matches an if that is the else statement of another if.
         */
        ELSEIF,
        /**
         * ELSE matches the final non-if else statement of a chain, and nothing when the chain has
         * no final else.
         */
        ELSE,
        /**
         * ELSEPARENT matches the last if in the chain, even when that if has no else.
         */
        ELSEPARENT; //explicitly find if statement owning the final else

        private IfVisitorType() {
        }
    }

    /** Type of if statement to return.  */
    private IfVisitorType visitType;

    //*********
    //constructors


    /**
     * Constructor. Specifies the type of if statement to look for.
     * <p>
     * Can be used to add all if statements, only else ifs, only the last else,
     * or the parent of the last else.
     *
     * @param ifType
     *            type of if statement to match
     */
    public IfStatementVisitor(IfVisitorType ifType) {
        // The type is fixed for the life of the visitor.
        super();
        visitType = ifType;
    }

    //**************
    //overrides

    @Override
    protected boolean visitNode(ASTNode node) {
        // Non-if nodes always continue, so ifs nested anywhere in other statements are reached.
        if (!(node instanceof IfStatement))
            return true;

        // At most one node is matched per if visited.
        ASTNode matchNode = null;
        // A false value here stops the descent from this if.
        boolean cont = true;
        IfStatement ifNode = (IfStatement) node;

        //if in an ifstatement, may be an elseif
        if (node.getParent() instanceof IfStatement) {
            // An else-if is matched here only by its identity as the parent's else statement, so
            // an if in the then-branch does not count.
            if (((IfStatement) node.getParent()).getElseStatement() == node) { //means it is else if entity
                if (visitType == IfVisitorType.ELSEIF)
                    matchNode = node;
            } else if (visitType == IfVisitorType.IF)
                matchNode = node;
            else
                //don't bother inspecting if we're not looking for ifs
                cont = false;

            //if not in an if, is the top of this portion of the if tree
            //so, find depending on what we need
        } else {
            // A top-level if starts a chain. With IF, its else-if children are then handled by the
            // branch above.
            if (visitType == IfVisitorType.IF)
                matchNode = node;

            //matching else walks the chain here; branches are still visited below
            else if (visitType == IfVisitorType.ELSE || visitType == IfVisitorType.ELSEPARENT) {
                //go down the chain
                while (ifNode.getElseStatement() instanceof IfStatement)
                    ifNode = (IfStatement) ifNode.getElseStatement();

                //ok, now we have last ifstatement, decide what to do
                if (visitType == IfVisitorType.ELSE
                        && ifNode.getElseStatement() != null)
                    matchNode = ifNode.getElseStatement();
                else if (visitType == IfVisitorType.ELSEPARENT)
                    matchNode = ifNode;

                // The else-ifs of this chain are met again on descent but not matched in these
                // modes, so only chains nested in the branches add further matches.
                cont = true; //keep going into the branches
            }
        }

        //if found node to match, save it
        if (matchNode != null)
            addMatch(matchNode);

        // After a stop, ifs nested inside the branches of this chain are not visited, so their own
        // chains are never seen.
        return cont;
    }

}

package com.bralatro.jal.astsrcdom.visitors;

import org.eclipse.jdt.core.dom.ASTMatcher;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ArrayInitializer;
import org.eclipse.jdt.core.dom.Expression;

/**
 * An {@link AbstractASTVisitor} implementation that returns any expressions
 * other than array initializers. This may return expressions that are also
 * found by other visitors like {@link GenericVisitor} or
 * {@link MethodCallVisitor}.
 *
 */
public class ExpressionVisitor extends AbstractASTVisitor {

    //***************
    //fields

    /** Expression to match in other tree, or null for all. */
    private Expression pattern;

    /** True to continue searching after match. */
    private boolean continueAfterMatch;

    //***************
    //constructor

    /**
     * Constructor.
     * @param pattern expression to match in other tree, or null for all
     * @param continueAfterMatch true to visit children of a match
     */
    public ExpressionVisitor(Expression pattern, boolean continueAfterMatch) {
        // A null pattern matches every expression except array initializers.
        super();
        // The match is structural through ASTMatcher, so source positions and bindings are
        // ignored. "a + 1" matches any other "a + 1".
        this.pattern = pattern;
        // When false, the children of a match are pruned, so "f(g(x))" with no pattern gives only
        // the outer call.
        this.continueAfterMatch = continueAfterMatch;
    }

    //***************
    //implemented

    @Override
    protected boolean visitNode(ASTNode node) {
        // Array initializers are excluded here even though they are expressions.
        // ArrayInitializerVisitor reports them instead.
        if (node instanceof Expression && !(node instanceof ArrayInitializer)) {
            // A new matcher is made for each node. Nodes that are not expressions never reach this
            // check.
            if (pattern == null || node.subtreeMatch(new ASTMatcher(), pattern)) {
                addMatch(node);

                if (!continueAfterMatch)
                    return false;
            }
        }

        return true;
    }


}

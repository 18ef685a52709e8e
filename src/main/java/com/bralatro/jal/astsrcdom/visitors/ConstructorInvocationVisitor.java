package com.bralatro.jal.astsrcdom.visitors;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ConstructorInvocation;
import org.eclipse.jdt.core.dom.SuperConstructorInvocation;

/**
 * An {@link AbstractASTVisitor} implementation that returns constructor
 * invocations or superclass constructor invocations. This will return all such
 * constructor invocations, no matter what their type.
 *
 */
public class ConstructorInvocationVisitor extends AbstractASTVisitor {

    /**
     * This visitor has no state, so each instance only collects matches through addMatch.
     */
    public ConstructorInvocationVisitor() {
    }

    //***************
    @Override
    protected boolean visitNode(ASTNode node) {

        // Only this(...) and super(...) calls are matched. "new" expressions are
        // ClassInstanceCreation and are not included.
        if (node instanceof ConstructorInvocation ||
                node instanceof SuperConstructorInvocation)
            addMatch(node);

        // Constructor calls inside anonymous class bodies are still reached because traversal
        // continues.
        return true;
    }

}

package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ArrayCreation;
import org.eclipse.jdt.core.dom.ArrayInitializer;

/*
 * Matches the initializers nested in an array creation or array initializer.
 */
final class NestedInitializerVisitor extends AbstractASTVisitor {

    @Override
    protected final boolean visitNode(final ASTNode node) {
        // Any node other than ArrayCreation is assumed to be an ArrayInitializer; another type
        // throws ClassCastException.
        if (!(node instanceof ArrayCreation)) {
            final ArrayInitializer ai = (ArrayInitializer) node;
            // Only direct child initializers match; deeper ones need another nested pointcut.
            for (final Object expr : ai.expressions()) {
                if (expr instanceof ArrayInitializer) {
                    addMatch((ASTNode) expr);
                }
            }
        } else {
            final ArrayCreation ac = (ArrayCreation) node;
            // An ArrayCreation without an initializer, such as new int[3], adds no match.
            if (ac.getInitializer() != null) {
                addMatch(ac.getInitializer());
            }
        }
        // Returning false stops descent, so only the parent's own children match.
        return false;
    }
}

package com.bralatro.jal.astsrcdom.visitors;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;

/**
 * An {@link AbstractASTVisitor} implementation that finds method
 * invocations and super method invocations, either of a name or all
 * invocations.
 *
 */
public class MethodCallVisitor extends AbstractASTVisitor {

    //******************
    //fields

    /** Method name to match, or null for all. */
    private String methodName;

    //*******************
    //constructor

    /**
     * Constructor. Sets the name for a method to match, or matches all method
     * calls.
     *
     * @param method
     *            method name to match, or null for all calls
     */
    public MethodCallVisitor(String method) {
        // A null name matches every method call, and the super calls as well.
        super();
        // Only the simple method name is compared, so calls of any overload, or on any receiver,
        // match.
        methodName = method;
    }

    //********************
    //overrides


    @Override
    protected boolean visitNode(ASTNode node) {
        // Arguments and receivers are still visited, so "a(b())" with no name yields both calls.
        if (node instanceof MethodInvocation) {
            MethodInvocation invoke = (MethodInvocation) node;

            // SimpleName.toString gives the identifier, so "foo" matches "x.foo()" and "foo()"
            // alike.
            if (methodName == null || invoke.getName().toString().equals(methodName))
                addMatch(node);

        //super invocation
        } else if (node instanceof SuperMethodInvocation) {
            // A super call is reported as the SuperMethodInvocation node, not as a
            // MethodInvocation.
            SuperMethodInvocation invoke = (SuperMethodInvocation) node;

            if (methodName == null || invoke.getName().toString().equals(methodName))
                addMatch(node);
        }

        //go on
        return true;
    }


}

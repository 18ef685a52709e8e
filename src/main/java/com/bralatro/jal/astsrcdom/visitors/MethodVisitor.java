package com.bralatro.jal.astsrcdom.visitors;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;

/**
 * An {@link AbstractASTVisitor} implementation that finds zero or more methods
 * that match the criteria passed in: optional method name, optional return
 * type, and optional parameter types.
 * <p>
 * Only type declarations and anonymous classes that are the scope node itself
 * are descended into, and matched methods are not descended into.
 *
 */
public class MethodVisitor extends AbstractASTVisitor {

    //******************
    //fields

    /** Enclosing scope to look for method. */
    private ASTNode scopeNode;

    /** Method name to match, or null for all. */
    private String methodName;

    /** Return type to match, or null for all.  */
    private Type returnType;

    /** Parameter types to match, or null for all. */
    private Type[] parameterTypes;

    /** True to test for constructor. */
    private boolean checkConstructor;

    /** If testing for constructor, desired condition. */
    private boolean wantConstructor;

    //***************
    //constructor

    /**
     * Constructor.
     * @param scope  scope for methods to be found, like a type declaration
     * @param methodName optional name
     * @param returnType optional return type
     * @param parameterTypes optional parameter types array (0 for no-arg)
     */
    public MethodVisitor(ASTNode scope, String methodName, Type returnType, Type[] parameterTypes) {
        // Null for a field means that criterion is not checked. An empty parameter array matches
        // only methods with no arguments.
        super();
        // The scope is compared by identity, and only that type or anonymous class is descended
        // into.
        this.scopeNode = scope;
        this.methodName = methodName;
        this.returnType = returnType;
        this.parameterTypes = parameterTypes;

        // By default, constructors and ordinary methods both match until checkForConstructor is
        // called.
        this.checkConstructor = false;
        this.wantConstructor = false;
    }

    //********************
    //public

    /**
     * First, turn on the feature for this visitor. Then, if set to TRUE, will only
     * match constructor methods. If set to FALSE, never return results for
     * constructors.
     *
     * @param useIt TRUE for constructors, not methods; FALSE for methods, not constructors; default is to return either
     */
    public void checkForConstructor(boolean useIt) {
        // Once called, the check stays on for this instance. There is no way to return to matching
        // both.
        this.checkConstructor = true;
        this.wantConstructor = useIt;
    }

    //*********
    //overrides

    /**
     * Visits only anonymous classes that match the scope node exactly.
     */
    @Override
    public boolean visit(AnonymousClassDeclaration node) {
        // Anonymous classes other than the scope are pruned, so their methods are never matched.
        if (node == scopeNode) //exact match
            return true;
        else
            return false; //do not descend
    }

    /**
     * Types nested in the scope are pruned, so only the scope's own methods are matched.
     */
    @Override
    public boolean visit(TypeDeclaration node) {
        if (node == scopeNode)
            return true;
        else
            return false;
    }

    /**
     * A null or empty name matches every method. The name and constructor checks return true, so
     * their children are still visited.
     */
    @Override
    protected boolean visitNode(ASTNode node) {
        //not a method?
        if (!(node instanceof MethodDeclaration))
            return true;

        //possible match-- check others
        MethodDeclaration method = (MethodDeclaration) node;

        //compare name
        if (methodName != null && !methodName.equals("") //empty name matches all
            && !method.getName().toString().equals(methodName))
            return true;
        //compare constructor
        if (checkConstructor && method.isConstructor() != wantConstructor)
            return true;

        //compare return types
        if (returnType != null && !compareTypes(method.getReturnType2(), returnType))
            return false;

        //compare parameter types
        if (parameterTypes != null) {
            //one for each thing it should match
            if (method.parameters().size() != parameterTypes.length)
                return false;

            // The parameter counts are already checked equal, so the index stays in bounds.
            int index = 0;
            for (Object obj : method.parameters()) {
                // The extra dimensions on the parameter name are passed along, so "int a[]" can be
                // compared as an array type.
                SingleVariableDeclaration dec = (SingleVariableDeclaration) obj;

                // A parameter that differs stops at the first mismatch, and the method's body is
                // not descended into.
                if (!compareTypes(dec.getType(), parameterTypes[index++], dec.getExtraDimensions()))
                    return false;
            }
        }

        //make match
        addMatch(method);

        // Reaching here means every given criterion held.
        return false; //do not descend into the method
    }


}

package com.bralatro.jal.astsrcdom.visitors;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ArrayAccess;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.FieldAccess;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.SuperFieldAccess;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

/**
 * A visitor that finds assignment statements for a particular variable name,
 * optionally of fields only. Navigates from a variable access to its outermost
 * "mutator", looking for any assignments where the variable is root of LHS.
 *
 * @see StatementVisitor
 *
 */
public class AssignmentVisitor extends AbstractASTVisitor {

    //***************
    //fields

    /** Optional variable name to match. */
    private String variableName;

    /** Flag set to true when field assignments are desired only. */
    private boolean fieldsOnly;

    //***************
    //constructor

    /**
     * Basic constructor.
     *
     * @param name        full name of variable to match, or null for all
     * @param fieldsOnly  true if only field assignments should be considered
     */
    public AssignmentVisitor(String name, boolean fieldsOnly) {
        // A null name matches every Name node, so the match then covers all writes of any
        // variable.
        super();
        // The comparison is against Name.toString(), so a qualified name such as "this.x" will not
        // match "x".
        variableName = name;
        this.fieldsOnly = fieldsOnly;
    }

    //**************
    //utilities

    /**
     * Navigates up from a node that is the declaration root of the expression.
     * Returns parent while parent is one of these:
     * <ul>
     * <li>array access</li>
     * <li>field access</li>
     * <li>super field access</li>
     * </ul>
     * <p>
     * When only looking for field assignments, returns node passed in.
     *
     * @param node
     *            node to return parent of
     * @return either the node passed in or a parent
     */
    protected final ASTNode outermostAccess(ASTNode node) {
        // In fields-only mode there is no climbing through array or field accesses, so "a[i] = v"
        // is not reported for "a".
        if (fieldsOnly)
            return node;

        // This climbs while the node is the array part of an array access or the name part of a
        // field access. From "a" in "a[0].f = v", it reaches "a[0].f".
        ASTNode last = node;
        for (;;) {
            // Only the array side counts. A name used as an index, as in x[i], must not be treated
            // as written.
            if (last.getParent() instanceof ArrayAccess
                    && ((ArrayAccess) last.getParent()).getArray() == last) //don't match on index
                last = last.getParent();
            else if (last.getParent() instanceof FieldAccess
                    && ((FieldAccess) last.getParent()).getName() == last)
                last = last.getParent();
            else if (last.getParent() instanceof SuperFieldAccess
                    && ((SuperFieldAccess) last.getParent()).getName() == last)
                last = last.getParent();
            else
                return last;
        }
    }


    /**
     * Returns whether the name passed-in references a field, based on its
     * resolved binding.
     *
     * @param name
     *            Simple or Qualified Name node to test
     * @return true if the name references a field, false if not found or
     *         something else
     */
    protected static boolean isFieldName(Name name) {
        // Without bindings, resolveBinding returns null, so every name is treated as a non-field.
        // Fields-only mode then finds nothing.
        IBinding binding;
        if ((binding = name.resolveBinding()) != null
                && (binding instanceof IVariableBinding)
                && ((IVariableBinding) binding).isField())
            return true;
        else
            return false;
    }

    /**
     * Returns written value for this node or NULL if not a data write for this
     * node. For increments and decrements the accessed node itself is returned.
     *
     * @param node ASTNode to find mutate for
     * @return found node or NULL
     */
    protected final ASTNode findWrittenValue(ASTNode node) {
        //name?
        //AND either matches var name or no var name is being found
        if (node instanceof Name
                && (variableName == null || node.toString().equals(variableName))) {

            //want only fields?
            if (fieldsOnly && !isFieldName((Name) node))
                return null;

            //need to get outermost access before checking parent
            //looks "up" until it has something other than field or array access
            ASTNode last = outermostAccess(node);

            //if last is qualified name and we are its name, then bump up
            if (last.getParent() instanceof QualifiedName) {
                // For "o.f", the qualified name itself is the left-hand side, not the simple name
                // f inside it.
                QualifiedName qName = (QualifiedName) last.getParent();
                // A name in the qualifier position, like "o" in "o.f", is not itself written.
                if (qName.getName() == last) {
                    // A qualified name nested inside another name is part of a longer dotted path,
                    // so it is not the root being assigned.
                    if (qName.getParent() instanceof Name) //we have a package or class name
                        return null;
                    // The qualified node replaces last, so the assignment check below sees it as
                    // the left-hand side.
                    last = qName;
                } else
                    return null;
            }

            //check for write access based on the last expression type
            //write is assignment
            //but also allow prefix/postfix increment and decrement
            if (last.getParent() instanceof Assignment) {
                // Any assignment operator counts, so "x += 1" returns its right side as well.
                Assignment stmt = (Assignment) last.getParent();
                // A name on the right-hand side is a read and falls through to return null.
                if (stmt.getLeftHandSide() == last)
                    return stmt.getRightHandSide();

                //only if fields are allowed
            } else if (fieldsOnly) {
                //field assigned inline with declaration
                if (last.getParent() instanceof VariableDeclarationFragment
                        && last.getParent().getParent() instanceof FieldDeclaration) {

                    // This is reached only in fields-only mode. The initializer of a field
                    // declaration is returned as the written value.
                    VariableDeclarationFragment vdf = (VariableDeclarationFragment) last.getParent();
                    // A name used inside another fragment's initializer is not the one declared,
                    // so it does not count.
                    if (vdf.getName() == last) //it is the name
                        if (vdf.getInitializer() != null) //has an initializer
                            return vdf.getInitializer();

                    //eg, ++i; or --i;
                } else if (last.getParent() instanceof PrefixExpression) {
                    // The increment and decrement branches sit under the fieldsOnly branch, so ++
                    // and -- on locals are never reported.
                    PrefixExpression pe = (PrefixExpression) last.getParent();
                    // Operator.toString() gives the source token, so only ++ and -- count. Unary
                    // minus, negation and the others do not.
                    String op = pe.getOperator().toString();
                    // No right-hand value exists for an increment, so the accessed node itself is
                    // returned as the match.
                    if (pe.getOperand() == last
                            && (op.equals("++") || op.equals("--")))
                        return last;

                    //eg, i++;
                } else if (last.getParent() instanceof PostfixExpression) {
                    // Postfix expressions only have ++ and --, but the operator is still checked
                    // the same way.
                    PostfixExpression pe = (PostfixExpression) last.getParent();
                    String op = pe.getOperator().toString();
                    if (pe.getOperand() == last
                            && (op.equals("++") || op.equals("--")))
                        return last;
                }
            }

        }

        // Anything not recognised as a write, or a name that does not match, yields null.
        return null;
    }

    //*********
    //implemented


    @Override
    protected boolean visitNode(ASTNode node) {
        // The node returned is the written value, such as the right-hand side or initializer, not
        // the name. For an increment, it is the accessed node.
        ASTNode add = null;

        // Every node is tested, and children are always visited, so a nested assignment in "a = b
        // = c" gives two matches.
        if ((add = findWrittenValue(node)) != null)
            addMatch(add);

        //go on
        return true;
    }

}

package com.bralatro.jal.astsrcdom.visitors;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.TypeDeclaration;

/**
 * An {@link AbstractASTVisitor} implementation that finds a JAL anchor method
 * invocation.
 */
public class AnchorVisitor extends AbstractASTVisitor {
    /**
     * Special prefix for an anchor comment.
     */
    public static final String ANCHOR_PREFIX = "//JAL_ANCHOR:";

    /**
     * null, unless constructed from target.
     */
    private ASTNode targetNode = null;

    /**
     * If anchor is targeted, the full comment string to match exactly; otherwise
     * null.
     */
    private String anchorComment = null;

    /**
     * The JAL anchor node matching the comment, if any.
     */
    private MethodInvocation anchorNode = null;

    /**
     * The latest enclosing method declaration visited before anchorNode was found.
     */
    private MethodDeclaration anchorMethod = null;

    /**
     * If a stop node is set, the visitor will stop once this node is reached.
     */
    private ASTNode stopNode = null;

    /**
     * A flag to signal we have visited the stop node.
     */
    private boolean reachedStop = false;

    //*****************
    //public

    /**
     * Stop constructor, used to create visitor object that will stop once the
     * specified node is reached.
     *
     * @param findStop
     *            ASTNode where visitor should stop
     */
    public AnchorVisitor(ASTNode findStop) {
        // The visitor is built without a target or comment, so every _JAL_ call with one argument
        // is recorded through addMatch and anchorNode stays null.
        super();
        // Traversal stops at the first node that is identical to this one (compared with ==), not
        // at a node that only matches it structurally.
        stopNode = findStop;
    }

    /**
     * Anchor targeted by JAL Anchor comment within the given class/anonymous
     * class node.
     *
     * @param target
     *            class or anonymous class declaration to search in
     * @param comment
     *            anchor comment, without the prefix
     */
    public AnchorVisitor(ASTNode target, String comment) {
        // Types are compared by identity, so only this exact declaration instance is descended
        // into.
        targetNode = target;
        // The prefix is added here, so a caller passes only the text after "//JAL_ANCHOR:". A
        // comment of "x" must match a literal "//JAL_ANCHOR:x" exactly.
        anchorComment = ANCHOR_PREFIX + comment;
    }

    //*******
    @Override
    public boolean visit(AnonymousClassDeclaration node) {
        // Only the targeted anonymous class is entered. Any other one, including one nested inside
        // the target, is skipped, so its anchors are never seen.
        if (node == targetNode)
            return true;
        else
            return false; // do not proceed
    }

    /**
     * Same identity rule as for anonymous classes. A nested or sibling type is not searched, even
     * when it lies inside the target.
     */
    @Override
    public boolean visit(TypeDeclaration node) {
        if (node == targetNode)
            return true;
        else
            return false; // do not proceed
    }

    @Override
    public boolean visit(MethodDeclaration node) {
        // Once the anchor is found, the last method seen before it is kept, so later declarations
        // cannot replace the enclosing method.
        if (anchorNode == null) // info not yet found
            anchorMethod = node; // save latest method declaration
        // The parent's visit routes to visitNode, which stops the descent once the anchor is found
        // or the stop node is reached.
        return super.visit(node);
    }

    /**
     * An anchor is a call named _JAL_ with exactly one argument. Calls with the same name but a
     * different argument count are ignored.
     */
    @Override
    public boolean visit(MethodInvocation node) {
        // need to determine if JAL anchor
        if (node.getName().getIdentifier().equals("_JAL_")
                && node.arguments().size() == 1) {
            // check if we're targeting, or this one is the right one
            if (anchorComment == null)
                addMatch(node); // match any
            else {
                // match given name
                ASTNode anchor = (ASTNode) node.arguments().get(0);
                // Only a string literal can match. A constant or a concatenated expression is
                // never compared.
                if (anchor instanceof StringLiteral) {
                    String literal = ((StringLiteral) anchor).getLiteralValue();
                    // The first matching call is kept. After that, visitNode returns false, so
                    // later calls with the same text are not reached.
                    if (anchorComment.equals(literal))
                        anchorNode = node;
                }

            }
        }
        // This still runs after a match, so the check just made can stop traversal at this node.
        return super.visit(node);
    }

    //**********************
    //accessors

    /**
     * Will be null if constructed from a node; otherwise, returns navigated-to
     * anchor node, if any.
     *
     * @return MethodInvocation
     */
    public MethodInvocation getAnchorNode() {
        // This is null when nothing matched, and also when the visitor was built with a stop node,
        // since that mode never assigns it.
        return anchorNode;
    }

    /**
     * Returns the latest method declaration visited before the anchor node was
     * found, if any.
     *
     * @return MethodDeclaration
     */
    public MethodDeclaration getAnchorMethod() {
        // This may be set even when no anchor was found. It then holds the last method declaration
        // visited.
        return anchorMethod;
    }

    //***************
    //implemented

    @Override
    protected boolean visitNode(ASTNode node) {
        // The flag is never reset, so once the stop node is reached, every later node also returns
        // false.
        if (node == stopNode)
            reachedStop = true;

        //continue if not found yet, and we should continue
        if (anchorNode == null && !reachedStop)
            return true;
        // Returning false prunes the children only. Siblings are still visited, but each one is
        // rejected here as well.
        return false;
    }

}

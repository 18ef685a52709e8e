package com.bralatro.jal.astsrcdom.visitors;

import java.util.Vector;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ArrayType;
import org.eclipse.jdt.core.dom.Type;

/**
 * Base of the JAL visitors: every node goes to visitNode, which decides whether to descend and
 * records matches with addMatch. With an anchor set, matches visited before it are not kept.
 */
public abstract class AbstractASTVisitor extends com.bralatro.jal.model.AbstractASTVisitor {

    /**
     * Never cleared, so a visitor that is reused keeps its earlier matches. getMatch hands out
     * this live list.
     */
    private final Vector<ASTNode> matches = new Vector<ASTNode>();

    private ASTNode anchor = null;

    /**
     * True by default, so without an anchor every match counts.
     */
    private boolean anchorReached = true;

    public AbstractASTVisitor() {
        super(false);
    }

    protected abstract boolean visitNode(ASTNode node);

    @Override
    protected final boolean handleNode(ASTNode node) {
        // Identity comparison: the anchor must be the very node instance in the tree being
        // visited. The anchor itself and every node visited after it can be matched.
        if (node == anchor)
            anchorReached = true;
        return visitNode(node);
    }

    public void setAnchor(ASTNode anchor) {
        this.anchor = anchor;
        // setAnchor(null) turns filtering off. Call it before the tree is visited, or matches
        // already recorded stay.
        anchorReached = (anchor == null);
    }

    protected void addMatch(ASTNode node) {
        if (anchorReached)
            matches.add(node);
    }

    public Vector<ASTNode> getMatch() {
        return matches;
    }

    protected boolean compareTypes(Type type, Type pattern) {
        return compareTypes(type, pattern, 0);
    }

    /**
     * Compares a source type, with its declaration's extra dimensions, to a pattern built without
     * bindings; a qualified name matches the simple name of the same type.
     */
    protected boolean compareTypes(Type type, Type pattern, int extraDimensions) {
        // With "int[] x[]", the declarator's 1 plus the type's 1 gives 2 dimensions, so it matches
        // the pattern int[][].
        if (type.isArrayType()) {
            extraDimensions += ((ArrayType) type).getDimensions();
            type = ((ArrayType) type).getElementType();
        }
        int patternDimensions = 0;
        if (pattern.isArrayType()) {
            patternDimensions = ((ArrayType) pattern).getDimensions();
            pattern = ((ArrayType) pattern).getElementType();
        }
        if (extraDimensions != patternDimensions)
            return false;
        String name = type.toString();
        String patternName = pattern.toString();
        // A dot is required before the suffix: java.util.List matches List either way round, but
        // MyList does not. Any List from another package matches too.
        return name.equals(patternName) || name.endsWith("." + patternName)
                || patternName.endsWith("." + name);
    }
}

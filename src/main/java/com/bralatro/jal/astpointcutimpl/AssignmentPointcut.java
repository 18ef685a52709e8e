/*
 * Matches assignments through an AssignmentVisitor built from the extra info and the compatible
 * flag, and swaps the target of each match. Each matched node stands on the left-hand side.
 * replaceLHS parses the macro-expanded replacement and writes it into the parent Assignment. When
 * compatible is set and the parent is a VariableDeclarationFragment, it renames the declared
 * variable instead. In compatible mode, matches under a prefix or postfix expression are rejected.
 * The original tree is edited first and the woven copy afterwards, with failures in the woven pass
 * only logged.
 */
package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.AdviceFactory;
import com.bralatro.jal.astsrcdom.IAdvice;
import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;
import com.bralatro.jal.astsrcdom.visitors.AssignmentVisitor;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IAssignmentPointcut;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

public class AssignmentPointcut extends ExpressionPointcut implements IAssignmentPointcut {

    public AssignmentPointcut() {
        super(false);
    }

    @Override
    public void setPointcutExtraInfo(final String extraInfo) throws AdjustException {
        super.setPointcutExtraInfo(extraInfo);
    }

    public void replaceLHS(final String replaceCode) throws AdjustException {
        replaceLHS(replaceCode, false);
        try {
            replaceLHS(replaceCode, true);
        } catch (Exception e) {
            injector.logHighlightingError(e);
        }
    }

    public void replaceLHS(final String replaceCode, final boolean toWeave) throws AdjustException {
        injector.load(this.unitName);

        for (final ASTNode node : getOccurenceIterator(toWeave)) {
            final Expression replaced = (Expression) node;
            // An arg of 1 marks this as the left-hand side, which lets expandMacros substitute the
            // fragment's name for declaration matches.
            String replaceCodeMacrosExpanded = expandMacros(node, replaceCode, 1);

            final IAdvice replaceWith = AdviceFactory.getStringAdvice(replaceCodeMacrosExpanded);
            // The parsed expression is copied into the matched node's AST so that it can be
            // attached there.
            final Expression newLHS = (Expression) ASTNode.copySubtree(node.getAST(), replaceWith.getAdviceExpression());

            if (toWeave) {
                injector.addWeavedSourceChange(newLHS, this.anchor);
            }

            // A declaration such as int x = 5 contains no Assignment, so the fragment's name is
            // replaced. Only a simple name such as y is accepted, and this.y is not.
            if (this.compatible && (replaced.getParent() instanceof VariableDeclarationFragment)) {
                if (!(newLHS instanceof SimpleName)) {
                    throw new AdjustException(Messages.getString("AssignmentPointcut" +
                            ".invalidField") + replaceCodeMacrosExpanded);
                }
                final VariableDeclarationFragment parent = (VariableDeclarationFragment) replaced.getParent();
                if (!toWeave) {
                    parent.setName((SimpleName) newLHS);
                } else {
                    injector.getRewriter().set(parent, VariableDeclarationFragment.NAME_PROPERTY, newLHS, null);
                }
            } else if (this.compatible && (replaced.getParent() instanceof PostfixExpression)) {
                throw new AdjustException(Messages.getString("AssignmentPointcut" +
                        ".invalidOpPost"));
            } else if (this.compatible && (replaced.getParent() instanceof PrefixExpression)) {
                throw new AdjustException(Messages.getString("AssignmentPointcut" +
                        ".invalidOpPre"));
            } else {
                // In every other case the parent is cast to Assignment and its left-hand side is
                // swapped.
                final Assignment parent = (Assignment) replaced.getParent();
                if (!toWeave) {
                    parent.setLeftHandSide(newLHS);
                } else {
                    injector.getRewriter().set(parent, Assignment.LEFT_HAND_SIDE_PROPERTY, newLHS, null);
                }
            }
        }
        // After the woven pass, a non-null extra info is replaced by the raw replaceCode, so
        // visitors built afterwards receive the new left-hand-side code.
        if ((this.extraInfo != null) && toWeave) {
            this.setPointcutExtraInfo(replaceCode);
        }
        injector.setDirty(this.unitName, toWeave);
    }

    /**
     * Expand matches with macros.
     */
    @Override
    protected final String expandMacros(ASTNode node, final String text, int arg)
            throws AdjustException {
        if (this.compatible && (node.getParent() instanceof VariableDeclarationFragment) && (arg == 1)) { // arg
            // ==
            // 1
            // means
            // LHS
            // if
            // node.getParent()
            // is
            // assignment,
            // there
            // is
            // no
            // macros.
            node = ((VariableDeclarationFragment) node.getParent()).getName();
        }
        // For a fragment match, macros are expanded against the declared variable's name node
        // instead of the matched node.
        return super.expandMacros(node, text, arg);
    }

    /**
     * Perform iteration.
     */
    @Override
    protected final AbstractASTVisitor iterateMatches() {
        // A new visitor is built on each iteration, so it reflects the current extra info and
        // compatible flag.
        return new AssignmentVisitor(this.extraInfo, this.compatible);
    }
}

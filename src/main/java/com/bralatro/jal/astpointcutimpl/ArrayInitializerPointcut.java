/*
 * Matches array initializers and edits their element lists. Expressions are inserted or removed by
 * a 1-based index, nested initializers are added as braced expressions, and a whole initializer
 * can be replaced. Each public edit runs first on the original AST, where exceptions propagate. It
 * then runs through the injector's rewriter on the woven copy, where failures are only logged. The
 * optional extra info is resolved to a Type for the ArrayInitializerVisitor. Under a
 * NewArrayPointcut or ArrayInitializerPointcut parent, matching switches to the initializers
 * nested in the parent's matches.
 */
package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.AdviceFactory;
import com.bralatro.jal.astsrcdom.IAdvice;
import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;
import com.bralatro.jal.astsrcdom.visitors.ArrayInitializerVisitor;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IArrayInitializerPointcut;
import com.bralatro.jal.pointcut.IExpressionPointcut;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ArrayCreation;
import org.eclipse.jdt.core.dom.ArrayInitializer;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;

public class ArrayInitializerPointcut extends MethodSpecifiedPointcut implements IArrayInitializerPointcut {
    /**
     * Holds the type resolved from the extra info, or null when none is given, and is read only by
     * iterateMatches.
     */
    private Type arrayType;

    @Override
    public void setPointcutExtraInfo(final String extraInfo) throws AdjustException {
        this.extraInfo = emptyToNull(extraInfo);

        // arrayType is null when no extra info is given, so the visitor is built without a
        // type.
        if (this.extraInfo != null) {
            arrayType = resolveType(null, extraInfo, false);
        } else {
            arrayType = null;
        }
    }

    public void addExpression(final int index, final String expressionCode)
            throws AdjustException {
        // Any error from the original-tree edit propagates to the caller. A woven-tree failure
        // leaves the original edit in place and reaches only the log.
        addExpression(index, expressionCode, false);
        try {
            addExpression(index, expressionCode, true);
        } catch (Exception e) {
            injector.logHighlightingError(e);
        }
    }

    public void addExpression(final int index, final String expressionCode, final boolean toWeave)
            throws AdjustException {
        injector.load(this.unitName);
        String expressionToAdd = requireNonNull(expressionCode);
        // Every occurrence in the chosen tree is edited, and matches that are not ArrayInitializer
        // nodes are skipped.
        for (final ASTNode node : getOccurenceIterator(toWeave)) {
            // The advice is parsed again for each occurrence, so the weave branch, which inserts
            // expAdvice itself, never reuses one node for two occurrences.
            final IAdvice adviceToAdd = AdviceFactory.getStringAdvice(expressionToAdd);
            final Expression expAdvice = adviceToAdd.getAdviceExpression();
            if (node instanceof ArrayInitializer) {
                final ArrayInitializer init = (ArrayInitializer) node;
                // The index is 1-based, so index 3 on {a, b, c} gives {a, b, x, c}. An index of 0,
                // or one above size plus 1, throws from the list.
                if (!toWeave) {
                    // not weaving: modify original AST
                    init.expressions().add(index - 1, ASTNode.copySubtree(node.getAST(), expAdvice));
                } else {
                    // weaving, so we use the rewriter
                    final ListRewrite rewriter = injector.getRewriter().getListRewrite(init, ArrayInitializer.EXPRESSIONS_PROPERTY);
                    // The same 0-based position is recorded as a rewrite event, and the inserted
                    // node is registered under this pointcut's anchor.
                    rewriter.insertAt(expAdvice, index - 1, null);
                    injector.addWeavedSourceChange(expAdvice, this.anchor);
                }
            }
        }
        injector.setDirty(this.unitName, toWeave);
    }

    public void addInitializer(final int index, final String expressionCode) throws AdjustException {
        addInitializer(index, expressionCode, false);
        try {
            addInitializer(index, expressionCode, true);
        } catch (Exception e) {
            injector.logHighlightingError(e);
        }
    }

    public void addInitializer(final int index, final String initCode, final boolean toWeave)
            throws AdjustException {
        // The initializer is added as an ordinary expression wrapped in braces, so initCode "1, 2"
        // at index 2 inserts {1, 2} as the second element.
        addExpression(index, "{" + requireNonNull(initCode) + "}", toWeave);
    }

    public IExpressionPointcut getExpression(final int expressionIndex)
            throws AdjustException {
        final ExpressionPointcut expressionPointcut = new ExpressionPointcut(false);
        // the expression pointcut matches the parent
        expressionPointcut.setPointcutParent(this);
        // The child selects the expressionIndex-th match below this pointcut, with 2 passed as the
        // occurrence string "2". validateExists is run before the child is returned.
        expressionPointcut.setPointcutOccurrences("" + expressionIndex);
        expressionPointcut.validateExists();
        return expressionPointcut;
    }

    public IArrayInitializerPointcut getInitializer(final int initIndex) throws AdjustException {
        // The child's parent is an ArrayInitializerPointcut, so its iterateMatches uses
        // NestedInitializerVisitor and its matches are initializers nested in this one's matches.
        final ArrayInitializerPointcut initPointcut = new ArrayInitializerPointcut();
        // the initializer pointcut matches the parent
        initPointcut.setPointcutParent(this);
        initPointcut.setPointcutOccurrences("" + initIndex);
        initPointcut.validateExists();
        return initPointcut;
    }

    public void removeExpression(final int index) throws AdjustException {
        removeExpression(index, false);
        try {
            removeExpression(index, true);
        } catch (Exception e) {
            injector.logHighlightingError(e);
        }
    }

    public void removeExpression(final int index, final boolean toWeave) throws AdjustException {
        injector.load(this.unitName);
        for (final ASTNode node : getOccurenceIterator(toWeave)) {
            if (node instanceof ArrayInitializer) {
                final ArrayInitializer initializer = (ArrayInitializer) node;
                // The index is 1-based here too. The weave branch fetches the element node first,
                // because ListRewrite.remove takes a node rather than a position.
                if (!toWeave) {
                    // not weaving: modify original AST
                    initializer.expressions().remove(index - 1);
                } else {
                    // weaving, so use the rewriter
                    final ASTNode remove = (ASTNode) initializer.expressions().get(index - 1);
                    final ListRewrite rewriter = injector.getRewriter().getListRewrite(initializer, ArrayInitializer.EXPRESSIONS_PROPERTY);
                    rewriter.remove(remove, null);
                    injector.addWeavedSourceChange(remove, null, 0, 0, true, this.anchor);
                }
            }
        }
        injector.setDirty(this.unitName, toWeave);
    }

    @Override
    public void replace(final String expressionCode) throws AdjustException {
        replace(expressionCode, false);
        try {
            replace(expressionCode, true);
        } catch (Exception e) {
            injector.logHighlightingError(e);
        }
    }

    public void replace(final String expressionCode, final boolean toWeave) throws AdjustException {
        injector.load(this.unitName);
        String toAdd = requireNonNull(expressionCode);

        // expresionCode is an expression, but we want it to be parsed as an
        // array
        // initializer, so we'll surround it with "Object[] t = new Object[] {"
        // and "};"
        // now it is part of a variable declaration statement, with a variable
        // name
        // t. When we parse that declaration and extract the initializer part,
        // we'll
        // have the array initializer code:
        toAdd = "Object[] t = new Object[] {" + toAdd + "};";

        // Macros are expanded once per occurrence, because the expansion is computed from the
        // matched node.
        for (final ASTNode node : getOccurenceIterator(toWeave)) {
            final String toAddMacrosExpanded = expandMacros(node, toAdd, 0);

            final IAdvice adviceToAdd = AdviceFactory.getStringAdvice(toAddMacrosExpanded);
            Block block = adviceToAdd.getAdviceBlock();
            ArrayInitializer arrayInitializer = null;
            // The wrapped code must parse to exactly one variable declaration with a single
            // fragment. For "1, 2" that is Object[] t = new Object[] {1, 2}; with initializer {1,
            // 2}. Any other shape leaves arrayInitializer null and throws below.
            if (block.statements().size() == 1) {
                if (block.statements().get(0) instanceof VariableDeclarationStatement) {
                    final VariableDeclarationStatement declStmt = (VariableDeclarationStatement) block.statements().get(0);
                    if (declStmt.fragments().size() == 1) {
                        final VariableDeclarationFragment fragment = (VariableDeclarationFragment) declStmt
                                .fragments().get(0);
                        final ArrayCreation arrayCreation = (ArrayCreation) fragment
                                .getInitializer();
                        // The initializer is copied into the matched node's AST, since nodes
                        // cannot be shared between ASTs.
                        arrayInitializer = (ArrayInitializer) ASTNode.copySubtree(
                                node.getAST(), arrayCreation.getInitializer());
                    }
                }
            }

            if (arrayInitializer == null) {
                // The message appends the wrapped declaration code, not the caller's original
                // string.
                throw new AdjustException(Messages.getString("ArrayInitializerPointcut" +
                        ".invalidInitalizer") + toAdd);
            }

            final List<Statement> expressions = new ArrayList<>();

            // The initializer is wrapped in an ExpressionStatement because replaceNodeAtJoinPoint
            // takes a list of statements.
            expressions.add(node.getAST().newExpressionStatement(arrayInitializer));
            injector.replaceNodeAtJoinPoint(expressions, node, toWeave, this.anchor);
        }

        // Both trees are marked dirty once after the loop, whatever the toWeave flag.
        injector.setDirty(this.unitName, false);
        injector.setDirty(this.unitName, true);
    }

    @Override
    public void stub() throws AdjustException {
        // An empty string becomes new Object[] {}, so stubbing replaces each match with the empty
        // initializer {}.
        replace("");
    }

    @Override
    protected final void weaveNode(final ASTNode nodeToWeave, final boolean toWeave,
                                   final boolean isStub) throws AdjustException {
        // Stubbing goes through replace instead, so this inherited weaving hook always throws.
        throw new AdjustException(Messages.getString("ArrayInitializerPointcut" +
                ".stubNotUsed") + this.getClass());
    }

    @Override
    protected final AbstractASTVisitor iterateMatches() throws AdjustException {
        // Under either of these parents, arrayType is not consulted, and only initializers nested
        // in the parent's matches are found.
        if ((this.parent instanceof NewArrayPointcut)
                || (this.parent instanceof ArrayInitializerPointcut)) {
            return new NestedInitializerVisitor();
        } else {
            return new ArrayInitializerVisitor(arrayType);
        }
    }

}

/*
 * Routes ASTVisitor's visit calls for a fixed set of node kinds (statements, expressions, names,
 * some types, declarations, comments and Javadoc elements) into one abstract handleNode method, so
 * a subclass reacts to all of them in one place. The boolean that handleNode returns goes straight
 * back to the traversal: true means the node's children are visited next, false skips them. Node
 * kinds with no override here, such as EnhancedForStatement, LambdaExpression or
 * ParameterizedType, keep ASTVisitor's default of visiting their children without a handleNode
 * call. Every endVisit override does nothing.
 */
package com.bralatro.jal.model;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.ArrayAccess;
import org.eclipse.jdt.core.dom.ArrayCreation;
import org.eclipse.jdt.core.dom.ArrayInitializer;
import org.eclipse.jdt.core.dom.ArrayType;
import org.eclipse.jdt.core.dom.AssertStatement;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.BlockComment;
import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.BreakStatement;
import org.eclipse.jdt.core.dom.CastExpression;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.CharacterLiteral;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ConditionalExpression;
import org.eclipse.jdt.core.dom.ConstructorInvocation;
import org.eclipse.jdt.core.dom.ContinueStatement;
import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.EmptyStatement;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.FieldAccess;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.Initializer;
import org.eclipse.jdt.core.dom.InstanceofExpression;
import org.eclipse.jdt.core.dom.Javadoc;
import org.eclipse.jdt.core.dom.LabeledStatement;
import org.eclipse.jdt.core.dom.LineComment;
import org.eclipse.jdt.core.dom.MemberRef;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.MethodRef;
import org.eclipse.jdt.core.dom.MethodRefParameter;
import org.eclipse.jdt.core.dom.NullLiteral;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.PackageDeclaration;
import org.eclipse.jdt.core.dom.ParenthesizedExpression;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.PrimitiveType;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.SuperConstructorInvocation;
import org.eclipse.jdt.core.dom.SuperFieldAccess;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.jdt.core.dom.SwitchCase;
import org.eclipse.jdt.core.dom.SwitchStatement;
import org.eclipse.jdt.core.dom.SynchronizedStatement;
import org.eclipse.jdt.core.dom.TagElement;
import org.eclipse.jdt.core.dom.TextElement;
import org.eclipse.jdt.core.dom.ThisExpression;
import org.eclipse.jdt.core.dom.ThrowStatement;
import org.eclipse.jdt.core.dom.TryStatement;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclarationStatement;
import org.eclipse.jdt.core.dom.TypeLiteral;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.WhileStatement;

/**
 * Subclasses supply only handleNode, but they can still override a single visit or endVisit method
 * when one node kind needs its own handling.
 */
public abstract class AbstractASTVisitor extends ASTVisitor {

    /**
     * visitDocTags goes to ASTVisitor, whose visit(Javadoc) returns that flag; the Javadoc
     * override below uses it to decide whether Javadoc comments and the tag and text nodes inside
     * them reach handleNode.
     */
    public AbstractASTVisitor(boolean visitDocTags) {
        super(visitDocTags);
    }

    /**
     * Called before a node's children. Returning false prunes the whole subtree, so false for a
     * MethodDeclaration means its parameters, body and every statement in it are never passed
     * here.
     */
    protected abstract boolean handleNode(ASTNode node);

    /**
     * An anonymous class body is a child of a ClassInstanceCreation; if handleNode returned false
     * for the creation expression, this body is never seen.
     */
    @Override
    public boolean visit(final AnonymousClassDeclaration node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final ArrayAccess node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final ArrayCreation node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final ArrayInitializer node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final ArrayType node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final AssertStatement node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final Assignment node) {
        return handleNode(node);
    }

    /**
     * Blocks nest, so a method body, a loop body and a braced if branch each arrive here as their
     * own Block before their statements.
     */
    @Override
    public boolean visit(final Block node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final BooleanLiteral node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final BreakStatement node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final CastExpression node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final CatchClause node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final CharacterLiteral node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final ClassInstanceCreation node) {
        return handleNode(node);
    }

    /**
     * When a whole file is traversed this is the first node handled; false here skips the package,
     * the imports and all types.
     */
    @Override
    public boolean visit(final CompilationUnit node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final ConditionalExpression node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final ConstructorInvocation node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final ContinueStatement node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final DoStatement node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final EmptyStatement node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final ExpressionStatement node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final FieldAccess node) {
        return handleNode(node);
    }

    /**
     * The declared type and each VariableDeclarationFragment are children, so they reach
     * handleNode only if this call returns true.
     */
    @Override
    public boolean visit(final FieldDeclaration node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final ForStatement node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final IfStatement node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final ImportDeclaration node) {
        return handleNode(node);
    }

    /**
     * In a + b + c the third term is an extended operand, which JDT visits after the left and
     * right operands.
     */
    @Override
    public boolean visit(final InfixExpression node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final InstanceofExpression node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final Initializer node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final Javadoc node) {
        // Unlike every other visit here, this first asks ASTVisitor, which answers with the
        // constructor's visitDocTags flag. With false, handleNode is not called and the Javadoc's
        // tags and text are skipped; with true the Javadoc is handled like any other node.
        if (super.visit(node)) {
            return handleNode(node);
        }

        return false;
    }

    @Override
    public boolean visit(final LabeledStatement node) {
        return handleNode(node);
    }

    /**
     * Constructors arrive here too, since JDT represents them as MethodDeclaration nodes.
     */
    @Override
    public boolean visit(final MethodDeclaration node) {
        return handleNode(node);
    }

    /**
     * The receiver expression is a child, so in a().b() the outer call to b is handled first and
     * the inner call to a afterwards.
     */
    @Override
    public boolean visit(final MethodInvocation node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final NullLiteral node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final NumberLiteral node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final PackageDeclaration node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final ParenthesizedExpression node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final PostfixExpression node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final PrefixExpression node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final PrimitiveType node) {
        return handleNode(node);
    }

    /**
     * For a.b.c this runs for the whole name first and, if it returns true, again for the
     * qualifier a.b, then for the SimpleName parts a, b and c. One written name can therefore
     * reach handleNode several times.
     */
    @Override
    public boolean visit(final QualifiedName node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final ReturnStatement node) {
        return handleNode(node);
    }

    /**
     * Declared names of types, methods and variables arrive here as well as references to them.
     */
    @Override
    public boolean visit(final SimpleName node) {
        return handleNode(node);
    }

    /**
     * A SimpleType wraps a Name, so returning true leads to a further SimpleName or QualifiedName
     * call for the same text.
     */
    @Override
    public boolean visit(final SimpleType node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final StringLiteral node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final SuperConstructorInvocation node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final SuperFieldAccess node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final SuperMethodInvocation node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final SwitchCase node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final SwitchStatement node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final SynchronizedStatement node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final ThisExpression node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final ThrowStatement node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final TryStatement node) {
        return handleNode(node);
    }

    /**
     * Covers classes and interfaces; enum and annotation type declarations are other node kinds
     * with no override here, so they bypass handleNode.
     */
    @Override
    public boolean visit(final TypeDeclaration node) {
        return handleNode(node);
    }

    /**
     * A local class inside a method body; the TypeDeclaration it wraps gets its own call if this
     * one returns true.
     */
    @Override
    public boolean visit(final TypeDeclarationStatement node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final TypeLiteral node) {
        return handleNode(node);
    }

    /**
     * Method parameters and catch parameters arrive here.
     */
    @Override
    public boolean visit(final SingleVariableDeclaration node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final VariableDeclarationExpression node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final VariableDeclarationStatement node) {
        return handleNode(node);
    }

    /**
     * Reached below FieldDeclaration, VariableDeclarationStatement and
     * VariableDeclarationExpression, once per fragment, so int a, b; produces two calls.
     */
    @Override
    public boolean visit(final VariableDeclarationFragment node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final WhileStatement node) {
        return handleNode(node);
    }

    /**
     * Comments are not children in the JDT tree, so a traversal from a CompilationUnit never
     * reaches this; only accept on a comment node itself does, such as one taken from
     * getCommentList.
     */
    @Override
    public boolean visit(final BlockComment node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final LineComment node) {
        return handleNode(node);
    }

    /**
     * MemberRef, MethodRef, MethodRefParameter, TagElement and TextElement occur only inside
     * Javadoc, so during a traversal from above a Javadoc none of them reaches handleNode when
     * visitDocTags is false.
     */
    @Override
    public boolean visit(final MemberRef node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final MethodRef node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final MethodRefParameter node) {
        return handleNode(node);
    }

    /**
     * Tags nest: an inline tag sits among the fragments of its enclosing tag and gets its own call
     * after it.
     */
    @Override
    public boolean visit(final TagElement node) {
        return handleNode(node);
    }

    @Override
    public boolean visit(final TextElement node) {
        return handleNode(node);
    }

    /**
     * ASTVisitor's own endVisit methods are already empty, so no post-order step runs for any of
     * these kinds unless a subclass overrides one.
     */
    @Override
    public void endVisit(final AnonymousClassDeclaration node) {
    }

    @Override
    public void endVisit(final ArrayAccess node) {
    }

    @Override
    public void endVisit(final ArrayCreation node) {
    }

    @Override
    public void endVisit(final ArrayInitializer node) {
    }

    @Override
    public void endVisit(final ArrayType node) {
    }

    @Override
    public void endVisit(final AssertStatement node) {
    }

    @Override
    public void endVisit(final Assignment node) {
    }

    @Override
    public void endVisit(final Block node) {
    }

    @Override
    public void endVisit(final BooleanLiteral node) {
    }

    @Override
    public void endVisit(final BreakStatement node) {
    }

    @Override
    public void endVisit(final CastExpression node) {
    }

    @Override
    public void endVisit(final CatchClause node) {
    }

    @Override
    public void endVisit(final CharacterLiteral node) {
    }

    @Override
    public void endVisit(final ClassInstanceCreation node) {
    }

    @Override
    public void endVisit(final CompilationUnit node) {
    }

    @Override
    public void endVisit(final ConditionalExpression node) {
    }

    @Override
    public void endVisit(final ConstructorInvocation node) {
    }

    @Override
    public void endVisit(final ContinueStatement node) {
    }

    @Override
    public void endVisit(final DoStatement node) {
    }

    @Override
    public void endVisit(final EmptyStatement node) {
    }

    @Override
    public void endVisit(final ExpressionStatement node) {
    }

    @Override
    public void endVisit(final FieldAccess node) {
    }

    @Override
    public void endVisit(final FieldDeclaration node) {
    }

    @Override
    public void endVisit(final ForStatement node) {
    }

    @Override
    public void endVisit(final IfStatement node) {
    }

    @Override
    public void endVisit(final ImportDeclaration node) {
    }

    @Override
    public void endVisit(final InfixExpression node) {
    }

    @Override
    public void endVisit(final InstanceofExpression node) {
    }

    @Override
    public void endVisit(final Initializer node) {
    }

    /**
     * JDT calls endVisit even when visit returned false, so a subclass overriding this must not
     * assume handleNode saw the node; for Javadoc it did not when visitDocTags is false.
     */
    @Override
    public void endVisit(final Javadoc node) {
    }

    @Override
    public void endVisit(final LabeledStatement node) {
    }

    @Override
    public void endVisit(final MethodDeclaration node) {
    }

    @Override
    public void endVisit(final MethodInvocation node) {
    }

    @Override
    public void endVisit(final NullLiteral node) {
    }

    @Override
    public void endVisit(final NumberLiteral node) {
    }

    @Override
    public void endVisit(final PackageDeclaration node) {
    }

    @Override
    public void endVisit(final ParenthesizedExpression node) {
    }

    @Override
    public void endVisit(final PostfixExpression node) {
    }

    @Override
    public void endVisit(final PrefixExpression node) {
    }

    @Override
    public void endVisit(final PrimitiveType node) {
    }

    @Override
    public void endVisit(final QualifiedName node) {
    }

    @Override
    public void endVisit(final ReturnStatement node) {
    }

    @Override
    public void endVisit(final SimpleName node) {
    }

    @Override
    public void endVisit(final SimpleType node) {
    }

    @Override
    public void endVisit(final StringLiteral node) {
    }

    @Override
    public void endVisit(final SuperConstructorInvocation node) {
    }

    @Override
    public void endVisit(final SuperFieldAccess node) {
    }

    @Override
    public void endVisit(final SuperMethodInvocation node) {
    }

    @Override
    public void endVisit(final SwitchCase node) {
    }

    @Override
    public void endVisit(final SwitchStatement node) {
    }

    @Override
    public void endVisit(final SynchronizedStatement node) {
    }

    @Override
    public void endVisit(final ThisExpression node) {
    }

    @Override
    public void endVisit(final ThrowStatement node) {
    }

    @Override
    public void endVisit(final TryStatement node) {
    }

    @Override
    public void endVisit(final TypeDeclaration node) {
    }

    @Override
    public void endVisit(final TypeDeclarationStatement node) {
    }

    @Override
    public void endVisit(final TypeLiteral node) {
    }

    @Override
    public void endVisit(final SingleVariableDeclaration node) {
    }

    @Override
    public void endVisit(final VariableDeclarationExpression node) {
    }

    @Override
    public void endVisit(final VariableDeclarationStatement node) {
    }

    @Override
    public void endVisit(final VariableDeclarationFragment node) {
    }

    @Override
    public void endVisit(final WhileStatement node) {
    }

    @Override
    public void endVisit(final BlockComment node) {
    }

    @Override
    public void endVisit(final LineComment node) {
    }

    @Override
    public void endVisit(final MemberRef node) {
    }

    @Override
    public void endVisit(final MethodRef node) {
    }

    @Override
    public void endVisit(final MethodRefParameter node) {
    }

    @Override
    public void endVisit(final TagElement node) {
    }

    /**
     * A TextElement has no children, so this follows its visit call directly.
     */
    @Override
    public void endVisit(final TextElement node) {
    }
}

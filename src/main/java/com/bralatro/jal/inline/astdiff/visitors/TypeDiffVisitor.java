/*
 * Reconciles declared types between two matching declarations: the visitor holds a declaration
 * from one tree in currentNode and is accepted on the matching declaration of the other tree. Each
 * visit method casts currentNode to the visited node's own class and compares the two types by
 * their toString text. On a mismatch it records a CHANGED_TYPE diff from a copy of the current
 * declaration, then overwrites the current type with a copy of the other one. Every visit returns
 * false, so nothing below the declaration is visited.
 */
package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

public class TypeDiffVisitor extends AbstractASTDiffVisitor {

  public TypeDiffVisitor(ASTNode currentNode, String leftSource, String rightSource) {
    super(currentNode, leftSource, rightSource);
  }

  /**
   * Constructors have no return type, so null becomes an empty string on both sides: two
   * constructors match, while a constructor against a method returning void differs.
   */
  public boolean visit(MethodDeclaration node) {
    MethodDeclaration currentNode = (MethodDeclaration) this.currentNode;
    String currentRT = currentNode.getReturnType2() == null ? "" : currentNode.getReturnType2().toString();
    String otherRT = node.getReturnType2() == null ? "" : node.getReturnType2().toString();
    if (!currentRT.equals(otherRT)) {
      diffTree.addDiff(createDiffForNode(copyAtSamePath(currentNode), node.getReturnType2(),
          DiffTypeEnum.CHANGED_TYPE));
      // The constructor flag is cleared before the return type is set, so the current declaration
      // becomes a plain method.
      if (currentNode.isConstructor()) {
        currentNode.setConstructor(false);
      }
      // The type is copied into the current node's AST because JDT will not attach a node that
      // belongs to another AST.
      currentNode.setReturnType2((Type) ASTNode.copySubtree(currentNode.getAST(), node.getReturnType2()));
    }

    return false;
  }

  /**
   * Only the declared type is compared here. Modifiers and fragments are left alone.
   */
  public boolean visit(FieldDeclaration node) {
    FieldDeclaration currentNode = (FieldDeclaration) this.currentNode;
    // The check is purely textual, so List<String> and java.util.List<String> count as different
    // even if they name the same type.
    String currentType = currentNode.getType().toString();
    String otherType = node.getType().toString();
    if (!currentType.equals(otherType)) {
      // As in the method and parameter cases, the diff gets a copy taken before the setType below,
      // so it keeps the old type.
      diffTree.addDiff(createDiffForNode(copyAtSamePath(currentNode), node.getType(), DiffTypeEnum.CHANGED_TYPE));
      currentNode.setType((Type) ASTNode.copySubtree(currentNode.getAST(), node.getType()));
    }

    return false;
  }

  public boolean visit(VariableDeclarationStatement node) {
    // For local declarations the new type applies to every fragment declared in the statement.
    VariableDeclarationStatement currentNode = (VariableDeclarationStatement) this.currentNode;
    String currentType = currentNode.getType().toString();
    String otherType = node.getType().toString();
    if (!currentType.equals(otherType)) {
      diffTree.addDiff(createDiffForNode(copyAtSamePath(currentNode), node.getType(), DiffTypeEnum.CHANGED_TYPE));
      currentNode.setType((Type) ASTNode.copySubtree(currentNode.getAST(), node.getType()));
    }

    return false;
  }

  public boolean visit(SingleVariableDeclaration node) {
    // Covers declarations such as method parameters and catch variables; the cast needs
    // currentNode to be of the same kind as the visited node.
    SingleVariableDeclaration currentNode = (SingleVariableDeclaration) this.currentNode;
    String currentType = currentNode.getType().toString();
    String otherType = node.getType().toString();
    if (!currentType.equals(otherType)) {
      diffTree.addDiff(createDiffForNode(copyAtSamePath(currentNode), node.getType(), DiffTypeEnum.CHANGED_TYPE));
      currentNode.setType((Type) ASTNode.copySubtree(currentNode.getAST(), node.getType()));
    }

    return false;
  }

  public boolean visit(VariableDeclarationExpression node) {
    VariableDeclarationExpression currentNode = (VariableDeclarationExpression) this.currentNode;
    String currentType = currentNode.getType().toString();
    String otherType = node.getType().toString();
    if (!currentType.equals(otherType)) {
      // Here the diff is built from a copy of the first fragment rather than the whole expression,
      // so for int i = 0, j = 1 in a for header it points at i = 0.
      diffTree.addDiff(createDiffForNode(
          copyAtSamePath((VariableDeclarationFragment) currentNode.fragments().get(0)), node.getType(),
          DiffTypeEnum.CHANGED_TYPE));
      // All fragments share this type, so j is retyped along with i.
      currentNode.setType((Type) ASTNode.copySubtree(currentNode.getAST(), node.getType()));
    }

    return false;
  }

}

/*
 * Records references to one variable name while walking a JDT syntax tree, reporting each hit
 * through addMatch. For each Name whose text matches, the AssignmentVisitor decides whether it is
 * written. A write counts only in modifiedOnly mode, and only as an increment, decrement or
 * compound assignment. Any other occurrence counts as a usage, unless it declares a type, method,
 * parameter or variable or names an invoked method. Type subtrees are never entered.
 */
package com.bralatro.jal.astsrcdom.visitors;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

@SuppressWarnings("restriction")
public class VariableReferenceVisitor extends AbstractASTVisitor {

  /**
   * Compared with the full text of each Name, so a qualified name a.b matches only if this holds
   * "a.b".
   */
  private String name; // the name of the fragment to search for
  private AssignmentVisitor assignmentVisitor;

  /**
   * When true, only increments, decrements, compound assignments and field usages are recorded.
   */
  private boolean modifiedOnly;

  /**
   * @param modifiedOnly only search for usages or also modifications
   */
  public VariableReferenceVisitor(String name, boolean modifiedOnly) {
    this.name = name;
    this.assignmentVisitor = new AssignmentVisitor(name, modifiedOnly);
    this.modifiedOnly = modifiedOnly;
  }

  @Override
  protected boolean visitNode(ASTNode node) {
    if (node instanceof Name) {
      if (name != null) { // otherwise take always! node
        String identifier = node.toString();
        if (!identifier.equals(name)) return true;
      }

      ASTNode writtenValue = assignmentVisitor.findWrittenValue(node);
      if (writtenValue != null) {
        if (modifiedOnly) {
          ASTNode parent = writtenValue.getParent();
          Expression operand = null;
          if (parent instanceof PrefixExpression) {
            operand = ((PrefixExpression) parent).getOperand();
          } else if (parent instanceof PostfixExpression) {
            operand = ((PostfixExpression) parent).getOperand();
          } else if (parent instanceof Assignment) {
            Assignment assignment = (Assignment) parent;
            // The operator "=" has one character and "+=" has two, so a plain assignment leaves
            // operand null and records nothing.
            if (assignment.getOperator().toString().length() > 1) { // is compound
              operand = assignment.getLeftHandSide();
            }
          }
          if (operand != null) { // a "real" assignment
            addMatch(node);
            return true;
          }
        }
      } else { // is a usage
        // In modifiedOnly mode a plain read still counts when AssignmentVisitor.isFieldName
        // accepts the name.
        if (!modifiedOnly || AssignmentVisitor.isFieldName((Name) node)) {
          ASTNode accessNode = assignmentVisitor.outermostAccess(node);
          ASTNode parent = accessNode.getParent();
          while (parent instanceof Name) parent = parent.getParent();
          // Returning false also keeps the visitor out of this name's children, so nothing under a
          // declaring name is matched.
          if (parent instanceof TypeDeclaration) { // no type
            return false;
          }
          if (parent instanceof Type) { // no type
            return false;
          }
          if (parent instanceof MethodDeclaration) { // no method name
            return false;
          }
          if (parent instanceof SingleVariableDeclaration) { // no parameter
            return false;
          }
          if ((parent instanceof VariableDeclarationFragment) && (accessNode == ((VariableDeclarationFragment) parent).getName())) { // no variable(field) name
            return false;
          }
          // Comparison is by identity, so only the invocation's own name node is excluded.
          if ((parent instanceof MethodInvocation) && (((MethodInvocation) parent).getName() == accessNode)) { // no method name
            return false;
          }
          if ((parent instanceof SuperMethodInvocation) && (((SuperMethodInvocation) parent).getName() == accessNode)) { // no method name
            return false;
          }
          addMatch(accessNode);
          return true;
        }
      }
    } else if (node instanceof Type) return false;
    return true;
  }

}

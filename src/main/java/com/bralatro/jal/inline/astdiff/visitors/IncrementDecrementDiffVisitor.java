/*
 * Finds operands that were added to an arithmetic infix expression under plus or minus, and
 * records each as an INCREMENT or DECREMENT diff. collectOperators flattens each side's infix tree
 * into a map from operand node to the operator applied to it. Operands are then keyed with
 * occurrence counts, and subtractKeys yields the keys treated as added. If any diff was recorded,
 * the current node is overwritten with the visited expression once, after the loop; children are
 * never visited.
 */
package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.Diff;
import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.InfixExpression;

public class IncrementDecrementDiffVisitor extends AbstractASTDiffVisitor {

    public IncrementDecrementDiffVisitor(ASTNode currentNode, String leftSource, String rightSource) {
        super(currentNode, leftSource, rightSource);
    }

    @Override
    public boolean visit(InfixExpression infixExpression) {
        // The current node need not be an infix expression; a plain operand becomes a single entry
        // mapped to EQUALS.
        Map<ASTNode, InfixExpression.Operator> currentOperators =
                collectOperators(this.currentNode, new HashMap<ASTNode, InfixExpression.Operator>());
        Map<ASTNode, InfixExpression.Operator> newOperators =
                collectOperators(infixExpression, new HashMap<ASTNode, InfixExpression.Operator>());

        if (currentOperators == null || newOperators == null) return false;

        // ASTNode equality is identity, so two operands with the same text stay separate map
        // entries, and the occurrence keys tell them apart.
        List<ASTNode> currentNodeKeys = new ArrayList<ASTNode>(currentOperators.keySet());
        Map<String, ASTNode> currentOperandsMap = toNodeMapWithOccurrences(currentNodeKeys, true);


        List<ASTNode> newNodeKeys = new ArrayList<ASTNode>(newOperators.keySet());
        Map<String, ASTNode> newOperandsMap = toNodeMapWithOccurrences(newNodeKeys, true);

        List<String> addedOperands = subtractKeys(currentOperandsMap, newOperandsMap);
        boolean overwritten = false;

        for (String key: addedOperands) {
            ASTNode newOperand = newOperandsMap.get(key);
            InfixExpression.Operator operator = newOperators.get(newOperand);

            int start = newOperand.getStartPosition();
            int length = newOperand.getLength();

            // Only PLUS and MINUS produce diffs; an added operand under any other operator, or one
            // tagged EQUALS, is passed over. E.g. if operand 2 of x + 1 + 2 is reported as added,
            // its operator is PLUS and the diff is INCREMENT, carrying the text at 2's range of
            // leftSource.
            if (operator == InfixExpression.Operator.PLUS) {
                String trimmedSource = leftSource.substring(start, start + length);
                diffTree.addDiff(new Diff(start, length, copyAtSamePath(currentNode), DiffTypeEnum.INCREMENT,
                                            new Object[]{ trimmedSource, false }));
                overwritten = true;
            } else if (operator == InfixExpression.Operator.MINUS) {
                String trimmedSource = leftSource.substring(start, start + length);
                diffTree.addDiff(new Diff(start, length, copyAtSamePath(currentNode), DiffTypeEnum.DECREMENT,
                        new Object[]{ trimmedSource, false }));
                overwritten = true;
            }
        }

        if (overwritten) {
            // overwrite on pass
            overwriteWith(infixExpression);
        }


        return false;
    }


    /**
     * Collects the operands of an infix expression tree with the operator applied to each of them;
     * extendedOperands get the operator of their infix expression.
     */
    private Map<ASTNode, InfixExpression.Operator> collectOperators(
            ASTNode infixExpression, Map<ASTNode, InfixExpression.Operator> toContainer) {

        if (toContainer == null) return null;

        // assume its simple operand or parenthesis
        if (!(infixExpression instanceof InfixExpression)) {
            // we assign EQUALS not because they are equals but because this operator here represents no math operation
            toContainer.put(infixExpression, InfixExpression.Operator.EQUALS);
            return toContainer;
        }

        InfixExpression inf = (InfixExpression) infixExpression;
        // Extended operands share their node's operator: JDT keeps a + b + c as one PLUS node with
        // c as an extended operand, so b and c both map to PLUS and a reaches the EQUALS case.
        for (Expression extendedOperand: (List<Expression>) inf.extendedOperands()) {
            toContainer.put(extendedOperand, inf.getOperator());
        }

        if (inf.getRightOperand() instanceof InfixExpression) {
            // The recursive call fills toContainer itself and returns that same map, so the right
            // subtree's operands land in it directly.
            toContainer.putAll(collectOperators(((InfixExpression) inf.getRightOperand()), toContainer));
        } else {
            // simpleName or expression in parenthesis
            toContainer.put(inf.getRightOperand(), inf.getOperator());
        }

        // The left operand is handled last, so the leftmost plain operand of the tree is the one
        // stored with EQUALS; e.g. in a - b, b maps to MINUS and a to EQUALS.
        return collectOperators(inf.getLeftOperand(), toContainer);
    }
}

/*
 * Contract for advice code handed out as JDT DOM nodes in different shapes: a statement block, an
 * expression, a single variable declaration or a general node. Each accessor may fail with an
 * AdjustException.
 */
package com.bralatro.jal.astsrcdom;

import com.bralatro.jal.exceptions.AdjustException;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;

public interface IAdvice {

  public Block getAdviceBlock() throws AdjustException;

  public Expression getAdviceExpression() throws AdjustException;

  public SingleVariableDeclaration getAdviceSingleVariableDeclaration()
      throws AdjustException;

  public ASTNode getAdvice() throws AdjustException;

}

/*
 * IAdvice for advice read from a file. The constructor discards the path, and all four accessors
 * return null without throwing, so callers receive no advice nodes from it.
 */
package com.bralatro.jal.astsrcdom;

import com.bralatro.jal.exceptions.AdjustException;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;

public class SrcFileAdvice implements IAdvice {

  /**
   * The path is not stored, so nothing about the file reaches any accessor.
   */
  public SrcFileAdvice(String adviceFile) {
  }

  @Override
  public ASTNode getAdvice() throws AdjustException {
    return null;
  }

  @Override
  public Block getAdviceBlock() throws AdjustException {
    return null;
  }

  @Override
  public Expression getAdviceExpression() throws AdjustException {
    return null;
  }

  @Override
  public SingleVariableDeclaration getAdviceSingleVariableDeclaration()
      throws AdjustException {
    return null;
  }

}

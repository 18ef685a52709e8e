package com.bralatro.jal.inline.astdiff;

import org.eclipse.jdt.core.dom.ASTNode;

/**
 * {@link IDiff} holds a Modification of an {@link ASTNode}
 * 
 */
public interface IDiff extends Comparable<IDiff> {

  /**
   * @return the node
   */
  public ASTNode getNode();

  /**
   * @return the start
   */
  public int getStart();

  /**
   * @return the length
   */
  public int getLength();

  /**
   * @return the value, can be <code>null</code>
   */
  public Object getValue();

  /**
   * @return the type
   */
  public DiffTypeEnum getType();

}

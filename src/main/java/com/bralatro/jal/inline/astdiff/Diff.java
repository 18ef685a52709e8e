package com.bralatro.jal.inline.astdiff;

import org.eclipse.jdt.core.dom.ASTNode;

/**
 * Represents a Diff
 * 
 */
public class Diff implements IDiff {

  private int start, length;
  private ASTNode node;
  private DiffTypeEnum type;
  private Object value;

  public Diff(int start, int length, ASTNode node, DiffTypeEnum type, Object value) {
    super();
    this.start = start;
    this.length = length;
    this.node = node;
    this.type = type;
    this.value = value;
  }

  /**
   * @return the start
   */
  public int getStart() {
    return start;
  }

  /**
   * @return the length
   */
  public int getLength() {
    return length;
  }

  /**
   * @return the node
   */
  public ASTNode getNode() {
    return node;
  }

  /**
   * @return the type
   */
  public DiffTypeEnum getType() {
    return type;
  }

  /**
   * @return the value, can be <code>null</code>
   */
  public Object getValue() {
    return value;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public final String toString() {
    return type.toString() + "[" + start + ", " + length + "] " + value;
  }

  /**
   * Orders by start only, so diffs at the same start compare as equal whatever their length or
   * type.
   */
  @Override
  public int compareTo(IDiff o) {
    if (this.getStart() == o.getStart()) return 0;
    if (this.getStart() < o.getStart()) return -1;
    return 1;
  }

}

package com.bralatro.jal.inline.advice;

import java.util.List;

/**
 * A Set of one or multiple {@link IAdvice} related to a start and length. 
 */
public class AdviceSet implements IAdviceSet {

  private List<IAdvice> advices;
  private int sourceStart, sourceLength; 

  public AdviceSet(List<IAdvice> advices, int sourceStart, int sourceLength) {
    super();
    this.advices = advices;
    this.sourceStart = sourceStart;
    this.sourceLength = sourceLength;
  }

  /**
   * @return the advices
   */
  public List<IAdvice> getAdvices() {
    return advices;
  }

  /**
   * @return the sourceStart
   */
  public int getSourceStart() {
    return sourceStart;
  }

  /**
   * @return the sourceLength
   */
  public int getSourceLength() {
    return sourceLength;
  }

  /**
   * Orders by start only; two sets with the same start and different lengths compare as equal.
   */
  @Override
  public int compareTo(IAdviceSet o) {
    if (this.getSourceStart() == o.getSourceStart()) return 0;
    if (this.getSourceStart() < o.getSourceStart()) return -1;
    return 1;
  }

}

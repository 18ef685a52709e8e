package com.bralatro.jal.inline.advice;

import java.util.List;

/**
 * An {@link IAdviceSet} contains one or more {@link IAdvice}.
 * It is related to a start and length. 
 */
public interface IAdviceSet extends Comparable<IAdviceSet> {

  /**
   * @return the Advices
   */
  public List<IAdvice> getAdvices();

  /**
   * @return the sourceStart
   */
  public int getSourceStart();

  /**
   * @return the sourceLength
   */
  public int getSourceLength();

}

package com.bralatro.jal.inline.advice;

/**
 * Holds mutable state, and Advice derives equals and hashCode from it.
 */
public interface IAdvice {
  
  /**
   * @return the pointcut
   */
  public String getPointcut();

  /**
   * @param pointcut the pointcut to set
   */
  public void setPointcut(String pointcut);

  /**
   * @return the modifier
   */
  public String getModifier();

  /**
   * @param modifier the modifier to set
   */
  public void setModifier(String modifier);

}

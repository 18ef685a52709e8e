package com.bralatro.jal.inline.advice;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * IAdvice of diff
 * 
 */
public class Advice implements IAdvice {

  private String pointcut;
  private String modifier;

  public Advice(String pointcut, String modifier) {
    super();
    this.pointcut = pointcut;
    this.modifier = modifier;
  }

  /**
   * @return the pointcut
   */
  public String getPointcut() {
    return pointcut;
  }

  /**
   * @return the modifier
   */
  public String getModifier() {
    return modifier;
  }

  /**
   * @param modifier the modifier to set
   */
  public void setModifier(String modifier) {
    this.modifier = modifier;
  }

  /**
   * @param pointcut the pointcut to set
   */
  public void setPointcut(String pointcut) {
    this.pointcut = pointcut;
  }

  /**
   * Both methods compare all fields by reflection, so changing the pointcut or modifier after the
   * advice is used as a map key leaves it misplaced in GenerateAdviceRunnable's map.
   */
  @Override
  public final boolean equals(Object obj) {
    return EqualsBuilder.reflectionEquals(this, obj);
  }

  @Override
  public final int hashCode() {
    return HashCodeBuilder.reflectionHashCode(this);
  }

}

/*
 * Static factory that wraps either a path to an advice file or a literal advice string in the
 * matching IAdvice implementation.
 */
package com.bralatro.jal.astsrcdom;

public class AdviceFactory {

  public static IAdvice getFileAdvice(String adviceFile) {
    return new SrcFileAdvice(adviceFile);
  }

  public static IAdvice getStringAdvice(String adviceString) {
    return new SrcStringAdvice(adviceString);
  }

}

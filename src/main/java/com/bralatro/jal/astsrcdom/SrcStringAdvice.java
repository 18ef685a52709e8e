/*
 * Keeps advice as raw source text and parses it afresh on each call with a new JLS3 parser,
 * picking the parser kind by the shape asked for: statements for a block, one expression, or a
 * single method parameter. Each call builds its own tree, and getAdvice gives the block form.
 */
package com.bralatro.jal.astsrcdom;

import java.util.List;

import com.bralatro.jal.Messages;
import com.bralatro.jal.exceptions.AdjustException;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;

/**
 * Advice given as source text, parsed on each request into the shape the caller asks for.
 */
public class SrcStringAdvice implements IAdvice {

  private final String advice;

  public SrcStringAdvice(String adviceString) {
    advice = adviceString;
  }

  /**
   * Statements are parsed with recovery, so a last statement without its semicolon is accepted.
   */
  @Override
  public Block getAdviceBlock() throws AdjustException {
    ASTParser parser = newParser(ASTParser.K_STATEMENTS, advice);
    parser.setStatementsRecovery(true);
    return (Block) parser.createAST(null);
  }

  @Override
  public Expression getAdviceExpression() throws AdjustException {
    // Only the expression form checks for null text, returning no node instead of parsing.
    if (advice == null)
      return null;
    ASTNode node = newParser(ASTParser.K_EXPRESSION, advice).createAST(null);
    // Text that is not one expression comes back as some other node kind, and that is reported as
    // an AdjustException.
    if (!(node instanceof Expression))
      throw new AdjustException(Messages.getString("Injector.errorSingleExpression"));
    return (Expression) node;
  }

  @Override
  public SingleVariableDeclaration getAdviceSingleVariableDeclaration()
      throws AdjustException {
    // The text becomes the parameter list of a dummy method, so "String[] args" parses as its one
    // parameter; this parser kind answers with a TypeDeclaration holding the members.
    ASTNode node = newParser(ASTParser.K_CLASS_BODY_DECLARATIONS, "void m(" + advice + ") {}")
        .createAST(null);
    List<?> declarations = ((TypeDeclaration) node).bodyDeclarations();
    // Text such as "int a, int b" yields two parameters and is rejected.
    if (declarations.size() != 1 || !(declarations.get(0) instanceof MethodDeclaration)
        || ((MethodDeclaration) declarations.get(0)).parameters().size() != 1)
      throw new AdjustException(Messages.getString("Injector.invalidName") + advice);
    return (SingleVariableDeclaration) ((MethodDeclaration) declarations.get(0)).parameters().get(0);
  }

  @Override
  public ASTNode getAdvice() throws AdjustException {
    return getAdviceBlock();
  }

  private static ASTParser newParser(int kind, String source) {
    ASTParser parser = ASTParser.newParser(AST.JLS3);
    parser.setKind(kind);
    parser.setSource(source.toCharArray());
    return parser;
  }

}

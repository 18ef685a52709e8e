/*
 * Converts between Java source text and Eclipse JDT DOM trees. loadFile parses a whole compilation
 * unit against the project held by ProjectHelper, with bindings resolved. loadString parses a bare
 * statement list without any project. saveFile turns the changes made to a unit returned by
 * loadFile back into source text. saveFile relies on the recordModifications call in loadFile, so
 * it only works on trees that came from loadFile.
 */
package com.bralatro.jal.astsrcdom;

import com.bralatro.jal.Messages;
import com.bralatro.jal.exceptions.AdjustException;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;

public class CodeTree {

  static {
    Logger logger = Logger.getLogger(CodeTree.class);
  }

  public static ASTNode loadFile(String name, String fileContents)
      throws AdjustException {
    ASTParser parser = ASTParser.newParser(AST.JLS3);
    parser.setKind(ASTParser.K_COMPILATION_UNIT);
    parser.setResolveBindings(true);
    parser.setCompilerOptions(JavaCore.getOptions());
    parser.setSource(fileContents.toCharArray());
    parser.setUnitName(name);
    // Resolving bindings needs a Java project. With no project set, nothing is parsed and an
    // AdjustException is thrown instead.
    IJavaProject project = ProjectHelper.getInstance().getProject();
    if (project != null) {
      parser.setProject(project);
      CompilationUnit cu = (CompilationUnit) parser.createAST(null);
      // Recording has to be switched on before any caller edits the tree, because
      // CompilationUnit.rewrite in saveFile computes its edits from these recorded changes.
      cu.recordModifications();
      return cu;
    } else {
      throw new AdjustException(Messages.getString("CodeTree.errorGettingProject"));
    }
  }

  public static ASTNode loadString(String str) {
    ASTParser parser = ASTParser.newParser(AST.JLS3);
    // K_STATEMENTS makes the parser return a Block that holds the parsed statements, not a
    // CompilationUnit. Without a project, bindings are not resolved.
    parser.setKind(ASTParser.K_STATEMENTS);
    parser.setSource(str.toCharArray());
    ASTNode node = parser.createAST(null);
    return node;
  }

  public static String saveFile(String name, String source, ASTNode node)
      throws AdjustException {
    try {
      IDocument document = new Document(source);
      // Computes text edits from the recorded changes against the given source. That source must
      // be the text the unit was parsed from, or the edit offsets will not line up.
      TextEdit edits = ((CompilationUnit) node).rewrite(document, null);
      edits.apply(document);
      return document.get();
    } catch (MalformedTreeException e) {
      throw new AdjustException(Messages.getString("CodeTree.errorTree1") + e.toString());
    } catch (BadLocationException e) {
      throw new AdjustException(Messages.getString("CodeTree.errorTree2") + e.toString());
    }
  }

  @Deprecated
  public static void setProject(IJavaProject newProject) {
    // Delegates to ProjectHelper, which owns the project that loadFile reads.
    ProjectHelper.getInstance().setProject(newProject);
  }

}

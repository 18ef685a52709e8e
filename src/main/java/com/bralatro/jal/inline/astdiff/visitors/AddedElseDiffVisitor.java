/*
 * Finds an else or else-if branch that the alternate if statement has and the current one lacks,
 * records it in diffTree and grafts a copy of it into the current tree. visit pairs the alternate
 * IfStatement with currentNode and compares their else chains by presence, printed text and length
 * from countElseBranches. It then takes one of two paths. An alternate else-if produces
 * ADDED_ELSE_IF and is inserted at the head of the current else chain; a plain alternate else
 * produces ADDED_ELSE and replaces the current else. Branch text is cut from leftSource using the
 * alternate nodes' offsets.
 */
package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.Diff;
import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.Statement;

/**
 * Specialized ASTDiff visitor for detection of added else and else-if branches.
 * 
 */
public class AddedElseDiffVisitor extends AbstractASTDiffVisitor {
    public AddedElseDiffVisitor(ASTNode newFile, String leftSource, String rightSource) {
        super(newFile, leftSource, rightSource);
    }
    
    @Override
    public boolean visit(IfStatement alternateVersion) {
        IfStatement currentStatement = (IfStatement) currentNode;

        Statement c_elseStatement = currentStatement.getElseStatement();
        Statement n_elseStatement = alternateVersion.getElseStatement();

        String codeToRemove = "";
        
        int commonPrefix;

        // Check if alternateVersion has an else branch that currentStatement
        // lacks, or a differing chain with another number of else branches.
        int currentCountBranches = countElseBranches(currentStatement);
        int newCountBranches = countElseBranches(alternateVersion);

        // Proceeds when only the alternate has an else, or when both have else chains that print
        // differently and differ in length. Example: current if (a) {} else {} counts 1 and
        // alternate if (a) {} else if (b) {} else {} counts 2, so it proceeds. Two chains of equal
        // length with different bodies are not handled here.
        if ((c_elseStatement == null && n_elseStatement != null)
                || (c_elseStatement != null && n_elseStatement != null
                    && !c_elseStatement.toString().equals(n_elseStatement.toString())
                    && currentCountBranches != newCountBranches)) {

            if (n_elseStatement instanceof IfStatement) {
                IfStatement n_elseIfStmt = (IfStatement) n_elseStatement;

                // check if the else-if branch already exists in the current version
                if (c_elseStatement instanceof IfStatement) {
                    // If the current chain already starts with an else-if of the same condition
                    // and then-branch text, the difference is not at the head of the chain and the
                    // method ends without a diff.
                    if (((IfStatement) c_elseStatement).getExpression().toString().equals(n_elseIfStmt.getExpression().toString()) &&
                        ((IfStatement) c_elseStatement).getThenStatement().toString().equals(n_elseIfStmt.getThenStatement().toString())
                        ) {
                        return false;
                    }
                }

                Statement thenStatement = n_elseIfStmt.getThenStatement();
                String elseIfBranch = "";

                // For a block, only the text from the first statement's start to the last
                // statement's end is kept, which drops the braces; an empty block leaves
                // elseIfBranch empty.
                if (thenStatement instanceof Block) {
                    if (((Block) thenStatement).statements().size() > 0) {
                        List statements = ((Block) thenStatement).statements();
                        commonPrefix = ((ASTNode) statements.get(0)).getStartPosition();
                        Statement last = (Statement) statements.get(statements.size() - 1);
                        int commonSuffix = last.getStartPosition() + last.getLength();

                        int len = commonSuffix - commonPrefix;
                        elseIfBranch = leftSource.substring(commonPrefix,
                                commonPrefix + len);
                    }
                } else {
                    elseIfBranch = leftSource.substring(
                            thenStatement.getStartPosition(),
                            thenStatement.getStartPosition() + thenStatement.getLength()
                            );
                }

                String parentExpression = null;
                // alternateVersion is the parent here. The grandparent is an IfStatement only when
                // alternateVersion sits directly inside another if, and only then is
                // alternateVersion's condition recorded; otherwise parentExpression stays null.
                if (n_elseIfStmt.getParent().getParent() instanceof IfStatement) {
                    parentExpression = ((IfStatement) n_elseIfStmt.getParent()).getExpression().toString();
                }
                String expression = n_elseIfStmt.getExpression().toString();

                // start steps back over the five characters of "else " before the nested if, which
                // relies on exactly one space there. end serves as a length from start to the end
                // of the then branch. Example: a nested if at 100 with its then branch ending at
                // 140 gives start 95 and end 140 - 100 + 5 = 45, covering 95 to 140.
                int start = n_elseIfStmt.getStartPosition() - "else ".length();
                int end = thenStatement.getStartPosition() + thenStatement.getLength() - n_elseIfStmt.getStartPosition() + "else ".length();

                // Add diff
                diffTree.addDiff(new Diff(start, end, currentStatement, DiffTypeEnum.ADDED_ELSE_IF,
                        new String[]{
                        parentExpression,
                        expression,
                        elseIfBranch
                        }));

                // The new else-if is copied into the current AST and given a copy of the current
                // else chain as its own else. It is then set as the current else, so the added
                // branch comes first and the old branches follow it. Copies are needed because JDT
                // nodes cannot be attached to a different AST.
                IfStatement p_c_Statement = (IfStatement) ASTNode.copySubtree(currentStatement.getAST(), n_elseIfStmt);
                p_c_Statement.setElseStatement((Statement) ASTNode.copySubtree(currentStatement.getAST(), currentStatement.getElseStatement()));
                currentStatement.setElseStatement(p_c_Statement);
            } else {
                codeToRemove = "";
                // Same extraction as for the then branch above, applied to the alternate else
                // itself: the inner statements of a non-empty block, nothing for an empty one, or
                // the whole single statement.
                if (n_elseStatement instanceof Block) {
                    if (((Block) n_elseStatement).statements().size() > 0) {
                        List statements = ((Block) n_elseStatement).statements();
                        commonPrefix = ((ASTNode) statements.get(0)).getStartPosition();
                        Statement last = (Statement) statements.get(statements.size() - 1);
                        int commonSuffix = last.getStartPosition() + last.getLength();

                        int len = commonSuffix - commonPrefix;
                        codeToRemove = leftSource.substring(commonPrefix,
                                commonPrefix + len);
                    }
                } else {
                    codeToRemove = leftSource.substring(
                            n_elseStatement.getStartPosition(),
                            n_elseStatement.getStartPosition() + n_elseStatement.getLength()
                            );
                }

                // Add diff
                diffTree.addDiff(new Diff(n_elseStatement.getStartPosition(),
                        n_elseStatement.getLength(), currentStatement, DiffTypeEnum.ADDED_ELSE,
                        codeToRemove));

                // Any current else, including a whole else-if chain, is replaced by a copy of the
                // alternate else.
                currentStatement.setElseStatement((Statement) ASTNode.copySubtree(currentStatement.getAST(), n_elseStatement));
            }
        }

        // Returning false keeps the visitor out of this if statement's children.
        return false;
    }
    
   /**
    * Counts the links in an else chain by following else statements while they are IfStatements.
    * Example: if (a) {} else if (b) {} else {} gives 2, and a lone if gives 0.
    */
   private static int countElseBranches(IfStatement ifStatement) {
        int countElse = 0;
        Statement elseStmt = ifStatement.getElseStatement();
        while (elseStmt != null) {
            countElse++;
            if (elseStmt instanceof IfStatement) {
                elseStmt = ((IfStatement) elseStmt).getElseStatement();
            } else {
                elseStmt = null;
            }
        }

        return countElse;
    }    
}

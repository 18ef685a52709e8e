package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.Statement;

/**
 * Compares a pair of Blocks.
 * 
 * Handle empty statements blocks.
 * 
 */
public class StubDiffVisitor extends AbstractASTDiffVisitor {

	/**
	 * A target block with no statements, while the current block has statements, is treated as a
	 * stub of the current body.
	 */
	public StubDiffVisitor(ASTNode targetVisitor, String targetContent,
			String currentContent) {
		super(targetVisitor, targetContent, currentContent);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean visit(Block block) {

		// Statements are only removed from the current block; a target block with more statements
		// adds nothing.
		Block currentBlock = (Block) this.currentNode;

		// Get statements for both files
		List<Statement> sourceStatements = block.statements();
		List<Statement> currentStatements = currentBlock.statements();

		// The current has statements and the next a empty block
		if (currentStatements != null && !currentStatements.isEmpty()
				&& (sourceStatements == null || sourceStatements.isEmpty())) {

			// Add the stub diff
			diffTree.addDiff(createDiffForNode(this.currentNode, block,
					DiffTypeEnum.STUB));

			// Delete block statements
			currentBlock.statements().clear();
		}

		return false;
	}

}

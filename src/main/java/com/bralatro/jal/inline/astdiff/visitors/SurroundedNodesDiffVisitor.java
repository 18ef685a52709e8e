package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.Diff;
import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.SwitchStatement;
import org.eclipse.jdt.core.dom.TryStatement;

/**
 * Compares a pair of Blocks and SwitchStatements.
 *
 * Handles additions of TryCatch and IF statements.
 *
 */
public class SurroundedNodesDiffVisitor extends AbstractASTDiffVisitor {

	/**
	 * Each visit resets this flag, so foundDiff() reports only the most recent visit.
	 */
	private boolean diffFound;

	public SurroundedNodesDiffVisitor(ASTNode targetVisitor,
			String targetContent, String currentContent) {
		super(targetVisitor, targetContent, currentContent);
	}

	@Override
	public boolean visit(TryStatement tryStatement) {
		// The current node must be a Block or SwitchStatement that contains the wrapped
		// statements; the target tryStatement is what surrounds them.
		diffFound = false;

		// Get the current statements for a block or a switch
		List<ASTNode> currentNodes = getSurroundableStatements();

		// If there is no block or switch, it can't be surrounded
		if (currentNodes == null) {
			return false;
		}

		// Get try body block
		Block tryBlock = tryStatement.getBody();

		// Get Unique keys
		List<String> currentUniqueKeys = uniquifyKeys(currentNodes);
		// Keys are matched by statement content, so repeated statements must each have their own
		// unique key.
		List<String> tryBlockUniqueKeys = uniquifyKeys(tryBlock.statements());

		// Convert currentNodes to map
		Map<String, ASTNode> currentNodesMap = toNodeMap(currentNodes);

		// If all try statements are found among the current statements
		if (!tryBlockUniqueKeys.isEmpty()
				&& !tryStatement.catchClauses().isEmpty()
				&& allStatementsMatched(currentUniqueKeys, tryBlockUniqueKeys)) {

			// Get exception name
			String exceptionName = ((CatchClause) tryStatement.catchClauses()
					.get(0)).getException().toString();

			// Get exception code
			String exceptionCode = StringUtils
					.join(uniquifyKeys(((CatchClause) tryStatement
							.catchClauses().get(0)).getBody().statements()),
							"\r\n");

			// If the try has only one statement
			if (tryBlockUniqueKeys.size() == 1) {

				// Add it surrounded
				wrapSingleNode(currentNodesMap.get(tryBlockUniqueKeys.get(0)),
						tryStatement, DiffTypeEnum.SURROUNDED_WITH_TRY_CATCH,
						currentNodes, exceptionName, exceptionCode);
			}
			// If there is more than one node
			else {

				// Move the statements to a try
				wrapNodeRange(tryStatement, tryBlockUniqueKeys,
						currentNodesMap, currentNodes,
						DiffTypeEnum.SURROUNDED_WITH_TRY_CATCH, exceptionName,
						exceptionCode);

			}

			diffFound = true;
		}

		// Only the first catch clause goes into the diff data; a try with no catch clauses is not
		// reported as surrounded.
		return false;
	}

	@Override
	public boolean visit(IfStatement ifStatement) {
		diffFound = false;

		// Get the current statements for a block or a switch
		List<ASTNode> currentNodes = getSurroundableStatements();

		// If there is no block or switch, it can't be surrounded
		if (currentNodes == null) {
			return false;
		}

		// Get if block
		Statement ifStmt = ifStatement.getThenStatement();

		// Transform if statements
		List<ASTNode> sourceNodes = new ArrayList<>();
		// A then-branch without braces counts as a single wrapped statement.
		if (ifStmt instanceof Block) {
			Block ifBlock = (Block) ifStmt;
			for (Object statement : ifBlock.statements()) {
				sourceNodes.add((ASTNode) statement);
			}
		} else {
			sourceNodes.add(ifStmt);
		}

		// Get Unique key
		List<String> currentUniqueKeys = uniquifyKeys(currentNodes);
		List<String> sourceUniqueKeys = uniquifyKeys(sourceNodes);

		// Convert currentNodes to map
		Map<String, ASTNode> currentNodesMap = toNodeMap(currentNodes);

		// If all statements of the if block are found among the current
		// statements
		boolean hasAllMatches = allStatementsMatched(currentUniqueKeys,
				sourceUniqueKeys);
		// Else branches are ignored; only the then-statements must match.
		if (!sourceUniqueKeys.isEmpty() && hasAllMatches) {

			// If there is only one node
			if (sourceUniqueKeys.size() == 1) {

				// Add it surrounded
				wrapSingleNode(currentNodesMap.get(sourceUniqueKeys.get(0)),
						ifStatement, DiffTypeEnum.SURROUNDED_WITH_IF,
						currentNodes, ifStatement.getExpression().toString());
			}
			// If there are more than one node
			else {

				// Move the statements to a if
				wrapNodeRange(ifStatement, sourceUniqueKeys, currentNodesMap,
						currentNodes, DiffTypeEnum.SURROUNDED_WITH_IF, ifStatement
								.getExpression().toString());
			}
			diffFound = true;
		}

		return false;
	}

	@SuppressWarnings("unchecked")
	private List<ASTNode> getSurroundableStatements() {
		// Null means the current node cannot hold surrounded statements.
		List<ASTNode> statements = null;
		if (currentNode instanceof Block) {
			statements = ((Block) currentNode).statements();
		} else if (currentNode instanceof SwitchStatement) {
			statements = ((SwitchStatement) currentNode).statements();
		}
		return statements;
	}

	// Checks that every surrounded key is in the current keys, consuming
	// each match from the current keys
	private static boolean allStatementsMatched(List<String> currentKeys,
			List<String> surrStatementKeys) {
		for (String surrStatementKey : surrStatementKeys) {
			if (!currentKeys.contains(surrStatementKey)) {
				return false;
			} else {
				// Each match is removed from currentKeys so that a duplicate key in the wrapped
				// list needs its own matching current statement. This mutates the caller's list.
				currentKeys.remove(surrStatementKey);
			}
		}
		return true;
	}

	/**
	 * The wrapped node is replaced in place by a copy of the whole surrounder, so the current list
	 * keeps its length.
	 */
	private void wrapSingleNode(ASTNode nodeToSurround, ASTNode surrounder,
			DiffTypeEnum diffType, List<ASTNode> currentNodes,
			String... diffData) {

		// Add the diff - argument if there is only one, or array
		diffTree.addDiff(new Diff(surrounder.getStartPosition(), surrounder
				.getLength(), copyAtSamePath(nodeToSurround), diffType,
				diffData.length == 1 ? diffData[0] : (Object[]) diffData));

		// Move it with surrounder to current node
		currentNodes.set(currentNodes.indexOf(nodeToSurround),
				ASTNode.copySubtree(currentNode.getAST(), surrounder));
	}

	/**
	 * The first wrapped statement fixes the insertion point; the others are removed wherever they
	 * sit, and the wrapper takes the first one's position in the list.
	 */
	private void wrapNodeRange(ASTNode surrounder,
			List<String> uniqueKeysToWrap,
			Map<String, ASTNode> currentNodeMap, List<ASTNode> currentNodes,
			DiffTypeEnum diffType, String... diffData) {

		// Add a diff
		diffTree.addDiff(new Diff(surrounder.getStartPosition(), surrounder
				.getLength(), currentNode, diffType,
				diffData.length == 1 ? diffData[0] : (Object[]) diffData));

		// If there is no statements
		if (uniqueKeysToWrap == null || uniqueKeysToWrap.isEmpty()) {
			return;
		}

		// Find the index of the first wrapped statement
		Integer indexOfNodeToWrap = currentNodes
				.indexOf(currentNodeMap.get(uniqueKeysToWrap.get(0)));

		// Remove all the statements
		for (String key : uniqueKeysToWrap) {
			// remove(Object) removes by node identity, which works because the map values are
			// nodes from this same list.
			currentNodes.remove(currentNodeMap.get(key));
		}

		// Add the surrounder in place of the first wrapped statement
		currentNodes.add(indexOfNodeToWrap,
				ASTNode.copySubtree(currentNode.getAST(), surrounder));
	}

	public boolean foundDiff() {
		return diffFound;
	}
}

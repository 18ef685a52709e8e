/*
 * Compares two ordered lists of nodes, left and right, and sorts their entries into matched,
 * paired and unmatched groups that subclasses turn into diffs. detect keys both lists by printed
 * form with '#n' suffixes and aligns them with an edit-distance table. It then tries to explain
 * left-only try and if statements as wrappers around right-only statements. Next it pairs leftover
 * entries the subclass deems similar through a string-distance tracker, and hands what remains to
 * processRemoved and processUnmatched. Each step removes entries in place from the key lists the
 * alignment returned, so the steps depend on this order.
 */
package com.bralatro.jal.inline.astdiff.visitors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.TryStatement;

public abstract class AbstractAddedRemovedNodeDiffVisitor extends AbstractASTDiffVisitor {

	public AbstractAddedRemovedNodeDiffVisitor(ASTNode currentNode, String leftSource, String rightSource) {
		super(currentNode, leftSource, rightSource);
	}

	/*
	 *
	 *
	 * ############ Find DIFFS between 2 sets of nodes
	 *
	 *
	 */

	public boolean detect(List<ASTNode> leftList, List<ASTNode> rightList) {
		boolean noDiff = false; // hint: multiple conditions apply (e.g. added, re-arranged, etc..)

		Map<String, ASTNode> rightMap = toNodeMapWithOccurrences(rightList, true);
		Map<String, ASTNode> leftMap = toNodeMapWithOccurrences(leftList, true);

		// diffs[0] holds right-only keys and diffs[1] left-only keys; rightOnly and leftOnly are
		// these same lists, so removals below also shape pairSimilarEntries.
		List<String>[] diffs = findDiffsUsingLevenshteinDistance(rightMap, leftMap);
		List<String> rightOnly = diffs[0];
		List<String> leftOnly = diffs[1];

		final AbstractAddedRemovedNodeDiffVisitor localVisitor = this;
		Iterator<String> leftOnlyItr = leftOnly.iterator();
		while (leftOnlyItr.hasNext()) {
			String v = leftOnlyItr.next();
			ASTNode n = leftMap.get(v);
			// Only left-only try and if statements are examined here as wrappers; other entries
			// are left for the later steps.
			if (!(n instanceof TryStatement || n instanceof IfStatement))
				continue;

			TryStatement node = null;
			IfStatement ifNode = null;
			List<ASTNode> tryStmnts = null;

			if (n != null) {
				if (n instanceof TryStatement) {
					node = (TryStatement) n;
					// tryStmnts gathers the wrapped statements: the try body, or the if's then
					// branch, flattened when it is a block.
					tryStmnts = node.getBody().statements();
				} else if (n instanceof IfStatement) {
					ifNode = (IfStatement) n;
					Statement st = ifNode.getThenStatement();
					tryStmnts = new ArrayList<>();
					if (st instanceof Block)
						tryStmnts.addAll(((Block) st).statements());
					else
						tryStmnts.add(st);
				}
			}

			// Proceeds only when exactly one right entry is unmatched or every right entry is
			// unmatched.
			if (rightOnly.size() != 1 && rightMap.size() != rightOnly.size())
				continue;

			boolean ret = true; // look for the diffs wrapped inside the try/if block
			// Walks the wrapper against the current right node. When a diff is found, the wrapper
			// leaves leftOnly, its wrapped statements' keys leave rightOnly, and its diffs join
			// this tree.
			final SurroundedNodesDiffVisitor tmpTryVst = new SurroundedNodesDiffVisitor(localVisitor.currentNode,
					localVisitor.leftSource, localVisitor.rightSource);
			n.accept(tmpTryVst);
			ret = tmpTryVst.foundDiff();
			if (ret) {
				// Removing through the iterator avoids a ConcurrentModificationException while
				// looping over leftOnly.
				leftOnlyItr.remove();
				// Keys are rebuilt with the '#n' scheme over the wrapped statements alone, so a
				// removal only hits a right key with the same occurrence index, such as "x();#0".
				List<String> l = toOccurrenceKeys(tryStmnts, true);
				for (String str : l) {
					rightOnly.remove(str);
				}
				localVisitor.diffTree.addDiffs(tmpTryVst.getDiffs());
			}
		}

		pairSimilarEntries(diffs[0], diffs[1], rightMap, leftMap);

		processRemoved(rightMap, rightList, rightOnly);
		processUnmatched(rightMap, rightList, leftList, leftMap, leftOnly);

		return noDiff;
	}

	// check for similarities between key1&key2 (similar enough)
	protected abstract boolean isMatchingPair(Map<String, ASTNode> rightMap, Map<String, ASTNode> leftMap, String key1,
			String key2, List<String> listRight, List<String> listLeft);

	/**
	 * Offers every left/right key pair the subclass accepts to a RenameTracker, then drops each
	 * resolved pair from both lists so neither entry reaches processRemoved or processUnmatched.
	 */
	private void pairSimilarEntries(final List<String> listRight, final List<String> listLeft,
			final Map<String, ASTNode> rightMap, final Map<String, ASTNode> leftMap) {
		RenameTracker cs = new RenameTracker();
		// look for possible relationships between entries
		for (String lV : listLeft) {
			for (String rV : listRight) {
				if (isMatchingPair(rightMap, leftMap, rV, lV, listRight, listLeft)) {
					// The keys also serve as candidates, so distances are measured between the
					// suffixed keys themselves.
					cs.addPair(rV, rV, lV, lV);
				}
			}
		}

		final Map<String, String> results = cs.resolvePairs();

		// remove from their respective bins
		for (final Map.Entry<String, String> entry : results.entrySet()) {
			listRight.remove(entry.getKey());
			listLeft.remove(entry.getValue());
		}
	}

	/**
	 * Fills an edit-distance table over the two key lists, comparing keys with their '#n' suffix
	 * removed. It then walks back from the bottom-right corner, collecting right keys (deletions)
	 * and left keys (additions) that do not line up. Example: right [a#0, b#0] and left [a#0, c#0]
	 * give right-only [b#0] and left-only [c#0]. An empty side returns the other side's keys
	 * whole.
	 */
	public List<String>[] findDiffsUsingLevenshteinDistance(Map<String, ASTNode> rightMap,
			Map<String, ASTNode> leftMap) {
		// create two dummy boxes for diff
		List<String> listRight = new ArrayList<>(rightMap.keySet());
		List<String> listLeft = new ArrayList<>(leftMap.keySet());
		List<String> resultsRight = new ArrayList<>();
		List<String> resultsLeft = new ArrayList<>();

		int rightLen = listRight.size();
		int leftLen = listLeft.size();

		// corner cases: totally different
		if (rightLen == 0) {
			return new List[] { new ArrayList<String>(), listLeft };
		}

		if (leftLen == 0) {
			return new List[] { listRight, new ArrayList<String>() };
		}

		// distance[i][j] is the edit cost between the first i right keys and the first j left
		// keys; row and column zero hold the cost of dropping every key.
		int[][] distance = new int[rightLen + 1][leftLen + 1];

		for (int i = 0; i <= rightLen; i++) {
			distance[i][0] = i;
		}

		for (int j = 0; j <= leftLen; j++) {
			distance[0][j] = j;
		}

		// fill matrix
		for (int i = 1; i <= rightLen; i++) {
			String ci = listRight.get(i - 1);

			for (int j = 1; j <= leftLen; j++) {
				String cj = listLeft.get(j - 1);

				// Suffixes are stripped so a repeated statement matches whatever its occurrence
				// index.
				int cost = stripOccurrenceSuffix(ci).equals(stripOccurrenceSuffix(cj)) ? 0 : 1;

				// matrix at position (i,j)
				// take from above, left, or by making a substitution
				distance[i][j] = NumberUtils.min(distance[i - 1][j] + 1, distance[i][j - 1] + 1,
						distance[i - 1][j - 1] + cost);
			}
		}

		// fill results list with differences from origin to dest
		int i = rightLen, j = leftLen;
		while (i > 0 && j > 0) {
			String ci = listRight.get(i - 1);
			String cj = listLeft.get(j - 1);

			if (!stripOccurrenceSuffix(ci).equals(stripOccurrenceSuffix(cj))) {
				int cost = distance[i - 1][j - 1];
				int costIJ = distance[i][j - 1];
				int costJI = distance[i - 1][j];

				int min = NumberUtils.min(cost, costIJ, costJI);

				// A tie between the diagonal and a side move is taken as a substitution, and a tie
				// between the two side moves as an addition.
				if (min != cost) {
					if (min == costIJ) { // addition
						resultsLeft.add(cj);
						j--;
						continue;
					}
					// deletion
					resultsRight.add(ci);
					i--;
					continue;
				}
				// substitution
				resultsRight.add(ci);
				resultsLeft.add(cj);
			}

			// Reached on a match, which records nothing, or after a substitution; both lists step
			// back one entry.
			i--;
			j--;
		}

		// Leftover leading entries on either side have no counterpart and are all recorded.
		if (i > 0)
			for (int k = i; k > 0; k--) {
				String ck = listRight.get(k - 1);
				resultsRight.add(ck);
			}

		if (j > 0)
			for (int k = j; k > 0; k--) {
				String ck = listLeft.get(k - 1);
				resultsLeft.add(ck);
			}

		// reverse
		Collections.reverse(resultsLeft);

		return new List[] { resultsRight, resultsLeft };
	}

	private static String stripOccurrenceSuffix(final String string) {
		// Removes a trailing '#' plus digits, so "foo();#3" becomes "foo();".
		return string.replaceAll(MULTI_OCCURRENCE_SUFFIX + "\\d+$", "");
	}









	/*
	 *
	 *
	 * ########### Process remove of matched node
	 *
	 *
	 */

	protected abstract void processRemoved(Map<String, ASTNode> rightMap, List<ASTNode> rightList,
			List<String> rightOnly);










	/*
	 *
	 *
	 * ########### Process remove/add
	 *
	 *
	 */

	protected abstract void processUnmatched(Map<String, ASTNode> rightMap, List<ASTNode> rightList,
			List<ASTNode> leftList, Map<String, ASTNode> leftMap, List<String> leftOnly);







	/**
	 * This class tries to find the best matching pairs
	 */
	private final class RenameTracker {

		/**
		 * Maps each candidate key to its string distance from the owning key, in insertion order.
		 */
		private final class CandidateMap {
			// list of candidate nodes and their Distances
			private Map<String, Integer> distances = new LinkedHashMap<>();

			public CandidateMap() {
			}

			public final void addCandidate(final String oldCandidate, final String candidate) {
				final int score = StringUtils.getLevenshteinDistance(oldCandidate, candidate);
				distances.put(candidate, score);
			}

			public final boolean hasMultipleCandidates() {
				if (distances.size() > 1)
					return true;
				return false;
			}

			/**
			 * Returns every candidate except the one closestCandidate picks.
			 */
			public final List<String> otherCandidates() {
				final List<String> results = new ArrayList<>();
				final String closest = closestCandidate();

				for (final Map.Entry<String, Integer> entry : distances.entrySet()) {
					final String key = entry.getKey();
					if (key.equals(closest))
						continue;
					results.add(key);
				}

				return results;
			}

			/**
			 * Returns the candidate with the smallest distance, the earliest inserted on ties, or
			 * an empty string when there are none.
			 */
			public final String closestCandidate() {
				if (distances.size() == 0)
					return "";

				String key = distances.keySet().toArray(new String[] {})[0];
				int score = distances.get(key);

				for (final Map.Entry<String, Integer> entry : distances.entrySet()) {
					final int vl = entry.getValue();
					if (vl >= score)
						continue;
					score = vl;
					key = entry.getKey();
				}

				return key;
			}

			public final void removeCandidate(final String candidate) {
				distances.remove(candidate);
			}

			public final boolean hasNoCandidates() {
				return distances.isEmpty();
			}

			@Override
			public final String toString() {
				return distances.toString();
			}
		}

		/**
		 * Each right key maps to its left candidates and each left key to its right candidates;
		 * addPair writes both directions.
		 */
		private Map<String, CandidateMap> bySource = new LinkedHashMap<>(); // corresponds to right
		private Map<String, CandidateMap> byTarget = new LinkedHashMap<>(); // corresponds to left

		public RenameTracker() {
		}

		public final void addPair(final String sourceKey, final String oldSourceCandidate, final String targetKey,
				final String newTargetCandidate) {
			CandidateMap sourceCandidate = bySource.get(sourceKey);
			if (sourceCandidate == null)
				sourceCandidate = new CandidateMap();
			sourceCandidate.addCandidate(oldSourceCandidate, newTargetCandidate);
			bySource.put(sourceKey, sourceCandidate);

			CandidateMap targetCandidate = byTarget.get(targetKey);
			if (targetCandidate == null)
				targetCandidate = new CandidateMap();
			targetCandidate.addCandidate(newTargetCandidate, oldSourceCandidate);
			byTarget.put(targetKey, targetCandidate);
		}

		/**
		 * For each left key claimed by several right keys, withdraws it from every right key
		 * except the closest one, and drops right keys left with no candidates. Each remaining
		 * right key is then paired with its closest left candidate.
		 */
		public final Map<String, String> resolvePairs() {

			// remove source candidates that have multiple matches
			for (final Map.Entry<String, CandidateMap> entry : byTarget.entrySet()) {
				final String key = entry.getKey();
				final CandidateMap values = entry.getValue();
				if (values.hasMultipleCandidates()) {
					final List<String> candidates = values.otherCandidates();
					for (final String candidate : candidates) {
						final CandidateMap candidatePairs = bySource.get(candidate);
						candidatePairs.removeCandidate(key);
						if (candidatePairs.hasNoCandidates())
							bySource.remove(candidate);
					}
				}
			}

			final Map<String, String> results = new LinkedHashMap<>();

			for (final Map.Entry<String, CandidateMap> pair : bySource.entrySet()) {
				results.put(pair.getKey(), pair.getValue().closestCandidate());
			}

			return results;
		}

		@Override
		public final String toString() {
			return bySource.toString();
		}
	}

	/**
	 * Concatenates, nearest first, the entries before match in source that are not in added.
	 * Example: source [a, b, c, d], match d and added [b] give "ca". A missing match makes indexOf
	 * return -1 and yields an empty string.
	 */
	protected static String joinPrecedingUnmatched(final List<String> source, final String match,
			final List<String> added) {
		String results = "";

		int position = source.indexOf(match) - 1;

		while (position >= 0) {
			if (!added.contains(source.get(position)))
				results += source.get(position);
			position--;
		}
		return results;
	}

	/**
	 * Returns -1 for null and looks through an ExpressionStatement to its expression, so a
	 * statement wrapping a method call reports METHOD_INVOCATION.
	 */
	protected static int getEffectiveNodeType(final ASTNode node) {
		if (node == null)
			return -1;

		if (node != null && node instanceof ExpressionStatement) // unwrap expression statement
			return ((ExpressionStatement) node).getExpression().getNodeType();
		else
			return node.getNodeType();
	}

	/**
	 * Equal types are compatible, and break and continue count as compatible with each other in
	 * either order.
	 */
	protected static boolean areTypesCompatible(final int leftType, final int rightType) {
		if ((leftType == (ASTNode.BREAK_STATEMENT) && rightType == (ASTNode.CONTINUE_STATEMENT))
				|| (leftType == (ASTNode.CONTINUE_STATEMENT) && rightType == (ASTNode.BREAK_STATEMENT))
				|| leftType == rightType)
			return true;
		return false;
	}

}

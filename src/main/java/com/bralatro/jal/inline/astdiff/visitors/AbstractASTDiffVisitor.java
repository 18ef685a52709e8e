/*
 * Compares a left JDT syntax tree against a right one and collects the differences as Diff objects
 * in a tree of Diffs. Subclasses walk the left node while currentNode tracks the matching right
 * node. detectDiff and detectDiffsInChildren set currentNode before a visit and restore or compare
 * it afterwards. A Diff's offset and length come from node positions, and its text is cut from
 * leftSource, or from rightSource for an insertion point. When left and right print alike,
 * diffTree promotes its children and climbs one level. Helpers key nodes by printed form with '#n'
 * suffixes to tell repeats apart, and copy or overwrite nodes property by property.
 */
package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.ASTDiffManager;
import com.bralatro.jal.inline.astdiff.Diff;
import com.bralatro.jal.inline.astdiff.DiffException;
import com.bralatro.jal.inline.astdiff.DiffTypeEnum;
import com.bralatro.jal.inline.astdiff.Diffs;
import com.bralatro.jal.inline.astdiff.IDiff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.jdt.core.compiler.IProblem;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.ChildListPropertyDescriptor;
import org.eclipse.jdt.core.dom.ChildPropertyDescriptor;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.SimplePropertyDescriptor;
import org.eclipse.jdt.core.dom.StructuralPropertyDescriptor;
import org.eclipse.jdt.core.dom.SwitchCase;

public abstract class AbstractASTDiffVisitor extends ASTVisitor {

	/**
	 * Separates a node's printed form from its zero-based occurrence index, as in "x = 1;#0" and
	 * "x = 1;#1".
	 */
	public static final String MULTI_OCCURRENCE_SUFFIX = "#";

	/**
	 * Right-side node matching the left node under visit; detectDiffsInChildren sets it to null
	 * when the right list has fewer entries than the left.
	 */
	protected ASTNode currentNode;
	protected String leftSource, rightSource;
	/**
	 * Current level of the diff tree; addReplaceDiff and promoteIfEqual move it up to its parent
	 * when one exists.
	 */
	protected Diffs diffTree = new Diffs(null);

	public AbstractASTDiffVisitor(ASTNode currentNode, String leftSource, String rightSource) {
		this.currentNode = currentNode;
		this.leftSource = leftSource;
		this.rightSource = rightSource;
	}

	/**
	 * Wraps the single node in a list so it takes the same offset, syntax-check and text path as
	 * createDiffForNodes.
	 */
	protected final IDiff createDiffForNode(ASTNode currentLocation, ASTNode newProposedNode, DiffTypeEnum diffType) {
		List<ASTNode> l = new ArrayList<>();
		l.add(newProposedNode);
		return createDiffForNodes(currentLocation, l, diffType);
	}

	/**
	 * Spans the diff from the start of the first proposed node to the end of the last; a lone
	 * non-empty Block is swapped for its statements so the braces fall outside the span. Example:
	 * statements at 100 (length 10) and 120 (length 5) give offset 100 and length 25.
	 */
	protected final IDiff createDiffForNodes(ASTNode currentLocation, List<ASTNode> newProposedNodes,
			DiffTypeEnum diffType) {
		// only the first node is checked for syntax problems
		Iterator<ASTNode> nodeItr = newProposedNodes.iterator();
		if (nodeItr.hasNext()) {
			ASTNode first = nodeItr.next();
			if (first != null && hasSyntaxProblem(first))
				throw new DiffException();
		}

		// Offset and length stay zero for an empty list, which extractText turns into empty text.
		int offset = 0, length = 0;
		if (newProposedNodes != null && !newProposedNodes.isEmpty()) {
			List<ASTNode> filteredNewNodes = newProposedNodes;
			int[] offLen = new int[] { 0, 0 };
			// if we have a block, take its statements
			ASTNode start = null, end = null;
			if (filteredNewNodes.size() == 1 && filteredNewNodes.get(0) instanceof Block
					&& ((Block) filteredNewNodes.get(0)).statements().size() > 0)
				filteredNewNodes = ((Block) filteredNewNodes.get(0)).statements();
			start = filteredNewNodes.get(0);
			end = filteredNewNodes.get(filteredNewNodes.size() - 1);
			if (start != null) {
				offLen[0] += start.getStartPosition();
			}
			if (end != null) {
				offLen[1] += end.getStartPosition() + end.getLength();
			}
			// offLen[1] held the end position, and subtracting the start turns it into a length.
			offLen[1] -= offLen[0];
			offset = offLen[0];
			length = offLen[1];
		}

		Object diffData = extractText(offset, length, diffType);

		// disadvantage: if there were changes inside SwitchCase node, they won't be
		// detected
		if (newProposedNodes != null && (newProposedNodes.size() == 1)
				&& (newProposedNodes.get(0) instanceof SwitchCase)) {
			// A lone SwitchCase is described by its printed form instead of the source slice.
			diffData = newProposedNodes.get(0).toString();
		}

		return new Diff(offset, length, currentLocation, diffType, diffData);
	}

	/**
	 * Takes the slice only when offset is positive and its end lies before the end of leftSource,
	 * otherwise the text stays empty. It then trims the text and strips one outer pair of braces
	 * if something remains inside, so "{ a(); }" becomes " a(); ". It returns an empty string
	 * whenever the diff type's modifier takes no parameter.
	 */
	protected final Object extractText(int offset, int length, DiffTypeEnum diffType) {
		String text = "";

		// offset + length >= offset rejects negative lengths and int overflow.
		if (offset > 0 && offset + length >= offset && (offset + length < leftSource.length()))
			text = leftSource.substring(offset, offset + length);

		// unwrap {}
		text = text.trim();
		if (text.startsWith("{") && text.endsWith("}") && !StringUtils.isEmpty(text.substring(1, text.length() - 1).trim()))
			text = text.substring(1, text.length() - 1);

		if (diffType.modifierHasNoParameter())
			return "";

		return text;
	}

	/**
	 * Records an insertion point: zero length at the node's start, with the text read from
	 * rightSource over the node's range.
	 */
	protected final IDiff createDiffAt(ASTNode currentLocation, ASTNode newProposedNodes, DiffTypeEnum diffType) {
		int offset = newProposedNodes.getStartPosition();
		String text = "";
		if (!diffType.modifierHasNoParameter())
			text = rightSource.substring(offset, offset + newProposedNodes.getLength());
		return new Diff(offset, 0, currentLocation, diffType, text);
	}

	/**
	 * Moves diffTree up one level, when it has a parent, before adding the REPLACE diff at that
	 * level.
	 */
	protected final void addReplaceDiff(ASTNode currentLocation, ASTNode newProposedNode) {
		if (hasSyntaxProblem(newProposedNode)) // check for syntax problem
			throw new DiffException();
		if (diffTree.getParent() != null) // need an extra step?
			diffTree = diffTree.getParent();
		List<ASTNode> l = new ArrayList<>();
		l.add(newProposedNode);
		diffTree.addDiff(createDiffForNodes(currentLocation, l, DiffTypeEnum.REPLACE));
	}

	/**
	 * Climbs to the enclosing CompilationUnit and reports a problem starting at the node's start
	 * or inside its range plus one character. Example: a node at 50 with length 10 matches
	 * problems starting at 50 through 61. A node with no CompilationUnit above it never counts.
	 */
	private static boolean hasSyntaxProblem(ASTNode n) {
		CompilationUnit cu = null;
		ASTNode parent = n.getParent();
		while (cu == null && parent != null) {
			if (parent instanceof CompilationUnit)
				cu = (CompilationUnit) parent;
			else
				parent = parent.getParent();
		}

		if (cu == null)
			return false;

		for (IProblem problem : cu.getProblems()) {
			if (problem.getSourceStart() == n.getStartPosition()
					|| (problem.getSourceStart() > n.getStartPosition()
							&& problem.getSourceStart() <= (n.getStartPosition() + n.getLength() + 1)))
				return true;
		}

		return false;
	}

	public List<IDiff> getDiffs() {
		return diffTree.getDiffList();
	}

	/**
	 * Visits each left child with currentNode set to the right child at the same index, or to null
	 * past the end of the right list. It then restores currentNode and compares right against it
	 * through promoteIfEqual.
	 */
	public boolean detectDiffsInChildren(List<ASTNode> leftList, List<ASTNode> rightList, ASTNode right) {
		boolean noDiff = true;

		ASTNode savedCurrentNode = this.currentNode;

		int counter = 0;
		for (ASTNode l : leftList) {
			if (counter >= 0 && counter <= (rightList.size() - 1))
				this.currentNode = rightList.get(counter);
			else
				this.currentNode = null;
			counter++;
			l.accept(this);
		}
		this.currentNode = savedCurrentNode;

		noDiff = promoteIfEqual(right, savedCurrentNode);

		return noDiff;
	}

	/**
	 * Sets currentNode to right and, only when the printed forms differ, lets the given visitor
	 * walk left. The visitor's diffs are copied into this diffTree unless it is an ASTDiffManager.
	 * Returns true when the forms match up front, or when left matches the visitor's currentNode
	 * after the visit.
	 */
	public boolean detectDiff(ASTNode left, ASTNode right, AbstractASTDiffVisitor visitor) {
		this.currentNode = right;
		boolean noDiff = true;

		// Equal printed forms skip visiting entirely and return true.
		if (!left.toString().equals(currentNode.toString())) {
			left.accept(visitor);
			if (!(visitor instanceof ASTDiffManager)) {
				diffTree.addDiffs(visitor.getDiffs());
			}
			// Reads the visitor's currentNode after the visit, since overwriteWith can replace it
			// during the walk.
			noDiff = promoteIfEqual(left, visitor.currentNode);
		}

		return noDiff;
	}

	/**
	 * On equal printed forms, promotes the current level's children and steps diffTree up one
	 * level; neither step happens on a mismatch.
	 */
	private boolean promoteIfEqual(final ASTNode left, final ASTNode currentNode) {
		if (left.toString().equals(currentNode.toString())) {
			diffTree.promote(); // promote all children
			if (diffTree.getParent() != null)
				diffTree = diffTree.getParent();

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns, as a new list, the keys of fromMap that are absent from subtractFromMap.
	 */
	protected static List<String> subtractKeys(final Map<String, ASTNode> subtractFromMap,
			final Map<String, ASTNode> fromMap) {
		return new ArrayList<>(CollectionUtils.subtract(fromMap.keySet(), subtractFromMap.keySet()));
	}

	protected static Map<String, ASTNode> toNodeMap(final List<ASTNode> nodes) {
		return toNodeMapWithOccurrences(nodes, false);
	}

	/**
	 * Keys nodes by printed form in list order. With useMultiole each key gets '#n', where n
	 * counts earlier equal forms, so [a, b, a] gives a#0, b#0, a#1. Without it, a repeated form
	 * keeps only its last node. Null or empty input yields an immutable empty map.
	 */
	protected static Map<String, ASTNode> toNodeMapWithOccurrences(final List<ASTNode> nodes,
			final boolean useMultiole) {
		final Map<String, Integer> occurs = new HashMap<>();

		if (nodes == null || nodes.isEmpty())
			return Collections.emptyMap();

		final Map<String, ASTNode> map = new LinkedHashMap<>();

		for (final ASTNode n : nodes) {
			String k = n.toString();

			if (useMultiole) {
				Integer occuVals = occurs.get(k);
				if (occuVals == null)
					occuVals = 0;
				else
					occuVals++;
				occurs.put(k, occuVals);
				k = k + MULTI_OCCURRENCE_SUFFIX + occuVals;
			}

			map.put(k, n);
		}

		return map;
	}

	/**
	 * Builds the same suffixed keys as toNodeMapWithOccurrences with suffixes on, in list order,
	 * so they can be looked up in such a map.
	 */
	protected static List<String> toOccurrenceKeys(final List<ASTNode> nodes, final boolean counUniole) {
		final Map<String, Integer> occurs = new HashMap<>();

		if (nodes == null || nodes.isEmpty())
			return Collections.emptyList();

		final List<String> list = new ArrayList<>();

		for (final ASTNode n : nodes) {
			String k = n.toString();

			Integer occuVals = occurs.get(k);
			if (occuVals == null)
				occuVals = 0;
			else
				occuVals++;
			occurs.put(k, occuVals);
			k = k + MULTI_OCCURRENCE_SUFFIX + occuVals;

			list.add(k);
		}

		return list;
	}
	
	/**
	 * Inserts newNde at index itr unless a node with the same printed form is already in res; a
	 * null node is ignored and a null list is rejected.
	 */
	protected static void insertIfAbsent(List<ASTNode> res, ASTNode newNde, int itr,
			Comparator<ASTNode> orderCriteria) {
		if (res == null)
			throw new IllegalArgumentException("List of nodes cannot be null");

		if (newNde == null)
			return;

		boolean hasAlready = false;

		for (ASTNode res2 : res) {
			if (res2.toString().equals(newNde.toString())) {
				hasAlready = true;
				break;
			}
		}

		if (!hasAlready)
			res.add(itr, newNde);
	}

	/**
	 * Keeps each printed form, using an empty string for null nodes, and appends a counter
	 * starting at 2 to any form already seen. The counter is shared across all forms, so [a, a, b,
	 * b] gives a, a2, b, b3.
	 */
	protected static List<String> uniquifyKeys(final List<ASTNode> list) {
		String nuStr;
		int counter = 2;
		final List<String> results = new ArrayList<>();
		for (final ASTNode s : list) {
			nuStr = s != null ? s.toString() : "";
			if (results.contains(nuStr)) {
				nuStr = nuStr + counter++;
			}
			results.add(nuStr);
		}
		return results;
	}

	/**
	 * Records each step's property descriptor and list index from the root down to currentNode,
	 * with -1 marking a single-child property. It then copies the whole root into a fresh JLS3 AST
	 * and replays the path in the copy to return the node at the same place.
	 */
	protected final ASTNode copyAtSamePath(ASTNode currentNode) {
		LinkedList<Object[]> path = new LinkedList<>();
		ASTNode child = currentNode;
		ASTNode parent = currentNode.getParent();
		while (parent != null) {
			StructuralPropertyDescriptor currentLocationInParent = child.getLocationInParent();
			int position = -1;
			if (currentLocationInParent instanceof ChildListPropertyDescriptor) {
				position = ((List) parent.getStructuralProperty(currentLocationInParent)).indexOf(child);
			}
			path.addFirst(new Object[] { currentLocationInParent, position });
			// set the parent for further iteration
			child = parent;
			parent = parent.getParent();
		}
		ASTNode newParent = ASTNode.copySubtree(AST.newAST(AST.JLS3), currentNode.getRoot());
		for (Object[] p : path) {
			Object v = newParent.getStructuralProperty((StructuralPropertyDescriptor) p[0]);
			if ((Integer) p[1] > -1) {
				newParent = (ASTNode) ((List) v).get((Integer) p[1]);
			} else {
				newParent = (ASTNode) v;
			}
		}
		return newParent;
	}

	/**
	 * With the same node class, overwrites each structural property of currentNode in place:
	 * children are deep-copied into currentNode's AST and simple values are set directly.
	 * Otherwise it swaps currentNode inside its parent for a copy of replaceWithNode and points
	 * the field at the new node.
	 */
	protected final void overwriteWith(final ASTNode replaceWithNode) {
		if (replaceWithNode.getClass() == currentNode.getClass()) {
			final List<StructuralPropertyDescriptor> properties = currentNode.structuralPropertiesForType();
			for (StructuralPropertyDescriptor s : properties) {
				if (s instanceof ChildListPropertyDescriptor) {
					List<ASTNode> myChildren = (List<ASTNode>) currentNode.getStructuralProperty(s);
					// Clearing first leaves the list holding exactly copies of the other node's
					// children.
					myChildren.clear();
					List<ASTNode> hisChildren = (List<ASTNode>) replaceWithNode.getStructuralProperty(s);
					for (ASTNode n : hisChildren) {
						myChildren.add(ASTNode.copySubtree(currentNode.getAST(), n));
					}
				} else if (s instanceof SimplePropertyDescriptor) {
					currentNode.setStructuralProperty(s, replaceWithNode.getStructuralProperty(s));
				} else if (s instanceof ChildPropertyDescriptor) {
					currentNode.setStructuralProperty(s,
							ASTNode.copySubtree(currentNode.getAST(), (ASTNode) replaceWithNode.getStructuralProperty(s)));
				}
			}
		} else {
			ASTNode parent = currentNode.getParent();
			StructuralPropertyDescriptor currentLocationInParent = currentNode.getLocationInParent();
			if (currentLocationInParent instanceof ChildListPropertyDescriptor) {
				List<ASTNode> siblings = (List<ASTNode>) parent.getStructuralProperty(currentLocationInParent);
				int position = siblings.indexOf(currentNode);
				ASTNode newNode = ASTNode.copySubtree(parent.getAST(), replaceWithNode);
				// The copy is made in the parent's AST because JDT only attaches nodes that belong
				// to the same AST; set keeps the sibling position.
				siblings.set(position, newNode);
				this.currentNode = siblings.get(position);
			} else if (currentLocationInParent instanceof SimplePropertyDescriptor) {
				parent.setStructuralProperty(currentLocationInParent, replaceWithNode);
				this.currentNode = (ASTNode) parent.getStructuralProperty(currentLocationInParent);
			} else if (currentLocationInParent instanceof ChildPropertyDescriptor) {
				ASTNode newNode = ASTNode.copySubtree(parent.getAST(), replaceWithNode);
				parent.setStructuralProperty(currentLocationInParent, newNode);
				this.currentNode = (ASTNode) parent.getStructuralProperty(currentLocationInParent);
			}
		}
	}

}

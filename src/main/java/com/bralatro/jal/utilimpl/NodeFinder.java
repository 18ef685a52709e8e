package com.bralatro.jal.utilimpl;

import com.bralatro.jal.model.AbstractASTVisitor;

import org.eclipse.jdt.core.dom.ASTNode;

public class NodeFinder extends AbstractASTVisitor 
{

	private int start;
	private int end;
	private ASTNode coveringNode;
	private ASTNode coveredNode;
	
	/**
	 * Returns the covered node if it is found, otherwise the covering node or
	 * <code>null</code> if none is found.
	 * @param root the node to start from
	 * @param offset the offset
	 * @param length the length
	 * @return returns the covered or covering node
	 */
	public static ASTNode find(ASTNode root, int offset, int length) {
		// An exact match on both offset and length is preferred. Otherwise the innermost node
		// spanning the range is returned, which may be null.
		NodeFinder finder = new NodeFinder(offset, length);
		root.accept(finder);
		ASTNode result = finder.getCoveredNode();
		if (result != null && result.getStartPosition() == offset && result.getLength() == length)
			return result;
		else
			return finder.getCoveringNode();
	}

	/**
	 * Creates a new node finder.
	 * @param offset the offset
	 * @param length the length
	 */
	public NodeFinder(int offset, int length) 
	{
		super(true);
		start= offset;
		// A length of zero gives start == end, so any node touching that offset counts as
		// intersecting.
		end= offset + length;
	}

	public ASTNode getCoveredNode() 
	{
		return coveredNode;
	}

	public ASTNode getCoveringNode() 
	{
		return coveringNode;
	}
	
	@Override
	protected final boolean handleNode(ASTNode node)
	{
		int nodeStart= node.getStartPosition();
		int nodeEnd= nodeStart + node.getLength();
		// Nodes outside the range are pruned and not descended into. Touching endpoints count as
		// overlap because of the >= comparisons.
		if (nodeEnd >= start && end >= nodeStart) 
		{
			if (nodeStart <= start && end <= nodeEnd)
				this.coveringNode= node;
			if (start <= nodeStart && nodeEnd <= end) {
				// The node both covers and is covered, so it matches the range exactly. Descending
				// continues so that a child with the same span replaces it.
				if (this.coveringNode == node) {
					this.coveredNode= node;
					return true; // look further for node with same length as parent
				}
				else if (coveredNode == null)
					this.coveredNode= node;
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}
}

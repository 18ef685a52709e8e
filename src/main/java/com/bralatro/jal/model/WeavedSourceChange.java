/*
 * Records the span of one woven source change as a start and a length, either given directly or
 * derived once from ITrackedNodePosition objects taken from an AST rewrite. applyTrackedRanges
 * combines the tracked positions with optional offsets and a stub flag into start and length,
 * after which the plain getters return the final values. The tracked positions are transient, so a
 * serialized copy keeps only the numbers.
 */
package com.bralatro.jal.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.eclipse.jdt.core.dom.rewrite.ITrackedNodePosition;

public class WeavedSourceChange implements Serializable {

    private int start;
    private int length;
    private int startOffset;
    private int lengthOffset;
    private int specialJalOffset;
    private int fileLength;
    private boolean stub;
    private boolean applied;
    private transient ITrackedNodePosition trackedStart;
    private transient ITrackedNodePosition trackedEnd;

    /**
     * trackedStart must be non-null for applyTrackedRanges; trackedEnd may be null when the change
     * covers a single node.
     */
    public WeavedSourceChange(ITrackedNodePosition trackedStart, ITrackedNodePosition trackedEnd) {
        this.trackedStart = trackedStart;
        this.trackedEnd = trackedEnd;
    }

    /**
     * A fixed span with no tracked positions; applyTrackedRanges reads trackedStart, so it must
     * not be called on such an instance.
     */
    public WeavedSourceChange(int start, int length) {
        this.start = start;
        this.length = length;
    }

    /**
     * Reads the tracked positions when called, so it belongs after the rewrite has computed its
     * edits. The applied flag turns later calls into no-ops, so offsets or a stub flag set
     * afterwards no longer change start and length.
     */
    public void applyTrackedRanges() {
        if (applied) return;

        // startOffset shifts the start relative to the tracked node: a node at 100 with
        // startOffset -1 gives 99.
        start = trackedStart.getStartPosition() + startOffset;
        if(trackedEnd == null) {
            length = trackedStart.getLength() + lengthOffset + specialJalOffset;
        } else {
            // The span runs from the start node to the end of the end node: start 100, end node at
            // 150 with length 5 and zero offsets give 155 - 100 = 55.
            length = (trackedEnd.getStartPosition() + trackedEnd.getLength()) - trackedStart.getStartPosition() + lengthOffset + specialJalOffset;
        }

        // For a stub, the length of the tracked start node is not counted
        length -= stub ? trackedStart.getLength() : 0;

        // Offsets may be negative, so both values are clamped at 0. Continuing the example with
        // stub set and a start node of length 10, the length becomes 55 - 10 = 45.
        if(start < 0) start = 0;
        if(length < 0) length = 0;

        applied = true;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public int getLengthOffset() {
        return lengthOffset;
    }

    public void setLengthOffset(int lengthOffset) {
        this.lengthOffset = lengthOffset;
    }

    public int getSpecialJalOffset() {
        return specialJalOffset;
    }

    public void setSpecialJalOffset(int specialJalOffset) {
        this.specialJalOffset = specialJalOffset;
    }

    public int getFileLength() {
        return fileLength;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    public void setStub(boolean stub) {
        this.stub = stub;
    }

    @Override
    public final String toString(){
        // Prints start and end, not start and length: start 10 with length 15 prints 10:25.
        return getStart() + ":" + (getStart() + getLength());
    }

    @Override
    public final boolean equals(Object o) {
        if(o == null) return false;
        if(!(o instanceof WeavedSourceChange)) return false;
        WeavedSourceChange tmp = (WeavedSourceChange) o;
        // Only start, length, both offsets and stub are compared; specialJalOffset, fileLength and
        // applied are ignored, as in hashCode.
        if(start == tmp.start && length == tmp.length && startOffset == tmp.startOffset && lengthOffset == tmp.lengthOffset && stub == tmp.stub) {
            // The tracked positions must then match pairwise, with null equal only to null.
            if (trackedStart != null) {
                if (trackedEnd != null) {
                    if (trackedStart.equals(tmp.trackedStart) && trackedEnd.equals(tmp.trackedEnd))
                        return true;
                } else if (trackedStart.equals(tmp.trackedStart) && tmp.trackedEnd == null)
                    return true;

                return false;
            } else if (trackedEnd != null) {
                return tmp.trackedStart == null && trackedEnd.equals(tmp.trackedEnd);
            } else {
                return tmp.trackedStart == null && tmp.trackedEnd == null;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same fields as equals, so equal objects get equal hash codes; each tracked
        // position contributes its own hashCode.
        HashCodeBuilder hashBuilder = new HashCodeBuilder();
        hashBuilder.append(start);
        hashBuilder.append(length);
        hashBuilder.append(startOffset);
        hashBuilder.append(lengthOffset);
        hashBuilder.append(stub);
        hashBuilder.append(trackedStart);
        hashBuilder.append(trackedEnd);
        return hashBuilder.toHashCode();
    }
}

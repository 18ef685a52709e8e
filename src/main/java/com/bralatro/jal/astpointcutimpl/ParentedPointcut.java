package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IPointcutVisitor;

import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

import org.eclipse.jdt.core.dom.ASTNode;

/**
 * Base class for pointcuts supporting occurrences.
 */
public abstract class ParentedPointcut extends PointcutBase {
    /**
     * Parent pointcut.
     */
    protected PointcutBase parent;
    /**
     * The occurrences specified for this pointcut. Set to null when there are no occurrences specified.
     */
    private int[] occurrences;
    /**
     * The maximum occurrence specified for this pointcut. Set to 0 when there are no occurrences specified.
     */
    private int maxOccurrence;
    /**
     * The list of matched nodes not including weaved changes.
     */
    private List<ASTNode> matches = null;
    /**
     * The list of matches including weaved changes.
     */
    private List<ASTNode> copyMatches = null;
    /**
     * The timestamp of the last update to matches.
     */
    private long lastUpdate = 0L;
    
    /**
     * Sets the parent of this pointcut.
     * 
     * @param parent the parent to set
     */
    public void setPointcutParent(PointcutBase parent) {
        // The child shares the parent's injector and unit, so both read and mark dirty the same
        // compilation unit; the parent must already have them set.
        this.parent = parent;
        this.injector = parent.injector;
        this.unitName = parent.unitName;
    }
    
    /**
     * Specifies the occurrence number on which the operation will be performed.
     * Multiple occurrence numbers can be specified using a list of numbers separated by comma.
     * E.g. "1, 2, 5" would indicate occurrence numbers 1, 2 and 5.
     * Null or empty string indicate the original behavior which is applied to every matching node.
     * 
     * @param occurrencesStr string representing the order of occurrences the operation will be applied to.
     * @throws AdjustException 
     */
    public void setPointcutOccurrences(final String occurrencesStr) throws AdjustException {
        // Earlier occurrences are cleared first, so a blank string or a failed parse never leaves
        // an old filter in place.
        occurrences = null;
        maxOccurrence = 0;
        if(occurrencesStr == null || occurrencesStr.trim().equals("")) { //$NON-NLS-1$
            return;
        }
        
        //Put the occurrences in a Priority Queue so we can use the largest occurrence value as maxOccurrence
        PriorityQueue<Integer> sorted = new PriorityQueue<Integer>();
        try {
            //maybe there are more than one, so split by comma
            String[] strSplit = occurrencesStr.split(","); //$NON-NLS-1$
            // This array only sizes the parse; it is replaced below by the sorted, de-duplicated
            // values.
            occurrences = new int[strSplit.length];
            for(int i=0; i<strSplit.length; i++) {
                int val = Integer.parseInt(strSplit[i].trim());
                // Occurrences are 1-based, so zero is rejected along with negative values.
                if(val <= 0) {
                    throw new AdjustException(Messages.getString("ParentedPointcut.occurenceNumber") + strSplit[i] + Messages.getString("ParentedPointcut.errorIsLessThanZero")); //$NON-NLS-1$ //$NON-NLS-2$
                }
                sorted.add(val);
            }
        } catch(NumberFormatException nfe) {
            throw new AdjustException(Messages.getString("ParentedPointcut.errorOccurenceFormat1")+occurrencesStr+Messages.getString("ParentedPointcut.errorOccurenceFormat2")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        //pick the maximum as the maxOccurrence
        int idx = 0;
        // The priority queue hands values back in ascending order, so occurrences ends up sorted
        // and its last entry is the maximum. For example, "5, 1, 2" becomes {1, 2, 5} with
        // maxOccurrence 5.
        occurrences = new int[sorted.size()];
        while(!sorted.isEmpty()) {
            // Because the values arrive sorted, any duplicate sits right next to its twin, so
            // comparing with the previous slot is enough to catch it.
            if(idx > 0 && sorted.peek() == occurrences[idx-1]) {
                throw new AdjustException(Messages.getString("ParentedPointcut.occurenceNumber") + sorted.peek() + Messages.getString("ParentedPointcut.errorAlreadyExists")); //$NON-NLS-1$ //$NON-NLS-2$
            }
            occurrences[idx++] = sorted.poll();
        }
        maxOccurrence = occurrences[occurrences.length-1];
    }
    
    /**
     * Validates if this pointcut represents at least one location in the corresponding source file, that is, if
     * this pointcut can be applied.
     * It can be used to validate the adjustments applied to the original OTA source file.
     * 
     * @return it returns nothing. It throws an exception if adjustments are not valid for this OTA source file.
     * @throws AdjustException if this pointcut does not represent at least one location in the corresponding
     */
    public void validateExists() throws AdjustException {
        // The unit is loaded before matching so getMatches works on the current AST.
        injector.load(unitName);
        //find location(s) of occurrence(s)
        iterateMatches();
    }
    
    /**
     * Validates if the weaved application represents at least one location in the corresponding source file, that is, if
     * this pointcut can be applied to the weaved application.
     * It can be used to validate the adjustments applied to one weaved application.
     * 
     * @return it returns nothing. It throws an exception if adjustments are not valid for this weaved application.
     * @throws AdjustException if this pointcut does not represent at least one location in the corresponding application
     *      weaved with all previous adjustments.
     */
    public void validateExistsCopy() throws AdjustException {
        injector.load(unitName);
        //find location(s) of occurrence(s)
        iterateCopyMatches();
    }
    
    /**
     * Checks if matches are within valid bounds.
     * 
     * @param matchedList list of matches to check.
     * @throws AdjustException if matches are not valid.
     */
    protected void checkMatches(List<ASTNode> matchedList) throws AdjustException {
        //find location(s) of occurrence(s)
        if(matchedList.size() <= 0) {
            // An empty match list is an error even when no occurrences are given.
            throw new AdjustException(Messages.getString("ParentedPointcut.errorNoMatch")); //$NON-NLS-1$
        } else if(matchedList.size() < maxOccurrence) {
            // Every requested occurrence has to exist. For example, occurrence 5 against 3 matches
            // fails.
            throw new AdjustException(Messages.getString("ParentedPointcut.occurenceNumber") + maxOccurrence + Messages.getString("ParentedPointcut.errorMaxOccurenceNumber") + matchedList.size()); //$NON-NLS-1$ //$NON-NLS-2$            
        }
    }
    
    /**
     * Accepts a <code>IPointcutVisitor</code> for this pointcut.
     * 
     * The <code>init()</code> method of the visitor is called before iterating the pointcuts and the <code>finish()</code>
     * method is called when iteration is successfully finished. For each matching AST node the <code>visit()</code> method is called. 
     * 
     * @param visitor the <code>IPointcutVisitor</code> implementation for the pointcuts.
     * @throws AdjustException containing the message about the problem encountered.
     */
    @Override
    public void accept(final IPointcutVisitor visitor) throws AdjustException {
        // The visitor's finish() result decides whether the unit's dirty flag is cleared after the
        // visits.
        injector.load(unitName);
        visitor.init();
        
        // iterate occurrences
        for(ASTNode astNode: iterateMatches()) {
            visitor.visit(astNode);
        }

        if(visitor.finish()) {
            injector.setDirty(unitName, false);
        }
    }
    
    /**
     * It returns an <code>Iterable</code> interface containing all matches to this JAL pointcut.
     * If the second parameter is set to <code>true</code>, it returns the matches in the source file
     * including all weaved transformations.
     * 
     * @param copy if set to true, it finds matches in the copy document.
     * @return an instance of <code>Iterable&lt;ASTNode&gt;</code> interface to iterate over the matches.
     * @throws AdjustException containing the message about the problem encountered.
     */
    public Iterable<ASTNode> getOccurenceIterator(boolean copy) throws AdjustException {
        if(!copy) {
            return iterateMatches();
        }
        return iterateCopyMatches();
    }
    
    /**
     * Iterator for the list of matches.
     */
    final class MatchIterator implements Iterable<ASTNode>, Iterator {
        /**
         * Iteration runs from the last element back to the first, whether it walks all nodes or
         * just the chosen occurrences.
         */
        private List<ASTNode> nodes;
        private int remaining;
        
        public MatchIterator(List<ASTNode> nodes) {
            this.nodes = nodes;
            // With no filter every node is visited; otherwise only the requested 1-based
            // occurrences are.
            remaining = occurrences == null ? nodes.size() : occurrences.length;
        }
        @Override
        public final boolean hasNext() {
            return remaining > 0;
        }
        @Override
        public final void remove() {
            // This removes the element at the index of the element that follows the one next()
            // just returned, so it relies on remaining having already been decremented.
            nodes.remove(occurrences == null ? remaining : occurrences[remaining]-1);
        }
        @Override
        public final Iterator<ASTNode> iterator() {
            return this;
        }
        @Override
        public final Object next() {
            remaining--;
            // Occurrence numbers are 1-based, so 1 is taken off to get the list index.
            return nodes.get(occurrences == null ? remaining : occurrences[remaining]-1);
        }
    }
    
    /**
     * Returns an Iterable instance to iterate over the matches. It makes sure that matches are not stale.
     * 
     * @return an Iterable instance to iterate over the matches.
     * @throws AdjustException containing the message about the problem encountered.
     */
    private Iterable<ASTNode> iterateMatches() throws AdjustException {
        // Matches are recomputed when the injector reports a change since lastUpdate, or on first
        // use.
        if(injector.isDirty(unitName, lastUpdate) || matches == null) {
            matches = getMatches(false);
            checkMatches(matches);
            lastUpdate = System.currentTimeMillis();
        }
        return new MatchIterator(matches);
    }
    
    /**
     * Returns an Iterable instance to iterate over the matches in the weaved application. It makes sure that matches
     * are not stale.
     * 
     * @return an Iterable instance to iterate over the matches in this application.
     * @throws AdjustException containing the message about the problem encountered.
     */
    private Iterable<ASTNode> iterateCopyMatches() throws AdjustException {
        // lastUpdate is not advanced here, so a later staleness check against the original matches
        // still sees changes that happen before its own refresh.
        if(injector.isDirty(unitName, lastUpdate) || copyMatches == null) {
            copyMatches = getMatches(true);
            checkMatches(copyMatches);
        }
        return new MatchIterator(copyMatches);
    }
}

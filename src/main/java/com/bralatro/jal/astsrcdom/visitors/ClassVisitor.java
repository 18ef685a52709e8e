package com.bralatro.jal.astsrcdom.visitors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;

/**
 * An {@link AbstractASTVisitor} implementation that finds a class or interface
 * with a particular name, or all types with their fully-qualified names if the
 * name is null.
 *
 */
public class ClassVisitor extends AbstractASTVisitor {

    //****************
    //fields

    /** Tokens for JVM name.  Will be null if matching all names.  */
    private StringTokenizer nameTokens;

    /** Current token being matched, if constructed with fully-qualified name to match to. */
    private String currentToken;

    /** null, unless by-node search. Node class matched by instance. */
    private ASTNode targetNode;

    /** Flag flipped when desired node found, no longer interested in any further visits. */
    private boolean found = false;

    /** Holds current traversal, fully-qualified name. */
    private String currentName = "";

    /** Where final names are saved. */
    private ArrayList<String> classNames = new ArrayList<>();

    /** Stack of enclosing class names. */
    private ArrayList<String> outerNames = new ArrayList<>();

    /**
     * Hash map mapping names to the number of local or anonymous classes counted
     * under them, used as numeric prefix or name.
     */
    private HashMap<String, Integer> nameCounts = new HashMap<>();


    //****************
    //constructors

    /**
     * Constructor. Finds all types in file, or all types matching fully qualified
     * JVM-style type names.
     *
     * @param clazz
     *            fully-qualified class to match, with $ symbols for nested classes;
     *            if null, returns all types
     */
    public ClassVisitor(String clazz) {
        // Nested class names are split on $, so "Outer$1$Inner" is checked one segment per nesting
        // level.
        super();
        // A null name leaves currentToken and nameTokens null. enterDeclaration then records every
        // type name.
        if (clazz != null) {
            // An empty string has no tokens, so nextToken would throw NoSuchElementException.
            nameTokens = new StringTokenizer(clazz, "$"); //get available tokens, with $s for inner classes
            // The first segment includes any package prefix, so it must equal the top-level name
            // exactly as appended in enterDeclaration.
            currentToken = nameTokens.nextToken();
        }
    }

    /**
     * Constructor. Adds fully-qualified name for desired class declaration in its
     * file.
     *
     * @param target
     *            ASTNode, either a type declaration or anonymous class declaration
     */
    public ClassVisitor(ASTNode target) {
        // Only an identity match on this node is recorded. Name tokens stay null, but targetNode
        // takes precedence in enterDeclaration.
        super();
        targetNode = target;
    }

    //****************
    //public

    @Override
    public boolean visit(TypeDeclaration node) {
        //save current out name and start new - all are recursive
        outerNames.add(0, currentName);

        //done?
        if (found)
            return false;

        // The name must be computed after outerNames is pushed. endVisit pops it even when this
        // visit returns false, so the stack stays balanced.
        String name = node.getName().getIdentifier();
        // A local class gets a count prefix. For example, the second local class named Foo in the
        // same enclosing name becomes "2Foo".
        if (node.isLocalTypeDeclaration()) {

            // The counter key is the enclosing name plus the simple name, so local classes with
            // different names count separately.
            String key = currentName + "$" + node.getName().getIdentifier();

            //start new one with one, or bump old count
            int count = 1;
            // Counts persist for the life of the visitor. Reusing the visitor on another tree
            // continues the numbering.
            if (nameCounts.get(key) != null) //local names exist, bump them
                count = nameCounts.get(key) + 1;

            // The counter is updated before the name check, so types skipped later still advance
            // the numbering, keeping it positional.
            nameCounts.put(key, count);

            //note name includes count in case we are finding on name
            name = count + name;
        }

        // enterDeclaration appends to currentName, and endVisit restores it from the stack.
        return enterDeclaration(node, name);
    }

    /**
     * Remove fully-qualified name to reflect outer name.
     */
    @Override
    public void endVisit(TypeDeclaration node) {
        //pop off name for current declaration
        currentName = outerNames.remove(0);
    }

    /**
     * Anonymous classes share the counter keyed by the bare enclosing name. The first one in
     * "Outer" becomes "Outer$1", the next "Outer$2".
     */
    @Override
    public boolean visit(AnonymousClassDeclaration node) {
        //save current out name and start new - all are recursive
        outerNames.add(0, currentName);

        //done?
        if (found)
            return false;

        //either one more than last, or first encountered
        int count = 1;
        // The key here is the enclosing name alone, separate from the local-class keys, which
        // contain a "$" and a simple name.
        if (nameCounts.get(currentName) != null)
            count = nameCounts.get(currentName) + 1;
        // The update happens even when found is false, so numbering follows source order
        // regardless of matching.
        nameCounts.put(currentName, count);

        //note name includes count in case we are finding on name
        return enterDeclaration(node, count + "");
    }
    /**
     * Update fully-qualified name for an anonymous class.
     */
    @Override
    public void endVisit(AnonymousClassDeclaration node) {
        //pop off name for current declaration
        currentName = outerNames.remove(0);
    }

    /**
     * Returns false once the desired node has been found.
     *
     * @return true while visiting should continue
     */
    @Override
    public boolean visitNode(ASTNode node) {
        // Once the target is found, every remaining node is pruned.
        if (found)
            return false;
        else
            return true;
    }

    //*****************
    //accessors

    /**
     * Gets the collected fully-qualified class names.
     *
     * @return names of classes that were collected
     */
    public List<String> getClassNames() {
        // In name-token mode, matches go to addMatch instead, and this list stays empty.
        return classNames;
    }

    //******************
    //private

    /**
     * Starts visit, checks names, figures out if should visit again.
     *
     * @param node
     *            type or anonymous class declaration being visited
     * @param add
     *            name part to append to the current name
     * @return true if children should be visited
     */
    private boolean enterDeclaration(ASTNode node, String add) {
        //join class and name so we can drill down
        if (currentName.length() > 0)
            currentName += "$";
        // The name is extended before the check, so endVisit can always pop a consistent value,
        // even when this returns false.
        currentName += add;

        //matching specific names: do so
        if (currentToken != null) {
            //names don't match so far, do not descend
            if (!currentToken.equals(add))
                return false;

            //this is the one: save or continue
            if (nameTokens.hasMoreTokens())
                currentToken = nameTokens.nextToken();
            else {
                addMatch(node);
                found = true;
            }

            //looking for exact match
        } else if (targetNode != null) {
            //if this is a match to the node passed in, save it and stop
            if (node == targetNode) {
                // The recorded name reflects the full nesting with the counts, for example
                // "Outer$1$2Local".
                classNames.add(currentName);
                // Setting found makes later visits return false immediately, while endVisit calls
                // still pop the stack.
                found = true;
            }

            //not looking for targeted node but need match all names
        } else if (nameTokens == null) {
            // All-names mode is only reached when neither a name nor a target was given.
            classNames.add(currentName);
        }

        //signal outward
        if (found)
            return false;

        // In name mode, a matching segment descends further so the next token can be checked
        // against nested types.
        return true; //keep going by default
    }
}

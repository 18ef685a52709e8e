package com.bralatro.jal.astsrcdom;

import com.bralatro.jal.ASTPlugin;
import com.bralatro.jal.Messages;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.model.WeavedSourceChange;
import com.bralatro.jal.utilimpl.WeavedSourceChangesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.ChildListPropertyDescriptor;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.EmptyStatement;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.Modifier.ModifierKeyword;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.PackageDeclaration;
import org.eclipse.jdt.core.dom.PrimitiveType;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.StructuralPropertyDescriptor;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.jdt.core.dom.SwitchStatement;
import org.eclipse.jdt.core.dom.SynchronizedStatement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.WhileStatement;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;
import org.eclipse.jface.text.Document;

/**
 * This class implements the injection of code in a Java source file as its
 * associated AST representation. In particular, it inserts statements and
 * modifies names, types, and other elements. Furthermore, it provides a set
 * of methods to help create sub-trees of the AST that are required for
 * inserting code.
 */
public class Injector {
    private ASTNode sourceNode;
    private ASTNode sourceCopyNode;
    private ASTRewrite rewriter;
    private HashMap<String, Long> dirtyTimes;
    private long lastChangeTime;
    private Map<String, List<WeavedSourceChange>> weavedSourceChangesBuffer;
    private Map<String, List<WeavedSourceChange>> weavedSourceChanges;
    private Map<String, String> rewrittenDocs;
    private String rewrittenDoc;

    private Hashtable<Statement, Statement> noCopyStatements = new Hashtable<Statement, Statement>();
    private static final Pattern TYPE_NAME_PATTERN
        = Pattern.compile("((?:\\w|\\.)+)((?:\\[\\])*)"); //$NON-NLS-1$

    /**
     * Sets up the AST transformer to work on a per-file basis.
     */
    public Injector() {
        sourceNode = null;
        sourceCopyNode = null;
        dirtyTimes = new HashMap<String, Long>();
        lastChangeTime = 0;
        weavedSourceChanges = new HashMap<String, List<WeavedSourceChange>>();
        weavedSourceChangesBuffer = new HashMap<String, List<WeavedSourceChange>>();
        rewrittenDocs = new HashMap<String, String>();
    }

    /**
     * Saves all the changes made to all the modified files and updates the weaved source changes
     * @throws AdjustException
     */
    public void saveAll() throws AdjustException {
        saveAll(true);
    }

    /**
     * Saves all the changes made to all the modified files
     * @param updateWeavedChanges true if updates are needed
     * @throws AdjustException
     */
    public void saveAll(boolean updateWeavedChanges) throws AdjustException {
        FileCache cache = FileCache.getInstance();
        //save modified files
        for (Iterator it = dirtyTimes.keySet().iterator(); it.hasNext();) {
            cache.save((String) it.next());
        }

        if (updateWeavedChanges) {
            Iterator it2 = rewrittenDocs.entrySet().iterator();
            while (it2.hasNext()) {
                Map.Entry entry = (Map.Entry) it2.next();
                String path = (String) entry.getKey();
                String rdoc = (String) entry.getValue();

                //load original file
                FileCache.getInstance().load(path);
                FileCache.CacheElement ce = FileCache.getInstance().get(path);
                // Spans are aligned to the text as saved, without the _JAL_ anchor wrappers.
                String doc = FileCache.jalRegex.matcher(CodeTree.saveFile(null, ce.getSource(), ce.getNode())).replaceAll("$1");

                //now update numbers for weavedChanges of this file
                //obtain elements for this doc
                List<WeavedSourceChange> changeList = weavedSourceChanges.get(getClassName((CompilationUnit) ce.getNode()));
                if (changeList == null) {
                    continue;
                }

                //compare each doc element with each rdoc element, updating weavedSourceChanges where needed
                for (Iterator it = changeList.iterator(); it.hasNext();) {
                    WeavedSourceChange change = (WeavedSourceChange) it.next();

                    int start = change.getStart();
                    int end = change.getStart() + change.getLength();
                    // A change is realigned only when its span lies strictly inside the freshly
                    // loaded file; the last character index is excluded, so a span ending exactly
                    // at the end of the file is skipped.
                    if (start < 0 || start > doc.length() - 1 || end < 0 || end > doc.length() - 1 || start > end) {
                        continue;
                    }
                    // The rewritten document can be shorter than the loaded one, so the same span
                    // must also fit inside it before both substrings are taken.
                    if (start > rdoc.length() - 1 || end > rdoc.length() - 1) {
                        continue;
                    }

                    String substringDoc = doc.substring(start, end);
                    String substringRdoc = rdoc.substring(start, end);

                    // If the text at the recorded span is the same in both documents, the recorded
                    // offsets are still right and nothing is moved.
                    if (substringDoc.equals(substringRdoc)) {
                        continue;
                    }

                    //find correct offset
                    for (int j = 1; j <= doc.length(); j++) {
                        // Stops the whole search, not just this direction, once the forward window
                        // leaves the document, so a match that lies only backward beyond that
                        // distance is not found.
                        if (start + j < 0 || start + j > doc.length() - 1 || end + j < 0 || end + j > doc.length() - 1) {
                            break;
                        }
                        substringDoc = doc.substring(change.getStart() + j, change.getStart() + j + change.getLength());
                        if (substringDoc.equals(substringRdoc)) {
                            // Start and startOffset move together so the offset relative to the
                            // tracked node stays consistent with the new absolute start.
                            change.setStartOffset(change.getStartOffset() + j);
                            change.setStart(change.getStart() + j);
                            break;
                        }
                        // Same bound as the forward step, applied to the window shifted backward
                        // by j.
                        if (change.getStart() - j < 0 || change.getStart() - j > doc.length() - 1 || change.getStart() - j + change.getLength() < 0
                                || change.getStart() - j + change.getLength() > doc.length() - 1) {
                            break;
                        }
                        substringDoc = doc.substring(change.getStart() - j, change.getStart() - j + change.getLength());
                        if (substringDoc.equals(substringRdoc)) {
                            change.setStartOffset(change.getStartOffset() - j);
                            change.setStart(change.getStart() - j);
                            break;
                        }
                    }
                }
            }
        }

        // After saving, the working trees are dropped and lastChangeTime is set to now, so isDirty
        // reports any file with a stamp at or before this moment as dirty through the fallback
        // rule.
        sourceNode = null;
        sourceCopyNode = null;
        cache.clearASTRewrites();
        dirtyTimes.clear();
        lastChangeTime = System.currentTimeMillis();
    }

    /**
     * Returns the top level <code>ASTRewrite</code> for this file.
     * @return A <code>ASTRewrite</code> object.
     */
    public ASTRewrite getRewriter() {
        return rewriter;
    }

    /**
     * Loads the source file as an AST tree and obtains the corresponding rewriter.
     * The copy of the tree is only loaded again when it belongs to another class.
     * @param srcFile The name of the file to load the tree from.
     * @throws AdjustException
     */
    public void load(String srcFile) throws AdjustException {
        sourceNode = FileCache.getInstance().load(srcFile);

        // The copy tree holds edits that accumulate across loads of the same class, so it is
        // reloaded only when none exists or it belongs to a different class than the freshly
        // loaded tree.
        if (sourceCopyNode == null || !getClassName(getCompilationUnit()).equals(getClassName(getCompilationUnitCopy()))) {
            sourceCopyNode = FileCache.getInstance().load(srcFile, true);
        }

        // The rewriter is always bound to the copy tree, never to sourceNode, so every weave edit
        // lands on the copy.
        rewriter = FileCache.getInstance().getASTRewrite(sourceCopyNode, srcFile);
    }

    /**
     * Marks a class as modified.
     * @param sourceFile Name of the source file to mark.
     */
    public void setDirty(String sourceFile, boolean computeChanges) {
        // The timestamp is refreshed on both paths, so isDirty's fallback comparison sees this
        // change even when computeChanges is true and no per-file stamp is written.
        lastChangeTime = System.currentTimeMillis();

        // Without computeChanges only the per-file stamp is recorded; the copy tree and its
        // pending rewrites are left as they are.
        if (!computeChanges) {
            dirtyTimes.put(sourceFile, lastChangeTime);
            return;
        }

        /* code w/computeChanges=true */
        FileCache fcache;

        try {
            // The copy is cached under the file name with "copy" appended, which keeps it apart
            // from the entry for the unmodified file.
            FileCache.CacheElement ce = (fcache = FileCache.getInstance()).get(sourceFile + "copy");
            Document document = new Document(ce.getSource());
            // Pending rewrites are applied to a text document so that the new source can be parsed
            // again; tracked positions in the buffer are only meaningful against that text.
            fcache.getASTRewrite(sourceCopyNode, sourceFile).rewriteAST(document, null).apply(document);
            rewrittenDoc = document.get();

            // The cached copy is cleared before reloading so that load parses rewrittenDoc instead
            // of returning the stale tree.
            fcache.put(sourceFile + "copy", null);
            sourceCopyNode = fcache.load(sourceFile, true, rewrittenDoc);
            // The old rewriter targets the discarded tree, so it is deleted and a fresh one is
            // created for the reparsed copy.
            fcache.deleteASTRewrite(sourceFile);

            this.rewriter = fcache.getASTRewrite(sourceCopyNode, sourceFile);

            // Buffered changes are merged into the permanent map only after rewriting, when their
            // tracked positions refer to rewrittenDoc; the buffer is then cleared so they are not
            // merged twice.
            WeavedSourceChangesUtils.mergeWeavedSourceChanges(weavedSourceChangesBuffer, weavedSourceChanges, rewrittenDoc.length());
            rewrittenDocs.put(sourceFile, new String(rewrittenDoc));
            weavedSourceChangesBuffer.clear();
        } catch (Exception e) {
            // Any failure here is logged and not thrown, so the caller continues with whatever
            // state was reached before the exception.
            logHighlightingError(e);
        }
    }

    /**
     * Determines whether this source file has been modified more recently
     * than the specified CodeTree.
     * @param sourceFile Name of the source file.
     * @param otherTimeMS A time to use as possibly modified time.
     * @return true if the this source file was changed more recently.
     */
    public boolean isDirty(String sourceFile, long otherTimeMS) {
        Long myTimeMS = dirtyTimes.get(sourceFile);
        if (myTimeMS != null) {
            // A per-file stamp wins over the global one; equal times count as dirty.
            return myTimeMS >= otherTimeMS;
        }
        return otherTimeMS <= lastChangeTime;
    }

    /**
     * Gets the root of the AST tree loaded for this file.
     * @return The root of the AST tree.
     */
    public ASTNode getAST() {
        return sourceNode.getRoot();
    }

    /**
     * Gets the root of the AST tree copied for this file.
     * @return The root of the AST tree.
     */
    public ASTNode getASTCopy() {
        return sourceCopyNode.getRoot();
    }

    /**
     * Gets the compilation unit being worked with.
     * @return The compilation unit for this source file.
     */
    public CompilationUnit getCompilationUnit() {
        return (CompilationUnit) sourceNode;
    }

    /**
     * Gets the compilation unit being worked with.
     * @return The compilation unit for this source file.
     */
    public CompilationUnit getCompilationUnitCopy() {
        return (CompilationUnit) sourceCopyNode;
    }

    /**
     * Applies an advice at some join point. The join point is also used to
     * determine the containing method and class, thus defining the context
     * in which the insertion is done.
     * @param newStatements The statements to be added.
     * @param jpoint The join point from which the insertion location
     *               is chosen.
     * @param position -1 to insert before, 0 to replace, or 1 to insert
     *                 after the join point.
     * @throws AdjustException
     */
    public void applyAdviceAtJoinPoint(List<Statement> newStatements,
                                       ASTNode jpoint,
                                       int position,
                                       boolean weave,
                                       String adviceId) throws AdjustException {
        // Hand off to a different method if replacement is specified.
        if (position == 0) {
            // Replacement has its own rules about statement and expression slots, so it bypasses
            // the upward search below.
            replaceNodeAtJoinPoint(newStatements, jpoint, weave, adviceId);
            return;
        }

        if (newStatements.isEmpty()) {
            throw new AdjustException(Messages.getString("Injector.errorEmptyInsert")); //$NON-NLS-1$
        }

        // Inserting before or after the join point.
        // Search through the tree hierarchy until we find a containing block,
        // which is then used as the context for the insertion.
        for (ASTNode exprOfStat = jpoint, nextExpr = exprOfStat.getParent();
        nextExpr != null; exprOfStat = nextExpr, nextExpr = nextExpr.getParent()) {
            // Each level starts as not found; a level that matches none of the branches, such as
            // an expression node, leaves it false and the walk climbs further.
            boolean foundInsertSpot = false;
            if (nextExpr instanceof Block) {
                // If we find a containing list of statements, we do the
                // insertion there and we are done.
                Block block = (Block)nextExpr;
                applyAdvice(newStatements,
                            position,
                            exprOfStat,
                            block.statements(),
                            weave,
                            adviceId);
                foundInsertSpot = true;
            } else if (nextExpr instanceof IfStatement) {
                // Surround the jpoint part of the if with a block and apply
                // advice there (if it's statement).
                foundInsertSpot = applyAdviceToIfStatement(newStatements,
                                                           exprOfStat,
                                                           position,
                                                           weave,
                                                           adviceId);
            } else if (nextExpr instanceof WhileStatement) {
                // Surround the jpoint part of the while with a block and
                // apply advice there (if it's statement).
                foundInsertSpot = applyAdviceToWhileStatement(newStatements,
                        exprOfStat,
                        position,
                        weave,
                        adviceId);
            } else if (nextExpr instanceof ForStatement) {
                // Surround the jpoint part of the for with a block and
                // apply advice there (if it's statement).
                foundInsertSpot = applyAdviceToForStatement(newStatements,
                        exprOfStat,
                        position,
                        weave,
                        adviceId);
            } else if (nextExpr instanceof DoStatement) {
                // Surround the jpoint part of the do with a block and
                // apply advice there (if it's statement).
                foundInsertSpot = applyAdviceToDoStatement(newStatements,
                        exprOfStat,
                        position,
                        weave,
                        adviceId);
            } else if (nextExpr instanceof SwitchStatement) {
                // The switch expression is no insertion spot, so keep
                // searching upward; otherwise insert among the statements
                // of the switch.
                SwitchStatement switchStatement
                    = (SwitchStatement)exprOfStat.getParent();
                // When the join point is the switch selector there is no statement list to insert
                // into, so the search moves on to the enclosing node.
                if (exprOfStat == switchStatement.getExpression()) {
                    continue;
                }
                applyAdvice(newStatements,
			position,
			exprOfStat,
			switchStatement.statements(),
			weave,
                        adviceId);
                foundInsertSpot = true;
            } else if (nextExpr instanceof SynchronizedStatement) {
                // Keep searching upward.
                foundInsertSpot = false;
            } else if (nextExpr instanceof TypeDeclaration) {
                // Encountered when applying advice to class field declaration.
                // Not allowed.
                throw new AdjustException(Messages.getString("Injector.errorInsertOutsideMethod")); //$NON-NLS-1$
            }

            // Check to see if we found an insertion spot. Otherwise, we will
            // loop upward until we do.
            if (foundInsertSpot) {
                return;
            }
        }
        // If we get here, we didn't manage to find anything like a valid
        // context to insert into.
        throw new AdjustException(Messages.getString("Injector.errorNoInsertionPoint")); //$NON-NLS-1$
    }

    /**
     * Applies an advice to a list of statements that are in the specified
     * containing block.
     * @param newStatements The statements to be added.
     * @param jpLocation The location for the join point.
     * @param insertBlock The block in which to do the insertion.
     * @throws AdjustException
     */
    @SuppressWarnings("unchecked") //$NON-NLS-1$
	public void applyAdviceToBlock(List<Statement> newStatements,
                                    int jpLocation,
                                    Block insertBlock,
                                    boolean weave,
                                    String adviceId)
                             throws AdjustException {
        Statement joinPoint = null;
        ListRewrite lrw = weave ? rewriter.getListRewrite(insertBlock, Block.STATEMENTS_PROPERTY) : null;
        if (jpLocation != 0) {
            if (newStatements.size() == 0) {
                throw new AdjustException(Messages.getString("Injector.errorEmptyInsert")); //$NON-NLS-1$
            }
        }
        else {
            // Replacing the block's contents. We will replace with the
            // first new statement and insert all others after it.
            //
            // We do the replacement by clearing the set of statements in
            // the insertBlock, then simply inserting relative to the first
            // statement node that we clear out.
            if (weave) {
                List<Statement> statements = insertBlock.statements();
                for (Statement tmpNode : statements) {
                    // When weaving, the statements are removed through the rewriter, so the
                    // block's live statement list stays unchanged and the size check below still
                    // sees the original statements.
                    lrw.remove(tmpNode, null);
                }
            }
            else {
                insertBlock.statements().clear();
            }

            if (newStatements.size() == 0) {
                if (weave) {
                    // Replacing the contents with nothing still records a change against the block
                    // so the removal can be highlighted.
                    addWeavedSourceChange(insertBlock, adviceId);
                }
                return;
            }
        }

        // Now we should have a default join point if we didn't before.
        // Start by making sure that we have a non-empty list to
        // insert into based on whether we are before, after, or
        // replacing the statements.
        boolean performAdvice = true;
        // Outside weaving this is reached only for an empty block, or after a non-weave replace
        // has just cleared it; in the weave path a replace leaves the live list intact.
        if (insertBlock.statements().size() == 0) {
            if (weave) {
                // indexMod counts insertions after the start and insertLocation counts insertions
                // before it; with an empty list both grow from 0, so either way the advice keeps
                // its order.
                int indexMod = 0;
                performAdvice = false;
                int insertLocation = 0;
                Iterator<Statement> adviceNodesIter = newStatements.iterator();
                while (adviceNodesIter.hasNext()) {
                    Statement nextNode = adviceNodesIter.next();
                    ASTNode newNode = prepareAdviceNode(insertBlock, nextNode);
                    switch (jpLocation) {
                        case 1: // insert after
                            addWeavedSourceChange(newNode, adviceId);
                            lrw.insertAt(newNode, indexMod++, null);
                            break;
                        case 0: // replace
                            //insert first
                            addWeavedSourceChange(newNode, adviceId);
                            lrw.insertFirst(newNode, null);
                            // After the first statement takes the front position, the rest are
                            // inserted after it like an "insert after".
                            jpLocation = 1;
                            indexMod++;
                            break;
                        case -1: // insert before
                            addWeavedSourceChange(newNode, adviceId);
                            lrw.insertAt(newNode, insertLocation++, null);
                            break;
                        default:
                            throw new AdjustException(
                                Messages.getString("Injector.invalidAdvice") + jpLocation); //$NON-NLS-1$
                    }
                }
            }
            else {
                // The advice is added to the empty block.
                Statement tmpNode = insertBlock.getAST().newEmptyStatement();
                insertBlock.statements().add(tmpNode);
                // The placeholder empty statement becomes the join point and is replaced, so an
                // empty block ends up holding only the advice.
                jpLocation = 0; // Will replace the stmnt.
                joinPoint = tmpNode;
            }
        } else {
            // Otherwise we can get the join point by indexing into the list
            // of statements.
            if (jpLocation == -1) {
                // Insert before uses the first statement as the anchor and insert after or replace
                // uses the last one.
                joinPoint = (Statement)insertBlock.statements().get(0);
            } else {
                joinPoint = (Statement)insertBlock.statements().get(
                                insertBlock.statements().size() - 1);
            }
        }

        if (performAdvice) {
            applyAdvice(newStatements,
                        jpLocation,
                        joinPoint,
                        insertBlock.statements(),
                        weave,
                        adviceId);
        }
    }

    /**
     * Applies an advice at a node within a list of statements.
     * @param newStatements The statements to insert.
     * @param position Where to apply the advice relative to the join pont.
     * @param jpoint The join point, which must be within insertlist.
     * @param insertList The list of statements into which to insert.
     * @throws AdjustException
     */
    public ASTNode applyAdvice(List<Statement> newStatements, int position, ASTNode jpoint, List insertList, boolean weave, String adviceId) throws AdjustException {
        // Find the index of the join point node in the list of statements.
        int jpIdx = insertList.indexOf(jpoint);
        if (jpIdx == -1) {
            if (!weave) {
                throw new AdjustException(Messages.getString("Injector.errorJoinPointNotFound")); //$NON-NLS-1$
            }
            else {
                // In weave mode a join point missing from the live list, for example one already
                // removed through the rewriter, falls back to index 0 instead of failing.
                jpIdx = 0;
            }
        }

        // The list rewrite is taken from the join point's own parent property, so jpoint must sit
        // in a child-list property; any other location fails this cast.
        ListRewrite lrw = !weave ? null : rewriter.getListRewrite(jpoint.getParent(),
                                                      (ChildListPropertyDescriptor)jpoint.getLocationInParent());
        // Add each node that we need, starting at the index.
        Iterator<Statement> adviceNodesIter = newStatements.iterator();
        ASTNode newNode = null;
        while (adviceNodesIter.hasNext()) {
            Statement nextNode = adviceNodesIter.next();
            newNode = prepareAdviceNode(jpoint, nextNode);
            switch (position) {
            case 1: // insert after
                if (!weave) {
                    insertList.add(jpIdx + 1, newNode);
                }
                else {
                    addWeavedSourceChange(newNode, adviceId);
                    lrw.insertAt(newNode, jpIdx + 1, null);
                }
                // The index advances after every insertion so the next advice statement follows
                // the previous one and the advice keeps its order.
                jpIdx += 1;
                break;
            case -1: // insert before
                if (!weave) {
                    insertList.add(jpIdx, newNode);
                }
                else
                {
                    addWeavedSourceChange(newNode, adviceId);
                    lrw.insertAt(newNode, jpIdx, null);
                }
                // Inserting before the join point shifts it one to the right, so the index moves
                // too and later statements still go just before it.
                jpIdx += 1;
                break;
            case 0: // replace
                if (!weave) {
                    // A single empty statement as the replacement means the join point is deleted
                    // rather than replaced by a bare semicolon.
                    if (newStatements.size() == 1 && newNode instanceof EmptyStatement) {
                        insertList.remove(jpIdx);
                    }
                    else {
                        insertList.set(jpIdx, newNode);
                    }
                }
                else {
                  if (newStatements.size() == 1 && newNode instanceof EmptyStatement) {
                      // A deletion is recorded as a stub change on the removed join point, with
                      // zero offsets.
                      addWeavedSourceChange(jpoint, null, 0, 0, true, adviceId);
                      lrw.remove(jpoint, null);
                  }
                  else {
                      addWeavedSourceChange(newNode, adviceId);
                      lrw.replace(jpoint, newNode, null);
                  }
                }
                // Only the first advice statement replaces the join point; the remaining ones are
                // inserted after it.
                position = 1; // Place rest after the 1st.
                break;
            default:
                throw new AdjustException(
                        Messages.getString("Injector.invalidAdvice") + position); //$NON-NLS-1$
            }
        }
        return newNode;
    }

    /**
     * Replaces a join point node with the specified new node. If the
     * replacement isn't for an exact match type, this will do an
     * insertion inside a block instead.
     */
    public ASTNode replaceNodeAtJoinPoint(List<Statement> newStatements,
                                              ASTNode jpoint,
                                              boolean weave,
                                              String adviceId)
                                       throws AdjustException {
        // See if we have an empty list to insert.
        if (newStatements.isEmpty()) {
            throw new AdjustException(Messages.getString("Injector.errorEmptyReplace")); //$NON-NLS-1$
        }

        // An expression that forms a whole statement is replaced at the statement level. Its
        // expression is first detached by setting a null literal, so the original expression node
        // no longer belongs to the statement.
        if (jpoint.getParent() instanceof ExpressionStatement) {
            jpoint = jpoint.getParent();

            if (!weave) {
                ((ExpressionStatement) jpoint).setExpression(jpoint.getAST().newNullLiteral());
            }
            else {
                rewriter.set(jpoint, ExpressionStatement.EXPRESSION_PROPERTY, jpoint.getAST().newNullLiteral(), null);
            }
        }

        ASTNode parent = jpoint.getParent();
        StructuralPropertyDescriptor location = jpoint.getLocationInParent();

        // If we are just replacing an expression within a method invocation,
        // just take the first expression. If it's a statement expression,
        // do the shortcut also. Otherwise, we presume that we can do a
        // set operation.
        if (location.isChildProperty()) {
            // More than one statement cannot fill a single child slot, so this works only when the
            // slot is a loop or if body that can be wrapped in a block.
            if (newStatements.size() > 1) {
                // Several statements can only replace the body of a control
                // statement, which is wrapped in a block for that purpose.
                boolean performAdvice = false;
                if (parent instanceof IfStatement) {
                    performAdvice =
                        applyAdviceToIfStatement(newStatements, jpoint, 0, weave, adviceId);
                } else if (parent instanceof WhileStatement) {
                    performAdvice =
                        applyAdviceToWhileStatement(newStatements, jpoint, 0, weave, adviceId);
                } else if (parent instanceof ForStatement) {
                    performAdvice =
                        applyAdviceToForStatement(newStatements, jpoint, 0, weave, adviceId);
                } else if (parent instanceof DoStatement) {
                    performAdvice =
                        applyAdviceToDoStatement(newStatements, jpoint, 0, weave, adviceId);
                }

                if (!performAdvice) {
                    throw new AdjustException(
                        Messages.getString("Injector.errorSingleStatementOrExpression")); //$NON-NLS-1$
                }
                return null;
            }

            // Now we've established that we have a single node that
            // could be a statement or expression. We then do a simple
            // set operation to replace it.
            ASTNode tmpNode =
                    prepareAdviceNode(jpoint, (ASTNode) newStatements.get(0));

            if (jpoint instanceof Statement) {
                if (!(tmpNode instanceof Statement)) {
                    throw new AdjustException(
                        Messages.getString("Injector.errorExpectedStatement")
                        + tmpNode.getClass());
                }
                if (!weave) {
                    // Outside weaving the tree is changed directly; when weaving the change goes
                    // through the rewriter and is recorded for highlighting.
                    parent.setStructuralProperty(location, tmpNode);
                }
                else {
                    rewriter.set(parent, location, tmpNode, null);
                    addWeavedSourceChange(tmpNode, adviceId);
                }
            }
            else if (jpoint instanceof Expression) {
                if (!(tmpNode instanceof Expression)) {
                    throw new AdjustException(
                        Messages.getString("Injector.errorExpectedExpression")
                        + tmpNode.getClass());
                }
                if (!weave) {
                    parent.setStructuralProperty(location, tmpNode);
                }
                else {
                    rewriter.set(parent, location, tmpNode, null);
                    addWeavedSourceChange(tmpNode, adviceId);
                }
            }
            else {
                throw new AdjustException(
                    Messages.getString("Injector.errorUnknowJoinPoint") +                        jpoint.getClass());
            }
        }
        else if (location.isChildListProperty()) {
            // Here we are replacing a statement or expression that is in a
            // the prop list for its parent, so we perform a replace insertion.
            if (parent instanceof MethodInvocation
                && newStatements.size() > 1) {
                throw new AdjustException(
                        Messages.getString("Injector.errorSingleExpression")); //$NON-NLS-1$
            }
            // Replacement inside a list is delegated to applyAdvice with position 0.
            return applyAdvice(newStatements, 0, jpoint, (List)parent.getStructuralProperty(location), weave ,adviceId);
        }
        return null;
    }

    /**
     * Applies an advice to a join point that is the body of a for
     * statement.
     * @param adviceNodes The statements to be added.
     * @param jpoint The join point of the for to be advised.
     * @param position -1 to insert before, 0 to replace, or 1 to insert
     *                 after the join point.
     * @return true if successfully created an insertion spot, and false
     *              otherwise.
     * @throws AdjustException
     */
    private boolean applyAdviceToForStatement(List<Statement>   adviceNodes,
                                               ASTNode   jpoint,
                                               int         position,
                                               boolean weave,
                                               String adviceId)
                                        throws AdjustException {
        // Only the body can be wrapped; a join point in the condition, initializers or updaters
        // returns false so the caller keeps searching upward.
        ForStatement forStat = (ForStatement)jpoint.getParent();
        if (jpoint == forStat.getBody()) {
            ForStatement newFor = jpoint.getAST().newForStatement();
            Block tmpBlock = jpoint.getAST().newBlock();
            Statement tmpStat = (Statement)forStat.getBody();
            Expression tmpExpr = forStat.getExpression();
            // The body and condition are swapped out for placeholders first, because a node with a
            // parent cannot be added to another node; the new loop then takes the originals.
            forStat.setBody(jpoint.getAST().newEmptyStatement());
            forStat.setExpression(jpoint.getAST().newNullLiteral());
            newFor.setExpression(tmpExpr);
            newFor.setBody(tmpBlock);
            tmpBlock.statements().add(tmpStat);
            while (forStat.initializers().size() > 0) {
                // Initializers and updaters are moved one at a time with remove(0), which detaches
                // each before it is re-added, and keeps their order.
                newFor.initializers().add(forStat.initializers().remove(0));
            }
            while (forStat.updaters().size() > 0) {
                newFor.updaters().add(forStat.updaters().remove(0));
            }
            applyAdvice(adviceNodes,
                        position,
                        tmpStat,
                        tmpBlock.statements(),
                        weave,
                        adviceId);
            List<Statement> placeHolderList = new ArrayList<Statement>();
            placeHolderList.add(newFor);
            // The rebuilt loop must be inserted as is, not copied, because the advice was placed
            // inside its block by node identity.
            markNoCopy(forStat, newFor);
            // The new loop replaces the original loop statement wherever that statement sits,
            // which may itself be inside another control statement.
            replaceNodeAtJoinPoint(placeHolderList, forStat, weave, adviceId);
            return true;
        }
        return false;
    }

    /**
     * Applies an advice to a join point that is the body of a do
     * statement.
     * @param adviceNodes The statements to be added.
     * @param jpoint The join point of the do to be advised.
     * @param position -1 to insert before, 0 to replace, or 1 to insert
     *                 after the join point.
     * @return true if successfully created an insertion spot, and false
     *              otherwise.
     * @throws AdjustException
     */
    private boolean applyAdviceToDoStatement(List<Statement>   adviceNodes,
                                               ASTNode   jpoint,
                                               int         position,
                                               boolean weave,
                                               String adviceId)
                                        throws AdjustException {
        DoStatement doStat = (DoStatement)jpoint.getParent();
        if (jpoint == doStat.getBody()) {
            DoStatement newDo = jpoint.getAST().newDoStatement();
            Block tmpBlock = jpoint.getAST().newBlock();
            Statement tmpStat = (Statement)doStat.getBody();
            Expression tmpExpr = doStat.getExpression();
            // The same detach-then-reattach order as the for loop is used, since JDT nodes can
            // have only one parent.
            doStat.setBody(jpoint.getAST().newEmptyStatement());
            doStat.setExpression(jpoint.getAST().newNullLiteral());
            newDo.setExpression(tmpExpr);
            newDo.setBody(tmpBlock);
            tmpBlock.statements().add(tmpStat);
            applyAdvice(adviceNodes,
                        position,
                        tmpStat,
                        tmpBlock.statements(),
                        weave,
                        adviceId);
            List<Statement> placeHolderList = new ArrayList<Statement>();
            placeHolderList.add(newDo);
            markNoCopy(doStat, newDo);
            replaceNodeAtJoinPoint(placeHolderList, doStat, weave, adviceId);
            return true;
        }
        return false;
    }

    /**
     * Applies an advice to a join point that is the body of a while
     * statement.
     * @param adviceNodes The statements to be added.
     * @param jpoint The join point of the while to be advised.
     * @param position -1 to insert before, 0 to replace, or 1 to insert
     *                 after the join point.
     * @return true if successfully created an insertion spot, and false
     *              otherwise.
     * @throws AdjustException
     */
    private boolean applyAdviceToWhileStatement(List<Statement>   adviceNodes,
                                               ASTNode   jpoint,
                                               int         position,
                                               boolean weave,
                                               String adviceId)
                                        throws AdjustException {
        WhileStatement whileStat = (WhileStatement)jpoint.getParent();
        if (jpoint == whileStat.getBody()) {
            WhileStatement newWhile = jpoint.getAST().newWhileStatement();
            Block tmpBlock = jpoint.getAST().newBlock();
            Statement tmpStat = (Statement)whileStat.getBody();
            Expression tmpExpr = whileStat.getExpression();
            // The same detach-then-reattach order as the for loop is used, since JDT nodes can
            // have only one parent.
            whileStat.setBody(jpoint.getAST().newEmptyStatement());
            whileStat.setExpression(jpoint.getAST().newNullLiteral());
            newWhile.setExpression(tmpExpr);
            newWhile.setBody(tmpBlock);
            tmpBlock.statements().add(tmpStat);
            applyAdvice(adviceNodes,
                        position,
                        tmpStat,
                        tmpBlock.statements(),
                        weave,
                        adviceId);
            List<Statement> placeHolderList = new ArrayList<Statement>();
            placeHolderList.add(newWhile);
            markNoCopy(whileStat, newWhile);
            replaceNodeAtJoinPoint(placeHolderList, whileStat, weave, adviceId);
            return true;
        }
        return false;
    }

    /**
     * Applies an advice to a join point that is the body or a statement in
     * an if statement.
     * @param adviceNodes The statements to be added.
     * @param jpoint The join point of the if to be advised.
     * @param position -1 to insert before, 0 to replace, or 1 to insert
     *                 after the join point.
     * @return true if successfully created an insertion spot, and false
     *              otherwise.
     * @throws AdjustException
     */
    private boolean applyAdviceToIfStatement(List<Statement>   adviceNodes,
                                               ASTNode   jpoint,
                                               int         position,
                                               boolean weave,
                                               String adviceId)
                                        throws AdjustException {
        IfStatement ifstat = (IfStatement)jpoint.getParent();
        Statement thenStatement = ifstat.getThenStatement();
        Statement elseStatement = ifstat.getElseStatement();
        Expression expr = ifstat.getExpression();

        // Only the then or else branch can be wrapped; a join point in the condition returns
        // false.
        if (jpoint != thenStatement && jpoint != elseStatement) {
            return false;
        }

        // Found the If statement parent, so we add a block in and change
        // the join point to be that block. Then the advice can be applied
        // as normal.
        IfStatement newifstat = jpoint.getAST().newIfStatement();
        Block tmpBlock = jpoint.getAST().newBlock();
        Statement nodeToChange = null;

        //detach and remove original if statement components
        ifstat.setThenStatement(jpoint.getAST().newEmptyStatement());
        ifstat.setElseStatement(jpoint.getAST().newEmptyStatement());
        ifstat.setExpression(jpoint.getAST().newNullLiteral());

        //reattach left components to new if statement
        newifstat.setExpression(expr);

        if (jpoint == thenStatement) {
            newifstat.setThenStatement(tmpBlock);
            newifstat.setElseStatement(elseStatement);
            nodeToChange = thenStatement;
        }
        else if (jpoint == elseStatement) {
            newifstat.setThenStatement(thenStatement);
            newifstat.setElseStatement(tmpBlock);
            nodeToChange = elseStatement;
        }

        tmpBlock.statements().add(nodeToChange);
        applyAdvice(adviceNodes,
                    position,
                    nodeToChange,
                    tmpBlock.statements(),
                    weave,
                    adviceId);
        List<Statement> placeHolderList = new ArrayList<Statement>();
        placeHolderList.add(newifstat);
        markNoCopy(ifstat, newifstat);
        replaceNodeAtJoinPoint(placeHolderList, ifstat, weave, adviceId);
        return true;
    }

    // Marks the new statement so that it is inserted as it is instead of being copied.
    private void markNoCopy(Statement originalStat, Statement newStat) {
        // Once the original statement is replaced it no longer needs its own no-copy mark, so its
        // entry is dropped; otherwise nested wrapping would leave stale entries.
        if (noCopyStatements.get(originalStat) != null) {
            noCopyStatements.remove(originalStat);
        }

        noCopyStatements.put(newStat, newStat);
        // prepareAdviceNode checks this property to skip copySubtree, then clears it so the node
        // is marked only once.
        newStat.setProperty("noCopy", (Boolean) true);
    }

    /**
     *  Takes an AST node representation of the code to be
     *  inserted for an advice and gets the ready to be inserted into the
     *  code for a joinpoint.
     *  @param jpoint
     *  @param adviceNode
     */
    private static ASTNode prepareAdviceNode(ASTNode   jpoint,
                                            ASTNode         adviceNode) {
        ASTNode newNode = adviceNode;

        // An assignment whose right-hand side is "$missing$" is turned
        // into a statement of its left-hand side.
        if (adviceNode instanceof ExpressionStatement) {
            ExpressionStatement expstat = (ExpressionStatement)adviceNode;
            if (expstat.getExpression() instanceof Assignment) {
                Assignment assExpr = (Assignment) expstat.getExpression();
                // The advice text is compared by its printed form; a right-hand side of exactly
                // "$missing$" turns the assignment into a bare left-hand-side expression
                // statement.
                if (assExpr.getRightHandSide().toString().equals("$missing$")) {
                    Expression newLeftHandSide = assExpr.getLeftHandSide();
                    SimpleName name = assExpr.getAST().newSimpleName("a"); //just placeholder
                    // The left-hand side is swapped out for a placeholder name so it is detached
                    // from the assignment and can become the statement's expression.
                    assExpr.setLeftHandSide(name);
                    expstat.setExpression(newLeftHandSide);
                }
            }
        }

        // For an expression join point, the expression of the statement
        // is used instead of the statement.
        if (jpoint instanceof Expression && adviceNode instanceof ExpressionStatement) {
            ExpressionStatement expstat = (ExpressionStatement)adviceNode;
            newNode = expstat.getExpression();
            // The expression is detached by putting a null literal in its place, because an
            // ExpressionStatement must always have an expression.
            expstat.setExpression(expstat.getAST().newNullLiteral()); //cannot be deleted
        }

        // Nodes marked as not to be copied are used as they are.
        if (adviceNode.getProperty("noCopy") != null) {
            adviceNode.setProperty("noCopy", null);
        }
        else {
            // Everything not marked no-copy is copied into the join point's AST, since nodes from
            // another AST cannot be inserted.
            newNode = ASTNode.copySubtree(jpoint.getAST(), newNode);
        }
        return newNode;
    }

    /**
     * Sets the modifiers from the given flag words.
     * @param ast The AST tree used to create the <code>Modifier</code> objects.
     * @param oldFlags ORed toghether flags possessed by the old code.
     * @param srcList The list from which to remove the old modifiers.
     * @param modifierFlags ORed together flag values for the replacement
     *                      modifiers.
     * @param removeFlags ORed together flag values of the modifiers to remove.
     * @param advlrw The AST list rewriter being used, or if null the
     *               rewriter is not used.
     * @param adviceId The advice id for event handling
     * @param affectedASTNode the AST node affected by modifiers, used for weaved source changes
     * @throws AdjustException if a change can't be made.
     */
    public void setModifiers(AST	ast,
                              int oldFlags,
                              List<Modifier>   srcList,
                              int		modifierFlags,
                              int		removeFlags,
                              ListRewrite advlrw,
                              String adviceId,
                              ASTNode affectedASTNode)
                       throws AdjustException {
        // 0xFFFF is a rejected sentinel for the add flags; as removeFlags it means "remove nothing
        // explicitly" and skips the block below.
        if (modifierFlags == 0xFFFF) {
            throw new AdjustException(Messages.getString("Injector.invalidModifier")); //$NON-NLS-1$
        }

        // Remove the flags if desired before computing the modifiers that
        // should be used.
        if (removeFlags != 0xFFFF) {
            for (int i = 0; i < 32; ++i) { // ints currently only have 32 bits
                int curFlag = removeFlags & (1 << i);
                if (curFlag != 0) {
                    try {
                        // The modifier is created only to check that each bit to remove is a real
                        // modifier flag; an unknown bit raises IllegalArgumentException.
                        ast.newModifier(ModifierKeyword.fromFlagValue(curFlag));
                        if (advlrw != null) {
                            addWeavedSourceChange(affectedASTNode, null, 0, 0, true, adviceId);
                        }
                    }
                    catch (IllegalArgumentException e) {
                        throw new AdjustException(Messages.getString("Injector.invalidModifierRemove")); //$NON-NLS-1$
                    }
                }
            }
            // If a visibility is set, all old visibilities are cleared.
            if (0 != (modifierFlags & (Modifier.PUBLIC | Modifier.PRIVATE | Modifier.PROTECTED))) {
                // Setting any visibility clears all existing visibilities, so the result has at
                // most the new one plus none of the old.
                removeFlags |= Modifier.PUBLIC | Modifier.PRIVATE | Modifier.PROTECTED;
            }
            // A public modifier without removals clears the other visibilities.
            if (modifierFlags == Modifier.PUBLIC) {
                if (removeFlags == 0){
                    removeFlags = Modifier.PRIVATE | Modifier.PROTECTED;
                }
            }
        }
        // Keeps the old flags not being removed; for example old 0x9 (public and static) with
        // removeFlags 0x7 gives 0x8, and new private 0x2 makes the result 0xA.
        int oldAddFlags = oldFlags ^ (oldFlags & removeFlags);
        modifierFlags |= oldAddFlags;

        // Now we have a union of the flags that we need to set the list to.
        // We then add everything in the map, if the desired modifier
        // check is true.
        if (advlrw == null) {
            // No list rewriter used. Annotations in the list are kept.
            ((List<?>) srcList).removeIf(modifier -> modifier instanceof Modifier);
        } else {
            for (Object modifier : (List<?>) srcList) {
                if (modifier instanceof Modifier)
                    advlrw.remove((Modifier) modifier, null);
            }
        }
        // Now create a new list based on a bit-by-bit breakdown of the
        // modifiers.
        for (int i = 0; i < 32; ++i) { // ints currently only have 32 bits
            int curFlag = modifierFlags & (1 << i);
            if (curFlag != 0) {
                try {
                    Modifier newMod = ast.newModifier(ModifierKeyword.fromFlagValue(curFlag));
                    if (advlrw == null) {
                        srcList.add(newMod);
                    }
                    else {
                        advlrw.insertLast(newMod, null);
                        // Only modifiers that are new, not carried over from the old flags, are
                        // recorded as woven changes.
                        if ((oldAddFlags & curFlag) == 0) {
                            addWeavedSourceChange(newMod, adviceId);
                        }
                    }
                }
                catch (IllegalArgumentException e) {
                    throw new AdjustException(Messages.getString("Injector.invalidModifierAdd")); //$NON-NLS-1$
                }
            }
        }
    }

    /**
     * Converts a string representing a dot-separated compound name into
     * an expression, optionally checking for null pointers. This does not
     * do extensive sanity checking of the nodes to ensure that they are of
     * the expected nature, so inserting schizophrenic node types is possible.
     * @param ast The AST tree that is used to create the Name object.
     * @param name The name to parse.
     * @throws AdjustException if there is a problem making the name.
     */
    public Name makeName(final AST ast, final String name) throws AdjustException {
        try {
            return ast.newName(name);
        }
        catch (IllegalArgumentException e) {
            throw new AdjustException(
                Messages.getString("Injector.invalidName") + name); //$NON-NLS-1$
        }
    }

    /**
     * Converts a string representing a simple name into expression node. This
     * only works for single word names.
     * This does not do extensive sanity checking.
     * @param ast The AST tree that is used to create the SimpleName object.
     * @param id The simple name to create.
     * @throws AdjustException if there is a problem making the simple name.
     */
    public SimpleName makeSimpleName(final AST ast, final String id)
            throws AdjustException {
        Name tmp = makeName(ast, id);
        if (tmp instanceof SimpleName) {
            return (SimpleName)tmp;
        }
        else {
            throw new AdjustException(Messages.getString("Injector.invalidName") + id); //$NON-NLS-1$
        }
    }

    /**
     * Converts a string representing a java type name into expression node.
     * This is required to handle basic javatypes as well as array types, for
     * example.
     * This does not do extensive sanity checking.
     * @param ast The AST tree to create the node under, or use the node's own
     *            tree if this argument is null.
     * @param type The name of the type to create.
     * @param isResult true if the array dimensions of the name are applied
     *                 to the type.
     * @throws AdjustException if there is a problem making the simple name.
     */
    public Type makeType(AST ast, String type, boolean isResult)
            throws AdjustException {
        Type newType = null;
        if (ast == null) {
            ast = getAST().getAST();
        }
        Matcher matcher = TYPE_NAME_PATTERN.matcher(type);
        if (matcher.matches()) {
            String baseTypeName = matcher.group(1);
            String extraDims = matcher.group(2);
            PrimitiveType.Code typeCode;
            if ((typeCode = PrimitiveType.toCode(baseTypeName)) != null) {
                newType = ast.newPrimitiveType(typeCode);
            }
            else {
                try {
                    newType = ast.newSimpleType(makeName(ast, baseTypeName));
                }
                catch (final Exception e) {
                    newType = null;
                }
            }
            // Dimensions count the bracket pairs, so "int[][]" yields 4 characters over 2 = 2;
            // they are dropped unless isResult is true.
            if (extraDims != null && !"".equals(extraDims) && isResult) {
                newType = ast.newArrayType(newType, extraDims.length() / 2);
            }
            
        }

        // A name the pattern rejects, or one makeName cannot build, both end here as an invalid
        // type name error.
        if (newType == null) {
            throw new AdjustException(
                Messages.getString("Injector.invalidTypeName") + type); //$NON-NLS-1$
        }
        return newType;
    }

    /**
     * Converts a type binding object to the equivalent type node in an AST.
     * @param expr An expression to replace with an expression of
     *             the specified type.
     * @param typeBind The type whose value is desired.
     * @throws AdjustException when this can't be generated.
     */
    public Type makeType(Expression expr, ITypeBinding typeBind)
            throws AdjustException {
        AST ast = expr.getAST();
        String name = typeBind.getName();
        if (typeBind.isPrimitive()) {
            return ast.newPrimitiveType(
                PrimitiveType.toCode(name));
        }
        else if (typeBind.isArray()) {
            return ast.newArrayType(makeType(expr, typeBind.getElementType()),
                                     typeBind.getDimensions());
        }
        else if (typeBind.isNullType()) {
            // Then the expr of the null literal is in a context so
            // that the parent above it determines its type.
            Expression lastExpr = expr;
            ASTNode curNode = expr.getParent();
            ITypeBinding parBind = null;
            // A null literal has no type of its own, so the loop climbs enclosing expressions
            // until a call or constructor gives the parameter type at the argument's position, or
            // an expression has a non-null type.
            while (true) {
                // Walk up the enclosing expressions until we find a type
                // that we can ask about for an expected parameter type.
                if (curNode instanceof MethodInvocation) {
                    MethodInvocation mInvoc = (MethodInvocation)curNode;
                    return makeType(mInvoc,
                                              checkBindings(mInvoc)
                                                .getParameterTypes()[
                                                    mInvoc.arguments().indexOf(
                                                                lastExpr)]);
                }
                else if (curNode instanceof SuperMethodInvocation) {
                    SuperMethodInvocation superMethInv =
                                (SuperMethodInvocation)curNode;
                    return makeType(superMethInv,
                                              checkBindings(superMethInv)
                                                .getParameterTypes()[
                                                    superMethInv.arguments().indexOf(
                                                                lastExpr)]);
                }
                else if (curNode instanceof ClassInstanceCreation) {
                    ClassInstanceCreation classInstCreat =
                            (ClassInstanceCreation)curNode;
                    return makeType(classInstCreat,
                                              checkBindings(classInstCreat)
                                                .getParameterTypes()[
                                                    classInstCreat.arguments().indexOf(
                                                                lastExpr)]);
                }
                else if (curNode instanceof Expression) {
                    lastExpr = (Expression)curNode;
                    parBind = checkBindings(lastExpr);
                    if (!parBind.isNullType()) {
                        return makeType(lastExpr, parBind);
                    }
                    curNode = curNode.getParent();
                }
                else {
                    // Reaching a statement or other non-expression means no context determines the
                    // type.
                    throw new AdjustException(
                        Messages.getString("Injector.errorNoTypeForNullExpression")); //$NON-NLS-1$
                }
            }
        }
        else {
            return ast.newSimpleType(ast.newName(typeBind.getQualifiedName()));
        }
    }

    /**
     * Creates and returns the default value for the given type.
     * @param ast The AST tree to use
     * @param type The type to give a node
     * @param isPrimitive Whether or not the type is a primitive.
     * @return The default expression for the type.
     */
    public Expression makeDefaultValue(final AST ast,
                                       final String type,
                                       final boolean isPrimitive) {
        Expression expr;
        if (isPrimitive) {
            if (type.equals("boolean")) { //$NON-NLS-1$
                expr = ast.newBooleanLiteral(false);
            }
            else {
                expr = ast.newNumberLiteral("0"); //$NON-NLS-1$
            }
        }
        else {
            expr = ast.newNullLiteral();
        }
        return expr;
    }

    /**
     * Creates and returns the a catch clause with the defined type.
     * @param ast The AST tree to use
     * @param type The type to give a node
     * @return The catch clause.
     */
    public CatchClause makeCatchClause(final AST ast, String type) throws AdjustException {
        CatchClause catchClause;
        SingleVariableDeclaration singleVariableDeclaration;

        if (type == null) {
            singleVariableDeclaration = ast.newSingleVariableDeclaration();
            singleVariableDeclaration.setName(ast.newSimpleName(getExceptionName()));
            singleVariableDeclaration.setType(ast.newSimpleType(ast.newSimpleName("Exception")));
        } else {
            try {
                // If the string parses as a bare type, a generated variable name is appended;
                // otherwise the whole string is taken to be a full declaration.
                makeType(ast, type, false);
                type += " " + getExceptionName();
            } catch (final Exception e) {
                //do nothing, assume whole string tested was correct type
            }

            // The declaration is built from the parsed advice text and then copied into the target
            // AST.
            singleVariableDeclaration = (SingleVariableDeclaration) (ASTNode.copySubtree(ast, AdviceFactory.getStringAdvice(type).getAdviceSingleVariableDeclaration()));
        }

        catchClause = ast.newCatchClause();
        catchClause.setException(singleVariableDeclaration);
        return catchClause;
    }

    /**
     * Determines the static type of the specified expression. Convenience
     * method that will convert between generic exceptions thrown if a
     * binding can't be found, to debugging-friendly <code>AdjustExceptions</code>
     * that shouldn't be thown otherwise.
     * @param expr The expression to get type information on.
     * @throws AdjustException if type bindings are not present.
     * @return The result of resolving this node.
     */
    public ITypeBinding checkBindings(final Expression expr) throws AdjustException {
        ITypeBinding result = null;
        try {
            result = expr.resolveTypeBinding();
        }
        catch (Exception e) { }
        if (result == null) {
            throw new AdjustException(Messages.getString("PointcutBase.errorTypeBindings") +
                                       expr + Messages.getString("PointcutBase.errorClassPath")); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * Convenience method to find and return type information. It will convert
     * between generic exceptions thrown if a binding can't be found, to
     * debugging-friendly <code>AdjustExceptions</code> that shouldn't
     * be thrown otherwise.
     * @param node The method invocation to obtain information on.
     * @throws AdjustException if method binding can't be found.
     * @return The result of resolving this method node.
     */
    public IMethodBinding checkBindings(final MethodInvocation node)
                                     throws AdjustException {
        IMethodBinding result = null;
        try {
            result = node.resolveMethodBinding();
        }
        catch (final Exception e) { }
        if (result == null) {
            throw new AdjustException(Messages.getString("PointcutBase.errorTypeBindings") + //$NON-NLS-1$
                                       node + Messages.getString("PointcutBase.errorClassPath")); //$NON-NLS-1$
        }
        return result;
    }

    public IMethodBinding checkBindings(final SuperMethodInvocation node)
                                     throws AdjustException {
        IMethodBinding result = null;
        try {
            result = node.resolveMethodBinding();
        }
        catch (final Exception e) { }
        if (result == null) {
            throw new AdjustException(Messages.getString("PointcutBase.errorTypeBindings") + //$NON-NLS-1$
                                       node + Messages.getString("PointcutBase.errorClassPath")); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * Convenience method to find and return type information. It will convert
     * between generic exceptions thrown if a binding can't be found, to
     * debugging-friendly <code>AdjustExceptions</code> that shouldn't
     * be thrown otherwise.
     * @param node The method invocation to obtain information on.
     * @throws AdjustException if method binding can't be found.
     * @return The result of resolving this method node.
     */
    public IMethodBinding checkBindings(final ClassInstanceCreation node)
                                     throws AdjustException {
        IMethodBinding result = null;
        try {
            result = node.resolveConstructorBinding();
        }
        catch (final Exception e) { }
        if (result == null) {
            throw new AdjustException(Messages.getString("PointcutBase.errorTypeBindings") + //$NON-NLS-1$
                                       node + Messages.getString("PointcutBase.errorClassPath")); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * Convenience method to find and return type information. It will convert
     * between generic exceptions thrown if a binding can't be found, to
     * debugging-friendly <code>AdjustExceptions</code> that shouldn't
     * be thrown otherwise.
     * @param node The variable declaration being looked up.
     * @throws AdjustException if variable binding can't be found.
     * @return The result of resolving this variable declaration.
     */
    public ITypeBinding checkBindings(final VariableDeclarationFragment node)
                        throws AdjustException {
        ITypeBinding result = null;
        try {
            // A null binding throws inside the try and is turned into the same AdjustException as
            // a missing type.
            result = node.resolveBinding().getType();
        }
        catch (final Exception e) { }
        if (result == null) {
            throw new AdjustException(Messages.getString("PointcutBase.errorTypeBindings")
                                + node + Messages.getString("PointcutBase.errorClassPath")); //$NON-NLS-1$
        }
        return result;
    }

    public ITypeBinding checkBindings(final Type node)
                        throws AdjustException {
        ITypeBinding result = null;
        try {
            result = node.resolveBinding();
        }
        catch (final Exception e) { }
        if (result == null) {
            throw new AdjustException(Messages.getString("PointcutBase.errorTypeBindings")
                            + node + Messages.getString("PointcutBase.errorClassPath")); //$NON-NLS-1$
        }
        return result;
    }


    /**
     * Gets a new name to use for a temporary local variable.
     * @return The name of the variable.
     */
    public String getVariableName() {
        return "tira_temp_" + variableCounter++;
    }

    /**
     * Gets a new name to use for a caught exception variable.
     * @return The name of the variable.
     */
    public String getExceptionName() {
        return "tira_exception_" + euid++;
    }

    private long variableCounter = 0;
    public long euid = 0;

/* Convenience methods for intermediate codes */

    /**
     * Makes AST comment nodes from the specified text message.
     * @param msg The message to insert into the ast.
     * @param factory The AST tree being used as the factory.
     * @return AST comment nodes array list
     */
    public ArrayList<Statement> makeCommentList(final String msg, final AST factory) {
        final ArrayList<Statement> stmnts = new ArrayList<Statement>();
        final String[] lines = msg.split("\n"); //$NON-NLS-1$
        for (final String line : lines) {
            final MethodInvocation msgInvoc = factory.newMethodInvocation();
            msgInvoc.setName(factory.newSimpleName("_JAL_")); //$NON-NLS-1$
            final StringLiteral strLit = factory.newStringLiteral();
            try {
              // Backslashes are doubled before quotes are escaped, so that escape characters added
              // for quotes are not doubled again.
              strLit.setEscapedValue('"' + line.replace("\\", "\\\\")
                                                     .replace("\"", "\\\\\"") + '"');
            }
            catch (IllegalArgumentException e) {
              // Here the string might be actually escaped
              strLit.setLiteralValue(line);
            }
            msgInvoc.arguments().add(strLit);
            final Statement stmnt = factory.newExpressionStatement(msgInvoc);
            stmnts.add(stmnt);
        }

        return stmnts;
    }

    /**
     * Returns all source code changes made by weaving the advices to source code
     * @return Map<String className, List<WeavedSourceChange>> all source code changes
     */
    public Map<String, List<WeavedSourceChange>> getWeavedSourceChanges() {
        return weavedSourceChanges;
    }

    /**
     * Returns all source code changes buffer. This method is published in order
     * to allow the reset of the change buffer when there is a node replacement
     * during a weaving session.
     * @return Map<String className, List<WeavedSourceChange>> all source code changes buffer
     */
    public Map<String, List<WeavedSourceChange>> getWeavedSourceChangesBuffer() {
        return weavedSourceChangesBuffer;
    }

    /**
     * Adds a weaved source change for the given node.
     * @param source The executed joinpoint or the advice part in case of an advice piece of code
     */
    public void addWeavedSourceChange(ASTNode source, String adviceId) {
        addWeavedSourceChange(source, null, 0, 0, false, adviceId);
    }

    /**
     * Adds a weaved source change. If "advice" is not null, "source" is an advice part,
     * otherwise "source" is an execution joinpoint part.
     * @param source The executed joinpoint or the advice part in case of an advice piece of code
     * @param startOffset Offset for start position
     * @param lengthOffset Offset for length
     */
    public void addWeavedSourceChange(ASTNode source, ASTNode advice, int startOffset, int lengthOffset, boolean stub, String adviceId) {
        WeavedSourceChange weavedChange = new WeavedSourceChange(rewriter.track(source), advice != null ? rewriter.track(advice) : null);
        weavedChange.setStartOffset(startOffset);
        weavedChange.setLengthOffset(lengthOffset);
        weavedChange.setStub(stub);
        WeavedSourceChangesUtils.addWeavedSourceChange(getClassName(), weavedChange, weavedSourceChangesBuffer);
    }

    /**
     * Remove last number weaved changes from the weavedSourceChangesBuffer buffer
     */
    public void removeLastWeavedSourceChanges(int relativeNumberFromEnd) {
        List<WeavedSourceChange> changes = weavedSourceChangesBuffer.get(getClassName());
        if (changes == null) {
            return;
        }
        int size = changes.size();
        // The size is captured once, because each removal shrinks the list; removal runs from the
        // end back so the lower indices stay valid.
        for (int i = changes.size() - 1; i >= size - relativeNumberFromEnd; i--) {
            WeavedSourceChangesUtils.removeWeavedSourceChange(getClassName(), i, weavedSourceChangesBuffer);
        }
    }

    /**
     * Clear last weaved changes from the weavedSourceChangesBuffer buffer
     */
    public void clearWeavedSourceChanges() {
        List<WeavedSourceChange> changes = weavedSourceChangesBuffer.get(getClassName());
        if (changes != null) {
            changes.clear();
        }
    }

    /**
     * Return the current class name (including also package).
     */
    public String getClassName() {
        return getClassName(getCompilationUnitCopy());
    }

    /**
     * Return the current class name (including also package), for the given CU.
     */
    public String getClassName(CompilationUnit cu) {
        Iterator it = cu.types().iterator();
        ASTNode typeDecl = null;

        //retrieve type name
        while (it.hasNext()) {
            typeDecl = (ASTNode) it.next();
            // Only the first TypeDeclaration counts; enums or annotation types that come before it
            // are skipped.
            if (typeDecl instanceof TypeDeclaration) {
                break;
            }
        }

        if (!(typeDecl instanceof TypeDeclaration)) {
            // A unit without a class or interface yields an empty name, which then serves as the
            // map key.
            return "";
        }

        String typeName = ((TypeDeclaration) typeDecl).getName().toString();
        PackageDeclaration packageDecl = cu.getPackage();
        String pkg = null;

        if (packageDecl != null) {
            pkg = packageDecl.getName().toString();
            // The name takes the package prefix when there is one, for example "a.b.Foo"; units in
            // the default package give just "Foo".
            typeName = pkg + "." + typeName;
        }

        return typeName;
    }

    public TypeDeclaration getClassTypeDeclaration() {
        Iterator it = getCompilationUnitCopy().types().iterator();
        ASTNode typeDecl = null;

        //retrieve type name
        while (it.hasNext()) {
            typeDecl = (ASTNode) it.next();
            if (typeDecl instanceof TypeDeclaration) {
                break;
            }
        }

        if (!(typeDecl instanceof TypeDeclaration)) {
            return null;
        }

        return ((TypeDeclaration) typeDecl);
    }

    /**
     * Returns the document after source code rewriting, to be used for advice highlight
     */
    public String getRewrittenDoc() {
        return rewrittenDoc;
    }

    /**
     * Log a highlighting error due to an exception
     * @param ex The exception to print
     */
    public void logHighlightingError(Throwable ex) {
        ASTPlugin.getDefault().getLog().log(new Status(Status.ERROR, ASTPlugin.getDefault().getBundle().getSymbolicName(), Status.OK, Messages.getString("Injector.errorHighlighting"), ex));
        ex.printStackTrace();
    }
}

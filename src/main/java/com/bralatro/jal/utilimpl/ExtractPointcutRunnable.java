/*
 * Builds pointcut statements for a selected node in an Eclipse JDT syntax tree by climbing from
 * that node toward the root. At each level whose node kind it recognises, it records one textual
 * pointcut call plus a PointcutDetails record. run resolves the start node, either given directly
 * or found from a source range through NodeFinder, resets four index-aligned result lists and
 * calls findPointcut. findPointcut numbers each node among like-kinded nodes through
 * getOccurrenceIndex, collectMatches and the astsrcdom visitors, then builds the text and details
 * with the paired get...Pointcut and get...PointcutDetails helpers. Shared state ties the steps
 * together: order remembers the climb so a parent's pointcut can be narrowed to the child it came
 * from (for example with .getArgument(n)), and limit counts those narrowings for getPointcuts in
 * limited mode.
 */
package com.bralatro.jal.utilimpl;

import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;
import com.bralatro.jal.astsrcdom.visitors.AnchorVisitor;
import com.bralatro.jal.astsrcdom.visitors.ArrayCreationVisitor;
import com.bralatro.jal.astsrcdom.visitors.ArrayInitializerVisitor;
import com.bralatro.jal.astsrcdom.visitors.AssignmentVisitor;
import com.bralatro.jal.astsrcdom.visitors.ClassVisitor;
import com.bralatro.jal.astsrcdom.visitors.ExpressionVisitor;
import com.bralatro.jal.astsrcdom.visitors.GenericVisitor;
import com.bralatro.jal.astsrcdom.visitors.IfStatementVisitor;
import com.bralatro.jal.astsrcdom.visitors.LocalVariableDeclarationVisitor;
import com.bralatro.jal.astsrcdom.visitors.MethodCallVisitor;
import com.bralatro.jal.astsrcdom.visitors.NewCallVisitor;
import com.bralatro.jal.astsrcdom.visitors.StatementVisitor;
import com.bralatro.jal.astsrcdom.visitors.VariableReferenceVisitor;
import com.bralatro.jal.model.PointcutDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

import org.eclipse.jdt.core.dom.ASTMatcher;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.ArrayAccess;
import org.eclipse.jdt.core.dom.ArrayCreation;
import org.eclipse.jdt.core.dom.ArrayInitializer;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.BreakStatement;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ConstructorInvocation;
import org.eclipse.jdt.core.dom.ContinueStatement;
import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.EmptyStatement;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.FieldAccess;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.Initializer;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.PackageDeclaration;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.StructuralPropertyDescriptor;
import org.eclipse.jdt.core.dom.SuperConstructorInvocation;
import org.eclipse.jdt.core.dom.SuperFieldAccess;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.jdt.core.dom.SwitchCase;
import org.eclipse.jdt.core.dom.SwitchStatement;
import org.eclipse.jdt.core.dom.SynchronizedStatement;
import org.eclipse.jdt.core.dom.ThrowStatement;
import org.eclipse.jdt.core.dom.TryStatement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.WhileStatement;

/**
 * Holds per-run state in plain fields with no synchronization; results are read through the
 * getters after run returns, and the list getters return null before that.
 */
public class ExtractPointcutRunnable implements Runnable {

	/**
	 * Text of the element behind the most recent pointcut: an identifier, a node's source text, a
	 * trimmed statement or a method header. run replaces its line breaks once the climb ends.
	 */
	private String element = null;
	/**
	 * Method header from getMethodHeader for the method enclosing the most recent pointcut; some
	 * branches, such as field and class pointcuts, leave it as reset to null.
	 */
	private String scope = null;
	/**
	 * Generated statement for the current climb step: a short variable prefix such as mcpc, then
	 * an adj.get...Pointcut call; narrowing branches may rewrite the prefix and append accessors.
	 */
	private String pointCut = null;
	/**
	 * The 1-based occurrence index of the current pointcut as a string; stays null for kinds that
	 * are not numbered this way, such as class, field and method pointcuts.
	 */
	private String occurence = null;
	/**
	 * Kind label recorded into pointcutTypes with each pointcut; reset to the empty string at the
	 * start of every climb step.
	 */
	private String pointcutTypeName = null;
	/**
	 * Structured counterpart of pointCut, built by the matching details helper and stamped with
	 * the node's offset and length when recorded.
	 */
	private PointcutDetails pointcutDetails = null;
	/**
	 * These four lists are appended together, one entry per recorded pointcut, so index i in each
	 * refers to the same node; run gives them new empty lists before each climb.
	 */
	private ArrayList<String> pointcutTypes = null;
	private ArrayList<String> pointcuts = null;
	private ArrayList<PointcutDetails> pointcutsDetails = null;
	private ArrayList<String> occurrences = null;

	/**
	 * Selection start and length in the source; used only when the runnable was built from a whole
	 * tree and must locate the selected node itself.
	 */
	private int offset = 0;
	private int length = 0;
	/**
	 * Message key describing a failure, with the exception text appended for unexpected errors;
	 * null when nothing failed.
	 */
	private String error = null;

	/**
	 * Node where the climb starts; null when only a tree and range were given, in which case run
	 * fills it in.
	 */
	private ASTNode node;
	/**
	 * Tree searched with offset and length when node is null.
	 */
	private ASTNode ast = null;
	
	/**
	 * When true, getPointcuts returns only the first limit entries instead of the whole list.
	 */
	private boolean limited;
	
	/**
	 * Count of pointcuts returned in limited mode; starts at 1 and grows by one each time
	 * findPointcut narrows a pointcut onto a name or call it was reached from.
	 */
	private int limit = 1;

	/**
	 * Defers locating the node to run, which maps the range onto the tree; a null tree records an
	 * error key at once, and run records it again and stops. limited stays false.
	 */
	public ExtractPointcutRunnable(ASTNode node, int offset, int length) {
		this.offset = offset;
		this.length = length;
		this.ast = node;
		if (node == null) {
			this.error = "action.IdentifyOccuranceAction.error.ast";
			return;
		}
	}

	/**
	 * Starts the climb at the given node with no limit on the returned pointcuts.
	 */
	public ExtractPointcutRunnable(ASTNode node) {
		this(node, false);
	}

	/**
	 * Starts the climb at the given node; offset, length and ast stay unset because the start node
	 * is already known.
	 */
	public ExtractPointcutRunnable(ASTNode node, boolean limited) {
		this.node = node;
		this.limited = limited;
	}

	/**
	 * Kind labels of the recorded pointcuts, index-aligned with getPointcuts.
	 */
	public ArrayList<String> getPointcutTypes() {
		return pointcutTypes;
	}

	/**
	 * Unlimited mode returns the live list; limited mode returns a new list with the first limit
	 * entries. With x selected in foo(x) and x yielding its own pointcut, limit reaches 2, so the
	 * result is the pointcut for x plus the chained foo(...).getArgument(1) line.
	 */
	public ArrayList<String> getPointcuts() {
		if (!limited) {
			return pointcuts;
		}
		// limit only grows from 1, so a non-empty list yields at least its first entry; an empty
		// list gives an empty result.
		if (limit >= 0 && !pointcuts.isEmpty()) {
			return new ArrayList<>(pointcuts.subList(0, limit));
		}
		return new ArrayList<>();
	}

	/**
	 * @return the occurrences
	 */
	public ArrayList<String> getOccurrences() {
		return occurrences;
	}

	/**
	 * @return the pointcutsDetails
	 */
	public ArrayList<PointcutDetails> getPointcutsDetails() {
		return pointcutsDetails;
	}

	public String getScope() {
		return scope;
	}

	public String getElement() {
		return element;
	}

	public String getPointCut() {
		return pointCut;
	}

	public String getError() {
		return error;
	}

	public String getOccurence() {
		return occurence;
	}

	/**
	 * Resolves the start node, then rebuilds all result lists through findPointcut. Any exception
	 * from the climb, for example a failed cast on an unexpected tree shape, becomes an error key
	 * plus the exception text instead of propagating.
	 */
	@Override
	public void run() {

		if (node == null) {
			if (ast == null) {
				this.error = "action.IdentifyOccuranceAction.error.ast";
				return;
			}

			// Maps offset and length onto a node of the tree, which becomes the first rung of the
			// climb.
			node = NodeFinder.find(ast, offset, length);

			// A selected expression statement is replaced by its expression, so the climb starts
			// at the call, assignment or other expression and gets its more specific pointcut
			// kind; the statement is still reached one step later as the parent.
			if (node instanceof ExpressionStatement) {
				node = ((ExpressionStatement) node).getExpression();
			}
		}

		try {
			// The lists must exist before findPointcut, which appends to them and reads
			// pointcuts.size() to decide when to stop.
			pointcutTypes = new ArrayList<>();
			pointcuts = new ArrayList<>();
			pointcutsDetails = new ArrayList<>();
			occurrences = new ArrayList<>();

			// Appends in climb order, innermost node first.
			findPointcut(node);

			if (element != null) {
				// Remove line separators from element
				element = element.replace("\n", " ").replace("\r", "");
			}
		} catch (Exception e) {
			// The exception text follows the key directly, with no separator.
			this.error = "action.IdentifyOccuranceAction.reason.unknown"
					+ e.toString();
		}
	}
	
	/**
	 * Records one pointcut for each level from node upward that forms one. The inner loop retries
	 * with the parent while the current node yields nothing. After a pointcut is recorded, node
	 * moves to that node's parent and the outer loop starts a new step, so selecting x in foo(x)
	 * records x, then the call, then its statement, the enclosing blocks, the method and the
	 * class. The climb ends when it leaves the top type after having recorded something, or after
	 * the root fallback has recorded one class pointcut.
	 */
	public void findPointcut(ASTNode node)  {
		// Offset and length of the most recently recorded node; each step's fresh details start
		// with these values.
		int startPos = 0;
		int rangeLength = 0;
		CompilationUnit unit = null;
		AnchorVisitor anchorVisitor;
		ASTNode anchor, temp, scope;
		Vector<ASTNode> matches;
		List args;
		MethodDeclaration method;
		// History of visited nodes across steps. Branches read order.get(0), the oldest entry
		// since the last clear, to decide whether to narrow their pointcut to that child, and
		// clear the list once they have.
		List<ASTNode> order = new ArrayList<>();

		while (node != null) {			
			element = null;
			pointCut = null;
			this.scope = null;
			occurence = null;
			// Resetting here keeps a step that records nothing of its own from carrying the
			// previous step's element, scope or occurrence forward.
			pointcutTypeName = "";
			pointcutDetails = new PointcutDetails();
			// Provisional range only; it is overwritten with this step's own node range when the
			// pointcut is recorded.
			pointcutDetails.setOffset(startPos);
			pointcutDetails.setRange(rangeLength);
			
			// anchor stays null throughout, so every getOccurrenceIndex call in the branches
			// passes a null bound to setAnchor; bounded counts are made only in getAnchorNames,
			// with each anchor match as the bound.
			anchor = null;

			// climb up the tree until a node yields a pointcut
			while (true) {
				// getEnclosingMethod counts the node itself, so a MethodDeclaration is its own
				// method; the type is looked up from the method when there is one, otherwise from
				// the node, and a TypeDeclaration node is its own scope.
				method = getEnclosingMethod(node);
				scope = getEnclosingType(!(method == null) ? method : node);
				
				// AnchorVisitor scans the whole enclosing method relative to node; getAnchorNames
				// later casts each of its matches to a MethodInvocation and reads the first
				// argument as a string literal.
				if (method != null) {
					anchorVisitor = new AnchorVisitor(node);
					method.accept(anchorVisitor);
					matches = anchorVisitor.getMatch();
				} else {
					// Outside a method there are no anchor matches; getAnchorNames then returns
					// null without reading matches.
					matches = null;
				}

				// No enclosing type: the climb has passed the top-level type, or it started
				// outside any type, as on an import or the package declaration.
				if (scope == null) {
					// Once anything has been recorded, reaching here ends the climb; the fallback
					// below runs only when nothing was found yet.
					if (pointcuts.size() != 0) {
						return;
					}

					// Jumps straight to the root. For a CompilationUnit the first declared type
					// becomes both scope and node, and setting unit changes the later steps so
					// that only this one class pointcut is recorded before returning.
					if (!(node instanceof CompilationUnit)) {
						node = node.getRoot();
					}

					if (node instanceof CompilationUnit) {
						unit = (CompilationUnit) node;
						List types = unit.types();
						// A unit without types records nothing and returns with all lists empty.
						if (types == null || types.size() < 1) {
							return;
						}
						scope = (ASTNode) types.get(0);
						node = (ASTNode) types.get(0);
					}
				}

				// Shared inputs for every branch; with no enclosing method, as for field
				// initializers, methodSignature is null and methodSignatureDetails holds two empty
				// strings.
				String qualifiedClassName = getQualifiedClassName(scope);
				String methodSignature = getMethodHeader(method);
				// Return type and parameter text from bindings; null when any parameter binding is
				// unresolved, which the details builders treat as absent.
				ArrayList<String> methodSignatureDetails = getMethodSignatureDetails(method);

				// Every visited node is appended, whether or not it yields a pointcut, so an
				// enclosing branch can see the child it was reached from.
				order.add(node);
				// A matching branch sets the current pointcut and leaves with break found; a
				// branch that finds nothing falls through to the retry with the parent at the end
				// of the block.
				found: {
					// A selected name is tried first as a variable reference and then as an
					// assignment target, each visitor running on the name node alone.
					if (node instanceof Name) {
						// The name also goes to the head of order, so it appears twice; the
						// array-initializer branch removes the copy, and the assignment branch
						// relies on the resulting size of three.
						order.add(0, node);
						Name name = (Name)node;
						String elementName = name.toString();

						VariableReferenceVisitor varReferenceVisitor = new VariableReferenceVisitor(elementName, false);
						// A match from the visitor makes this a VariableReferencePointcut for the
						// name.
						node.accept(varReferenceVisitor);
						if (varReferenceVisitor.getMatch().size() > 0) {
							// Numbers the visitor's first match among all matching references in
							// the enclosing method, or in the type's field declarations and
							// initializers when there is no method.
							int occurrence = getOccurrenceIndex((method ==null)?scope:method,
										(ASTNode) varReferenceVisitor.getMatch().get(0), 
										new VariableReferenceVisitor(elementName, false), anchor);
							// Per-anchor occurrence counts for the same element, keyed by anchor
							// name; null outside a method.
							HashMap<String, String> anchors = getAnchorNames(node, 
									new VariableReferenceVisitor(elementName, false), method, matches, scope);

							element = elementName;
							pointCut = getVariableReferencePointcut(qualifiedClassName, methodSignature, elementName, occurrence);
							pointcutDetails = getVariableReferencePointcutDetails(qualifiedClassName, 
											(method == null) ?"":method.getName().getIdentifier(), methodSignatureDetails, element, occurrence, anchors);
							this.scope = methodSignature;
							occurence = occurrence+"";
							pointcutTypeName = "VariableReferencePointcut";
							break found;
						}
						
						// Get the match of the element.
						AssignmentVisitor aVisitor = new AssignmentVisitor(elementName, false);
						// Without a reference match, the name is tried as the target of an
						// assignment, numbered the same way.
						node.accept(aVisitor);

						if (aVisitor.getMatch().size() > 0) {
							// Compute the index of the occurence.
							int occurrence = getOccurrenceIndex((method==null)?scope:method,
										(ASTNode) aVisitor.getMatch().get(0), 
										new AssignmentVisitor(elementName, false), anchor);
							HashMap<String, String> anchors = getAnchorNames(node, 
									new AssignmentVisitor(elementName, false), method, matches, scope);
							element = elementName;
							pointCut = getAssignmentPointcut(qualifiedClassName, methodSignature, elementName, occurrence);
							pointcutDetails = getAssignmentPointcutDetails(qualifiedClassName, (method == null) ?"":method.getName().getIdentifier(), methodSignatureDetails, element, occurrence, anchors);
							this.scope = methodSignature;
							occurence = occurrence+"";
							pointcutTypeName = "AssignmentPointcut";
							break found;
						}
					} else if (node instanceof Block) {
						// Compute the index of the occurrence.
						int occurrence = getOccurrenceIndex((method==null)?scope:method, node, 
									new GenericVisitor("org.eclipse.jdt.core.dom.Block", true), anchor);
						// Blocks are numbered among all blocks of the method or type; the text
						// carries only class, header and number, while the details keep the
						// block's source text as entity.
						HashMap<String, String> anchors = getAnchorNames(node, 
								new GenericVisitor("org.eclipse.jdt.core.dom.Block", true), method, matches, scope);
						pointCut = getBlockPointcut(qualifiedClassName, methodSignature, occurrence);
						pointcutDetails = getBlockPointcutDetails(qualifiedClassName, (method == null) ?"":method.getName().getIdentifier(), methodSignatureDetails, node.toString(), occurrence, anchors);
						element = node.toString();
						occurence = occurrence+"";
						pointcutTypeName = "BlockPointcut";
						break found;
					} else if (node instanceof MethodInvocation || node instanceof SuperMethodInvocation) {
						// The called method's simple name, from either call form, is what
						// MethodCallVisitor matches and what the pointcut names as entity.
						String methodName;
						if (node instanceof MethodInvocation) {
							MethodInvocation mc = (MethodInvocation)node;
							methodName = mc.getName().getIdentifier();
						} else {
							SuperMethodInvocation smc = (SuperMethodInvocation)node;
							methodName = smc.getName().getIdentifier();
						}
						
						// Counts calls with the same simple name, so with two print calls before
						// the selected print call in the method the index is 3.
						int occurrence = getOccurrenceIndex((method == null) ? scope : method, node, 
								new MethodCallVisitor(methodName), anchor);
						HashMap<String, String> anchors = getAnchorNames(node, 
								new MethodCallVisitor(methodName), method, matches, scope);

						element = node.toString();
						pointCut = getMethodCallPointcut(qualifiedClassName,
								methodSignature, methodName, occurrence);
						List args2;
						if (node instanceof MethodInvocation) {
							args2 = ((MethodInvocation)node).arguments();
						} else {
							args2 = ((SuperMethodInvocation)node).arguments();
						}
						// The call's argument expressions are passed on; the details keep their
						// source texts both joined with commas and one per entry.
						pointcutDetails = getMethodCallPointcutDetails(qualifiedClassName, (method == null) ? "" : method.getName().getIdentifier(), 
								args2, getMethodSignatureDetails(method), methodName, occurrence, anchors);
						this.scope = methodSignature;
						occurence = occurrence + "";
						pointcutTypeName = "MethodCallPointcut";

						// If the child this step came from is one of the call's arguments, the
						// pointcut is narrowed to it. With x selected in foo(a, x), order.get(0)
						// is x at index 1, so the text becomes an epc line ending in
						// .getArgument(2), and limit grows because x is a name.
						if (!order.isEmpty()) {
							ASTNode temp2 = order.get(0);
							int argAt = 0;

							if (node instanceof MethodInvocation) {
								argAt = ((MethodInvocation) node).arguments()
										.indexOf(temp2);                                                                   
							} else {
								argAt = ((SuperMethodInvocation) node).arguments()
										.indexOf(temp2);
							}

							// indexOf compares with equals, which for AST nodes is identity, so
							// only the direct child matches; -1 leaves the pointcut whole and
							// order uncleared.
							if (argAt > -1) {
								if (temp2 instanceof Name || temp2 instanceof MethodInvocation) {
									limit++;
								}
								
								// Dropping the last character removes the closing semicolon so an
								// accessor can be appended; the narrowed text ends without a
								// semicolon, and the leading mcpc is replaced by epc.
								pointCut = pointCut.substring(0, pointCut.length() - 1);
								pointCut = pointCut + ".getArgument(" + (argAt + 1) + ")";
								pointCut = pointCut.replaceAll("^mcpc", "epc");
								order.clear();
							}

						}
						break found;

					} else if (node instanceof ClassInstanceCreation) {
						// Constructor calls are numbered by instantiated type; typeBinding is the
						// type's source text, not a resolved binding.
						ClassInstanceCreation cc = (ClassInstanceCreation) node;
						String typeBinding = cc.getType().toString();

						// Outside a method, as in a field initializer, occurrences are counted
						// over the type's field declarations and initializers and the details
						// carry an empty method name.
						if (method == null) {
							int occurrence = getOccurrenceIndex(scope, node,
									new NewCallVisitor(cc.getType()), anchor);
							HashMap<String, String> anchors = getAnchorNames(node, 
									new NewCallVisitor(cc.getType()), null, matches, scope);

							element = node.toString();
							pointCut = getNewCallPointcut(qualifiedClassName, methodSignature, typeBinding, occurrence);
							pointcutDetails = getNewCallPointcutDetails(qualifiedClassName, "", ((ClassInstanceCreation)node).arguments(), methodSignatureDetails, typeBinding, occurrence, anchors);
							this.scope = methodSignature;
							occurence = occurrence + "";
							pointcutTypeName = "NewCallPointcut";

							args = cc.arguments();
							// Only a selection that is one of this call's arguments is chained.
							if (!order.isEmpty() && args.contains(order.get(0))) {
								boolean incrementLimit = false;
								temp = order.get(0);

								if (temp instanceof Name || temp instanceof MethodInvocation) {
									incrementLimit = true;
								}
								
								// A nested constructor call as the child is not narrowed; other
								// argument kinds get .getArgument(n) with n 1-based, ncpc becoming
								// epc.
								if (!(temp instanceof ClassInstanceCreation)) {
									int argAt = args.indexOf(temp);
									
									if (incrementLimit) {
										limit++;
									}
								
									pointCut = pointCut.substring(0,
											pointCut.length() - 1);
									pointCut = pointCut + ".getArgument("
											+ (argAt + 1) + ")";
									pointCut = pointCut.replaceAll("^ncpc", "epc");
									order.clear();
								}
							}
						} else {
							// Inside a method the same narrowing applies, with the index counted
							// in the method and anchors resolved against it.
							int occurrence = getOccurrenceIndex(method, node,
									new NewCallVisitor(cc.getType()), anchor);
							HashMap<String, String> anchors = getAnchorNames(node, 
									new NewCallVisitor(cc.getType()), method, matches, scope);

							element = node.toString();
							pointCut = getNewCallPointcut(qualifiedClassName, methodSignature, typeBinding, occurrence);
							pointcutDetails = getNewCallPointcutDetails(qualifiedClassName, (method == null) ?"":method.getName().getIdentifier(), ((ClassInstanceCreation)node).arguments(), methodSignatureDetails, typeBinding, occurrence, anchors);
							this.scope = methodSignature;
							occurence = occurrence + "";
							pointcutTypeName = "NewCallPointcut";

							args = cc.arguments();
							if (!order.isEmpty() && args.contains(order.get(0))) {
								temp = order.get(0);

								if (temp instanceof Name || temp instanceof MethodInvocation) {
									limit++;
								}
								
								if (!(temp instanceof ClassInstanceCreation)) {
									int argAt = args.indexOf(temp) + 1;
									pointCut = pointCut.substring(0, pointCut.length() - 1);
									pointCut = pointCut + ".getArgument(" + argAt + ")";
									pointCut = pointCut.replaceAll("^ncpc", "epc");
									order.clear();
								}
							}
						}
						break found;
					} else if (node instanceof FieldDeclaration) {
						// A field declaration is described by its first fragment; its pointcut is
						// not numbered by occurrence and leaves this.scope and occurence as reset.
						FieldDeclaration fd = (FieldDeclaration) node;
						List fields = fd.fragments();
						if (fields != null && !fields.isEmpty()) {
							VariableDeclarationFragment frag = (VariableDeclarationFragment) fd
									.fragments().get(0);
						
							String vName = frag.getName().getIdentifier();
							element = node.toString();
							// The fragment index counts same-named fields of the type up to this
							// one, with 1 as fallback.
							pointCut = getFieldDeclarationPointcut(qualifiedClassName, vName, fd.fragments() != null && !fd.fragments().isEmpty() ? getFragmentIndex((VariableDeclarationFragment)fd.fragments().get(0)) : "1");
							pointcutDetails = getFieldDeclarationPointcutDetails(qualifiedClassName, vName);
							pointcutTypeName = "FieldDeclarationPointcut";
						}
						break found;
						
					} else if (node instanceof VariableDeclarationFragment) {
						// A fragment directly under a field declaration gets a field pointcut; any
						// other fragment becomes a local variable declaration numbered within the
						// method.
						if (node.getParent() instanceof FieldDeclaration) {
							VariableDeclarationFragment fd = (VariableDeclarationFragment) node;
							String vName = fd.getName().getIdentifier();
							element = node.toString();
							pointCut = getFieldDeclarationPointcut(
									qualifiedClassName, vName, getFragmentIndex((VariableDeclarationFragment)node));
							pointcutDetails = getFieldDeclarationPointcutDetails(qualifiedClassName, vName);
							pointcutTypeName = "FieldDeclarationPointcut";
						} else {
							VariableDeclarationFragment vdf = (VariableDeclarationFragment) node;

							String name = vdf.getName().getIdentifier();
							// Numbered among local declarations of the same name in the method or
							// type.
							int occurrence = getOccurrenceIndex(
									(method == null) ? scope : method,
									node, new LocalVariableDeclarationVisitor(name),
									anchor);

							HashMap<String, String> anchors = getAnchorNames(node, 
									new LocalVariableDeclarationVisitor(name),
									method, matches, scope);

							element = node.toString();
							pointCut = getLocalVariableDeclarationPointcut(
									qualifiedClassName, methodSignature, name,
									occurrence);
							pointcutDetails = getLocalVariableDeclarationPointcutDetails(
									qualifiedClassName,
									(method == null) ? "" : method.getName().getIdentifier(), getMethodSignatureDetails(method),
									name, occurrence, anchors);
							this.scope = methodSignature;
							occurence = occurrence + "";
							pointcutTypeName = "LocalVariableDeclarationPointcut";
						}
						// When reached from a child that is not itself a fragment, such as the
						// call in int x = foo(), the pointcut is narrowed to the declaration's
						// initializer: lvpc or fdpc becomes epc and .getInitializer() replaces the
						// semicolon.
						if (!order.isEmpty()) {
							temp = order.get(0);
							if (!(temp instanceof VariableDeclarationFragment)) {
								pointCut = pointCut.substring(0,
										pointCut.length() - 1);
								pointCut = pointCut + ".getInitializer()";
								pointCut = pointCut.replaceAll("^lvpc", "epc");
								pointCut = pointCut.replaceAll("^fdpc", "epc");
								order.clear();
							}
						}
						break found;
					} else if (node instanceof ArrayInitializer
							&& (node.getParent() instanceof VariableDeclarationFragment || node
									.getParent() instanceof ArrayCreation)) {
						// Only an initializer directly under a declaration or array creation is
						// handled; nested initializers fall through so the climb reaches the
						// outermost one, and the path back down is rebuilt from order.
						Type t = ArrayInitializerVisitor
								.getInitializerType((ArrayInitializer) node);
						// A null element type leaves the branch without a pointcut and the climb
						// moves to the parent.
						if (t != null) {
							int occurrence = getOccurrenceIndex((method == null) ? scope : method, node,
									new ArrayInitializerVisitor(t), anchor);
							HashMap<String, String> anchors = getAnchorNames(node,
									new ArrayInitializerVisitor(t), method, matches, scope);

							element = node.toString();
							pointCut = getArrayInitializerPointcut(
									qualifiedClassName, methodSignature, t.toString(),
									occurrence);
							pointcutDetails = getArrayInitializerPointcutDetails(
									qualifiedClassName,
									(method == null) ? "" : method.getName()
											.getIdentifier(), getMethodSignatureDetails(method),
											t.toString(), occurrence, anchors);
							// Number of top-level entries in this initializer, for example 2 for
							// {{1,2},{3,4}}.
							int pos = 0;
							if (((ArrayInitializer)node).expressions() != null) {
								pos = ((ArrayInitializer)node).expressions().size();
							}
							pointcutDetails.setPointcutEntityListPosition(pos);
							this.scope = methodSignature;
							occurence = occurrence + "";
							pointcutTypeName = "ArrayInitializerPointcut";

							// Duplicates are dropped keeping first positions, which removes the
							// head copy of a selected name, and the list is reversed so the walk
							// runs from this initializer down to the original selection.
							order = new ArrayList<>(new LinkedHashSet<>(order));
							Collections.reverse(order);
							for (ASTNode currentNode : order) {
								ASTNode parent = currentNode.getParent();
								if (parent != null) {
								
									// Each node in a list-valued parent property adds a 1-based
									// accessor; a node in a single-valued property, such as this
									// initializer under its declaration, adds nothing. Selecting 4
									// in int[][] m = {{1,2},{3,4}} ends with
									// .getInitializer(2).getExpression(2); and only a
									// getExpression step turns aipc into epc.
									StructuralPropertyDescriptor structuralDescriptor = currentNode 
											.getLocationInParent();
									Object o = parent
											.getStructuralProperty(structuralDescriptor);
									if (o instanceof List) {
										int index = ((List)o).indexOf(currentNode);
										
										if (currentNode instanceof ArrayInitializer) {
											pointCut = pointCut.substring(0, pointCut.length() - 1);
											pointCut = pointCut + ".getInitializer(" + (index + 1) + ");";
										} else {
											pointCut = pointCut.substring(0, pointCut.length() - 1);
											pointCut = pointCut + ".getExpression(" + (index + 1) + ");";
											pointCut = pointCut.replaceAll("^aipc", "epc");
										}
									}
								}
							}
							// Cleared unconditionally here, while the other branches clear only
							// after narrowing.
							order.clear();
							break found;
						}
					} else if (node instanceof BreakStatement
							|| node instanceof ContinueStatement
							|| node instanceof ReturnStatement
							|| node instanceof ThrowStatement
							|| node instanceof ExpressionStatement
							|| node instanceof EmptyStatement) {
						// Simple statements are identified by their trimmed source text, which is
						// both the entity and what StatementVisitor matches for numbering.
						Statement st = (Statement) node;
						String name = st.toString().trim();
						// Compute the index of the occurence.
						int occurrence = getOccurrenceIndex(
								(method == null) ? scope : method, node,
								new StatementVisitor(st), anchor);
						HashMap<String, String> anchors = getAnchorNames(node, new StatementVisitor(st), method, matches, scope);
						element = name;
						pointCut = getStatementPointcut(qualifiedClassName,
								methodSignature, name, occurrence);
						pointcutDetails = getStatementPointcutDetails(qualifiedClassName,
								(method == null) ? "" : method.getName().getIdentifier(), getMethodSignatureDetails(method),
								name, occurrence, anchors);
						this.scope = methodSignature;
						occurence = occurrence + "";
						pointcutTypeName = "StatementPointcut";
						break found;
					} else if (node instanceof ArrayCreation) {
						// The visitor receives the element type, which is int for both new int[3]
						// and new int[2][2].
						ArrayCreation ac = (ArrayCreation)node;
						Type t = ac.getType().getElementType();

						int occurrence = getOccurrenceIndex((method==null)?scope:method, node,
								new ArrayCreationVisitor(t), anchor);
						HashMap<String, String> anchors = getAnchorNames(node,
								new ArrayCreationVisitor(t), method, matches, scope);

						element = node.toString();
						pointCut = getArrayCreationPointcut(qualifiedClassName, methodSignature, t.toString(), occurrence);
						pointcutDetails = getArrayCreationPointcutDetails(qualifiedClassName, (method==null)?"":method.getName().getIdentifier(), getMethodSignatureDetails(method), t.toString(), occurrence, anchors);
						this.scope = methodSignature;
						occurence = occurrence+"";
						pointcutTypeName = "NewArrayPointcut";

						// A child in the dimensions list narrows the pointcut to that dimension,
						// napc becoming epc; selecting m in new int[n][m] gives .getDimension(2),
						// and limit grows for a name or call.
						if (!order.isEmpty()) {
							temp = order.get(0);
							StructuralPropertyDescriptor structuralDescriptor = temp.getLocationInParent();
							ASTNode parent = temp.getParent();
							int index = 0;
							
							if (parent != null && structuralDescriptor != null) {
								Object o = temp.getParent().getStructuralProperty(structuralDescriptor);
								if (o instanceof List) {
									index = ((List)o).indexOf(temp);
								}
							}
							
							if (!(temp instanceof ArrayCreation)) {
								if (temp instanceof Name || temp instanceof MethodInvocation) {
									limit++;
								}
								
								pointCut = pointCut.substring(0, pointCut.length() - 1);
								pointCut = pointCut
										+ ".getDimension(" + (index + 1) + ")";
								pointCut = pointCut.replaceAll("^napc", "epc");
								order.clear();
							}
						}
						break found;
					} else if (node instanceof Initializer) {
						// An initializer directly in a class yields that class's pointcut with
						// occurrence 1; any other initializer has its body numbered among the
						// blocks found in scope and becomes a block pointcut with a null header.
						Initializer i = (Initializer) node;
						if (i.getParent() instanceof TypeDeclaration) {
							element = ((TypeDeclaration)scope).getName().getIdentifier();
							pointCut = getClassPointcut(getQualifiedClassName(scope), 1);
							pointcutDetails = getClassPointcutDetails(getQualifiedClassName(scope));
							pointcutTypeName = "ClassPointcut";
						} else {
							int occurrence = getOccurrenceIndex(scope, i.getBody(),
									new GenericVisitor("org.eclipse.jdt.core.dom.Block", true), anchor);
							pointCut = getBlockPointcut(qualifiedClassName, null, occurrence);
							pointcutDetails = getBlockPointcutDetails(qualifiedClassName, "", new ArrayList<String>(), i.getBody().toString(), occurrence, null);
							occurence = occurrence+"";
							pointcutTypeName = "BlockPointcut";
						}
						break found;
					} else if (node instanceof SynchronizedStatement) {
						// The lock expression's text is the entity; the count advances only for
						// earlier synchronized statements whose lock expression has the same tree
						// shape.
						SynchronizedStatement sms = (SynchronizedStatement)node;
						Expression exp = sms.getExpression();

						int occurrence = getOccurrenceIndex(
								(method == null) ? scope : method, node, exp,
								new GenericVisitor("org.eclipse.jdt.core.dom.SynchronizedStatement", true), anchor);

						HashMap<String, String> anchors = getAnchorNames(node,
								new GenericVisitor("org.eclipse.jdt.core.dom.SynchronizedStatement", true),
								method, matches, scope, exp);

						element = node.toString();
						pointCut = getSynchronizedStatementPointcut(
								qualifiedClassName, methodSignature, exp.toString(),
								occurrence);
						pointcutDetails = getSynchronizedStatementPointcutDetails(
								qualifiedClassName,
								(method == null) ? "" : method.getName()
										.getIdentifier(), getMethodSignatureDetails(method),
								exp.toString(),
								occurrence, anchors);
						this.scope = methodSignature;
						occurence = occurrence + "";
						pointcutTypeName = "SynchronizedStatementPointcut";
						break found;
					} else if (node instanceof IfStatement) {
						// Climbs while the parent is also an if, as in an else-if chain, so the
						// outermost if is described and numbered by its condition.
						while (node.getParent() instanceof IfStatement) {
							node = (IfStatement) node.getParent();
						}

						IfStatement is = (IfStatement) node;

						Expression exp = is.getExpression();

						int occurrence = getOccurrenceIndex(
								(method == null) ? scope : method, node, exp,
								new IfStatementVisitor(
										IfStatementVisitor.IfVisitorType.IF), anchor);

						HashMap<String, String> anchors = getAnchorNames(node,
								new IfStatementVisitor(
										IfStatementVisitor.IfVisitorType.IF), method,
										matches, scope, exp);

						element = node.toString();
						pointCut = getIfStatementPointcut(qualifiedClassName,
								methodSignature, exp.toString(), occurrence);
						pointcutDetails = getIfStatementPointcutDetails(qualifiedClassName,
								(method == null) ? "" : method.getName().getIdentifier(), getMethodSignatureDetails(method),
								exp.toString(), occurrence, anchors);
						this.scope = methodSignature;
						occurence = occurrence + "";
						pointcutTypeName = "IfStatementPointcut";
						// Only a child lying inside the condition narrows the pointcut to
						// .getCondition(), ispc becoming epc; a child in a branch body leaves it
						// whole.
						if (!order.isEmpty()) {
							temp = order.get(0);
							if (!(temp instanceof IfStatement) && isWithin(temp, exp)) {
								if (temp instanceof Name || temp instanceof MethodInvocation) {
									limit++;
								}
								
								pointCut = pointCut
										.substring(0, pointCut.length() - 1);
								pointCut = pointCut + ".getCondition()";
								pointCut = pointCut.replaceAll("^ispc", "epc");
								order.clear();
							}
						}
						break found;

					} else if (node instanceof WhileStatement) {
						// Loops follow the if pattern: numbered among loops of the same kind with
						// a matching condition, with the condition's text as entity.
						WhileStatement ws = (WhileStatement) node;

						Expression exp = ws.getExpression();

						int occurrence = getOccurrenceIndex(
								(method == null) ? scope : method, node, exp,
								new GenericVisitor(
										"org.eclipse.jdt.core.dom.WhileStatement", true),
								anchor);

						HashMap<String, String> anchors = getAnchorNames(node,
								new GenericVisitor(
										"org.eclipse.jdt.core.dom.WhileStatement", true),
								method, matches, scope, exp);

						element = node.toString();
						pointCut = getWhileStatementPointcut(qualifiedClassName,
								methodSignature, exp.toString(), occurrence);
						pointcutDetails = getWhileStatementPointcutDetails(qualifiedClassName,
								(method == null) ? "" : method.getName().getIdentifier(), getMethodSignatureDetails(method),
								exp.toString(), occurrence, anchors);
						this.scope = methodSignature;
						occurence = occurrence + "";
						pointcutTypeName = "WhileStatementPointcut";
						break found;
					} else if (node instanceof DoStatement) {
						DoStatement ds = (DoStatement) node;

						Expression exp = ds.getExpression();

						int occurrence = getOccurrenceIndex(
								(method == null) ? scope : method, node, exp,
								new GenericVisitor(
										"org.eclipse.jdt.core.dom.DoStatement", true),
								anchor);

						HashMap<String, String> anchors = getAnchorNames(node,
								new GenericVisitor(
										"org.eclipse.jdt.core.dom.DoStatement", true),
								method, matches, scope, exp);

						element = node.toString();
						pointCut = getDoStatementPointcut(qualifiedClassName,
								methodSignature, exp.toString(), occurrence);
						pointcutDetails = getDoStatementPointcutDetails(qualifiedClassName,
								(method == null) ? "" : method.getName().getIdentifier(), getMethodSignatureDetails(method),
								exp.toString(), occurrence, anchors);
						this.scope = methodSignature;
						occurence = occurrence + "";
						pointcutTypeName = "DoStatementPointcut";
						break found;
					} else if (node instanceof ForStatement) {
						ForStatement is = (ForStatement) node;

						Expression exp = is.getExpression();
						
						int occurrence = getOccurrenceIndex(
								(method == null) ? scope : method, node, exp,
								new GenericVisitor(
										"org.eclipse.jdt.core.dom.ForStatement", true),
								anchor);

						HashMap<String, String> anchors = getAnchorNames(node,
								new GenericVisitor(
										"org.eclipse.jdt.core.dom.ForStatement", true),
								method, matches, scope, exp);

						element = node.toString();
						// A for statement without a condition uses the empty string as entity, and
						// its occurrence count then treats every earlier for statement as a match.
						String exp2 = "";
						if (exp != null) {
							exp2 = exp.toString();
						}
						
						pointCut = getForStatementPointcut(qualifiedClassName,
								methodSignature, exp2, occurrence);
						pointcutDetails = getForStatementPointcutDetails(qualifiedClassName,
								(method == null) ? "" : method.getName().getIdentifier(), getMethodSignatureDetails(method),
								exp2, occurrence, anchors);
						this.scope = methodSignature;
						occurence = occurrence + "";
						pointcutTypeName = "ForStatementPointcut";
						// As for if statements, only a child inside the condition narrows the
						// pointcut, fspc becoming epc.
						if (!order.isEmpty()) {
							temp = order.get(0);
							if (!(temp instanceof ForStatement) && isWithin(temp, exp)) {
								if (temp instanceof Name || temp instanceof MethodInvocation) {
									limit++;
								}
								
								pointCut = pointCut.substring(0, pointCut.length() - 1);
								pointCut = pointCut + ".getCondition()";
								pointCut = pointCut.replaceAll("^fspc", "epc");
								order.clear();
							}
						}
						break found;
					} else if (node instanceof SwitchStatement) {

						// Switch statements are numbered by their selector expression; narrowing
						// depends on whether the climb passed a case label and whether the first
						// entry of order lies in that label's or the selector's expression.
						SwitchStatement st = (SwitchStatement) node;
						Expression exp = st.getExpression();
						
						int occurrence = getOccurrenceIndex(
								(method == null) ? scope : method, node, exp,
								new GenericVisitor(
										"org.eclipse.jdt.core.dom.SwitchStatement", true),
								anchor);

						HashMap<String, String> anchors = getAnchorNames(node,
								new GenericVisitor(
										"org.eclipse.jdt.core.dom.SwitchStatement",
										true), method, matches, scope, exp);

						element = node.toString();
						pointCut = getSwitchStatementPointcut(qualifiedClassName,
								methodSignature, exp.toString(), occurrence);
						pointcutDetails = getSwitchStatementPointcutDetails(qualifiedClassName,
								(method == null) ? "" : method.getName().getIdentifier(), getMethodSignatureDetails(method),
								exp.toString(), occurrence, anchors);
						this.scope = methodSignature;
						occurence = occurrence + "";
						pointcutTypeName = "SwitchStatementPointcut";
						if (!order.isEmpty()) {
							// The scan covers all of order, not just its head, to detect a name or
							// call, any expression and a case label; c ends as the last case label
							// seen.
							boolean hasName = false, 
									hasExp = false,
									hasCase = false;
									
							SwitchCase c = null;
							for (ASTNode temp2 : order) {
								temp = temp2;
								if (temp instanceof Name || temp instanceof MethodInvocation) {
									hasName = true;
								} 
								
								if (temp instanceof Expression) {
									hasExp = true;
								 } else if (temp instanceof SwitchCase) {
									 hasCase = true;
									 c = (SwitchCase)temp;
								 }
							}
							
							// Only a selection within the switch's or the case's own expression
							// is a condition.
							hasExp = hasExp && isWithin(order.get(0), hasCase ? c.getExpression() : exp);
							if (hasName && hasExp) {
								limit++;
							}
							
							// Selecting 2 in case 2: gives an epc line ending .getCase("2",
							// 1).getCondition(); selecting the label itself gives the same getCase
							// accessor with prefix cspc; a default label is written as default.
							if (hasCase) {
								String Case = (c.getExpression() == null) ? "default" : c.getExpression().toString();
								pointCut = pointCut.substring(0, pointCut.length() - 1);
								pointCut = pointCut + ".getCase(\"" + Case + "\", " + getCaseIndex(c) + ")"
										+ (hasExp ? ".getCondition()" : "");
								pointCut = pointCut.replaceAll("^sspc", hasExp ? "epc" : "cspc");
							} else if (hasExp) {
								pointCut = pointCut.substring(0, pointCut.length() - 1);
								pointCut = pointCut + ".getCondition()";
								pointCut = pointCut.replaceAll("^sspc", "epc");
							}
							order.clear();
						}
						break found;
					} else if (node instanceof TryStatement) {
						// Try statements are numbered among all try statements of the method or
						// type; the pointcut carries no entity.
						int occurrence = getOccurrenceIndex(
								(method == null) ? scope : method, node,
								new GenericVisitor(
										"org.eclipse.jdt.core.dom.TryStatement", true),
								anchor);

						HashMap<String, String> anchors = getAnchorNames(node,
								new GenericVisitor(
										"org.eclipse.jdt.core.dom.TryStatement", true),
								method, matches, scope);

						element = node.toString();
						pointCut = getTryStatementPointcut(qualifiedClassName,
								methodSignature, occurrence);
						pointcutDetails = getTryStatementPointcutDetails(qualifiedClassName,
								(method == null) ? "" : method.getName().getIdentifier(), getMethodSignatureDetails(method),
								occurrence, anchors);
						this.scope = methodSignature;
						occurence = occurrence + "";
						pointcutTypeName = "TryStatementPointcut";
						// Coming up from a catch parameter, the pointcut is narrowed to that catch
						// clause and its exception, tspc becoming dpc; catch (IOException e) gives
						// .getCatch("IOException e").getException().
						if (!order.isEmpty()) {
							temp = order.get(0);
							if (temp instanceof SingleVariableDeclaration) {
								String name = "\""
										+ ((SingleVariableDeclaration) temp).toString()
										+ "\"";
								pointCut = pointCut.substring(0, pointCut.length() - 1);
								pointCut = pointCut + ".getCatch(" + name + ")";
								pointCut = pointCut + ".getException()";
								pointCut = pointCut.replaceAll("^tspc", "dpc");
								order.clear();
							}

						}
						break found;

					} else if (node instanceof SuperConstructorInvocation
							|| node instanceof ConstructorInvocation) {
						// this() and super() calls get one pointcut for the enclosing constructor
						// with no occurrence number; an argument child narrows it to
						// .getArgument(n), mcpc becoming epc, and a name argument raises limit.
						element = node.toString();
						pointCut = getConstructorInvocationPointcut(
								qualifiedClassName, methodSignature);
						pointcutDetails = getConstructorInvocationPointcutDetails(qualifiedClassName, getMethodSignatureDetails(method));
						this.scope = methodSignature;
						pointcutTypeName = "ConstructorInvocationPointcut";
						// Arguments of this()/super() calls narrow the pointcut the same way
						// method calls do.
						args = (node instanceof SuperConstructorInvocation) ? ((SuperConstructorInvocation) node).arguments()
								: ((ConstructorInvocation) node).arguments();
						if (!order.isEmpty() && args.contains(order.get(0))) {
							temp = order.get(0);
							if (temp instanceof Name) {
								limit++;
							}
							if (!(temp instanceof SuperConstructorInvocation || temp instanceof ConstructorInvocation)) {
								int argAt = args.indexOf(temp) + 1;
								pointCut = pointCut.substring(0, pointCut.length() - 1);
								pointCut = pointCut + ".getArgument(" + argAt + ")";
								pointCut = pointCut.replaceAll("^mcpc", "epc");
								order.clear();
							}
						}
						break found;
					} else if (node instanceof MethodDeclaration) {
						// method is this declaration itself; methods are numbered among
						// same-header methods of their type, and constructors get a constructor
						// pointcut instead.
						String methodName = method.getName().getIdentifier();
						element = methodSignature;
						if (!method.isConstructor()) {
							pointCut = getMethodPointcut(qualifiedClassName, methodName, methodSignature, getMethodOccurrence((MethodDeclaration)node));
							pointcutDetails = getMethodPointcutDetails(qualifiedClassName, method.getName().getIdentifier(), getMethodSignatureDetails(method), getParams(method));
							pointcutTypeName = "MethodPointcut";
						} else {
							pointCut = getConstructorPointcut(qualifiedClassName, methodSignature, getMethodOccurrence((MethodDeclaration)node));
							pointcutDetails = getConstructorPointcutDetails(qualifiedClassName, method.getName().getIdentifier(), getMethodSignatureDetails(method), getParams(method));
							pointcutTypeName = "ConstructorPointcut";
						}
						// Reached from a parameter declaration, the pointcut is narrowed to that
						// parameter, mpc becoming dpc; the second parameter gives
						// .getParameter(2).
						if (!order.isEmpty()) {
							temp = order.get(0);

							if (!(temp instanceof MethodDeclaration)) {
								if (temp instanceof SingleVariableDeclaration) {
									int index = ((MethodDeclaration)node).parameters().indexOf(temp) + 1;
									
									pointCut = pointCut.substring(0,
											pointCut.length() - 1);
									pointCut = pointCut
											+ ".getParameter(" + index + ")";
									pointCut = pointCut.replaceAll("^mpc", "dpc");
									order.clear();
								}
							}
						}
						break found;
						
					} else if (node instanceof TypeDeclaration) {
						// scope is this declaration, so the class pointcut names it and numbers it
						// among same-named member types of its parent, or 1 at top level.
						element = ((TypeDeclaration) scope).getName().getIdentifier();
						pointCut = getClassPointcut(getQualifiedClassName(scope), getTypeOccurrence((TypeDeclaration)scope));
						pointcutDetails = getClassPointcutDetails(getQualifiedClassName(scope));
						pointcutTypeName = "ClassPointcut";
						break found;
					} else if (node instanceof AnonymousClassDeclaration) {
						// An anonymous class is named through getQualifiedClassName on its own
						// node, with occurrence 1.
						AnonymousClassDeclaration acd = (AnonymousClassDeclaration) node;

						pointCut = getClassPointcut(getQualifiedClassName(acd), 1);
						pointcutDetails = getClassPointcutDetails(getQualifiedClassName(acd));
						pointcutTypeName = "ClassPointcut";
						break found;
					} else if (node instanceof ImportDeclaration) {
						// The class name comes from ClassVisitor run for the import node, with
						// occurrence 1.
						ImportDeclaration imd = (ImportDeclaration) node;
						pointCut = getClassPointcut(getQualifiedClassName(imd), 1);
						pointcutDetails = getClassPointcutDetails(getQualifiedClassName(imd));
						pointcutTypeName = "ClassPointcut";
						break found;
					} else if (node instanceof VariableDeclarationStatement) {
						// Only the first fragment is used, so int a = 1, b = 2; is described by a;
						// with no fragments the branch falls through to the parent.
						VariableDeclarationStatement vs = (VariableDeclarationStatement) node;
						if (!vs.fragments().isEmpty()) {
							VariableDeclarationFragment vf = (VariableDeclarationFragment) vs.fragments().get(0);
							if (vf.getParent() instanceof FieldDeclaration) {
								String vName = vf.getName().getIdentifier();
								element = vf.toString();
								pointCut = getFieldDeclarationPointcut(qualifiedClassName, vName, "1");
								pointcutDetails = getFieldDeclarationPointcutDetails(qualifiedClassName, vName);
								pointcutTypeName = "FieldDeclarationPointcut";
							} else {
								String name = vf.getName().getIdentifier();
								int occurrence = getOccurrenceIndex(
										(method == null) ? scope : method, vf,
										new LocalVariableDeclarationVisitor(name),
										anchor);
								HashMap<String, String> anchors = getAnchorNames(vf,
										new LocalVariableDeclarationVisitor(name),
										method, matches, scope);
								element = vf.toString();
								pointCut = getLocalVariableDeclarationPointcut(
										qualifiedClassName, methodSignature, name,
										occurrence);
								pointcutDetails = getLocalVariableDeclarationPointcutDetails(
										qualifiedClassName,
										(method == null) ? "" : method.getName()
												.getIdentifier(), getMethodSignatureDetails(method),
												name, occurrence, anchors);
								this.scope = methodSignature;
								occurence = occurrence + "";
								pointcutTypeName = "LocalVariableDeclarationPointcut";
							}
							break found;
						}
					} else if (node instanceof Expression) {
						if (node instanceof Assignment) {
							// An assignment is matched by the name it writes: a plain name, the
							// base array of a[i][j], which is a, or the field name of this.f or
							// super.f; other left-hand sides give no name and the climb moves on.
							Assignment assign = (Assignment) node;
							Expression left = assign.getLeftHandSide();
							String elementName = null;

							if (left instanceof Name) {
								Name name = (Name) left;
								elementName = name.toString();
							} else if (left instanceof ArrayAccess) {
								ArrayAccess array = (ArrayAccess) left;
								Expression t = array.getArray();
								while (t instanceof ArrayAccess) {
									t = ((ArrayAccess) t).getArray();
								}
								elementName = t.toString();
							} else if (left instanceof FieldAccess) {
								FieldAccess field = (FieldAccess) left;
								elementName = field.getName().toString();
							} else if (left instanceof SuperFieldAccess) {
								SuperFieldAccess field = (SuperFieldAccess) left;
								elementName = field.getName().toString();
							}
							if (elementName != null) {
								AssignmentVisitor aVisitor = new AssignmentVisitor(
										elementName, false);
								node.accept(aVisitor);

								if (aVisitor.getMatch().size() > 0) {
									int occurrence = getOccurrenceIndex(
											(method == null) ? scope : method, (ASTNode) aVisitor
													.getMatch().get(0),
											new AssignmentVisitor(elementName, false),
											anchor);
									HashMap<String, String> anchors = getAnchorNames(
											node,
											new AssignmentVisitor(elementName, false),
											method, matches, scope);
									element = elementName;
									pointCut = getAssignmentPointcut(qualifiedClassName,
											methodSignature, elementName, occurrence);
									pointcutDetails = getAssignmentPointcutDetails(qualifiedClassName,
											(method == null) ? "" : method.getName()
													.getIdentifier(),
													methodSignatureDetails,
											element,
											occurrence, anchors);
									this.scope = methodSignature;
									occurence = occurrence + "";
									pointcutTypeName = "AssignmentPointcut";
									// order has three entries when the climb went from a selected
									// name (entered twice) to this assignment, as with x selected
									// in x = 5, so the name counts as chained and limit grows.
									if (order.size() == 3 && order.get(0) instanceof Name) {
										limit++;
									}
									break found;
								}
							}
						} else if (node instanceof PrefixExpression) {
							// Prefix and postfix expressions such as ++i and i++ are matched by
							// ExpressionVisitor against the expression itself and numbered among
							// its matches in the method or type.
							Expression expression = (Expression) node;
							ExpressionVisitor aVisitor = new ExpressionVisitor(
									expression, false);
							node.accept(aVisitor);

							if (aVisitor.getMatch().size() > 0) {
								int occurrence = getOccurrenceIndex(
										(method == null) ? scope : method, (ASTNode) aVisitor
												.getMatch().get(0),
										new ExpressionVisitor(expression, false),
										anchor);
								HashMap<String, String> anchors = getAnchorNames(
										node, new ExpressionVisitor(expression, false),
										method, matches, scope);
								element = expression.toString();
								pointCut = getExpressionPointcut(qualifiedClassName,
										methodSignature, expression.toString(),
										occurrence);
								pointcutDetails = getExpressionPointcutDetails(qualifiedClassName, (method == null) ? ""
										: method.getName().getIdentifier(),
										methodSignatureDetails, element, occurrence,
										anchors);
								this.scope = methodSignature;
								occurence = occurrence + "";
								pointcutTypeName = "ExpressionPointcut";
								break found;
							}

						} else if (node instanceof PostfixExpression) {
							// Same handling as the prefix case, with the postfix expression's text
							// as entity.
							Expression expression = (Expression) node;
							ExpressionVisitor aVisitor = new ExpressionVisitor(
									expression, false);
							node.accept(aVisitor);

							if (aVisitor.getMatch().size() > 0) {
								int occurrence = getOccurrenceIndex(
										(method == null) ? scope : method, (ASTNode) aVisitor
												.getMatch().get(0),
										new ExpressionVisitor(expression, false),
										anchor);
								HashMap<String, String> anchors = getAnchorNames(
										node, new ExpressionVisitor(expression, false),
										method, matches, scope);
								element = expression.toString();
								pointCut = getExpressionPointcut(qualifiedClassName,
										methodSignature, expression.toString(),
										occurrence);
								pointcutDetails = getExpressionPointcutDetails(qualifiedClassName, (method == null) ? ""
										: method.getName().getIdentifier(),
										methodSignatureDetails, element, occurrence,
										anchors);
								this.scope = methodSignature;
								occurence = occurrence + "";
								pointcutTypeName = "ExpressionPointcut";
								break found;
							}
						}
					}

					// no pointcut for this node, retry with its parent
					node = node.getParent();
					// The retry continues only during a normal climb; after the root fallback has
					// set unit, or once the root's parent is reached, control leaves the inner
					// block.
					if (node != null && unit == null) {
						continue;
					}
				}

				// Records the pointcut with its own node's offset and length, then moves the climb
				// to that node's parent.
				if (node != null) {
					startPos = node.getStartPosition();
					rangeLength = node.getLength();
					pointcutDetails.setOffset(startPos);
					pointcutDetails.setRange(rangeLength);
					node = node.getParent();

					// Appended together so the four lists stay index-aligned.
					pointcutTypes.add(pointcutTypeName);
					pointcuts.add(pointCut);
					pointcutsDetails.add(pointcutDetails);
					occurrences.add(occurence);

					// During a normal climb the outer loop starts a new step from the parent;
					// after the root fallback the method returns with its single class pointcut.
					if (unit == null) {
						break;
					}
				}
				// Also reached when the climb ran off the top with nothing to record.
				return;
			}
		}
	}
	
	/**
	 * Position of a field fragment among same-named field fragments of its class, counted in
	 * declaration order up to and including it; fragments not directly in a class body, or not
	 * found, get "1".
	 */
	private static String getFragmentIndex(VariableDeclarationFragment fragment) {
		if (!(fragment.getParent() instanceof FieldDeclaration)) {
			return "1";
		}
		
		FieldDeclaration fd = (FieldDeclaration)fragment.getParent();
		if (!(fd.getParent() instanceof TypeDeclaration)) {
			return "1";
		}
		
		TypeDeclaration type = (TypeDeclaration)fd.getParent();
		int occurence = 0; 
		for (BodyDeclaration bd : (List<BodyDeclaration>)type.bodyDeclarations()) {
			if (!(bd instanceof FieldDeclaration)) {
				continue;
			}
			
			for (VariableDeclarationFragment frag : (List<VariableDeclarationFragment>)((FieldDeclaration)bd).fragments()) {
				if (frag.getName().toString().equals(fragment.getName().toString())) {
					occurence++;
				}
				// equals on AST nodes is identity, so the count stops at this exact fragment.
				if (frag.equals(fragment)) {
					return String.valueOf(occurence);
				}
			}
		}
		return "1";
	}
	
	/**
	 * Counts methods of the parent type whose getMethodHeader text equals this method's, up to and
	 * including it, so overloads with different parameters count separately; methods of anonymous
	 * classes get "1".
	 */
	private String getMethodOccurrence(MethodDeclaration method) {
		if (method.getParent() instanceof TypeDeclaration) {
			TypeDeclaration td = (TypeDeclaration)method.getParent();
			int occurrence = 0;
			for (BodyDeclaration bd : (List<BodyDeclaration>)td.bodyDeclarations()) {
				if (bd instanceof MethodDeclaration) {
					if (getMethodHeader((MethodDeclaration)bd).equals(getMethodHeader(method))) {
						occurrence++;
					}
				}
				
				if (bd.equals(method)) {
					break;
				}
			}
			return String.valueOf(occurrence);
		}
		return "1";
	}
	
	/**
	 * Numbers a member type among same-named member types of its enclosing class; a top-level type
	 * gets 1.
	 */
	private static int getTypeOccurrence(TypeDeclaration type) {
		if (type.getParent() instanceof TypeDeclaration) {
			TypeDeclaration td = (TypeDeclaration)type.getParent();
			int occurrence = 0;
			for (BodyDeclaration bd : (List<BodyDeclaration>)td.bodyDeclarations()) {
				if (bd instanceof TypeDeclaration) {
					if (((TypeDeclaration)bd).getName().toString().equals(type.getName().toString())) {
						occurrence++;
					}
				}
				
				if (bd.equals(type)) {
					break;
				}
			}
			return occurrence;
		}
		return 1;
	}
	
	/**
	 * Counts the parent switch's statements that are this very case node, giving 1 for a case
	 * inside a switch and 0 otherwise; used as the second argument of getCase.
	 */
	private static int getCaseIndex(SwitchCase sc) {
		int index = 0;
		if (sc.getParent() instanceof SwitchStatement) {
			for (Statement s : (List<Statement>)((SwitchStatement)sc.getParent()).statements()) {
				if (s.equals(sc)) {
					index++;
				}
			}
		}
		return index;
	}
	
	/**
	 * Maps anchor names to the node's occurrence index counted with that anchor as bound. Each
	 * match must be a MethodInvocation whose first argument is a StringLiteral; the name is the
	 * text after the first colon, so "a:b" gives b and a literal without a colon is used whole.
	 * Null outside a method; a repeated name keeps the last count.
	 */
	private HashMap<String, String> getAnchorNames(ASTNode node,
			AbstractASTVisitor visitor, MethodDeclaration method, Vector<ASTNode> matches, ASTNode scope) {
		HashMap<String, String> map = null;

		if (method != null) {
			map = new HashMap<String, String>();

			int occurrence;
			String mName;
			ASTNode current;
			for (ASTNode currentNode : matches) {
				current = currentNode;
				StringLiteral arg = (StringLiteral) ((MethodInvocation) current)
						.arguments().get(0);
				mName = arg.getLiteralValue();
				mName = mName.substring(mName.indexOf(':') + 1);
				occurrence = getOccurrenceIndex((method == null) ? scope
						: method, node, visitor, current);
				map.put(mName, occurrence + "");
			}
		}
		return map;
	}

	/**
	 * Same as the overload above, but counts with the condition expression so only statements with
	 * a matching condition are numbered.
	 */
	private HashMap<String, String> getAnchorNames(ASTNode node,
			AbstractASTVisitor visitor, MethodDeclaration method, Vector<ASTNode> matches, ASTNode scope, Expression expression) {
		HashMap<String, String> map = null;

		if (method != null) {
			map = new HashMap<String, String>();

			int occurrence;
			String mName;
			ASTNode current;
			for (ASTNode currentNode : matches) {
				current = currentNode;
				StringLiteral arg = (StringLiteral) ((MethodInvocation) current)
						.arguments().get(0);
				mName = arg.getLiteralValue();
				mName = mName.substring(mName.indexOf(':') + 1);
				occurrence = getOccurrenceIndex((method == null) ? scope
						: method, node, expression, visitor, current);
				map.put(mName, occurrence + "");
			}
		}
		return map;
	}

	/**
	 * Package name plus a dot, then the first class name ClassVisitor reports for the node, e.g.
	 * p.q.A, or just A without a package. The root must be a CompilationUnit or the cast fails,
	 * which run reports as an error.
	 */
	private static String getQualifiedClassName(ASTNode node) {
		// get package name of node
		CompilationUnit unit = (CompilationUnit) node.getRoot();

		PackageDeclaration pack = unit.getPackage();
		String s = "";
		
		if (pack != null) {
			s += pack.getName().toString() + ".";
		}
		
		ClassVisitor cVisitor = new ClassVisitor(node);
		unit.accept(cVisitor);

		// get name of the class of node
		s += cVisitor.getClassNames().get(0);
		
		return s;
	}
	
	/**
	 * Source-like header: modifiers (annotations included, as JDT keeps them among modifiers), the
	 * return type when present, the name and parameters joined by commas without spaces, e.g.
	 * public static int add(int a,int b). Constructors have no return type; a null method gives
	 * null, which appendArgument writes as null.
	 */
	private static String getMethodHeader(MethodDeclaration md) {
		if (md == null) {
			return null;
		}
		
		StringBuilder sb = new StringBuilder();

		for (Object modObj : md.modifiers()) {
			sb.append(modObj);
			sb.append(' ');
		}
		if (md.getReturnType2() != null) {
			sb.append(md.getReturnType2());
			sb.append(' ');
		}
		sb.append(md.getName());
		sb.append('(');

		for (Object paramObj : md.parameters()) {
			sb.append(paramObj);
			sb.append(',');
		}
		// Removes the comma after the last parameter.
		if (md.parameters().size() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}

		sb.append(')');
		return sb.toString();
	}

	/**
	 * Two entries: the return type's qualified name from its binding, empty if unresolved or for a
	 * constructor, and the parameters as qualified type plus name joined by commas; void f(String
	 * s, int n) gives void and java.lang.String s,int n. A null method gives two empty strings.
	 */
	public ArrayList<String> getMethodSignatureDetails(MethodDeclaration md) {
		ArrayList<String> result = new ArrayList<String>();

		if (md == null) {
			result.add("");
			result.add("");
			return result;
		}
		
		Type type = md.getReturnType2();
		ITypeBinding b = type == null ? null : type.resolveBinding();
		if (b == null) {
			result.add("");
		} else {
			result.add(b.getQualifiedName());
		}

		List params = md.parameters();
		int paramSize = params == null ? 0 : params.size();
		VariableDeclaration svd;
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < paramSize; i++) {
			svd = (VariableDeclaration) params.get(i);
			IVariableBinding vb = (IVariableBinding) svd.getName()
					.resolveBinding();
			if (vb == null) {
				// One unresolved parameter binding makes the whole result null rather than a
				// partial list.
				return null;
			}
			ITypeBinding tb = vb.getType();
			if (tb == null) {
				return null;
			}
			String typeName = tb.getQualifiedName();
			String varName = svd.getName().getIdentifier();

			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(typeName + " " + varName);
		}

		result.add(sb.toString());

		return result;
	}

	/**
	 * One entry per parameter as qualified type and name, e.g. java.lang.String s then int n;
	 * empty for a null method and null if any binding is unresolved.
	 */
	public ArrayList<String> getParams(MethodDeclaration md) {
		ArrayList<String> result = new ArrayList<String>();

		if (md == null) {
			return result;
		}

		List params = md.parameters();
		int paramSize = params == null ? 0 : params.size();
		VariableDeclaration svd;
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < paramSize; i++) {
			svd = (VariableDeclaration) params.get(i);
			IVariableBinding vb = (IVariableBinding) svd.getName().resolveBinding();
			
			if (vb == null) {
				return null;
			}
			ITypeBinding tb = vb.getType();
			
			if (tb == null) {
				return null;
			}
			String typeName = tb.getQualifiedName();
			String varName = svd.getName().getIdentifier();

			if (sb.length() > 0) {
				sb.append(',');
			}
			result.add(typeName + " " + varName);
		}

		return result;
	}

	/**
	 * Nearest MethodDeclaration at or above node, or null.
	 */
	private static MethodDeclaration getEnclosingMethod(ASTNode node) {
		while (node != null && !(node instanceof MethodDeclaration)) {
			node = node.getParent();
		}
		return (MethodDeclaration) node;
	}

	/**
	 * Nearest TypeDeclaration or AnonymousClassDeclaration at or above node, or null when neither
	 * is found, as for an import.
	 */
	private static ASTNode getEnclosingType(ASTNode node) {
		while (node != null && !(node instanceof TypeDeclaration)) {
			if (node instanceof AnonymousClassDeclaration) {
				break;
			}
			node = node.getParent();
		}
		return node;
	}

	/**
	 * 1-based position of node, by identity, among the matches the visitor collects in
	 * containingElement with until as its anchor; 3 when it is the third match, -1 when absent.
	 */
	private int getOccurrenceIndex(ASTNode containingElement, ASTNode node,
			AbstractASTVisitor matchVisitor, ASTNode until) {
		int occurrenceIndex = 1;
		matchVisitor.setAnchor(until);
		Vector<ASTNode> matches = collectMatches(containingElement,
				matchVisitor);
		for (ASTNode currentASTNode : matches) {
			if (currentASTNode == node) {
				return occurrenceIndex;
			}
			occurrenceIndex++;
		}

		return -1;
	}

	/**
	 * When expression is non-null, only earlier matches whose condition subtree equals it,
	 * compared structurally by ASTMatcher, advance the count; with if (x > 0), if (y), if (x > 0)
	 * in order, the last is numbered 2. A null expression counts every earlier match.
	 */
	private int getOccurrenceIndex(ASTNode containingElement, ASTNode node,
			Expression expression, AbstractASTVisitor matchVisitor, ASTNode until) {
		int occurrenceIndex = 1;
		matchVisitor.setAnchor(until);
		Vector<ASTNode> matches = collectMatches(containingElement,
				matchVisitor);
		for (ASTNode currentASTNode : matches) {
			ASTNode current = currentASTNode;
			if (current == node) {
				return occurrenceIndex;
			}
			
			if (expression != null) {
				ASTMatcher matcher = new ASTMatcher();
				Expression exp = null;
				// Kinds outside this list leave exp null, and subtreeMatch against null never
				// succeeds, so such a match does not advance the count.
				if (current instanceof IfStatement) {
					exp = ((IfStatement) current).getExpression();
				} else if (current instanceof WhileStatement) {
					exp = ((WhileStatement) current).getExpression();
				} else if (current instanceof DoStatement) {
					exp = ((DoStatement) current).getExpression();
				} else if (current instanceof ForStatement) {
					exp = ((ForStatement) current).getExpression();
				} else if (current instanceof SwitchStatement) {
					exp = ((SwitchStatement) current).getExpression();
				} else if (current instanceof SynchronizedStatement) {
					exp = ((SynchronizedStatement) current).getExpression();
				}

				// the two expression subtrees must match
				if (expression.subtreeMatch(matcher, exp)) {
					occurrenceIndex++;
				}
				continue;
			}
			occurrenceIndex++;
		}

		return -1;
	}

	/**
	 * Runs the visitor over a method or other node as a whole, but over a class body only through
	 * its field declarations and initializers, so methods and member types are not searched;
	 * returns the visitor's accumulated matches.
	 */
	private static Vector<ASTNode> collectMatches(ASTNode containingElement,
			AbstractASTVisitor matchVisitor) {

		// for a class body only its field declarations and initializers are visited
		if (containingElement instanceof TypeDeclaration) {
			TypeDeclaration typeDeclaration = (TypeDeclaration) containingElement;
			for (Object o : typeDeclaration.bodyDeclarations()) {
				ASTNode node = (ASTNode) o;
				if (node instanceof FieldDeclaration
						|| node instanceof Initializer) {
					node.accept(matchVisitor);
				}
			}

		} else if (containingElement instanceof AnonymousClassDeclaration) {
			AnonymousClassDeclaration aci = (AnonymousClassDeclaration) containingElement;
			for (Object o : aci.bodyDeclarations()) {
				ASTNode node = (ASTNode) o;
				if (node instanceof FieldDeclaration
						|| node instanceof Initializer) {
					node.accept(matchVisitor);
				}
			}
		} else {
			containingElement.accept(matchVisitor);
		}

		return matchVisitor.getMatch();
	}

	/** True when node is the given expression or lies within it. */
	private static boolean isWithin(ASTNode node, ASTNode expression) {
		for (; node != null; node = node.getParent())
			if (node == expression)
				return true;
		return false;
	}

	/**
	 * Appends one argument: null as the literal null, the empty string as two double quotes,
	 * anything else through JALUtils.jalify; the last argument closes the call with ); and the
	 * others are followed by a comma and space.
	 */
	private static void appendArgument(StringBuffer p, String s, boolean last) {
		if (s == null) {
			p.append("null");
		} else if (s.equals("")) {
			p.append("\"\"");
		} else {
			p.append(JALUtils.jalify(s));
		}
		
		if (last) {
			p.append(");");
		} else {
			p.append(", ");
		}
	}

	/**
	 * Class pointcut details carry only the kind and the qualified class name.
	 */
	public PointcutDetails getClassPointcutDetails(String className) {
		PointcutDetails pc = new PointcutDetails();
		
		pc.setPointcutType("ClassPointcut");
		pc.setEnclosingClass(className);
		return pc;
	}
	
	/**
	 * Emits the cpc line with the class name and the occurrence, both passed as string arguments.
	 */
	public String getClassPointcut(String qualifiedClassName, int occurrence) {
		StringBuffer p = new StringBuffer();
		
		p.append("cpc = adj.getClassPointcut(");
		appendArgument(p, qualifiedClassName, false);
		appendArgument(p, String.valueOf(occurrence), true);

		return p.toString();
	}
	
	/**
	 * Takes the parameter text from signature entry 1; a null signature, from unresolved bindings,
	 * leaves parameters and paramDetails unset.
	 */
	public PointcutDetails getConstructorPointcutDetails(String className, String methodName, 
			ArrayList<String> signature, ArrayList<String> paramDetails) {
		PointcutDetails pc = new PointcutDetails();
		
		pc.setPointcutType("ConstructorPointcut");
		pc.setEnclosingClass(className);
		pc.setEnclosingMethodName(methodName);
		if (signature == null) {
			return pc;
		}
		
		pc.setEnclosingMethodParams(signature.get(1));
		pc.setParamDetails(paramDetails);
		return pc;
	}
	
	/**
	 * Constructors use the mpc prefix like methods, so findPointcut's parameter narrowing to dpc
	 * applies to both.
	 */
	public String getConstructorPointcut(String qualifiedClassName, String methodSignature, String occurrence) {
		StringBuffer p = new StringBuffer();

		p.append("mpc = adj.getConstructorPointcut(");
		appendArgument(p, qualifiedClassName, false);
		appendArgument(p, methodSignature, false);
		appendArgument(p, occurrence, true);
		
		return p.toString();
	}

	/**
	 * Return type and parameter text come from signature entries 0 and 1; a null signature leaves
	 * them and paramDetails unset.
	 */
	public PointcutDetails getMethodPointcutDetails(String className, 
			String methodName, ArrayList<String> signature, ArrayList<String> paramDetails) {
		
		PointcutDetails pc = new PointcutDetails();
		
		pc.setPointcutType("MethodPointcut");
		pc.setEnclosingClass(className);
		pc.setEnclosingMethodName(methodName);
		if (signature == null) { 
			return pc;
		}
		pc.setEnclosingMethodReturnType(signature.get(0));
		pc.setEnclosingMethodParams(signature.get(1));
		pc.setParamDetails(paramDetails);
		return pc;	
	}
	
	/**
	 * mpc line with class, full header and the occurrence among same-header methods; methodName is
	 * not part of the text.
	 */
	public String getMethodPointcut(String qualifiedClassName, String methodName, String methodSignature, String occurrence) {
		StringBuffer p = new StringBuffer();
		
		p.append("mpc = adj.getMethodPointcut(");
		appendArgument(p, qualifiedClassName, false);
		appendArgument(p, methodSignature, false);
		appendArgument(p, occurrence, true);
		
		return p.toString();
	}
	
	/**
	 * Field declarations are labelled DeclarationPointcut in the details, with the field name as
	 * entity.
	 */
	public PointcutDetails getFieldDeclarationPointcutDetails(String className, String entityName) {
		PointcutDetails pc = new PointcutDetails();
		
		pc.setPointcutType("DeclarationPointcut");
		pc.setEnclosingClass(className);
		pc.setPointcutSpecifierEntityName(entityName);
		
		return pc;
	}
	
	/**
	 * Every call from findPointcut passes the field name as the middle argument and the
	 * getFragmentIndex string as occurrence.
	 */
	public String getFieldDeclarationPointcut(String qualifiedClassName, String typeName, String occurrence) {
		StringBuffer p = new StringBuffer();
		p.append("fdpc = adj.getFieldDeclarationPointcut(");
		appendArgument(p, qualifiedClassName, false);
		appendArgument(p, typeName, false);
		appendArgument(p, occurrence, true);
		return p.toString();
	}
	
	/**
	 * Shared details builder for method-scoped pointcuts: pointcutTypeName goes into the pointcut
	 * code, a non-null enclosingMethodParams supplies return type and parameters, and the argument
	 * expressions are kept joined, e.g. a,b+1 for foo(a, b+1), and one per entry.
	 * pointcutSpecifierParams must not be null because it is iterated.
	 */
	public PointcutDetails getMethodSpecifiedPointcutDetails(String name, String pointcutTypeName, String className, String methodName,
					List<Expression> pointcutSpecifierParams, ArrayList<String> enclosingMethodParams,
					String pointcutSpecifierEntityName, int occurrences, HashMap<String, String> anchorNames) {
		PointcutDetails pd = new PointcutDetails();
		pd.setPointcutCode(pointcutTypeName);
		if (className != null) {
			pd.setEnclosingClass(className);
		}
		if (methodName != null) {
			pd.setEnclosingMethodName(methodName);
		}
		if (enclosingMethodParams != null) {
			pd.setEnclosingMethodReturnType(enclosingMethodParams.get(0));
			pd.setEnclosingMethodParams(enclosingMethodParams.get(1));
		}
		if (pointcutSpecifierEntityName != null) {
			pd.setPointcutSpecifierEntityName(pointcutSpecifierEntityName);
		}
		
		String s = "";
		ArrayList<String> argsDetails = new ArrayList<String>();
		for (Expression arg : pointcutSpecifierParams) {
			String argTxt = arg.toString();
			argsDetails.add(argTxt);
			s += s.equals("") ? argTxt : "," + argTxt;
		}
		pd.setPointcutArgs(s);
		pd.setOccurrences(Integer.toString(occurrences));
		pd.setArgsDetails(argsDetails);
		pd.setAnchorNames(anchorNames);
		return pd;
	}
	
	/**
	 * Shared text builder: the variable, then = adj.get plus the kind and four arguments, e.g.
	 * mcpc = adj.getMethodCallPointcut(class, header, name, occurrence);
	 */
	public String getMethodSpecifiedPointcut(String pointcutVarName, String pointcutTypeName, 
						String className, String methodSignature, 
						String pointcutSpecifierEntityName, int occurrences) {
		StringBuffer p = new StringBuffer();
		p.append(pointcutVarName);
		p.append(" = adj.get");
		p.append(pointcutTypeName);
		p.append("(");
		appendArgument(p, className, false);
		appendArgument(p, methodSignature, false);
		appendArgument(p, pointcutSpecifierEntityName, false);
		// An occurrence of 0 is written as null instead of a number.
		if (occurrences == 0) {
			appendArgument(p, null, true);
		} else {
			appendArgument(p, occurrences+"", true);
		}
		return p.toString();
	}
	
	/**
	 * Block details use the block's source text as entity; return type and parameters are set only
	 * from a list with at least two entries.
	 */
	public PointcutDetails getBlockPointcutDetails(String className, String methodName, ArrayList<String> paramDetails, String bodyText,
					int occurrences, HashMap<String, String> anchorNames) {
		
		PointcutDetails pd = new PointcutDetails();
		pd.setPointcutType("BlockPointcut");
		
		if (className != null) {
			pd.setEnclosingClass(className);
		}
		
		if (methodName != null) {
			pd.setEnclosingMethodName(methodName);
		}
		
		if (paramDetails != null && paramDetails.size() >= 2) {
			pd.setEnclosingMethodReturnType(paramDetails.get(0));
			pd.setEnclosingMethodParams(paramDetails.get(1));
		}
		
		pd.setOccurrences(Integer.toString(occurrences));
		pd.setPointcutSpecifierEntityName(bodyText);
		return pd;
	}
	
	/**
	 * bpc line with class, header and occurrence; a null header, as for initializer bodies, is
	 * written as null.
	 */
	public String getBlockPointcut(String qualifiedClassName, String methodSignature, int occurrence) {
		StringBuffer p = new StringBuffer();

		p.append("bpc = adj.getBlockPointcut(");
		appendArgument(p, qualifiedClassName, false);
		appendArgument(p, methodSignature, false);
		if (occurrence == 0) {
			appendArgument(p, null, true);
		} else {
			appendArgument(p, String.valueOf(occurrence), true);
		}

		return p.toString();
	}
	
	/**
	 * Try details take return type and parameters from a non-null two-entry signature list and
	 * keep the anchor map.
	 */
	public PointcutDetails getTryStatementPointcutDetails(String className, String methodName, 
			ArrayList<String> paramDetails, int occurrences, HashMap<String, String> anchorNames) {
		PointcutDetails pd = new PointcutDetails();
		
		if (className != null) {
			pd.setEnclosingClass(className);
		}
		
		if (methodName != null) {
			pd.setEnclosingMethodName(methodName);
		}
		
		if (paramDetails != null) {
			pd.setEnclosingMethodReturnType(paramDetails.get(0));
			pd.setEnclosingMethodParams(paramDetails.get(1));
		}
		pd.setPointcutType("TryStatementPointcut");
		pd.setOccurrences(Integer.toString(occurrences));
		pd.setAnchorNames(anchorNames);
		return pd;
	}
	
	/**
	 * tspc line without entity; findPointcut rewrites it to dpc when narrowing to a catch
	 * parameter.
	 */
	public String getTryStatementPointcut(String qualifiedClassName, String methodSignature, int occurrence) {
		StringBuffer p = new StringBuffer();

		p.append("tspc = adj.getTryStatementPointcut(");
		appendArgument(p, qualifiedClassName, false);
		appendArgument(p, methodSignature, false);
		if (occurrence == 0) {
			appendArgument(p, null, true);
		} else {
			appendArgument(p, String.valueOf(occurrence), true);
		}

		return p.toString();
	}
	
	/**
	 * The method name is the simple class name after the last dot, B for p.q.B; occurrences is
	 * fixed at 1.
	 */
	public PointcutDetails getConstructorInvocationPointcutDetails(String className, ArrayList<String> paramDetails) {
		PointcutDetails pd = new PointcutDetails();
		
		if (className != null) {
			pd.setEnclosingClass(className);
		}
		
		if (className != null) {
			pd.setEnclosingMethodName(className.substring(className.lastIndexOf('.') + 1));
		}
		
		if (paramDetails != null) {
			pd.setEnclosingMethodParams(paramDetails.get(1));
		}
		pd.setPointcutType("ConstructorInvocationPointcut");
		pd.setOccurrences("1");
		return pd;
	}

	/**
	 * Uses the mcpc prefix like method calls, so an argument child can be turned into an epc line
	 * with .getArgument(n).
	 */
	public String getConstructorInvocationPointcut(String qualifiedClassName, String methodSignature) {
		StringBuffer p = new StringBuffer();

		p.append("mcpc = adj.getConstructorInvocationPointcut(");
		appendArgument(p, qualifiedClassName, false);
		appendArgument(p, methodSignature, true);

		return p.toString();
	}
	
	/**
	 * Method-call details store the call's argument expressions; the pointcut code is the literal
	 * passed here.
	 */
	public PointcutDetails getMethodCallPointcutDetails(String className, String methodName, 
			List<Expression> pointcutSpecifierParams, ArrayList<String> enclosingMethodParams,
			String pointcutSpecifierEntityName, int occurrences, HashMap<String, String> anchorNames) {
		return getMethodSpecifiedPointcutDetails("mcpc", "MehodCallPointcut", className, methodName, pointcutSpecifierParams, enclosingMethodParams, pointcutSpecifierEntityName, occurrences, anchorNames);
	}
	
	/**
	 * mcpc line with the enclosing class, the enclosing method header, the called method's simple
	 * name and the occurrence.
	 */
	public String getMethodCallPointcut(String qualifiedClassName, String methodSignature, String methodName, int occurrence) {
		return getMethodSpecifiedPointcut("mcpc", "MethodCallPointcut", qualifiedClassName, methodSignature, methodName, occurrence);
	}

	/**
	 * Constructor-call details store the constructor's argument expressions with the instantiated
	 * type as entity.
	 */
	public PointcutDetails getNewCallPointcutDetails(String className, String methodName, List<Expression> pointcutSpecifierParams, 
			ArrayList<String> enclosingMethodParams, String pointcutSpecifierEntityName, int occurrences, HashMap<String, String> anchorNames) {
		return getMethodSpecifiedPointcutDetails("ncpc", "NewCallPointcut", className, methodName, pointcutSpecifierParams, enclosingMethodParams, pointcutSpecifierEntityName, occurrences, anchorNames);
	}
	
	/**
	 * ncpc line whose entity is the instantiated type's source text.
	 */
	public String getNewCallPointcut(String qualifiedClassName, String methodSignature, String className, int occurrence) {
		return getMethodSpecifiedPointcut("ncpc", "NewCallPointcut", qualifiedClassName, methodSignature, className, occurrence);
	}
	
	/**
	 * The remaining pairs delegate to the two shared builders with no argument expressions and
	 * differ only in prefix and kind; findPointcut rewrites prefixes such as lvpc, aipc, napc,
	 * ispc, fspc and sspc when narrowing.
	 */
	public PointcutDetails getAssignmentPointcutDetails(String className, String methodName, 
					ArrayList<String> enclosingMethodParams, String pointcutSpecifierEntityName, int occurrences, HashMap<String, String> anchorNames) {
		return getMethodSpecifiedPointcutDetails("apc", "AssignmentPointcut", className, methodName, new ArrayList<Expression>(), enclosingMethodParams, pointcutSpecifierEntityName, occurrences, anchorNames);
	}
	
	public String getAssignmentPointcut(String qualifiedClassName, String methodSignature, String elementName, int occurrence) {
		return getMethodSpecifiedPointcut("apc", "AssignmentPointcut", qualifiedClassName, methodSignature, elementName, occurrence);
	}

	public PointcutDetails getVariableReferencePointcutDetails(String className, String methodName, 
			ArrayList<String> enclosingMethodParams, String pointcutSpecifierEntityName, int occurrences,
			HashMap<String, String> anchorNames) {
		return getMethodSpecifiedPointcutDetails("vrpc", "VariableReferencePointcut", className, methodName, new ArrayList<Expression>(), enclosingMethodParams, pointcutSpecifierEntityName, occurrences, anchorNames);
	}
	
	public String getVariableReferencePointcut(String qualifiedClassName, String methodSignature, String elementName, int occurrence) {
		return getMethodSpecifiedPointcut("vrpc", "VariableReferencePointcut", qualifiedClassName, methodSignature, elementName, occurrence);
	}
	
	public PointcutDetails getExpressionPointcutDetails(String className, String methodName, 
			ArrayList<String> enclosingMethodParams, String pointcutSpecifierEntityName, int occurrences,
			HashMap<String, String> anchorNames) {
		return getMethodSpecifiedPointcutDetails("epc", "ExpressionPointcut", className, methodName, new ArrayList<Expression>(), enclosingMethodParams, pointcutSpecifierEntityName, occurrences, anchorNames);
	}
	
	public String getExpressionPointcut(String qualifiedClassName, String methodSignature, String elementName, int occurrence) {
		return getMethodSpecifiedPointcut("epc", "ExpressionPointcut", qualifiedClassName, methodSignature, elementName, occurrence);
	}
	
	/**
	 * Local declarations use the kind LocalDeclarationPointcut in both text and details, so the
	 * emitted call is getLocalDeclarationPointcut.
	 */
	public PointcutDetails getLocalVariableDeclarationPointcutDetails(String className, String methodName, 
			ArrayList<String> enclosingMethodParams, String pointcutSpecifierEntityName, int occurrences,
			HashMap<String, String> anchorNames) {
		return getMethodSpecifiedPointcutDetails("lvpc", "LocalDeclarationPointcut", className, methodName, new ArrayList<Expression>(), enclosingMethodParams, pointcutSpecifierEntityName, occurrences, anchorNames);
	}
	
	public String getLocalVariableDeclarationPointcut(String qualifiedClassName, String methodSignature, String elementName, int occurrence) {
		return getMethodSpecifiedPointcut("lvpc", "LocalDeclarationPointcut", qualifiedClassName, methodSignature, elementName, occurrence);
	}
	
	public PointcutDetails getArrayInitializerPointcutDetails(String className, String methodName, 
			ArrayList<String> enclosingMethodParams, String pointcutSpecifierEntityName, int occurrences,
			HashMap<String, String> anchorNames) {
		return getMethodSpecifiedPointcutDetails("aipc", "ArrayInitializerPointcut", className, methodName, new ArrayList<Expression>(), enclosingMethodParams, pointcutSpecifierEntityName, occurrences, anchorNames);
	}
	
	public String getArrayInitializerPointcut(String qualifiedClassName, String methodSignature, String elementName, int occurrence) {
		return getMethodSpecifiedPointcut("aipc", "ArrayInitializerPointcut", qualifiedClassName, methodSignature, elementName, occurrence);
	}
	
	/**
	 * These details use prefix acpc and kind NewCallPointcut, while the text below uses napc and
	 * NewArrayPointcut; findPointcut rewrites only the napc prefix.
	 */
	public PointcutDetails getArrayCreationPointcutDetails(String className, String methodName, 
			ArrayList<String> enclosingMethodParams, String pointcutSpecifierEntityName, int occurrences,
			HashMap<String, String> anchorNames) {
		return getMethodSpecifiedPointcutDetails("acpc", "NewCallPointcut", className, methodName, new ArrayList<Expression>(), enclosingMethodParams, pointcutSpecifierEntityName, occurrences, anchorNames);
	}
	
	public String getArrayCreationPointcut(String qualifiedClassName, String methodSignature, String elementName, int occurrence) {
		return getMethodSpecifiedPointcut("napc", "NewArrayPointcut", qualifiedClassName, methodSignature, elementName, occurrence);
	}

	/**
	 * Simple statements use their trimmed statement text as entity.
	 */
	public PointcutDetails getStatementPointcutDetails(String className, String methodName, 
			ArrayList<String> enclosingMethodParams, String pointcutSpecifierEntityName, int occurrences,
			HashMap<String, String> anchorNames) {
		return getMethodSpecifiedPointcutDetails("spc", "StatementPointcut", className, methodName, new ArrayList<Expression>(), enclosingMethodParams, pointcutSpecifierEntityName, occurrences, anchorNames);
	}
	
	public String getStatementPointcut(String qualifiedClassName, String methodSignature, String elementName, int occurrence) {
		return getMethodSpecifiedPointcut("spc", "StatementPointcut", qualifiedClassName, methodSignature, elementName, occurrence);
	}
	
	public PointcutDetails getIfStatementPointcutDetails(String className, String methodName, 
			ArrayList<String> enclosingMethodParams, String pointcutSpecifierEntityName, int occurrences,
			HashMap<String, String> anchorNames) {
		return getMethodSpecifiedPointcutDetails("ispc", "IfStatementPointcut", className, methodName, new ArrayList<Expression>(), enclosingMethodParams, pointcutSpecifierEntityName, occurrences, anchorNames);
	}
	
	public String getIfStatementPointcut(String qualifiedClassName, String methodSignature, String elementName, int occurrence) {
		return getMethodSpecifiedPointcut("ispc", "IfStatementPointcut", qualifiedClassName, methodSignature, elementName, occurrence);
	}
	
	/**
	 * synchpc line and details with the lock expression's text as entity.
	 */
	public PointcutDetails getSynchronizedStatementPointcutDetails(String className, String methodName, 
			ArrayList<String> enclosingMethodParams, String pointcutSpecifierEntityName, int occurrences,
			HashMap<String, String> anchorNames) {
		return getMethodSpecifiedPointcutDetails("synchpc", "SynchronizedStatementPointcut", className, methodName, new ArrayList<Expression>(), enclosingMethodParams, pointcutSpecifierEntityName, occurrences, anchorNames);
	}
	
	public String getSynchronizedStatementPointcut(String qualifiedClassName, String methodSignature, String elementName, int occurrence) {
		return getMethodSpecifiedPointcut("synchpc", "SynchronizedStatementPointcut", qualifiedClassName, methodSignature, elementName, occurrence);
	}
	
	public PointcutDetails getWhileStatementPointcutDetails(String className, String methodName, 
			ArrayList<String> enclosingMethodParams, String pointcutSpecifierEntityName, int occurrences,
			HashMap<String, String> anchorNames) {
		return getMethodSpecifiedPointcutDetails("wspc", "WhileStatementPointcut", className, methodName, new ArrayList<Expression>(), enclosingMethodParams, pointcutSpecifierEntityName, occurrences, anchorNames);
	}
	
	public String getWhileStatementPointcut(String qualifiedClassName, String methodSignature, String elementName, int occurrence) {
		return getMethodSpecifiedPointcut("wspc", "WhileStatementPointcut", qualifiedClassName, methodSignature, elementName, occurrence);
	}
	
	public PointcutDetails getDoStatementPointcutDetails(String className, String methodName, 
			ArrayList<String> enclosingMethodParams, String pointcutSpecifierEntityName, int occurrences,
			HashMap<String, String> anchorNames) {
		return getMethodSpecifiedPointcutDetails("dspc", "DoStatementPointcut", className, methodName, new ArrayList<Expression>(), enclosingMethodParams, pointcutSpecifierEntityName, occurrences, anchorNames);
	}
	
	public String getDoStatementPointcut(String qualifiedClassName, String methodSignature, String elementName, int occurrence) {
		return getMethodSpecifiedPointcut("dspc", "DoStatementPointcut", qualifiedClassName, methodSignature, elementName, occurrence);
	}
	
	public PointcutDetails getForStatementPointcutDetails(String className, String methodName, 
			ArrayList<String> enclosingMethodParams, String pointcutSpecifierEntityName, int occurrences,
			HashMap<String, String> anchorNames) {
		return getMethodSpecifiedPointcutDetails("fspc", "ForStatementPointcut", className, methodName, new ArrayList<Expression>(), enclosingMethodParams, pointcutSpecifierEntityName, occurrences, anchorNames);
	}
	
	public String getForStatementPointcut(String qualifiedClassName, String methodSignature, String elementName, int occurrence) {
		return getMethodSpecifiedPointcut("fspc", "ForStatementPointcut", qualifiedClassName, methodSignature, elementName, occurrence);
	}
	
	/**
	 * sspc is rewritten by findPointcut to epc or cspc when narrowing to a case label or
	 * condition.
	 */
	public PointcutDetails getSwitchStatementPointcutDetails(String className, String methodName, 
			ArrayList<String> enclosingMethodParams, String pointcutSpecifierEntityName, int occurrences,
			HashMap<String, String> anchorNames) {
		return getMethodSpecifiedPointcutDetails("sspc", "SwitchStatementPointcut", className, methodName, new ArrayList<Expression>(), enclosingMethodParams, pointcutSpecifierEntityName, occurrences, anchorNames);
	}
	
	public String getSwitchStatementPointcut(String qualifiedClassName, String methodSignature, String elementName, int occurrence) {
		return getMethodSpecifiedPointcut("sspc", "SwitchStatementPointcut", qualifiedClassName, methodSignature, elementName, occurrence);
	}
}

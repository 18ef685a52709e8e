package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.AdviceFactory;
import com.bralatro.jal.astsrcdom.IAdvice;
import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;
import com.bralatro.jal.astsrcdom.visitors.AnchorVisitor;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.model.WeavedSourceChange;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ArrayAccess;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.ConditionalExpression;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.FieldAccess;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.Initializer;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.ParenthesizedExpression;
import org.eclipse.jdt.core.dom.PrimitiveType;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

/**
 * @see ParentedPointcut
 */
@SuppressWarnings("unchecked")
public abstract class MethodSpecifiedPointcut extends ParentedPointcut {
	/** Optional "extra information" for the pointcut. Subclasses determine the exact meaning of this field. */
	protected String extraInfo;
	/** Anchor restricting the matches to the method in which it is found. */
	protected String anchor;
	/** Whether all body declarations are searched, not only fields and initializers. */
	private boolean searchAll;

	/** Pattern used to identify the macros that are expanded into specialized expressions or statements during weaving. */
	private static final Pattern MACRO_PATTERN = Pattern.compile("\\$(m?[0-9]+|.)");

	/** The error message in case a temporary variable cannot be generated. */
	private static final String TEMP_VAR_ERROR_MESSAGE = Messages.getString("MethodSpecifiedPointcut.errorGeneratingTempVar");

	/**
	 * Sets whether all body declarations of the class are searched, not only fields and initializers.
	 *
	 * @param searchAll
	 *            {@code true} if all body declarations are searched; {@code false}, otherwise
	 */
	public void setPointcutSearchAll(final boolean searchAll) {
		this.searchAll = searchAll;
	}

	public void setPointcutExtraInfo(final String extraInfo) throws AdjustException {
		this.extraInfo = emptyToNull(extraInfo);
	}

	public void setAnchor(final String anchor) throws AdjustException {
		this.anchor = requireNonEmpty(anchor);
	}

	/**
	 * The false pass runs first and its AdjustException reaches the caller; the true pass runs
	 * only after it succeeds, and any failure there is logged, not thrown.
	 */
	public void insertBefore(final String code) throws AdjustException {
		genericInsert(code, -1, false);
		try {
			genericInsert(code, -1, true);
		} catch (final Exception ixc) {
			injector.logHighlightingError(ixc);
		}
	}

	public void insertAfter(final String code) throws AdjustException {
		genericInsert(code, 1, false);
		try {
			genericInsert(code, 1, true);
		} catch (final Exception ixc) {
			injector.logHighlightingError(ixc);
		}
	}

	public void replace(final String code) throws AdjustException {
		genericInsert(code, 0, false);
		try {
			genericInsert(code, 0, true);
		} catch (final Exception ixc) {
			injector.logHighlightingError(ixc);
		}
	}

	public void stub() throws AdjustException {
		applyStub(false);
		try {
			applyStub(true);
		} catch (final Exception ixc) {
			injector.logHighlightingError(ixc);
		}
	}

	/**
	 * Weaves every match through the subclass, then marks the unit dirty for the same pass.
	 */
	private void applyStub(final boolean forUndo) throws AdjustException {
		injector.load(unitName);
		for (final ASTNode match : getOccurenceIterator(forUndo)) {
			weaveNode(match, false, forUndo);
		}
		injector.setDirty(unitName, forUndo);
	}

	/**
	 * Performs the actual code generation given a string with the code, and a value indicating where to insert it (negative means before,
	 * positive means after, and 0 means replace).
	 *
	 * @param codeString
	 *            the string of the code to insert
	 * @param placement
	 *            the information regarding where to insert the code (in regard to the match)
	 * @param forUndo
	 *            selects the weaving pass; errors of the {@code true} pass are only logged by the public callers
	 * @throws AdjustException
	 */
	public void genericInsert(final String codeString, final int placement, final boolean forUndo) throws AdjustException {
		injector.load(unitName);
		final String code = requireNonNull(codeString);
		for (final ASTNode match : getOccurenceIterator(forUndo)) {
			ASTNode loc = match;
			final ASTNode parent = match.getParent();

			// Macros are expanded against the match before any relocation, because expansion may
			// itself insert a temporary variable declaration next to the match and so move it
			// under a new parent.
			IAdvice advice = AdviceFactory.getStringAdvice(expandMacros(loc, code, placement));

			// If expansion re-parented the match (a declaration was inserted around it) and this
			// is an insert rather than a replace, the advice is anchored on the old parent so it
			// lands outside the inserted code.
			if (loc.getParent() != parent && placement != 0) {
				loc = parent;
			}

			final List<Statement> statements = advice.getAdviceBlock().statements();
			applyAdvice(statements, loc, placement, forUndo);
			// When a block is replaced in the true pass, the per-statement change records are
			// collapsed into one record for the whole block; the count removed must equal the
			// number of advice statements.
			if (forUndo && placement == 0 && loc instanceof Block) {
				// Each statement creates a WeavedSourceChange. Compensate for
				// this fact.
				injector.removeLastWeavedSourceChanges(statements.size());
				injector.addWeavedSourceChange(loc, anchor);
			}
		}
		injector.setDirty(unitName, forUndo);
	}

	/**
	 * Both passes are dirtied even when the true pass failed and was only logged.
	 */
	public void generateComment(final String comment) throws AdjustException {
		injector.load(unitName);
		generateComment(comment, false);
		try {
			generateComment(comment, true);
		} catch (final Exception ixc) {
			injector.logHighlightingError(ixc);
		}
		injector.setDirty(unitName, false);
		injector.setDirty(unitName, true);
	}

	/**
	 * The comment list is built once and applied to every match, and the offsets fix up the last
	 * l.size() recorded changes of the current class, those of that match.
	 */
	public void generateComment(final String comment, final boolean forUndo) throws AdjustException {
		final String newComment = requireNonEmpty(comment);

		final ArrayList<Statement> l = injector.makeCommentList(newComment, injector.getAST().getAST());

		for (final ASTNode match : getOccurenceIterator(forUndo)) {
			applyAdvice(l, match, -1, forUndo);
			if (forUndo) {
				final List changes = injector.getWeavedSourceChangesBuffer().get(injector.getClassName());
				for (int i = 0; i < l.size(); i++) {
					final WeavedSourceChange wsc = (WeavedSourceChange) changes.get(changes.size() - l.size() + i);
					// Shift the change back over the placeholder statement carrying the comment
					wsc.setSpecialJalOffset(-"_JAL_(\"\");".length());
					wsc.setStartOffset(0);
				}
			}
		}
	}

	/**
	 * Applies the Block advice to the location specified by this pointcut specified by the node parameter.
	 *
	 * @param nl
	 *            the Block with the statements to insert
	 * @param loc
	 *            the node to which the pointcut refers; this may not be match itself but rather a parent node of match
	 * @param replace
	 *            if positive, then advice is inserted after the code, if negative it is inserted before the code, if 0 it replaces the code
	 * @param forUndo
	 *            selects the weaving pass
	 * @throws AdjustException
	 */
	protected void applyAdvice(final List<Statement> nl, final ASTNode loc, final int replace, final boolean forUndo) throws AdjustException {
		injector.applyAdviceAtJoinPoint(nl, loc, replace, forUndo, anchor);
	}

	/**
	 * Weaves the advice at a single match.
	 */
	protected abstract void weaveNode(final ASTNode loc, final boolean replace, final boolean forUndo) throws AdjustException;

	/**
	 * Returns the list of matches produced by this pointcut within the matches of its parent pointcut. If the parent is a class pointcut
	 * and an anchor is set, only the method containing the anchor is searched.
	 */
	@Override
	protected List<ASTNode> getMatches(final boolean forUndo) throws AdjustException {
		final Vector<ASTNode> newMatches = new Vector<>();

		if (parent instanceof ClassPointcut) {
			final ClassPointcut p = (ClassPointcut) parent;
			if (anchor == null) {
				for (final Object container : p.getBodyDeclarations(forUndo)) {
					// Without searchAll or compatible, only field declarations and initializers
					// are searched; methods are reached through an anchor instead.
					if (searchAll || compatible || container instanceof FieldDeclaration || container instanceof Initializer) {
						final AbstractASTVisitor op = iterateMatches();
						((ASTNode) container).accept(op);
						newMatches.addAll(op.getMatch());
					}
				}

			} else {
				// With an anchor, only the first match of the class pointcut is searched, and only
				// inside the method containing the anchor; a missing anchor is an error, not an
				// empty result.
				final ASTNode match = p.getMatches(forUndo).get(0);
				final AnchorVisitor locator = new AnchorVisitor(match, anchor);
				match.accept(locator);
				if (locator.getAnchorNode() != null) {
					final AbstractASTVisitor op = iterateMatches();
					op.setAnchor(locator.getAnchorNode());
					locator.getAnchorMethod().accept(op);
					newMatches.addAll(op.getMatch());
				} else {
					throw new AdjustException("Anchor not found: " + anchor);
				}
			}
		} else {
			final ParentedPointcut p = (ParentedPointcut) parent;
			for (final ASTNode match : p.getOccurenceIterator(forUndo)) {
				final AbstractASTVisitor op = iterateMatches();
				match.accept(op);
				// Each batch of matches is inserted at the front, so batches from later parent
				// matches come before batches from earlier ones.
				newMatches.addAll(0, op.getMatch());
			}
		}
		return newMatches;
	}

	protected abstract AbstractASTVisitor iterateMatches() throws AdjustException;

	/**
	 * Looks for macros within a code snippet and expands them. $* expands to the name of the enclosing call, $_ to the target of the match
	 * or a temporary variable holding its value, $e to the exception name of the enclosing catch clause, $$ to all parameters, $&lt;num&gt;
	 * to the given parameter and $m&lt;num&gt; to the given parameter of the enclosing method declaration.
	 *
	 * @param match
	 *            the match in the source code that is used to resolve all the symbols in the parameters
	 * @param code
	 *            the code snippet to expand
	 * @param placement
	 *            how to expand the code
	 * @return the expanded code
	 * @throws AdjustException
	 */
	protected String expandMacros(final ASTNode match, String code, final int placement) throws AdjustException {
		// Null or blank code is returned unchanged, so no enclosing call is looked up and no
		// temporary variable is introduced.
		if (code == null || code.trim().equals("")) {
			return code;
		}

		ASTNode parent = null;
		MethodDeclaration method = null;
		CatchClause parentE = null;
		List ql = null;
		ASTNode name = null;
		String temporaryVariableName = null;

		int i = 0;
		final StringBuilder ret = new StringBuilder();
		final Matcher matcher = MACRO_PATTERN.matcher(code);
		while (matcher.find()) {
			ret.append(code.substring(i, matcher.start()));
			i = matcher.end();

			final String val = matcher.group();
			// The enclosing call is resolved lazily at the first macro and reused for all later
			// ones; if none exists, name falls back to the match itself.
			if (parent == null) {
				parent = findEnclosingCall(match);
				// All macro expansions require enclosing methods and
				// invocations
				if (parent instanceof MethodDeclaration) {
					ql = (method = (MethodDeclaration) parent).parameters();
					// For a method declaration, $* names the method only when the match is a
					// direct child of the declaration.
					if (match.getParent() == method) {
						name = method.getName();
					}
				} else if (parent instanceof MethodInvocation) {
					ql = ((MethodInvocation) parent).arguments();
					name = ((MethodInvocation) parent).getName();
				} else if (parent instanceof SuperMethodInvocation) {
					ql = ((SuperMethodInvocation) parent).arguments();
					name = ((SuperMethodInvocation) parent).getName();
				} else if (parent instanceof ClassInstanceCreation) {
					ql = ((ClassInstanceCreation) parent).arguments();
					name = ((ClassInstanceCreation) parent).getType();
				}

				// Try to expand $* as the matched code
				if (name == null) {
					name = match;
				}
			}

			// The pattern always matches at least two characters, so charAt(1) is safe; a lone
			// trailing $ is not matched and is copied as text.
			if (val.charAt(1) == '*') {
				// $* is a macro to insert the name of the enclosing call in
				// the code advice
				if (parent instanceof ClassInstanceCreation) {
					ret.append("new ");
				} else if (parent instanceof MethodInvocation) {
					final MethodInvocation mi = (MethodInvocation) parent;
					if (mi.getExpression() != null) {
						ret.append(mi.getExpression().toString());
						ret.append(".");
					}
				} else if (parent instanceof SuperMethodInvocation) {
					ret.append("super.");
				}
				ret.append(name.toString());
			} else if (val.charAt(1) == '_') {
				// $_ is a macro to insert a temporary variable in its place,
				// and
				// the name of that variable in the place of the $_ directly.
				temporaryVariableName = expandTempVar(match, ret, temporaryVariableName, placement);
			} else if (val.charAt(1) == 'e') {
				// $e is a macro to insert the name of the matched exception
				// variable
				if (parentE == null) {
					parentE = findEnclosingCatch(match);
					if (parentE == null) {
						throw new AdjustException(Messages.getString("MethodSpecifiedPointcut.invalidDollarE")); //$NON-NLS-1$
					}
				}
				ret.append(parentE.getException().getName().getIdentifier());
			} else if (val.equals("$$") || val.charAt(1) == 'm' || Character.isDigit(val.charAt(1))) {
				// $$, $m<num>, $<num> are macros to insert the specified parameter
				// number
				if (val.charAt(1) == 'm' && method == null) {
					method = findEnclosingMethod(match);
					if (method == null) {
						throw new AdjustException(Messages.getString("MethodSpecifiedPointcut.invalidDollarM")); //$NON-NLS-1$
					}
				}
				if (parent == null) {
					throw new AdjustException(Messages.getString("MethodSpecifiedPointcut.errorNoValidParent") + val);
				}
				appendMacroArgs(val, match, parent, method, ql, ret, placement);
			} else {
				ret.append(val);
			}
		}
		ret.append(code.substring(i));

		code = ret.toString();

		// When an expression that is not a statement by itself is replaced, the
		// expanded code is inserted before the match and the temporary
		// variable takes the place of the match.
		if (temporaryVariableName != null && placement == 0
				&& !(match.getParent() instanceof ExpressionStatement)) {
			final IAdvice advice = AdviceFactory.getStringAdvice(code);
			injector.applyAdviceAtJoinPoint(advice.getAdviceBlock().statements(), match, -1, false, anchor);
			return temporaryVariableName;
		}

		return code;
	}

	/**
	 * Expands $_ for the given match and appends the result to the &quot;ret&quot; StringBuilder.
	 *
	 * @param match
	 *            the ASTNode with respect to which to insert the temporary variable
	 * @param ret
	 *            the StringBuilder with the code string into which the variable will be inserted
	 * @param tempVar
	 *            the name of an already generated temporary variable, or null
	 * @param placement
	 *            how to insert
	 * @return the name of the temporary variable, or null if the target of the match was used instead
	 * @throws AdjustException
	 */
	private String expandTempVar(final ASTNode match, final StringBuilder ret, String tempVar, final int placement) throws AdjustException {
		ASTNode what = null;
		// For inserts, $_ prefers the assigned or named target, so no temporary variable is needed
		// and null is returned.
		if (placement != 0) {
			what = findTargetExpression(match, placement);
		}

		// Replacing the initializer of a field declaration uses the field name, because no local
		// declaration can be inserted beside a field.
		if (placement == 0 && what == null && match.getParent() instanceof VariableDeclarationFragment
				&& match.getParent().getParent() instanceof FieldDeclaration) {
			final VariableDeclarationFragment f = (VariableDeclarationFragment) match.getParent();
			what = f.getName();
		}

		if (what != null) {
			ret.append(what.toString());
			return null;
		} else if (match instanceof Expression) {
			// A temporary variable already made for this code is reused, so every $_ in one
			// snippet refers to the same variable.
			if (tempVar == null) {
				Expression copyExpression = findTargetExpression(match, placement);
				if (copyExpression != null) {
					copyExpression = (Expression) ASTNode.copySubtree(copyExpression.getAST(), copyExpression);
				}
				try {
					tempVar = introduceTempVar(match, (Expression) match, placement, copyExpression);
				} catch (final AdjustException ixc) {
					// The message is compared by identity with the shared constant, which marks
					// the void-type failure raised by introduceTempVar.
					if (ixc.getMessage() == TEMP_VAR_ERROR_MESSAGE) {
						throw new AdjustException(Messages.getString("MethodSpecifiedPointcut.invalidDollarUnderscore1")); //$NON-NLS-1$
					}
					throw ixc;
				}
			}
			ret.append(tempVar);
			return tempVar;
		}
		throw new AdjustException(Messages.getString("MethodSpecifiedPointcut.invalidDollarUnderscore2"));
	}

	/**
	 * Returns the expression that receives the value at the given match: the left hand side of an enclosing assignment, the name of an
	 * enclosing variable declaration when inserting after, or the match itself if it is a name, array access or field access; null
	 * otherwise.
	 */
	private static Expression findTargetExpression(ASTNode match, final int placement) {
		// The parent is used for an assignment, or for a declaration fragment only when inserting
		// after (placement 1), since before the declaration the variable does not exist yet.
		if (match.getParent() instanceof Assignment
				|| match.getParent() instanceof VariableDeclarationFragment && placement == 1) {
			match = match.getParent();
		}

		if (match instanceof VariableDeclarationFragment && placement == 1) {
			return ((VariableDeclarationFragment) match).getName();
		} else if (match instanceof Assignment) {
			return ((Assignment) match).getLeftHandSide();
		} else if (match instanceof Name || match instanceof ArrayAccess || match instanceof FieldAccess) {
			return (Expression) match;
		}
		return null;
	}

	/**
	 * Work routine for expandMacros which takes the macro parameter and the associated information to produce the right expansion
	 * information.
	 *
	 * @param val
	 *            the macro parameter to expand
	 * @param match
	 *            the match in the source code that is used to resolve all the symbols in the parameters
	 * @param parent
	 *            the parent of match in the code (which is the same as the parent in expandMacros)
	 * @param method
	 *            the enclosing method declaration, or null if none was found
	 * @param ql
	 *            a list of parameters used to expand the macro parameters
	 * @param ret
	 *            the StringBuilder to add the macro parameters to
	 * @param insertHow
	 *            how to insert the resulting code (used when introducing temporary variables for the parameters)
	 * @throws AdjustException
	 */
	private void appendMacroArgs(final String val, final ASTNode match, final ASTNode parent, final MethodDeclaration method,
			List ql, final StringBuilder ret, final int insertHow) throws AdjustException {
		List<? extends ASTNode> argList;
		int index = 0;
		boolean useMultiple = false;

		// $$ repeats the expansion for every parameter, separated by commas
		do {
			argList = ql;
			try {
				if (val.charAt(1) == '$') {
					if (++index > ql.size()) {
						return;
					}
					if (useMultiple) {
						ret.append(","); //$NON-NLS-1$
					}
					useMultiple = true;
				} else if (val.charAt(1) == 'm') {
					argList = method.parameters();
					// Integer.decode also accepts hex and octal forms, so $m0x1 names parameter 1;
					// any other digit text raises invalidMacro.
					index = Integer.decode(val.substring(2));
				} else {
					index = Integer.decode(val.substring(1));
				}
			} catch (final NumberFormatException ixc) {
				throw new AdjustException(Messages.getString("MethodSpecifiedPointcut.invalidMacro") + val); //$NON-NLS-1$
			}

			boolean methodDeclarationArgument = method != null && method.parameters() == argList;

			ASTNode e2;
			// Index 0 is valid only as the receiver of a method invocation, and defaults to this
			// when there is no explicit receiver; every other index must lie between 1 and the
			// list size.
			if (index > argList.size() || index <= 0) {
				if (index == 0 && parent instanceof MethodInvocation) {
					// $0 expands to the receiver of the invocation, or "this" if there is none
					e2 = ((MethodInvocation) parent).getExpression();
					if (e2 == null) {
						e2 = parent.getAST().newThisExpression();
					}
				} else {
					throw new AdjustException(Messages.getString("MethodSpecifiedPointcut.invalidParameterNum") + val); //$NON-NLS-1$
				}
			} else {
				e2 = argList.get(index - 1);
				// Declaration parameters are expanded by their names and never copied into
				// temporaries.
				if (methodDeclarationArgument) {
					e2 = ((SingleVariableDeclaration) e2).getName();
				}
			}

			String argStr;
			// A call argument is moved into its own temporary, so advice reading it does not
			// evaluate the argument expression a second time.
			if (index > 0 && !methodDeclarationArgument) {
				// Each parameter expands to its own local temporary variable
				argStr = introduceTempVar(match, (Expression) e2, insertHow, (Expression) e2);
			} else {
				argStr = e2.toString();
			}

			ret.append(argStr);
		} while (useMultiple);
	}

	/**
	 * Introduces a temporary variable into the code to hold the value of the given expression. The declaration of the variable is inserted
	 * before the match.
	 *
	 * @param match
	 *            the match near which the declaration is inserted
	 * @param insType
	 *            the expression to convert to a temporary variable
	 * @param insertHow
	 *            indicates how the assignment to the temporary variable or its declaration are to be inserted
	 * @param what
	 *            the expression to initialize the variable with, or null for a default value
	 * @return the name of the temporary variable
	 * @throws AdjustException
	 */
	private String introduceTempVar(final ASTNode match, final Expression insType, final int insertHow, Expression what)
			throws AdjustException {
		// Names carrying the temporary prefix are returned unchanged, so the same variable is
		// never wrapped twice.
		if (insType instanceof Name && insType.toString().startsWith("tira_temp_")) {
			return insType.toString();
		}
		boolean expressionEquiv = false;
		ASTNode match2 = match;
		// When the expression is the match itself, the declaration is anchored on its parent,
		// since the match is about to be replaced.
		if (insType == match) {
			match2 = match.getParent();
			expressionEquiv = true;
		}

		final Type typ = injector.makeType(insType, injector.checkBindings(insType));
		// The expression can't be assigned to a void type var
		if (typ.isPrimitiveType() && ((PrimitiveType) typ).getPrimitiveTypeCode() == PrimitiveType.VOID) {
			throw new AdjustException(TEMP_VAR_ERROR_MESSAGE);
		}

		final String varname = injector.getVariableName();
		final SimpleName tmpname = match2.getAST().newSimpleName(varname);
		// if the expression isn't the current statement we need to create one
		if (!(expressionEquiv && insertHow == 0)) {

			SimpleName tmpname2 = match2.getAST().newSimpleName(varname);
			final ArrayList<Statement> statement = new ArrayList<>();

			if (what == insType) {
				// Replace the expression by a new expression containing the
				// variable name
				statement.add(match2.getAST().newExpressionStatement(tmpname2));
				injector.replaceNodeAtJoinPoint(statement, insType, false, anchor);
			} else {
				// Replace the expression by an assignment of the variable name
				// to the expression
				final Assignment assign = match2.getAST().newAssignment();
				assign.setLeftHandSide(tmpname2);

				ASTNode toInsert = assign;
				// A standalone expression statement is rewritten in place into an assignment,
				// moving the original node and not a copy.
				if (insType.getParent() instanceof ExpressionStatement) {
					// The expression is a statement by itself: graft the
					// assignment into that statement.
					match2 = (ExpressionStatement) insType.getParent();
					((ExpressionStatement) match2).setExpression(assign);
					assign.setRightHandSide(insType);
				} else {
					assign.setRightHandSide((Expression) ASTNode.copySubtree(match2.getAST(), insType));

					// Inside an infix or conditional expression the assignment is parenthesized so
					// operator precedence is unchanged.
					if (insType.getParent() instanceof InfixExpression || insType.getParent() instanceof ConditionalExpression) {
						// Place the assignment in parentheses to preserve the
						// same behavior as the original expression (e.g.
						// x= x*(i=2);)
						toInsert = match2.getAST().newParenthesizedExpression();
						((ParenthesizedExpression) toInsert).setExpression(assign);
					}

					statement.add(match2.getAST().newExpressionStatement((Expression) toInsert));
					injector.replaceNodeAtJoinPoint(statement, insType, false, anchor);
				}
			}
		} else {
			if (what == insType) {
				// The node is copied, because it stays in the tree and a node may not have two
				// parents.
				what = (Expression) ASTNode.copySubtree(match2.getAST(), insType);
			}
		}

		final VariableDeclarationFragment declFrag = match2.getAST().newVariableDeclarationFragment();
		declFrag.setName(tmpname);
		if (what != null) {
			declFrag.setInitializer(what);
		} else {
			// Without an initializer expression, the variable starts at the type's default value.
			declFrag.setInitializer(injector.makeDefaultValue(declFrag.getAST(), typ.toString(), typ.isPrimitiveType()));
		}

		// Make the variable declaration
		final VariableDeclarationStatement dclstatement = match2.getAST().newVariableDeclarationStatement(declFrag);
		dclstatement.setType(typ);

		final ArrayList<Statement> declaration = new ArrayList<>();
		declaration.add(dclstatement);
		injector.applyAdviceAtJoinPoint(declaration, match2, -1, false, anchor);
		return varname;
	}

	/**
	 * Returns the nearest method declaration, method invocation, super method invocation or class instance creation at or above the given
	 * node.
	 *
	 * @param match
	 *            the node from which to start the search
	 */
	private static ASTNode findEnclosingCall(ASTNode match) {
		ASTNode name = null;
		while (match != null && name == null) {
			if (match instanceof MethodDeclaration || match instanceof MethodInvocation || match instanceof SuperMethodInvocation
					|| match instanceof ClassInstanceCreation) {
				name = match;
			}
			match = match.getParent();
		}
		return name;
	}

	/**
	 * Returns the nearest MethodDeclaration at or above the given node.
	 *
	 * @param match
	 *            the node from which to start the search
	 */
	private static MethodDeclaration findEnclosingMethod(ASTNode match) {
		MethodDeclaration method = null;
		while (match != null && method == null) {
			if (match instanceof MethodDeclaration) {
				method = ((MethodDeclaration) match);
			}
			match = match.getParent();
		}
		return method;
	}

	/**
	 * Returns the nearest catch clause at or above the given node.
	 *
	 * @param match
	 *            the node from which to start the search
	 */
	private static CatchClause findEnclosingCatch(ASTNode match) {
		CatchClause parent = null;
		while (match != null && parent == null) {
			if (match instanceof CatchClause) {
				parent = ((CatchClause) match);
			}
			match = match.getParent();
		}
		return parent;
	}

}

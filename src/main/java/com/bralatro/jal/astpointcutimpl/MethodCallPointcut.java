/*
 * Edits method, constructor and super calls matched by a call pointcut: inserting or removing
 * arguments, renaming the called method or created type, replacing or dropping the call's
 * receiver, and exposing single arguments as their own pointcut. Most public edits run the change
 * twice, first with dryRun false to edit the AST, then with dryRun true to record the same edit
 * through the injector's rewriter and addWeavedSourceChange; a failure in the second pass is only
 * logged. Each pass loads the unit first and marks it changed at the end. ArgumentPointcut reads
 * the matches of its parent call pointcut and yields the argument at a 1-based index from each
 * call.
 */
package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.AdviceFactory;
import com.bralatro.jal.astsrcdom.IAdvice;
import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;
import com.bralatro.jal.astsrcdom.visitors.MethodCallVisitor;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IExpressionPointcut;
import com.bralatro.jal.pointcut.IMethodCallPointcut;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ChildListPropertyDescriptor;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.ConstructorInvocation;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.SuperConstructorInvocation;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.jdt.core.dom.Type;

public class MethodCallPointcut extends ExpressionPointcut implements IMethodCallPointcut {

	public MethodCallPointcut() {
		// Passes true to ExpressionPointcut, where ArgumentPointcut passes false.
		super(true);
	}

	public IExpressionPointcut getArgument(int argumentIndex) throws AdjustException {
		// Indexes are 1-based; 0 and negative values are rejected here before any matching
		// happens.
		if (argumentIndex < 1) {
			throw new AdjustException(
					Messages.getString("MethodCallPointcut.invalidArgumentIndex") + argumentIndex);
		}
		ArgumentPointcut argPointcut = new ArgumentPointcut(argumentIndex);
		// The argument pointcut finds its calls through this parent, so the parent must be set
		// before validateExists.
		argPointcut.setPointcutParent(this);
		argPointcut.validateExists();
		return argPointcut;
	}

	/**
	 * Adds an argument to each matched call.
	 */
	public void addArgument(int position, String argName) throws AdjustException {
		// The dryRun false pass runs first and its failures propagate; only failures of the dryRun
		// true pass are caught and logged.
		addArgument(position, argName, false);
		try {
			addArgument(position, argName, true);
		} catch (Exception e) {
			injector.logHighlightingError(e);
		}
	}

	@SuppressWarnings("unchecked")
	public void addArgument(int position, String argName, boolean dryRun) throws AdjustException {
		injector.load(unitName);

		argName = requireNonEmpty(argName);

		for (ASTNode node : getOccurenceIterator(dryRun)) {
			ChildListPropertyDescriptor property = null;
			// Only these four call kinds have an argument list; any other matched node is an
			// error.
			if (node instanceof MethodInvocation) {
				property = MethodInvocation.ARGUMENTS_PROPERTY;
			} else if (node instanceof ClassInstanceCreation) {
				property = ClassInstanceCreation.ARGUMENTS_PROPERTY;
			} else if (node instanceof ConstructorInvocation) {
				property = ConstructorInvocation.ARGUMENTS_PROPERTY;
			} else if (node instanceof SuperConstructorInvocation) {
				property = SuperConstructorInvocation.ARGUMENTS_PROPERTY;
			} else {
				throw new AdjustException(Messages.getString("ParentedPointcut.errorNoMatch"));
			}

			List<ASTNode> args = (List<ASTNode>) node.getStructuralProperty(property);
			int index = position - 1;
			// Position is 1-based and may be one past the last argument, which appends: with 2
			// arguments, position 3 gives index 2 and adds a third.
			if (index == -1 || index > args.size()) {
				throw new AdjustException(
						Messages.getString("MethodPointcut.invalidParameter") + index);
			}

			IAdvice parameter = AdviceFactory.getStringAdvice(argName);
			Expression newArg = parameter.getAdviceExpression();

			if (!dryRun) {
				// Adds a copy, so each call gets its own node while newArg stays free for this
				// pass.
				args.add(index, (Expression) ASTNode.copySubtree(node.getAST(), newArg));
			} else {
				injector.getRewriter().getListRewrite(node, property).insertAt(newArg, index, null);
				injector.addWeavedSourceChange(newArg, null);
			}
		}
		injector.setDirty(unitName, dryRun);
	}

	/**
	 * Removes an argument by position.
	 */
	public void removeArgument(int position) throws AdjustException {
		removeArgument(position, false);
		try {
			removeArgument(position, true);
		} catch (Exception e) {
			injector.logHighlightingError(e);
		}
	}

	/**
	 * Removes an argument by position.
	 */
	@SuppressWarnings("unchecked")
	public void removeArgument(int position, boolean dryRun) throws AdjustException {
		injector.load(unitName);
		for (ASTNode node : getOccurenceIterator(dryRun)) {
			ChildListPropertyDescriptor property = null;
			if (node instanceof MethodInvocation) {
				property = MethodInvocation.ARGUMENTS_PROPERTY;
			} else if (node instanceof ClassInstanceCreation) {
				property = ClassInstanceCreation.ARGUMENTS_PROPERTY;
			} else if (node instanceof ConstructorInvocation) {
				property = ConstructorInvocation.ARGUMENTS_PROPERTY;
			} else if (node instanceof SuperConstructorInvocation) {
				property = SuperConstructorInvocation.ARGUMENTS_PROPERTY;
			} else {
				throw new AdjustException(Messages.getString("ParentedPointcut.errorNoMatch"));
			}

			List<ASTNode> args = (List<ASTNode>) node.getStructuralProperty(property);
			int index = position - 1;
			// Unlike insertion, removal needs an existing argument: with 2 arguments only
			// positions 1 and 2 pass.
			if (index == -1 || index >= args.size()) {
				throw new AdjustException(
						Messages.getString("MethodPointcut.invalidParameter") + index);
			}
			if (!dryRun) {
				args.remove(index);
			} else {
				ASTNode parameter = args.get(index);
				injector.getRewriter().getListRewrite(node, property).remove(parameter, null);
				// The removed argument is recorded as a change spanning the old node.
				injector.addWeavedSourceChange(parameter, null, 0, 0, true, null);
			}
		}
		injector.setDirty(unitName, dryRun);
	}

	public void rename(String newName) throws AdjustException {
		rename(newName, false);
		try {
			rename(newName, true);
		} catch (Exception e) {
			injector.logHighlightingError(e);
		}
		// Updates the extra info only after both passes, because both find their matches through a
		// visitor built from the old extraInfo.
		if (extraInfo != null) {
			setPointcutExtraInfo(newName);
		}
	}

	public void rename(String newName, boolean dryRun) throws AdjustException {
		injector.load(unitName);

		for (ASTNode node : getOccurenceIterator(dryRun)) {

			// A fresh name node is made for each call, since an AST node can have only one parent.
			SimpleName renamed = injector.makeSimpleName(node.getAST(), newName);
			if (node instanceof MethodInvocation) {
				if (!dryRun) {
					((MethodInvocation) node).setName(renamed);
				} else {
					injector.getRewriter().set(node, MethodInvocation.NAME_PROPERTY, renamed, null);
					injector.addWeavedSourceChange(renamed, anchor);
				}
			} else if (node instanceof ClassInstanceCreation) {
				// For "new" expressions the created type is renamed rather than a method name.
				Type renamedType = injector.makeType(node.getAST(), newName, false);
				if (!dryRun) {
					((ClassInstanceCreation) node).setType(renamedType);
				} else {
					injector.getRewriter().set(node, ClassInstanceCreation.TYPE_PROPERTY, renamedType, null);
					injector.addWeavedSourceChange(renamedType, anchor);
				}
			} else {
				if (!dryRun) {
					((SuperMethodInvocation) node).setName(renamed);
				} else {
					injector.getRewriter().set(node, SuperMethodInvocation.NAME_PROPERTY, renamed, null);
					injector.addWeavedSourceChange(renamed, anchor);
				}
			}
		}
		injector.setDirty(unitName, dryRun);
	}

	public void replaceLHS(String newLHS) throws AdjustException {
		replaceLHS(newLHS, false);
		try {
			replaceLHS(newLHS, true);
		} catch (Exception e) {
			injector.logHighlightingError(e);
		}
	}

	@SuppressWarnings("unchecked")
	public void replaceLHS(String newLHS, boolean dryRun) throws AdjustException {
		injector.load(unitName);

		// An empty LHS becomes null, which removes the receiver and leaves an unqualified call.
		newLHS = emptyToNull(newLHS);
		IAdvice advice = AdviceFactory.getStringAdvice(newLHS);

		for (ASTNode oldNode : getOccurenceIterator(dryRun)) {
			ASTNode newNode = null;
			newNode = (ASTNode) ASTNode.copySubtree(oldNode.getAST(), advice.getAdviceExpression());
			// A super call has no receiver slot, so it is rebuilt as a plain MethodInvocation
			// carrying the new receiver.
			if (oldNode instanceof SuperMethodInvocation) { // This cannot be put in an expression. We convert to a
				// regular method call.

				SuperMethodInvocation oldNodeMI = (SuperMethodInvocation) oldNode;
				MethodInvocation newMI = oldNode.getAST().newMethodInvocation();
				newMI.setName(injector.makeSimpleName(oldNode.getAST(), oldNodeMI.getName().getIdentifier()));
				newMI.setExpression(newLHS == null ? null : (Expression) newNode);
				// Arguments are moved one by one, each taken off the old call before being added
				// to the new one, since a node can have only one parent.
				while (oldNodeMI.arguments().size() > 0) {
					newMI.arguments().add(oldNodeMI.arguments().remove(0));
				}
				List<Statement> advice2 = new ArrayList<>();
				advice2.add(oldNode.getAST().newExpressionStatement(newMI));

				ASTNode replacement = injector.replaceNodeAtJoinPoint(advice2, oldNode, dryRun, anchor);
				MethodInvocation newNode2 = (MethodInvocation) ((ExpressionStatement) replacement).getExpression();
				// In dryRun the last recorded change is dropped and replaced: the whole new
				// statement when the receiver is removed, otherwise only the new receiver
				// expression.
				if (dryRun) {
					injector.removeLastWeavedSourceChanges(1);
					injector.addWeavedSourceChange(newLHS == null ? replacement : newNode2.getExpression(), null,
							0, 0, newLHS == null ? true : false, anchor);
				}
				// The super call was replaced outright, so the common recording step below is
				// skipped.
				continue; // Replace already done - go to next node.
			} else {
				MethodInvocation oldNodeMI = (MethodInvocation) oldNode;
				if (!dryRun) {
					oldNodeMI.setExpression(newLHS == null ? null : (Expression) newNode);
				} else {
					injector.getRewriter().set(oldNodeMI, MethodInvocation.EXPRESSION_PROPERTY,
							newLHS == null ? null : (Expression) newNode, null);
				}
			}

			if (dryRun) {
				// Records the call itself when the receiver was removed, otherwise the new
				// receiver node.
				injector.addWeavedSourceChange(StringUtils.isEmpty(newLHS) ? oldNode : newNode, null,
						0, 0, StringUtils.isEmpty(newLHS) ? true : false, anchor);
			}
		}
		injector.setDirty(unitName, dryRun);
	}

	@SuppressWarnings("unchecked")
	public void replaceForClass(String oldClassLHS, String newCodeBlock) throws AdjustException {
		injector.load(unitName);
		oldClassLHS = requireNonEmpty(oldClassLHS);
		newCodeBlock = requireNonEmpty(newCodeBlock);

		// Runs only the pass with dryRun false; nothing is recorded through the rewriter.
		for (ASTNode node : getOccurenceIterator(false)) {
			if (node instanceof SuperMethodInvocation) {
				continue; // This cannot be put in an expression.
			}

			MethodInvocation methodInvocation = (MethodInvocation) node;
			// Matches only calls whose receiver prints exactly as oldClassLHS; unqualified calls
			// are skipped.
			if (methodInvocation.getExpression() == null
					|| !methodInvocation.getExpression().toString().equals(oldClassLHS)) {
				continue;
			}

			// Each match expands the block with its own macros.
			IAdvice replacementCode = AdviceFactory.getStringAdvice(expandMacros(node, newCodeBlock, 0));
			List<Statement> newStatements = replacementCode.getAdviceBlock().statements();

			List<Statement> advice = new ArrayList<>();
			// The first statement of the expanded block replaces the call; the rest are inserted
			// at position 1 relative to the call while it is still in the tree, before the
			// replacement.
			advice.add(newStatements.remove(0));
			if (!newStatements.isEmpty())
				injector.applyAdviceAtJoinPoint(newStatements, node, 1, false, anchor);
			injector.replaceNodeAtJoinPoint(advice, node, false, anchor);
		}
		injector.setDirty(unitName, false);
	}

	@SuppressWarnings("unchecked")
	protected List<ASTNode> findEnclosingCall(ASTNode node) {
		// Returns the live argument list of a MethodInvocation or SuperMethodInvocation.
		return (node instanceof MethodInvocation ? (List<ASTNode>) ((MethodInvocation) node).arguments()
				: (List<ASTNode>) ((SuperMethodInvocation) node).arguments());
	}

	@Override
	protected AbstractASTVisitor iterateMatches() {
		return new MethodCallVisitor(extraInfo);
	}

	/**
	 * Nested class that implements a pointcut based on arguments of a method call.
	 */
	final class ArgumentPointcut extends ExpressionPointcut {
		private int index;
		/**
		 * Holds the enclosing pointcut, whose findEnclosingCall reads each call's arguments.
		 */
		private MethodCallPointcut outer;

		public ArgumentPointcut(int index) {
			super(false);
			outer = MethodCallPointcut.this;
			this.index = index;
		}

		@Override
		protected final void checkMatches(List<ASTNode> matches) throws AdjustException {
			// No matched call had enough arguments for this index.
			if (matches.size() == 0) {
				throw new AdjustException(
						Messages.getString("MethodCallPointcut.invalidArgumentIndex") + index);
			}
		}

		@Override
		protected final List<ASTNode> getMatches(boolean dryRun) throws AdjustException {
			ArrayList<ASTNode> matches = new ArrayList<>();
			MethodCallPointcut mcparent = (MethodCallPointcut) parent;

			for (ASTNode call : mcparent.getOccurenceIterator(dryRun)) {
				List<ASTNode> arguments = outer.findEnclosingCall(call);
				// Example: with index 2, a call with 3 arguments yields arguments.get(1), and a
				// call with 1 argument is skipped.
				if (index <= arguments.size()) {
					matches.add(arguments.get(index - 1));
				}
			}
			return matches;
		}
	}

}

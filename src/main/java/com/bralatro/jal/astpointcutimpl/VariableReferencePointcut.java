package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;
import com.bralatro.jal.astsrcdom.visitors.VariableReferenceVisitor;
import com.bralatro.jal.exceptions.AdjustException;

import org.eclipse.jdt.core.dom.Name;

/**
 * Pointcut for references to a variable.
 */
public class VariableReferencePointcut extends ExpressionPointcut {

	public VariableReferencePointcut() {
		super(false);
	}

	/**
	 * Verifies that requested extra info is a <code>Name</code>.
	 */
	@Override
	public void setPointcutExtraInfo(String extraInfo) throws AdjustException {
		super.setPointcutExtraInfo(extraInfo);
		// Expression name can't be anything else!
		if (adviceExpression != null) {
			// A non-name expression such as a method call is rejected, because only names can be
			// variable references.
			if (!(adviceExpression instanceof Name))
				throw new AdjustException(Messages
						.getString("VariableReferencePointcut.invalidFieldName")
						+ extraInfo);
		}
	}

	@Override
	protected final AbstractASTVisitor iterateMatches() {
		// The raw extraInfo and the compatible flag are passed to the visitor unchanged.
		return new VariableReferenceVisitor(extraInfo,compatible);
	}
}

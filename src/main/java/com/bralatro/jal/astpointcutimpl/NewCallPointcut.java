/*
 * Selects object-creation expressions as method-call matches, optionally limited to one created
 * type. setPointcutExtraInfo stores that type in instanceType, which iterateMatches later hands to
 * NewCallVisitor, so the type must be set before matching. The other overrides read each
 * ClassInstanceCreation node: its argument list and its created type's name and primitive flag.
 */
package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;
import com.bralatro.jal.astsrcdom.visitors.NewCallVisitor;
import com.bralatro.jal.exceptions.AdjustException;

import java.util.List;
import java.util.Vector;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.Type;

/**
 * Represents a call to new operation.
 * Supports neither primitive nor array types.
 */
public class NewCallPointcut extends MethodCallPointcut {
	/**
	 * The type representing the new operation.
	 */
	private Type instanceType;
	
	@Override
	public void setPointcutExtraInfo(String extraInfo)
			throws AdjustException {
		// Null, empty or all-space input clears the type filter instead of failing.
		extraInfo = emptyToNull(extraInfo);
		if(extraInfo != null) {
			// A null AST makes resolveType load the unit, and passing false skips the classpath
			// search, so only the unit's package and imports can resolve the name.
			instanceType = resolveType(null, extraInfo, false);
			// Input such as "int" or "String[]" is rejected here.
			if(instanceType.isPrimitiveType() || instanceType.isArrayType()) {
				throw new AdjustException(Messages.getString("NewCallPointcut.invalidType") + extraInfo); //$NON-NLS-1$
			}
		} else {
			instanceType = null;
		}
	}
	
	@Override
	public void replaceLHS(String name) throws AdjustException {
		throw new AdjustException(Messages.getString("NewCallPointcut.notSupportedReplaceLHS") + getClass()); //$NON-NLS-1$
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected final List findEnclosingCall(ASTNode node) {
		return ((ClassInstanceCreation)node).arguments();
	}
	
	@Override
	protected final AbstractASTVisitor iterateMatches() {
		return new NewCallVisitor(instanceType);
	}
	
	@Override
	protected final Vector getTypeInfo(Expression node) throws AdjustException {
		ClassInstanceCreation exp = (ClassInstanceCreation)node;
		Type type = exp.getType();
		Vector v = new Vector();
		v.add(type.toString());
		v.add(type.isPrimitiveType());
		return v;
	}
}

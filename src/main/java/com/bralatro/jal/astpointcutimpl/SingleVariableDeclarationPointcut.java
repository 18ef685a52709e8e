/*
 * Edits method, catch and enhanced-for parameter declarations in a loaded compilation unit:
 * renaming them, replacing their declared type and changing their modifiers. Each public edit runs
 * twice. The first pass changes the primary AST directly and any failure propagates. The second
 * pass records the same change on the copy AST through the injector's rewriter, and a failure
 * there is only logged. Each pass loads the unit first and marks it dirty for that pass at the
 * end. Setting public and weaving stubs are rejected with an AdjustException.
 */
package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;
import com.bralatro.jal.astsrcdom.visitors.GenericVisitor;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IDeclarationPointcut;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;

@SuppressWarnings("unchecked")
public class SingleVariableDeclarationPointcut extends MethodSpecifiedPointcut implements IDeclarationPointcut
{
	
	@Override
	public void rename(String newName) throws AdjustException
	{
		// The primary rename completes before the copy pass starts, so a failing copy pass leaves
		// the real rename in place and only logs the error.
		rename(newName, false);
		
		try
		{
			rename(newName, true);
		}
		catch (Exception e)
		{
			injector.logHighlightingError(e);
		}
	}
	
	@SuppressWarnings("rawtypes")
	public void rename(String newName, boolean copy) throws AdjustException
	{
		injector.load(unitName);
		
		SingleVariableDeclaration sv;
		
		SimpleName name;
		
		// In the copy pass the node itself is left unchanged; the new name goes through the
		// rewriter's NAME_PROPERTY and is registered as a weaved change at the anchor.
		for (ASTNode node : getOccurenceIterator(copy))
		{
			sv = (SingleVariableDeclaration) node;
			
			// A fresh SimpleName is made for every declaration from that declaration's own AST,
			// because a JDT node can have only one parent and cannot be shared between matches.
			name = injector.makeSimpleName(sv.getAST(), newName);
			
			if (!copy)
			{
				sv.setName(name);
			}
			else
			{
				injector.addWeavedSourceChange(name, anchor);
				injector.getRewriter().set(sv, SingleVariableDeclaration.NAME_PROPERTY, name, null);
			}
		}
		
		injector.setDirty(unitName, copy);
	}
	
	@Override
	public void replaceType(String newType) throws AdjustException
	{
		replaceType(newType, false);
		
		try
		{
			replaceType(newType, true);
		}
		catch (Exception e)
		{
			injector.logHighlightingError(e);
		}
	}
	
	@SuppressWarnings("rawtypes")
	public void replaceType(String newType, boolean copy) throws AdjustException
	{
		injector.load(unitName);
		
		SingleVariableDeclaration sv;
		
		Type newTypeNode = null;
		
		for (ASTNode node : getOccurenceIterator(copy))
		{
			// The type is resolved inside the loop so that each declaration gets its own Type node
			// owned by its own AST.
			newTypeNode = resolveType(node.getAST(), newType);
			
			sv = (SingleVariableDeclaration) node;
			
			if (!copy)
			{
				sv.setType(newTypeNode);
				// Clearing the extra dimensions keeps old array brackets on the name from
				// surviving the swap: replacing the type of `int x[]` with `String` gives `String
				// x` rather than `String x[]`.
				sv.setExtraDimensions(0);
			}
			else
			{
				injector.addWeavedSourceChange(newTypeNode, anchor);
				injector.getRewriter().set(sv, SingleVariableDeclaration.TYPE_PROPERTY, newTypeNode, null);
			}
		}
		
		injector.setDirty(unitName, copy);
	}
	
	@Override
	public void setPublic() throws AdjustException
	{
		// Always fails; this pointcut offers no public-visibility change.
		throw new AdjustException(Messages.getString("SingleVariableDeclarationPointcut.notSupportedSetPublic") + getClass());
	}
	
	@Override
	public void setModifiers(int includedModifiers, int excludedModifiers) throws AdjustException
	{
		setModifiers(includedModifiers, excludedModifiers, false);
		
		try
		{
			setModifiers(includedModifiers, excludedModifiers, true);
		}
		catch (Exception e)
		{
			injector.logHighlightingError(e);
		}
	}
	
	@SuppressWarnings("rawtypes")
	public void setModifiers(int includedModifiers, int excludedModifiers, boolean copy) throws AdjustException
	{
		injector.load(unitName);
		
		for (ASTNode node : getOccurenceIterator(copy))
		{
			SingleVariableDeclaration sv = (SingleVariableDeclaration) node;
			
			// Only the copy pass gets a list rewriter; the direct pass passes null, so the
			// injector edits the live modifiers list.
			ListRewrite rewriter = copy ? injector.getRewriter().getListRewrite(sv, SingleVariableDeclaration.MODIFIERS2_PROPERTY) : null;
			
			injector.setModifiers(sv.getAST(), sv.getModifiers(), sv.modifiers(), includedModifiers, excludedModifiers,
					copy ? rewriter : null, anchor, sv.getName());
		}
		
		injector.setDirty(unitName, copy);
	}
	
	@Override
	protected void weaveNode(ASTNode node, boolean noCopy, boolean copy) throws AdjustException
	{
		// Stubbing is not supported here, so every weave request fails.
		throw new AdjustException(Messages.getString("SingleVariableDeclarationPointcut.notSupportedStub") + getClass() + ".");
	}
	
	@Override
	protected AbstractASTVisitor iterateMatches() throws AdjustException
	{
		return new GenericVisitor("org.eclipse.jdt.core.dom.SingleVariableDeclaration", false);
	}

	/**
	 * Returns the JDT modifier flag bits; the node must be a SingleVariableDeclaration, or the
	 * cast throws ClassCastException.
	 */
	public int getModifiers(ASTNode node) throws AdjustException {

		SingleVariableDeclaration sv = (SingleVariableDeclaration) node;

        return sv.getModifiers();
	}


}

/*
 * Adapts the class pointcut to anonymous class declarations. Constructors, interfaces, modifiers,
 * renaming and replacement are all rejected with an AdjustException that carries a localized
 * message. Changing the superclass works by retyping the enclosing class instance creation. It
 * does this first directly in the loaded AST and then through the injector's rewriter for the
 * woven copy. Member queries read the body declarations of the first match, in the original or the
 * woven tree as the boolean argument selects.
 */
package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.Injector;
import com.bralatro.jal.exceptions.AdjustException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Type;

public class AnonymousClassPointcut extends ClassPointcut {

    /**
     * Instantiates a new anonymous class pointcut. An anonymous class can only
     * appear in new statement.
     * 
     * @param injector
     * @param unitName
     */
    public AnonymousClassPointcut(Injector injector, String unitName) {
	super(injector, unitName);
    }

    @Override
    public void addConstructor(String code) throws AdjustException {
	// Java does not allow anonymous classes to declare constructors, so this edit has no target
	// and is refused.
	throw new AdjustException(Messages.getString("AnonymousClassPointcut.notSupported"));
    }

    @Override
    public void addInterface(String interfaceName) throws AdjustException {
	throw new AdjustException(Messages.getString("AnonymousClassPointcut.notSupported"));
    }

    @Override
    public void removeInterface(String interfaceName) throws AdjustException {
	throw new AdjustException(Messages.getString("AnonymousClassPointcut.notSupported"));
    }

    @Override
    public void clearInterfaces() throws AdjustException {
	throw new AdjustException(Messages.getString("AnonymousClassPointcut.notSupported"));
    }

    @Override
    public void setSuperClass(String superClassName) throws AdjustException {
	injector.load(unitName);

	List<?> anonymousInstances = this.getMatches(false);
	// Only the first match is retyped in the original tree, and an empty match list makes get(0)
	// throw IndexOutOfBoundsException.
	AnonymousClassDeclaration instance = (AnonymousClassDeclaration) anonymousInstances.get(0);

	// change the type in the matching anonymous class declaration
	ClassInstanceCreation parent2 = (ClassInstanceCreation) instance.getParent();
	Type newType = resolveType(parent2.getAST(), superClassName, false);
	parent2.setType(newType);

	// now change it in all the matched ASTNodes
	try {
	    List<?> astNodes = this.getMatches(true);
	    ClassInstanceCreation parent = (ClassInstanceCreation) ((ASTNode) astNodes.get(0)).getParent();
	    // A fresh Type is resolved against the woven AST, because a JDT node belongs to a single
	    // AST and cannot be reused in another.
	    newType = resolveType(parent.getAST(), superClassName, false);
	    // In the woven tree the change is recorded through the rewriter's TYPE_PROPERTY instead of
	    // calling setType on the node.
	    injector.getRewriter().set(parent, ClassInstanceCreation.TYPE_PROPERTY, newType, null);
	    injector.addWeavedSourceChange(newType, null);
	} catch (Exception e) {
	    injector.logHighlightingError(e);
	}

	// The unit is marked dirty for the original tree (false) and then for the woven tree (true).
	injector.setDirty(unitName, false);
	injector.setDirty(unitName, true);
    }

    @Override
    public void replace(String newDeclarationCode) throws AdjustException {
	throw new AdjustException(Messages.getString("AnonymousClassPointcut.notSupported"));
    }

    @Override
    public void setModifiers(int flag, int mask) throws AdjustException {
	throw new AdjustException(Messages.getString("AnonymousClassPointcut.notSupported"));
    }

    @Override
    public int getModifiers(ASTNode node) throws AdjustException {
	throw new AdjustException(Messages.getString("AnonymousClassPointcut.notSupported"));
    }

    @Override
    public void rename(String name) throws AdjustException {
	throw new AdjustException(Messages.getString("AnonymousClassPointcut.notSupported"));
    }

    /*
     * interface anonymous class can not be created.
     */
    @Override
    public boolean isInterface() throws AdjustException {
	return false;
    }

    /*
     * Get the declarations of the anonymous class.
     */
    @Override
    public List<BodyDeclaration> getBodyDeclarations(boolean toWeave) throws AdjustException {
	List<?> astNodes = this.getMatches(toWeave);
	AnonymousClassDeclaration classDeclaratio = (AnonymousClassDeclaration) astNodes.get(0);
	// This is the node's live bodyDeclarations list, so any change made to the returned list also
	// changes that AST.
	List<BodyDeclaration> result = classDeclaratio.bodyDeclarations();
	return result;
    }

    @Override
    public MethodDeclaration[] getMethodNodes(boolean weaved) throws AdjustException {
	// Reads only the first match in the chosen tree; non-method body declarations are skipped.
	List<?> astNodes = this.getMatches(weaved);
	AnonymousClassDeclaration classDeclaratio = (AnonymousClassDeclaration) astNodes.get(0);
	List<MethodDeclaration> result = new ArrayList<MethodDeclaration>();
	for (Object next : classDeclaratio.bodyDeclarations()) {
	    if (next instanceof MethodDeclaration) {
		result.add((MethodDeclaration) next);
	    }
	}
	return result.toArray(new MethodDeclaration[0]);
    }

    @Override
    public FieldDeclaration[] getFieldNodes(boolean weaved) throws AdjustException {
	List<?> astNodes = this.getMatches(weaved);
	// This is the same scan as getMethodNodes but keeps only FieldDeclaration entries, and an
	// anonymous class with no fields yields an empty array.
	AnonymousClassDeclaration classDeclaratio = (AnonymousClassDeclaration) astNodes.get(0);
	List<FieldDeclaration> result = new ArrayList<FieldDeclaration>();
	for (Object next : classDeclaratio.bodyDeclarations()) {
	    if (next instanceof FieldDeclaration) {
		result.add((FieldDeclaration) next);
	    }
	}
	return result.toArray(new FieldDeclaration[0]);
    }
}

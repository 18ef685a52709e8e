/*
 * Finds method and constructor declarations inside the first node matched by the parent pointcut,
 * filtered by name, return type, parameter types and constructor-ness, and edits them. Most public
 * edits run twice. A first pass changes the AST nodes directly, and its failures propagate to the
 * caller. A second pass goes through the injector's rewriter and records weaved source changes,
 * and its failures are only logged. Each pass loads the unit, walks the occurrences, edits them,
 * then marks the unit dirty for that pass. After rename, replaceType and parameter edits, the
 * stored filter values follow the edited method.
 */
package com.bralatro.jal.astpointcutimpl;

import com.bralatro.jal.Messages;
import com.bralatro.jal.astsrcdom.AdviceFactory;
import com.bralatro.jal.astsrcdom.visitors.AbstractASTVisitor;
import com.bralatro.jal.astsrcdom.visitors.GenericVisitor;
import com.bralatro.jal.astsrcdom.visitors.MethodVisitor;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IBlockPointcut;
import com.bralatro.jal.pointcut.IDeclarationPointcut;
import com.bralatro.jal.pointcut.IMethodPointcut;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ConstructorInvocation;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.PrimitiveType;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.SuperConstructorInvocation;
import org.eclipse.jdt.core.dom.TryStatement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;

/**
 * Pointcut over method declarations; the filter fields below feed a MethodVisitor in getMatches,
 * and the nested pointcuts reach into a matched method's body and parameters.
 */
public class MethodPointcut extends ParentedPointcut implements IMethodPointcut {
	/**
	 * Filter on return type, left null until a non-empty type string is given.
	 */
	private Type returnType				= null;
	/**
	 * Filter on method name; empty input is stored as null.
	 */
	private String functionName			= null;
	/**
	 * Filter on parameter types, shared by reference with every ParameterPointcut created here;
	 * null disables the upper bound check in getParameter.
	 */
	private Type[] parameterTypes		= null;
	/**
	 * DONT_CARE skips the constructor filter in getMatches; YES or NO is passed to the visitor as
	 * true or false.
	 */
	private ConstructorCheck constructorCheck	= ConstructorCheck.DONT_CARE;
	/**
	 * Created lazily by getBody and then reused, so all callers share one body pointcut.
	 */
	private BlockPointcut body;

	enum ConstructorCheck {
		DONT_CARE, YES, NO
	};

	public void setPointcutFunctionName(String fileName) {
		functionName = emptyToNull(fileName);
	}

	/**
	 * The reassignment inside the condition normalises empty input, so an empty string leaves any
	 * earlier return type unchanged.
	 */
	public void setPointcutFunctionReturnType(String fileReturnType) throws AdjustException {
		if( (fileReturnType = emptyToNull(fileReturnType)) != null )
			returnType = resolveType(null, fileReturnType);
	}

	// Matches "[final] Type[] name[]", capturing the type and any brackets written after the name
	private final static Pattern PARAMETER_PATTERN = Pattern.compile("^(?:final\\s+)?((?:\\w|\\.)+(?:\\s*\\[\\s*\\])*)\\s+\\w+((?:\\s*\\[\\s*\\])*)$");
	/**
	 * Expects the list with its enclosing delimiters, for example "(int a, String[] b[])". Each
	 * entry must be a word-and-dot type name with optional brackets, so generic types fail the
	 * match and raise AdjustException.
	 */
	public void setPointcutFunctionParameters(String fileParameterList) throws AdjustException {
		Type[] arguments;
		// Drops the first and last characters (the delimiters) before splitting on commas.
		fileParameterList = fileParameterList.substring(1, fileParameterList.length() - 1).trim();
		if( !fileParameterList.equals("")) {
			String[] parms = fileParameterList.split(",");
			arguments = new Type[parms.length];
			for( int argIndex = 0; argIndex < parms.length; argIndex++ ) {
				String parm = parms[argIndex].trim();
				Matcher matcher = PARAMETER_PATTERN.matcher(parm);
				if( matcher.matches() == false )
					throw new AdjustException(Messages.getString("MethodPointcut.invalidParameter") + parms[argIndex]);
				// Keeps only the type. For "String[] b[]", group 1 is "String[]" and group 2 is
				// "[]", which gives "String[][]" after the brackets are appended and the spaces
				// removed.
				parms[argIndex] = matcher.group(1);
				// Append array brackets written after the parameter name
				if( matcher.group(2) != null )
					parms[argIndex] += matcher.group(2);
				// Remove extra spaces like ( [ ])
				parms[argIndex] = parms[argIndex].replace(" ", "");
				arguments[argIndex] = resolveType(null, parms[argIndex]);
			}
		}
		else
			arguments = new Type[0];
		parameterTypes = arguments;
	}

	/**
	 * Each string is resolved as it stands, with no pattern check; a null array stores null.
	 */
	public void setPointcutFunctionParameters(String[] fileParameters) throws AdjustException {
		Type[] types = null;
		if( fileParameters != null ) {
			types = new Type[fileParameters.length];
			for( int i = 0; i < fileParameters.length; i++ )
				types[i] = resolveType(null, fileParameters[i]);
		}

		parameterTypes = types;
	}

	public void setPointcutConstructorCheck(ConstructorCheck check) {
		constructorCheck = check;
	}

	/**
	 * Sets the parent link on creation so the body pointcut resolves its matches through this
	 * method pointcut.
	 */
	public IBlockPointcut getBody() throws AdjustException {
		if( body == null ) {
			body = new BodyPointcut();
			body.setPointcutParent(this);
		}
		return body;
	}
	
	/**
	 * Runs the rewriter validation first and only logs its failure, then returns the result of the
	 * direct validation, whose exception reaches the caller.
	 */
	public IDeclarationPointcut getParameter(int argIndex) throws AdjustException {
		try {
			getParameter(argIndex, true);	
		} catch (Exception e) {
			injector.logHighlightingError(e);
		}		
		return getParameter(argIndex, false);
	}

	/*
	 * Called from the getParameter wrapper function.
	 */
	public IDeclarationPointcut getParameter(int arguIndex, boolean useRewriter) throws AdjustException {
		ParameterPointcut res = null;
		// Indexes are 1-based. With three stored types, 1 to 3 are accepted and 0 or 4 throw. With
		// no stored types, only values below 1 throw.
		if( (arguIndex < 1) || (parameterTypes != null && arguIndex > parameterTypes.length) )
			throw new AdjustException(Messages.getString("MethodPointcut.invalidParameterIndex") + arguIndex);
		else {
			// Receives the shared parameterTypes array itself, so the parameter's replaceType can
			// update this pointcut's filter.
			res = new ParameterPointcut(arguIndex, parameterTypes);
			res.setPointcutParent(this);
			if (!useRewriter)
				res.validateExists();
			else
				res.validateExistsCopy();
		}

		return res;
	}
	
	/**
	 * The direct pass runs first and can throw before the rewriter pass is tried.
	 */
	public void rename(String newName) throws AdjustException{
		rename(newName, false);
		try {
			rename(newName, true);
		} catch (Exception e) {
			injector.logHighlightingError(e);
		}		
		// Only a name filter that was already set is updated, so the pointcut still matches the
		// renamed method; a null filter stays null.
		if (functionName != null)
			functionName = newName; // rename functionName if it exist to point to the new function name
	}
	
	public void rename(String newName, boolean useRewriter) throws AdjustException {				
		injector.load(unitName);
		for( ASTNode currentNode : getOccurenceIterator(useRewriter) ) {
			MethodDeclaration match = (MethodDeclaration)currentNode;
			SimpleName newSName = injector.makeSimpleName(match.getAST(), newName);
			// The kind of declaration changes only when the name actually changes; the setName
			// below runs in either case.
			if (!newName.equals(match.getName().toString()))
				if (((ClassPointcut)this.parent).getName().equals(newName)) {	//    function -> constructor
					if (!useRewriter) {
						match.setConstructor(true);
						match.setReturnType2(null);	
					} else {
						injector.getRewriter().set(match, MethodDeclaration.CONSTRUCTOR_PROPERTY, true, null);
						injector.getRewriter().set(match, MethodDeclaration.RETURN_TYPE2_PROPERTY, null, null);
					}
				}
				else if (match.isConstructor()) {	//    constructor -> function
					if (!useRewriter) {
						match.setConstructor(false);	// Means this will be a method, not constructor
						match.setReturnType2(match.getAST().newPrimitiveType(PrimitiveType.VOID));	
						
						// A leading this(...) or super(...) call is only legal in a constructor,
						// so it is dropped.
						if (hasConstructorInvocation(match.getBody()) == true)
							match.getBody().statements().remove(0);	// Remove extra invocation
					} else {
						injector.getRewriter().set(match, MethodDeclaration.CONSTRUCTOR_PROPERTY, false, null);
						injector.getRewriter().set(match, MethodDeclaration.RETURN_TYPE2_PROPERTY, match.getAST().newPrimitiveType(PrimitiveType.VOID), null);
						
						if (hasConstructorInvocation(match.getBody()) == true) {
							// The rewriter leaves the original statement list unchanged, so the
							// first statement is still found by index here and removed through the
							// list rewrite.
							List stmt = match.getBody().statements();
							ListRewrite listRewrite = injector.getRewriter().getListRewrite(match.getBody(), Block.STATEMENTS_PROPERTY);
							listRewrite.remove((ASTNode)stmt.get(0), null);							
						}
					}
				}
			if (!useRewriter)
				match.setName(newSName);
			else{
				injector.getRewriter().set(match, MethodDeclaration.NAME_PROPERTY, newSName, null);
				injector.addWeavedSourceChange(newSName, null);
			}
		}
		injector.setDirty(unitName, useRewriter);
	}

	public void replaceType(String newTypeName) throws AdjustException {		
		replaceType(newTypeName, false);
		try {
			replaceType(newTypeName, true);
		} catch (Exception e) {
			injector.logHighlightingError(e);
		}
	}
	
	public void replaceType(String newTypeName, boolean useRewriter) throws AdjustException {
		// Constructors have no return type to replace.
		if( constructorCheck == ConstructorCheck.YES )
			throw new AdjustException(Messages.getString("MethodPointcut.notSupportedReplaceTypeConstructor"));
		injector.load(unitName);
		ASTNode currentNode = null;
		for( ASTNode node : getOccurenceIterator(useRewriter) ) {
			MethodDeclaration match = (MethodDeclaration)node;
			// Resolved against each match's own AST, so every declaration gets its own node.
			Type newType = resolveType(node.getAST(), newTypeName);
			if (!useRewriter)
				match.setReturnType2(newType);
			else {
				injector.getRewriter().set(match, MethodDeclaration.RETURN_TYPE2_PROPERTY, newType, null);
				injector.addWeavedSourceChange(newType, null);
				// The return type filter follows the new type only in the rewriter pass, and only
				// when it was set.
				if (returnType != null)
					returnType = newType;
			}
		}
		injector.setDirty(unitName, useRewriter);	
	}

	public void stub() throws AdjustException {
		deleteMethod(false);
		try {
			deleteMethod(true);		
		} catch (Exception e) {
			injector.logHighlightingError(e);
		}
	}
	
	/**
	 * The direct pass deletes the node from its parent. The rewriter pass removes it from the
	 * enclosing type's body declarations and records the removal.
	 */
	private void deleteMethod(boolean useRewriter) throws AdjustException {
		injector.load(unitName);
		for( ASTNode currentNode : getOccurenceIterator(useRewriter) ) {
			MethodDeclaration match = (MethodDeclaration)currentNode;
			if (!useRewriter)
				match.delete();
			else {
				ListRewrite listRewrite = injector.getRewriter().getListRewrite(match.getParent(), TypeDeclaration.BODY_DECLARATIONS_PROPERTY);
				listRewrite.remove(match, null);
				injector.addWeavedSourceChange(match, null, 0, 0, true, null);
			}
		}
		injector.setDirty(unitName, useRewriter);	
	}

	public void addThrownException(String className) throws AdjustException {
		addThrownException(className, false);
		try {
			addThrownException(className, true);
		} catch (Exception e) {
			injector.logHighlightingError(e);
		}
	}

	public void addThrownException(String className, boolean useRewriter) throws AdjustException {
		injector.load(unitName);
		for( ASTNode currentNode : getOccurenceIterator(useRewriter) ) {
			MethodDeclaration match = (MethodDeclaration)currentNode;
			// A fresh name node is built per match in that match's AST.
			Name newExceptionName = injector.makeName(match.getAST(), className);
			if (!useRewriter)
				match.thrownExceptions().add(newExceptionName);
			else {
				ListRewrite listRewrite = injector.getRewriter().getListRewrite(match, MethodDeclaration.THROWN_EXCEPTIONS_PROPERTY);
				listRewrite.insertLast(newExceptionName, null);					
				injector.addWeavedSourceChange(newExceptionName, null);		
			}
		}
		injector.setDirty(unitName, useRewriter);	
	}	
	
	public void removeThrownException(String className) throws AdjustException {	
		removeThrownException(className, false);
		try {
			removeThrownException(className, true);
		} catch (Exception e) {
			injector.logHighlightingError(e);
		}
	}

	public void removeThrownException(String className, boolean useRewriter) throws AdjustException {
		injector.load(unitName);
		// The name is checked for emptiness before any occurrence is edited.
		className = requireNonEmpty(className);
		for( ASTNode currentNode : getOccurenceIterator(useRewriter) ) {
			MethodDeclaration match = (MethodDeclaration)currentNode;
			ListRewrite listRewrite = useRewriter ? injector.getRewriter().getListRewrite(match, MethodDeclaration.THROWN_EXCEPTIONS_PROPERTY) : null;
			// Compares the exception's full text, so "java.io.IOException" and "IOException" do
			// not match each other. Only the first equal entry is removed, and the break right
			// after it keeps the loop off the changed list.
			for( Object exceptionNode : match.thrownExceptions() ) {
				// exceptionNode can be either SimpleName or QualifiedName (i.e. having dots in the name)
				if( exceptionNode.toString().equals(className) ) {
					if (!useRewriter)
						match.thrownExceptions().remove(exceptionNode);
					else {
						listRewrite.remove((ASTNode) exceptionNode, null);
						// The rewriter does not shrink this list, so a size of 1 means the whole
						// throws clause goes away, and the change is recorded at the end of the
						// method name. Otherwise it is recorded at the end of the last listed
						// exception.
						if (match.thrownExceptions().size() == 1)
							injector.addWeavedSourceChange(match.getName(), null, match.getName().getLength(), 0, true, null);
						else {
							List tn = match.thrownExceptions();
							ASTNode cn = (ASTNode)tn.get(tn.size()-1);
							injector.addWeavedSourceChange(cn, null, cn.getLength(), 0, true, null);
						}
					}					
					break;
				}
			}
		}
		injector.setDirty(unitName, useRewriter);	
	}
	
	public void clearThrownExceptions() throws AdjustException {
		clearThrownExceptions(false);
		try {
			clearThrownExceptions(true);
		} catch (Exception e) {
			injector.logHighlightingError(e);
		}
	}

	public void clearThrownExceptions(boolean useRewriter) throws AdjustException {
		injector.load(unitName);
		for( ASTNode currentNode : getOccurenceIterator(useRewriter) ) {
			MethodDeclaration match = (MethodDeclaration)currentNode;
			if (!useRewriter)
				match.thrownExceptions().clear();
			else {
				// Each exception is removed through the list rewrite, and one change is recorded
				// at the end of the method name for the whole clause.
				ListRewrite listRewrite = injector.getRewriter().getListRewrite(match, MethodDeclaration.THROWN_EXCEPTIONS_PROPERTY);
				List exceptions = match.thrownExceptions();
				Name exName = null;
				for (Iterator iter = exceptions.iterator(); iter.hasNext(); ) {
					exName =  (Name)iter.next();
					listRewrite.remove((ASTNode) exName, null);
				}
				injector.addWeavedSourceChange(match.getName(), null, match.getName().getLength(), 0, true, null);
			}			
		}
		injector.setDirty(unitName, useRewriter);	
	} 
	
	public void setPublic() throws AdjustException {
		setModifiers(Modifier.PUBLIC, 0, false);
		try {
			setModifiers(Modifier.PUBLIC, 0, true);
		} catch (Exception e) {
			injector.logHighlightingError(e);
		}		
	}
	
	/**
	 * Passes through setModifiers(int, int), so both passes run.
	 */
	public void setSynchronized() throws AdjustException {
		setModifiers(Modifier.SYNCHRONIZED, 0);
	}

	public void unsetSynchronized() throws AdjustException {
		setModifiers(0, Modifier.SYNCHRONIZED);
	}
	
	public void setModifiers(int toSet, int toUnset) throws AdjustException {
		setModifiers(toSet, toUnset, false);
		try {
			setModifiers(toSet, toUnset, true);
		} catch (Exception e) {
			injector.logHighlightingError(e);
		}		
	}
	
	public void setModifiers(int toSet, int toUnset, boolean useRewriter) throws AdjustException {
		injector.load(unitName);
		for( ASTNode currentNode : getOccurenceIterator(useRewriter) ) {
			MethodDeclaration match = (MethodDeclaration)currentNode;
			// Records whether the method was abstract before the edit, so a method that stops
			// being abstract can be given a body.
			boolean markAsNoBody = false;
			if( ((match.getModifiers() & Modifier.ABSTRACT) != 0) )
				markAsNoBody = true;
			
			injector.setModifiers(match.getAST(), match.getModifiers(), match.modifiers(), toSet, toUnset, 
								useRewriter? injector.getRewriter().getListRewrite(match, MethodDeclaration.MODIFIERS2_PROPERTY) : null, null, match.getName());
													
			// The direct pass can read the updated modifiers. The rewriter leaves them untouched,
			// so its pass computes (old & ~toUnset) | toSet. For example, PUBLIC|ABSTRACT with
			// toUnset ABSTRACT gives PUBLIC, which is not abstract.
			if( (!useRewriter && ((match.getModifiers() & Modifier.ABSTRACT) != 0)) || 
				(useRewriter && (((match.getModifiers() & ~toUnset)|toSet) & Modifier.ABSTRACT) != 0 ) ) {
				if (!useRewriter)
					match.setBody(null); 
				else {
					injector.getRewriter().set(match, MethodDeclaration.BODY_PROPERTY, null, null);
					// Drops the most recent recorded change and records the whole method instead,
					// since the body edit changes more than the modifiers.
					injector.removeLastWeavedSourceChanges(1);
					injector.addWeavedSourceChange(match, null);					
				} 
			}
			else if( markAsNoBody && match.getParent() instanceof TypeDeclaration && !((TypeDeclaration)match.getParent()).isInterface() ) {
				Block block = match.getAST().newBlock();
				if (!useRewriter)
					match.setBody(block);
				else {
					injector.getRewriter().set(match, MethodDeclaration.BODY_PROPERTY, block, null);
					injector.removeLastWeavedSourceChanges(1);
					injector.addWeavedSourceChange(match, null);											
				}
			}
		}
		injector.setDirty(unitName, useRewriter);	
	}
	
	public int getModifiers(ASTNode node) throws AdjustException {
		return ((MethodDeclaration)node).getModifiers();
	}
	
	@Override
	protected List<ASTNode> getMatches(boolean useRewriter) throws AdjustException {
		// Only the first match of the parent is searched, and its subtree is walked by a visitor
		// built from the filter fields.
		ASTNode match = parent.getMatches(useRewriter).get(0);
		MethodVisitor visitor = new MethodVisitor(match, functionName, returnType, parameterTypes);
		if( constructorCheck != ConstructorCheck.DONT_CARE )
			visitor.checkForConstructor(constructorCheck == ConstructorCheck.YES);
		match.accept(visitor);
		return visitor.getMatch();
	}
	
	/**
	 * True only when the body's first statement is this(...) or super(...); an empty body gives
	 * false.
	 */
	private static boolean hasConstructorInvocation(Block body) {
		boolean res = false;
		if (body.statements().size() > 0 && 
				(body.statements().get(0) instanceof SuperConstructorInvocation || body.statements().get(0) instanceof ConstructorInvocation))
			res = true;
		return res;
	}
	
	public void replace(String newMethodText) throws AdjustException{		
		replace(newMethodText, false);
		try {
			replace(newMethodText, true);
		} catch (Exception e) {
			injector.logHighlightingError(e);
		}
	}
	
	public void replace(String newMethodText, boolean useRewriter) throws AdjustException {
		injector.load(unitName);
		newMethodText = requireNonEmpty(newMethodText);
		MethodDeclaration methodToReplaceWith = null;
		// Wraps the text in a class so the parser accepts it as a member. For example, "void f()
		// {}" becomes "public class Wrapper { void f() {}}", and its first body declaration must
		// be a method.
		newMethodText = "public class Wrapper { " + newMethodText + "}";
		ASTParser fromParser = ASTParser.newParser(AST.JLS3);
		fromParser.setSource(newMethodText.toCharArray());
		TypeDeclaration tlebd = (TypeDeclaration)((CompilationUnit)fromParser.createAST(null)).types().get(0);// possible cast exception
		methodToReplaceWith = (MethodDeclaration)(tlebd.bodyDeclarations().get(0));

		for( ASTNode currentNode : getOccurenceIterator(useRewriter) ) {
			MethodDeclaration oldMethod = (MethodDeclaration) currentNode;
			TypeDeclaration parentNode = (TypeDeclaration) oldMethod.getParent();
			int callIndex = parentNode.bodyDeclarations().indexOf(oldMethod);;
			if (!useRewriter)
				parentNode.bodyDeclarations().set(callIndex, ASTNode.copySubtree(parentNode.getAST(), methodToReplaceWith));
			else {
				ListRewrite listRewrite = injector.getRewriter().getListRewrite(parentNode, TypeDeclaration.BODY_DECLARATIONS_PROPERTY);
				ASTNode toInsertCopy = ASTNode.copySubtree(parentNode.getAST(), methodToReplaceWith);					
				listRewrite.replace(oldMethod, toInsertCopy, null);
				injector.addWeavedSourceChange(toInsertCopy, null);
			}		
		}
		injector.setDirty(unitName, useRewriter);	
	}

	public void addParameter(String addAfterParameterName, String parameterName) throws AdjustException {
		injector.load(unitName);
		// Takes the first matched declaration before either pass edits it, so its changed
		// parameters can be read back afterwards.
		ASTNode edited = getOccurenceIterator(false).iterator().next();
		addParameter(addAfterParameterName, parameterName, false);
		try {
			addParameter(addAfterParameterName, parameterName, true);
		} catch (Exception e) {
			injector.logHighlightingError(e);
		}
		updateParameterTypes(edited);
	}

	/*
	 * After both passes, the parameter types, when the pointcut has them, follow the edited
	 * declaration, as functionName does after rename.
	 */
	private void updateParameterTypes(ASTNode edited) throws AdjustException {
		// A pointcut without parameter filters keeps none after the edit.
		if( parameterTypes == null )
			return;
		List parameters = ((MethodDeclaration)edited).parameters();
		String[] typeNames = new String[parameters.size()];
		for( int i = 0; i < typeNames.length; i++ ) {
			SingleVariableDeclaration dec = (SingleVariableDeclaration)parameters.get(i);
			// Brackets written after a parameter name are counted as extra dimensions, so "int
			// x[]" is stored as "int[]".
			typeNames[i] = dec.getType().toString();
			for( int d = 0; d < dec.getExtraDimensions(); d++ )
				typeNames[i] += "[]";
		}
		setPointcutFunctionParameters(typeNames);
	}
	
	public void addParameter(String addAfterParameterName, String parameterName, boolean useRewriter) throws AdjustException {
		injector.load(unitName);									
		parameterName = requireNonEmpty(parameterName);
		for( ASTNode node : getOccurenceIterator(useRewriter) ) {
			int index = -1;
			MethodDeclaration match = (MethodDeclaration)node;
			List parameters = match.parameters();
			if( addAfterParameterName != null ) {
				for( int i = 0; i < parameters.size(); i++ ) {
					// Compares against the declaration's full text, such as "int a", not just the
					// name. With (int a, int b) and "int a", the new parameter goes to index 1.
					if( ((SingleVariableDeclaration)parameters.get(i)).toString().equals(addAfterParameterName) ) {
						index = i + 1; // i + 1, since we are adding after that parameter
						break;
					}
				}
			}
			else
				index = 0;// if null we add at the very beginning
			// A name that is not found throws inside the loop, after any earlier occurrences in
			// this pass were already edited.
			if( index == -1 )
				throw new AdjustException(Messages.getString("MethodPointcut.invalidParameter") + addAfterParameterName);

			// The parameter text is parsed into a declaration. The direct pass inserts a copy in
			// the match's AST, and the rewriter inserts this node.
			SingleVariableDeclaration newSingleVariableDeclaration = AdviceFactory.getStringAdvice(parameterName).getAdviceSingleVariableDeclaration();
			if (!useRewriter)
				parameters.add(index, (SingleVariableDeclaration)ASTNode.copySubtree(match.getAST(), newSingleVariableDeclaration));
			else{
				ListRewrite listRewrite = injector.getRewriter().getListRewrite(match, MethodDeclaration.PARAMETERS_PROPERTY);
				listRewrite.insertAt(newSingleVariableDeclaration, index, null);		
				injector.addWeavedSourceChange(newSingleVariableDeclaration, null);
			}								
		}
		injector.setDirty(unitName, useRewriter);	
	}
	
	public void removeParameter(String parameterName) throws AdjustException {
		injector.load(unitName);
		ASTNode edited = getOccurenceIterator(false).iterator().next();
		removeParameter(parameterName, false);
		try {
			removeParameter(parameterName, true);
		} catch (Exception e) {
			injector.logHighlightingError(e);
		}
		updateParameterTypes(edited);
	}
	
	public void removeParameter(String parameterName, boolean useRewriter) throws AdjustException {
		injector.load(unitName);
		parameterName = requireNonEmpty(parameterName);
		for( ASTNode node : getOccurenceIterator(useRewriter) ) {									
			int index = -1;
			MethodDeclaration match = (MethodDeclaration)node;
			List parameters = match.parameters();
			// Find parameter to be removed
			for( int i = 0; i < parameters.size(); i++ ) {
				// Matched by full declaration text, as in addParameter; only the first equal entry
				// is removed.
				if( parameterName.equals(((SingleVariableDeclaration)parameters.get(i)).toString()) ) {
					index = i;
					break;
				}
			}
			if( index == -1 )
				throw new AdjustException(Messages.getString("MethodPointcut.invalidParameter") + parameterName);
			
			if (!useRewriter)
				parameters.remove(index);
			else {
				SingleVariableDeclaration toRemove = (SingleVariableDeclaration)parameters.get(index);
				ListRewrite listRewrite = injector.getRewriter().getListRewrite(match, MethodDeclaration.PARAMETERS_PROPERTY);
				listRewrite.remove(toRemove, null);		
				injector.addWeavedSourceChange(toRemove, null, 0, 0, true, null);							
			}
		}
		injector.setDirty(unitName, useRewriter);	
	}
	
	/**
	 * Body of the matched method, adjusted so that weaving keeps a constructor's leading
	 * this()/super() call first and a non-void method ending in a return.
	 */
	final class BodyPointcut extends BlockPointcut {
		private MethodPointcut methodPointcut;

		@SuppressWarnings("synthetic-access")
		public BodyPointcut() {
			super(false);
			methodPointcut = MethodPointcut.this;
		}

		@Override
		protected final void moveIntoTry(Statement parent, TryStatement target, boolean useRewrist) throws AdjustException {
			Block block = (Block)parent;
			Statement superInvocation = null;
			// The constructor call is set aside so the try wraps only the remaining statements,
			// then put back at index 0.
			if( hasConstructorInvocation(block) )	// Don't move constructor invocation into try, it has to be first.
				superInvocation = (Statement)block.statements().remove(0);
			super.moveIntoTry(parent, target, useRewrist);
			if( superInvocation != null )
				block.statements().add(0, superInvocation);	// Put constructor back
			// Add default return to body.
			addDefaultReturn((MethodDeclaration)parent.getParent());
		}

		@Override
		protected final void moveIntoIf(Statement parent, IfStatement target, boolean useRewrist) throws AdjustException {
			Block block = (Block)parent;
			Statement superInvocation = null;
			if( hasConstructorInvocation(block) )	// Don't move constructor invocation into if(false), it has to be first.
				superInvocation = (Statement)block.statements().remove(0);
			super.moveIntoIf(parent, target, useRewrist);
			if( superInvocation != null )
				block.statements().add(0, superInvocation);	// Put constructor back
			// Add default return to body.
			addDefaultReturn((MethodDeclaration)parent.getParent());
		}

		@Override
		protected final void applyAdvice(List<Statement> basicBlocks, ASTNode parent, int position, boolean useRewriter) throws AdjustException {
			// At position -1, advice goes right after a leading constructor call, since nothing
			// may come before it in a constructor.
			if( position == -1 ) {
				Block block = (Block)parent;
				if( hasConstructorInvocation(block) )
					injector.applyAdviceAtJoinPoint(basicBlocks, (ASTNode)block.statements().get(0), 1, useRewriter, null); // If constructor invocation found add after it.
				else
					super.applyAdvice(basicBlocks, parent, position, useRewriter);
			}
			else if( position == 1 ) {
				Block block = (Block)parent;
				MethodDeclaration method = (MethodDeclaration)block.getParent();
				// getReturnType2 is null for constructors, which the end-of-body check below
				// treats like void.
				Type returnType = method.getReturnType2();
				GenericVisitor visitor = new GenericVisitor("org.eclipse.jdt.core.dom.ReturnStatement", false);
				block.accept(visitor);
				// Position 1 puts advice before every return statement found in the block. For
				// example, in void m(){ a(); if(x) return; b(); }, advice goes before the return
				// and, because m is void, also after b().
				for( ASTNode returnStatement : visitor.getMatch() )
					injector.applyAdviceAtJoinPoint(basicBlocks, returnStatement, -1, useRewriter, null); // Add before each return statement
				
				// If there is no return statement or the method is void,
				// also add advice after the last statement, unless that
				// statement is a return statement.
				if( visitor.getMatch().size() == 0 || 
					returnType == null ||
					returnType.isPrimitiveType() && returnType.toString().equals("void") ) {
					// An empty block, or one that does not end in a return, also gets the advice
					// at its end.
					if( block.statements().size() == 0 || 
						!(block.statements().get(block.statements().size() - 1) instanceof ReturnStatement) )
						super.applyAdvice(basicBlocks, parent, position, useRewriter);
				}
			}
			else
				super.applyAdvice(basicBlocks, parent, position, useRewriter);
		}

		@Override
		protected final void weaveNode(ASTNode parent, boolean useRewrist, boolean noAutoSign) throws AdjustException {
			super.weaveNode(parent, useRewrist, noAutoSign);
			// Add default return to body if there is any non void type.
			addDefaultReturn((MethodDeclaration)parent.getParent());
		}

		/**
		 * Appends to the body's statement list a return of the injector's default value for the
		 * declared type; void methods and constructors are skipped.
		 */
		private void addDefaultReturn(MethodDeclaration method) throws AdjustException {
			Type returnType = method.getReturnType2();
			if( returnType != null && !(returnType.isPrimitiveType() && returnType.toString().equals("void")) ) {
				Expression dummy = injector.makeDefaultValue(method.getAST(), returnType.toString(), returnType.isPrimitiveType());
				ReturnStatement dummyStatement = method.getAST().newReturnStatement();
				dummyStatement.setExpression(dummy);
				((Block)method.getBody()).statements().add(dummyStatement);
			}
		}
	}

	/**
	 * One parameter of each matched method, chosen by a 1-based index.
	 */
	final class ParameterPointcut extends SingleVariableDeclarationPointcut {
		private int index;
		/**
		 * The outer pointcut's array itself, not a copy, so writes here change its filter.
		 */
		private Type[] parameterTypes;

		public ParameterPointcut(int _index, Type[] _parameterTypes) {
			index = _index;
			parameterTypes = _parameterTypes;
		}

		@Override
		@SuppressWarnings("synthetic-access")
		protected final void checkMatches(List<ASTNode> matches) throws AdjustException {
			// No method had enough parameters for this index.
			if( matches.size() == 0 )
				throw new AdjustException(Messages.getString("MethodPointcut.invalidParameterIndex") + index);
		}

		/**
		 * Replace the type of this parameter with a new one.
		 */
		@Override
		public final void replaceType(String newParameterType) throws AdjustException {
			super.replaceType(newParameterType);
			if( parameterTypes != null )
				parameterTypes[index - 1] = resolveType(null, newParameterType);
		}

		@Override
		@SuppressWarnings("synthetic-access")
		protected final AbstractASTVisitor iterateMatches() throws AdjustException {
			return new AbstractASTVisitor() {
				@Override
				protected final boolean visitNode(ASTNode node) {
					if( node instanceof MethodDeclaration ) {
						MethodDeclaration method = (MethodDeclaration)node;
						// Methods with fewer parameters than the index add no match, so
						// checkMatches can report the index.
						if( ParameterPointcut.this.index <= method.parameters().size() )
							addMatch((ASTNode)method.parameters().get(ParameterPointcut.this.index - 1));
					}
					return false;
				}
			};
		}
	}
}

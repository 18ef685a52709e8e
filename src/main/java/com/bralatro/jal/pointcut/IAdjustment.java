package com.bralatro.jal.pointcut;

import java.util.List;
import java.util.Map;

import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.model.WeavedSourceChange;

/**
 * Entry point for locating pointcuts in the sources being adjusted. Every getter takes the class
 * name first and signals a failed lookup or edit through AdjustException. The overloads come in
 * families: one variant takes argument types plus a return type, one takes an assignTo string, and
 * the Anchored variant takes a threeLetters string instead.
 */
public interface IAdjustment {
	/**
	 * Modifier bit flags, each one a distinct power of two so they can be combined with bitwise
	 * OR. For example, PUBLIC | STATIC | FINAL is 0x0001 | 0x0008 | 0x0010 = 0x0019. NONE is zero,
	 * so OR-ing it into a mask changes nothing.
	 */
	public int NONE = 0x0000;
	public int PUBLIC = 0x0001;
	public int PRIVATE = 0x0002;
	public int PROTECTED = 0x0004;
	public int STATIC = 0x0008;
	public int FINAL = 0x0010;
	public int SYNCHRONIZED = 0x0020;
	public int VOLATILE = 0x0040;
	public int TRANSIENT = 0x0080;
	/**
	 * The value 0x0200 is left out of this list, so ABSTRACT sits at 0x0400 rather than directly
	 * after NATIVE. Any new flag must take a bit that no existing constant uses, or two modifiers
	 * will become indistinguishable.
	 */
	public int NATIVE = 0x0100;
	/**
	 * ABSTRACT and STRICTFP are the two highest defined bits. ALL, at 0xffff, sets these and every
	 * lower bit, including the unused ones.
	 */
	public int ABSTRACT= 0x0400;
	public int STRICTFP = 0x0800;
	/** Modifier flag for all modifiers. */
	public int ALL = 0xffff;

	/**
	 * @param className
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IClassPointcut getClassPointcut(String className) throws AdjustException;
	/**
	 * @param className
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IClassPointcut getClassPointcut(String className, String nameType) throws AdjustException;
	/**
	 * @category Get Pointcuts
	 */
	IMethodPointcut getConstructorPointcut(String className, String[] argumentsTypes) throws AdjustException;
	/**
	 * @category Get Pointcuts
	 */
	IMethodPointcut getConstructorPointcut(String className, String presignature) throws AdjustException ;

	/**
	 * @category Get Pointcuts
	 */
	IMethodPointcut getConstructorPointcut(String className, String presignature, String anPrefix) throws AdjustException;

	/**
	 * <p>Gets the method pointcut by its name only.</p>
	 * @category Get Pointcuts
	 */
	IMethodPointcut getMethodPointcut(String className, String methodName) throws AdjustException;
	/**
	 * <p>Gets the method pointcut by its name plus the type of return.</p>
	 * @category Get Pointcuts
	 */
	IMethodPointcut getMethodPointcut(String className, String methodName, String returnType) throws AdjustException;
	/**
	 * <p>Gets the method pointcut by its name plus the type of its arguments.</p>
	 * @category Get Pointcuts
	 */
	IMethodPointcut getMethodPointcut(String className, String methodName, String[] argumentsTypes) throws AdjustException;
	/**
	 * <p>Gets a method call pointcut.</p>
	 * @category Get Pointcuts
	 */
	IMethodCallPointcut getMethodCallPointcut(String className, String varName, String assignTo, String typeHint) throws AdjustException;
	/**
	 * <p>Gets a method call pointcut.</p>
	 * @category Get Pointcuts
	 */
	IMethodCallPointcut getMethodCallPointcut(String className, String varName, String[] argumentsTypes, String returnType, String typeHint) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IMethodCallPointcut getMethodCallPointcutAnchored(		String className, String varName, String assignTo, String threeLetters) throws AdjustException;

	/**
	 * <p>Gets an expression pointcut.</p>
	 * @category Get Pointcuts
	 */
	IExpressionPointcut getExpressionPointcut(String className, String varName, String[] argumentsTypes, String returnType, String typeHint) throws AdjustException;

	/**
	 * <p>Gets an expression pointcut.</p>
	 * @category Get Pointcuts
	 */
	IExpressionPointcut getExpressionPointcut(String className, String varName, String assignTo, String typeHint) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IConditionalStatementPointcut getWhileStatementPointcut(		String className, String varName, String[] argumentsTypes, String returnType, String typeHint) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IConditionalStatementPointcut getWhileStatementPointcut(		String className, String varName, String assignTo, String typeHint) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IConditionalStatementPointcut getWhileStatementPointcutAnchored(		String className, String varName, String assignTo, String threeLetters) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IForStatementPointcut getForStatementPointcut(		String className, String varName, String[] argumentsTypes, String returnType, String anStatementNumber) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IForStatementPointcut getForStatementPointcut(		String className, String varName, String assignTo, String anStatementNumber) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IForStatementPointcut getForStatementPointcutAnchored(		String className, String varName, String assignTo, String threeLetters) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	INewArrayPointcut getNewArrayPointcut(		String className, String varName, String[] argumentsTypes, String returnType, String anStatementNumber) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	INewArrayPointcut getNewArrayPointcut(		String className, String varName, String assignTo, String anStatementNumber) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	INewArrayPointcut getNewArrayPointcutAnchored(		String className, String varName, String assignTo, String threeLetters) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IBlockPointcut getBlockPointcut(		String className, String varName, String[] argumentsTypes, String returnType) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IBlockPointcut getBlockPointcut(		String className, String varName, String assignTo) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IBlockPointcut getBlockPointcutAnchored(		String className, String varName, String assignTo) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IIfStatementPointcut getIfStatementPointcut(		String className, String varName, String[] argumentsTypes, String returnType, String anStatementNumber) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IIfStatementPointcut getIfStatementPointcut(		String className, String varName, String assignTo, String anStatementNumber) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IIfStatementPointcut getIfStatementPointcutAnchored(		String className, String varName, String assignTo, String threeLetters) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	ISwitchStatementPointcut getSwitchStatementPointcut(		String className, String varName, String[] argumentsTypes, String returnType, String anCaseExpression) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	ISwitchStatementPointcut getSwitchStatementPointcut(		String className, String varName, String assignTo, String anCaseExpression) throws AdjustException;
	/**
	 * @category Get Pointcuts
	 * @throws AdjustException
	 */
	ISwitchStatementPointcut getSwitchStatementPointcutAnchored(		String className, String varName, String assignTo, String threeLetters) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IExpressionPointcut getVariableReferencePointcut(		String className, String varName, String[] argumentsTypes, String returnType, String anExprNumber) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IExpressionPointcut getVariableReferencePointcut(		String className, String varName, String assignTo, String anExprNumber) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IExpressionPointcut getVariableReferencePointcutAnchored(		String className, String varName, String assignTo, String threeLetters) throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	void saveAll() throws AdjustException;
	void saveAll(boolean createDiffs) throws AdjustException;
	Map<String, List<WeavedSourceChange>> getWeavedSourceChanges();
	void clearWeavedSourceChanges();
	String getRewrittenDoc();
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IProjectPointcut getProjectPointcut() throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IStatementPointcut getStatementPointcut(		String className, String varName, String[] argumentsTypes, String returnType, String anExprNumber) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IStatementPointcut getStatementPointcut(		String className, String varName, String assignTo, String anExprNumber) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IStatementPointcut getStatementPointcutAnchored(		String className, String varName, String assignTo, String threeLetters) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IMethodCallPointcut getNewCallPointcut(		String className, String varName, String[] argumentsTypes, String returnType, String anMethodName) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IMethodCallPointcut getNewCallPointcut(		String className, String varName, String assignTo, String anMethodName) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IMethodCallPointcut getNewCallPointcutAnchored(		String className, String varName, String assignTo, String threeLetters) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IMethodCallPointcut getConstructorInvocationPointcut(		String className, String[] argumentsTypes) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IMethodCallPointcut getConstructorInvocationPointcut(		String className, String anMethodName) throws AdjustException;
	/**
	 * @category Get Pointcuts
	 * @throws AdjustException
	 */
	IAssignmentPointcut getAssignmentPointcut(		String className, String varName, String[] argumentsTypes, String returnType, String anExprNumber) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IAssignmentPointcut getAssignmentPointcut(		String className, String varName, String assignTo, String anExprNumber) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IAssignmentPointcut getAssignmentPointcutAnchored(		String className, String varName, String assignTo, String threeLetters) throws AdjustException;
	/**
	 * @throws AdjustException
	 * @category Get Pointcuts
	 */
	IArrayInitializerPointcut getArrayInitializerPointcut(		String className, String varName, String[] argumentsTypes, String returnType, String anExprNumber) throws AdjustException;
	/**
	 * @category Get Pointcuts
	 * @throws AdjustException
	 */
	IArrayInitializerPointcut getArrayInitializerPointcut(		String className, String varName, String assignTo, String anExprNumber) throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	ILocalVariableDeclarationPointcut getLocalDeclarationPointcut(		String className, String varName, String[] argumentsTypes, String returnType, String anExprNumber) throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	ILocalVariableDeclarationPointcut getLocalDeclarationPointcut(		String className, String varName, String assignTo, String anExprNumber) throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	ILocalVariableDeclarationPointcut getLocalDeclarationPointcutAnchored(		String className, String varName, String assignTo, String threeLetters) throws AdjustException;
	/**
	 * Gets a field declaration by its name.
	 * @category Get Pointcuts
	 * @throws AdjustException
	 */
	IVariableDeclarationPointcut getFieldDeclarationPointcut(  String className, String varClazzName) throws AdjustException;
	/**
	 * Gets a field declaration by its name and its type.
	 * @category Get Pointcuts
	 * @throws AdjustException
	 */
	IVariableDeclarationPointcut getFieldDeclarationPointcut(  String className, String varClazzName, String varClass) throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	IArrayInitializerPointcut getArrayInitializerPointcutAnchored(		String className, String varName, String assignTo, String threeLetters) throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	ITryStatementPointcut getTryStatementPointcut(String className, String var, String[] argumentTypes, String returnType) throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	ITryStatementPointcut getTryStatementPointcut(String className, String var, String assignTo) throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	ITryStatementPointcut getTryStatementPointcutAnchored(String className, String var, String threeLetters) throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	IConditionalStatementPointcut getDoStatementPointcut(String className, String var, String[] argumentTypes, String returnType, String typeHint) throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	IConditionalStatementPointcut getDoStatementPointcut(String className, String var, String assingTo, String typeHint) throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	IConditionalStatementPointcut getDoStatementPointcutAnchored(String className, String var, String assignTo, String threeLetters) throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	IConditionalStatementPointcut getSynchronizedStatementPointcut(String className, String var, String[] argumentTypes, String returnType, String typeHint) throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	IConditionalStatementPointcut getSynchronizedStatementPointcut(String className, String var, String assignTo, String typeHint) throws AdjustException;
	/**
	 * @throws AdjustException
	 */
	IConditionalStatementPointcut getSynchronizedStatementPointcutAnchored(String className, String var, String assignTo,
			String threeLetters) throws AdjustException;

}

package com.bralatro.jal.util;

import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IClassPointcut;
import com.bralatro.jal.pointcut.IDeclarationPointcut;
import com.bralatro.jal.pointcut.IPointcut;

/**
 * PointcutInfo interface is used to query different kind of information from a Java Model
 * by a pointcut from within JALExpression.
 */
public interface PointcutInfo 
{
	/**
	 * Returns the list of methods produced by cpc pointcut.
	 * 
	 * @param cpc the pointcut.
	 * @return the list of methods.
	 * @throws AdjustException if an error occurs while doing this operation.
	 */
	public String[] getMethods(IClassPointcut cpc) throws AdjustException;
	
	/**
	 * Returns the list of method signatures produced by cpc.
	 * 
	 * @param cpc the pointcut.
	 * @return the list of signatures.
	 * @throws AdjustException if an error occurs while doing this operation.
	 */
	public String[][] getMethodSignatures(IClassPointcut cpc) throws AdjustException;
	
	/**
	 * this method returns all the methods return types matching the passed pointcut.
	 * 
	 * @param cpc the pointcut
	 * 
	 * @return the methods types that match the passed pointcut.
	 * 
	 * @throws AdjustException if an error occurs while doing this operation.
	 */
	public String[] getMethodTypes(IClassPointcut cpc) throws AdjustException;
	
	/**
	 * Returns the list of constructors produced by cpc pointcut.
	 * 
	 * @param cpc the pointcut.
	 * @return the list of constructors.
	 * @throws AdjustException if an error occurs while doing this operation.
	 */
	public String[] getConstructors(IClassPointcut cpc) throws AdjustException;
	
	/**
	 * Returns the list of constructor signatures produced by cpc.
	 * 
	 * @param cpc the pointcut.
	 * @return the list of constructor signatures.
	 * @throws AdjustException if an error occurs while doing this operation.
	 */
	public String[][] getConstructorSignatures(IClassPointcut cpc) throws AdjustException;
	
	/**
	 * Returns the list of fields produced by cpc pointcut.
	 * 
	 * @param cpc the pointcut.
	 * @return the list of fields.
	 * @throws AdjustException if an error occurs while doing this operation.
	 */
	public String[] getFields(IClassPointcut cpc) throws AdjustException;
	
	/**
	 * Returns the list of interfaces produced by cpc pointcut.
	 * 
	 * @param cpc the pointcut.
	 * @return the list of interfaces.
	 * @throws AdjustException if an error occurs while doing this operation.
	 */
	public String[] getInterfaces(IClassPointcut cpc) throws AdjustException;
	
	/**
	 * Returns the list of imports produced by cpc pointcut.
	 * 
	 * @param cpc the pointcut.
	 * @return the list of imports.
	 * @throws AdjustException if an error occurs while doing this operation.
	 */
	public String[] getImports(IClassPointcut cpc) throws AdjustException;
	
	/**
	 * Returns the package name produced by cpc pointcut.
	 * 
	 * @param cpc the pointcut.
	 * @return the package name.
	 * @throws AdjustException if an error occurs while doing this operation.
	 */
	public String getPackageName(IClassPointcut cpc) throws AdjustException;
	
	/**
	 * Returns the super class produced by cpc pointcut.
	 * 
	 * @param cpc the pointcut.
	 * @return the super class.
	 * @throws AdjustException if an error occurs while doing this operation.
	 */
	public String getSuperClass(IClassPointcut cpc) throws AdjustException;
	
	/**
	 * Returns all super classes of cpc pointcut.
	 * 
	 * @param cpc the pointcut.
	 * @return the list of super classes.
	 * @throws AdjustException if an error occurs while doing this operation.
	 */
	public String[] getSuperClasses(IClassPointcut cpc) throws AdjustException;
	
	/**
	 * Returns true if one of cpc pointcut's class's super classes equals 
	 * the passed fully qualified class name.
	 * 
	 * @param cpc the pointcut.
	 * @param superclass the super class name.
	 * @return true if one of cpc pointcut's class's super classes equals 
	 * the passed fully qualified class name.
	 * 
	 * @throws AdjustException if an error occurs while doing this operation.
	 */
	public boolean isSubclassOf(IClassPointcut cpc, String superclass) throws AdjustException;
	
	/**
	 * Returns the list of matches produced by a pointcut.
	 * 
	 * @param pc the pointcut.
	 * @return the list of matches.
	 * @throws AdjustException if an error occurs while doing this operation.
	 */
	public String[] getMatches(IPointcut pc) throws AdjustException;
	
	/**
	 * Returns a list of modifiers contained in a declared element. For example, a declared 
	 * method may have one or more modifiers, such as private, public, final, etc.
	 * 
	 * @param dpc the pointcut.
	 * @return the list of modifiers.
	 * @throws AdjustException if an error occurs while doing this operation.
	 */
	public Integer[] getModifiers(IDeclarationPointcut dpc) throws AdjustException;
}

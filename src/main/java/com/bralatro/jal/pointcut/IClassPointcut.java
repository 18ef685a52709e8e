package com.bralatro.jal.pointcut;

import com.bralatro.jal.exceptions.AdjustException;

/**
 * A class pointcut is both a declaration, so it can be renamed or have its modifiers changed, and
 * a general pointcut with import handling. The add methods take source text.
 */
public interface IClassPointcut extends IDeclarationPointcut, IPointcut {

	/**
	 * Add a constructor.
	 * 
	 * @param newAction
	 *            the action
	 * @throws AdjustException
	 *             the jal exception
	 */
	void addConstructor(String newAction) throws AdjustException;

	/**
	 * Add a field.
	 * 
	 * @param newName
	 *            the field
	 * @throws AdjustException
	 */
	void addField(String newName) throws AdjustException;

	/**
	 * Add a static initializer.
	 * 
	 * @param newName
	 *            the static initializer
	 * @throws AdjustException
	 */
	void addStaticInitializer(String newName) throws AdjustException;

	/**
	 * Removes a static initializer.
	 * 
	 * @param newName
	 *            the static initializer
	 * @throws AdjustException
	 *             the jal exception
	 */
	void removeStaticInitializer(String newName) throws AdjustException;

	/**
	 * Add an inner class.
	 * 
	 * @param newName
	 *            the inner class
	 * @throws AdjustException
	 *             the jal exception
	 */
	void addInnerClass(String newName) throws AdjustException;

	/**
	 * Add an inner class.
	 * 
	 * @param newName
	 *            the inner class
	 * @param uniqueClass
	 *            the class name
	 * @throws AdjustException
	 *             the jal exception
	 */
	void addInnerClass(String newName, String uniqueClass) throws AdjustException;

	/**
	 * Adds an interface.
	 * 
	 * @throws AdjustException
	 *             a jal exception
	 */
	void addInterface(String newName) throws AdjustException;

	/**
	 * Add a new method to the class pointcut.
	 * 
	 * @throws AdjustException
	 *             the jal exception
	 */
	void addMethod(String newName) throws AdjustException;

	/**
	 * Removes a single implemented interface, identified by its name.
	 */
	public void removeInterface(String faceName) throws AdjustException;

	/**
	 * Removes every implemented interface from this class.
	 */
	public void clearInterfaces() throws AdjustException;

	/**
	 * This method is used to change all references from an old class to a new one.
	 * 
	 * @throws AdjustException
	 *             the jal exception
	 */
	void replaceAllRef(String clazzOldName, String clazzNewName) throws AdjustException;

	/**
	 * Replaces the calls of <code>oldMethodName</code> on <code>oldObject</code> with calls of <code>newMethodName</code> on <code>newObject</code>.
	 * 
	 * @param oldObject
	 *            the old object
	 * @param oldMethodName
	 *            the old method name
	 * @param newObject
	 *            the new object
	 * @param newMethodName
	 *            the new method name
	 * @throws AdjustException
	 *             the jal exception
	 */
	void replaceMethodCall(String oldObject, String oldMethodName, String newObject, String newMethodName) throws AdjustException;

	/**
	 * Replaces the calls of <code>oldMethodName</code> with calls of the static method <code>newMethodName</code> of <code>newObject</code>.
	 * 
	 * @param inClassObject
	 *            the object the old method is called on
	 * @param oldMethodName
	 *            the old method name
	 * @param newObject
	 *            the new object
	 * @param newMethodName
	 *            the new method name
	 * @throws AdjustException
	 *             the jal exception
	 */
	void replaceMethodCallWithStaticMethod(String inClassObject, String oldMethodName, String newObject, String newMethodName) throws AdjustException;

	/**
	 * Replaces all occurrences of oldString with newString
	 * 
	 * @param oldString
	 *            the old string
	 * @param newString
	 *            the new string
	 * @throws AdjustException
	 *             the jal exception
	 */
	void replacePartialString(String oldString, String newString) throws AdjustException;

	/**
	 * Replaces the type keyword of this class, e.g. <code>replaceType("interface")</code>.
	 * 
	 * @param newType
	 *            must be a new java keyword of a class type.
	 * @throws AdjustException
	 *             the jal exception
	 */
	void replaceType(String newType) throws AdjustException;

	/**
	 * Replaces the class's superclass with the given class name.
	 */
	public void setSuperClass(String clazzName) throws AdjustException;

	/**
	 * @throws AdjustException
	 */
	void replace(String newAction) throws AdjustException;

	/**
	 * @throws AdjustException
	 */
	void stub() throws AdjustException;

}

package com.bralatro.jal.pointcut;

import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.util.Debugger;
import com.bralatro.jal.util.PointcutInfo;

/**
 * Project-wide pointcut that works across all compilation units.
 */
public interface IProjectPointcut {
	/**
	 * Creates a new class named uniqueValue in the given package.
	 */
	void addClass(String packageName, String uniqueValue) throws AdjustException;

	/**
	 * Creates a new interface named interfaceName in the given package.
	 */
	void addInterface(String packageName, String interfaceName) throws AdjustException;
	void addClass(String folder, String packageName, String className) throws AdjustException;
	void addInterface(String folder, String packageName, String interfaceName) throws AdjustException;
	void loadProjectClasses(String dir, boolean recursive);
	void loadProjectClass(String filePath) throws AdjustException;

	/**
	 * Returns the single top-level class name of all units.
	 */
	String[] getProjectClassList();

	/**
	 * All units, including classes and interfaces
	 */
	String[] getProjectUnitList();

	/**
	 * Redirects uses of the class to a static method that lives in the new class and unit.
	 */
	void replaceWithStaticMethod(String className, String newClassName, String newUnitName, String methodName);

	/**
	 * Does the same as the overload above, but selects the method by its argument types when it is
	 * overloaded.
	 */
	void replaceWithStaticMethod(String className, String newClassName, String newUnitName, String methodName, String[] argumentsTypes);

	/**
	 * Replaces all references of the given method.
	 */
	void replaceAllRef(String className, String methodName, String[] paramentersType) throws AdjustException;

	/**
	 * Replaces all references of a class with another class.
	 * @param clazzOldName the old class name.
	 * @param clazzNewName the new class name.
	 */
	void replaceAllRef(String clazzOldName, String clazzNewName) throws AdjustException;

	/**
	 * Returns the collected pointcut information for the project.
	 */
	PointcutInfo getPointcutInfo();

	/**
	 * Returns the debugger used during adjustment.
	 */
	Debugger getDebugger();

	/**
	 * Returns the class pointcuts that are treated as canvas classes.
	 */
	IClassPointcut[] getCanvasClasses();

	/**
	 * Returns the class pointcuts that are treated as MIDlet classes.
	 */
	IClassPointcut[] getMIDletClasses();
}

package com.bralatro.jal.pointcut;

import com.bralatro.jal.exceptions.AdjustException;

/**
 * Operations shared by every declaration: renaming, changing modifiers, and replacing the declared
 * type.
 */
public interface IDeclarationPointcut {
	/**
	 * @param newName 
	 * @throws AdjustException 
	 */
	void rename(String newName) throws AdjustException;

	/**
	 * Sets the modifiers of this pointcut. Use as such: <code>setModifiers(IAdjustment.PRIVATE| IAdjustment.PUBLIC, IAdjustment.PUBLIC)</code> 
	 * @param modifierAction the complete set of modifier actions.
	 * @param modifiers only the changed modifiers.
	 * @throws AdjustException 
	 */
	void setModifiers(int modifierAction, int modifiers) throws AdjustException;
	/**
	 * Sets the modifiers of this pointcut to public.
	 * @throws AdjustException 
	 */
	void setPublic() throws AdjustException;
	/**
	 * Replaces the type of this pointcut. The type should be a class or interface name.
	 * @param newType
	 * @throws AdjustException 
	 */
	void replaceType(String newType) throws AdjustException;
}

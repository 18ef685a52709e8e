/*
 * Declares how a jump project is read from and written to its configuration document; opening
 * needs the workspace it belongs to, and a failed save is reported as a project-create exception.
 */
package com.bralatro.jumpdesktop.platform.internal.base;

import com.bralatro.jumpdesktop.platform.internal.base.exceptions.JumpProjectCreateException;
import com.bralatro.jumpdesktop.platform.internal.base.exceptions.JumpProjectOpenException;

public interface IJumpProjectConfigDocument {
	/**
	 * The document location is passed as a String here, while IJumpPlatform.openJumpProject takes
	 * a File.
	 */
	public IJumpProject openJumpProject(
			IJumpWorkspace jumpWorkspace,
			String jumpProjectDocumentLocation)  throws JumpProjectOpenException;
	
	/**
	 * Saves the JumpProject to the appropriate configuration document.
	 * @param jumpProject
	 * @throws JumpProjectCreateException
	 */
	public void saveJumpProject(IJumpProject jumpProject) throws JumpProjectCreateException;
}

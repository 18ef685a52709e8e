/*
 * Extends the Jump context with a settable bytecode working directory and a view of the resource
 * context.
 */
package com.bralatro.jumpdesktop.platform.sdk;

import java.io.File;

public interface IBytecodeContext extends IJumpContext {
	public File getByteCodeContextDir();

	public void setByteCodeContextDir(File byteCodeContextDir);
	
	public IResourceContext getResourceContext();

}

/*
 * Extends the Jump context with a settable directory for the packaging stage.
 */
package com.bralatro.jumpdesktop.platform.sdk;

import java.io.File;

public interface IPackagingContext extends IJumpContext {
	
	public File getPackagingContextDir();

	public void setPackagingContextDir(File packagingContextDir);

}

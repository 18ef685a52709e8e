/*
 * Declares the checks consulted before a transform: whether the platform is authenticated, whether
 * a given jumplet may run, and registration of authenticated classes.
 */
package com.bralatro.jumpdesktop.platform.internal.base.authentication;

import com.bralatro.jumpdesktop.platform.internal.base.jumplets.IJumplet;

public interface IJumpAuthenticationHandler {

	public boolean isPlatformAuthenticated();
	
	public boolean canPerformTransform(IJumplet jumplet);
	
	public void addAuthenticatedClass(Class classType);
	
}

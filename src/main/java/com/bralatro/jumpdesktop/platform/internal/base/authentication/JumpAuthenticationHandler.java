/*
 * Provides a single shared authentication handler through getInstance. Both of its checks return
 * true for any input. Registered classes are appended to a static list.
 */
package com.bralatro.jumpdesktop.platform.internal.base.authentication;

import com.bralatro.jumpdesktop.platform.internal.base.jumplets.IJumplet;

import java.util.ArrayList;
import java.util.List;

public class JumpAuthenticationHandler implements IJumpAuthenticationHandler {

	private static IJumpAuthenticationHandler instance = null;
	private static List<Class> authenticatedClasses = null;

	private JumpAuthenticationHandler() {
		authenticatedClasses = new ArrayList<Class>();
	}

	public static IJumpAuthenticationHandler getInstance() {
		// The instance is created on the first call, and later calls return that same object.
		if (instance == null)
			instance = new JumpAuthenticationHandler();
		return instance;
	}

	public boolean canPerformTransform(IJumplet jumplet) {
		// every jumplet is currently allowed to run
		return true;
	}

	public boolean isPlatformAuthenticated() {
		// the platform is currently always considered authenticated
		return true;
	}

	public void addAuthenticatedClass(Class authenticatedClass) {
		// The list is created in the private constructor, so adding works only after getInstance
		// has run once.
		authenticatedClasses.add(authenticatedClass);
	}
}

package com.bralatro.jumpdesktop.platform.internal.base;

/**
 * Names for unified set of JumpMC + JTE community properties.
 *
 */
public interface IJumpProperties {
	/**
	 * Specifies the root directory of the source build.
	 */
	public static final String JUMPDEKSTOP_SOURCE_CONTEXT_DIR = "jumpdesktop.sourceContext";
	
	/**
	 * Specifies the root directory of the resources.
	 */
	public static final String JUMPDEKSTOP_RESOURCE_CONTEXT_DIR = "jumpdesktop.resourceContext";
}

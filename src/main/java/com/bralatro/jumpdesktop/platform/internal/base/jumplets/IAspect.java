/*
 * Empty marker interface; it declares no methods, so implementing it adds no obligations.
 */
package com.bralatro.jumpdesktop.platform.internal.base.jumplets;

public interface IAspect {

}

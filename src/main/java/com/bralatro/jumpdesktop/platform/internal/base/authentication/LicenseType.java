/*
 * Declares no constants, so the only value a LicenseType variable can hold is null.
 */
package com.bralatro.jumpdesktop.platform.internal.base.authentication;

public enum LicenseType {
	;
}

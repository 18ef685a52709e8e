/*
 * Hands out a JFace IPreferenceStore through a single accessor.
 */
package com.bralatro.jump.devices.core.extensions;

import org.eclipse.jface.preference.IPreferenceStore;

public interface IPreferenceStoreProvider {

	public IPreferenceStore getPreferenceStore();
}

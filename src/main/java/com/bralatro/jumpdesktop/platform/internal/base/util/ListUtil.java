/*
 * Tells whether any build in a list has a given device, with one overload for reference builds and
 * one for target builds. Each scans in order and stops at the first equal device.
 */
package com.bralatro.jumpdesktop.platform.internal.base.util;

import com.bralatro.jumpdesktop.platform.internal.base.IReferenceBuild;
import com.bralatro.jumpdesktop.platform.internal.base.ITargetBuild;
import com.bralatro.jumpdesktop.platform.internal.base.devices.ReferenceDevice;
import com.bralatro.jumpdesktop.platform.internal.base.devices.TargetDevice;

import java.util.List;

public class ListUtil {
	
	public static boolean isInTheList(List<IReferenceBuild> theList, ReferenceDevice referenceDevice) {
		for (IReferenceBuild referenceBuild : theList) {
			// Each build must return a non-null device, since equals is called on it; an empty
			// list gives false.
			if(referenceBuild.getReferenceDevice().equals(referenceDevice)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isInTheList(List<ITargetBuild> theList, TargetDevice targetDevice) {
		for (ITargetBuild targetBuild : theList) {
			if(targetBuild.getTargetDevice().equals(targetDevice)) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Sets an Ant task's project, owning target and task name from caller-supplied values.
 */
package com.bralatro.jumpdesktop.platform.internal.base.util;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.Task;

public class Util {
	
	public static void populateProperties(Task targetTask, Target ownTarget, String ownTaskName, Project ownPrj) {
		 
		targetTask.setProject(ownPrj);
		targetTask.setOwningTarget(ownTarget);
		targetTask.setTaskName(ownTaskName);
	}
}

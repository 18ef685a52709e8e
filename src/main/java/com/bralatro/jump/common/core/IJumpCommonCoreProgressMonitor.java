/*
 * Callbacks through which a long task reports its name, subtasks and units of work done, and
 * checks or sets cancellation.
 */
package com.bralatro.jump.common.core;

public interface IJumpCommonCoreProgressMonitor {
	public static int UNKNOWN					= -1;
	public void done();
	public void beginTask( String name, int totalWork );
	public void setTaskName( String name );
	public boolean isCanceled();
	public void setCanceled( boolean value );
	public void subTask( String name );
	public void worked( int work );
	public void internalWorked( double work );
}

package com.bralatro.jumpdesktop.platform.internal.base.events;

import java.util.EventListener;

/**
 * 
 * Classes that need to get notified w.r.t to Jump SDK events, can implement this interface and register themselves with
 * the <code>JumpEventManager</code> instance.
 * 
 * @see JumpEventManager
 *      <p>
 */
public interface IJumpEventListener extends EventListener
{
	/**
	 * This method is fired upon a reference application creation event.
	 */
	public void referenceCreated(IJumpEvent event);

	/**
	 * This method is fired upon a target application creation event.
	 */
	public void targetCreated(IJumpEvent event);

	/**
	 * This event is fired when the jump process starts.
	 * 
	 */
	public void jumpStrated(IJumpEvent event);

	/**
	 * This event is fired when the jump process finishes.
	 * 
	 */
	public void jumpFinished(IJumpEvent event);

	/**
	 * This event is fired when the transformation process starts.
	 * 
	 * @param event
	 */
	public void transformStarted(IJumpEvent event);

	/**
	 * This event is fired when the transformation process Finishes.
	 * 
	 * @param event
	 */
	public void transformFinished(IJumpEvent event);

	/**
	 * This event is raised when Ant-task has started
	 * 
	 * @param event
	 */
	public void antTaskStrated(IJumpEvent event);

	/**
	 * This event is raised when Ant-task has finished
	 * 
	 * @param event
	 */
	public void antTaskFinished(IJumpEvent event);

	/**
	 * This method is fired upon Jump event occurrence
	 * 
	 * @param event
	 */
	public void eventOccured(IJumpEvent event);

}

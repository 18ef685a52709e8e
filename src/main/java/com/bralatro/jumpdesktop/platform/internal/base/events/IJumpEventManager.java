package com.bralatro.jumpdesktop.platform.internal.base.events;

/**
 * 
 * The <code>IJumpEventManager</code> interface provides a framework which enables Jump SDK clients to receive
 * notification w.r.t to Jump SDK process events. Clients can implement the <code>IJumpEventListener </code> interface
 * and register themselves with the <code>IJumpEventManager</code> instance.
 * 
 * @see IJumpEventListener
 *      <p>
 */
public interface IJumpEventManager
{
	/**
	 * Notify all registered listeners of the events that are currently queued in the dispatch queue.
	 * 
	 */
	public void flush();

	/**
	 * Queue a Jump SDK event in the dispatch queue.
	 * 
	 * @param event
	 *            - An event to be queued in the dispatch queue.
	 */
	public void queueEvent(IJumpEvent event);

	/**
	 * Register an implementation of the <code>IJumpEventListener</code> interface.
	 * 
	 * @param listener
	 *            - An implementation of the <code>IJumpEventListener</code> interface.
	 */
	public boolean addJumpEventListener(IJumpEventListener listener);

	/**
	 * Remove an implementation of the <code>IJumpEventListener</code> interface.
	 * 
	 * @param listener
	 *            - An implementation of the <code>IJumpEventListener</code> interface.
	 */
	public boolean removeJumpEventListener(IJumpEventListener listener);

	/**
	 * This event validates reference application creation.
	 */
	public void referenceCreated(IJumpEvent event);

	/**
	 * This event validates target application creation.
	 */
	public void targetCreated(IJumpEvent event);

	/**
	 * This event is fired when jump process is started.
	 */
	public void jumpStrated(IJumpEvent event);

	/**
	 * This event is fired when jump process is finished.
	 */
	public void jumpFinished(IJumpEvent event);

}

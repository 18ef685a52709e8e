package com.bralatro.jumpdesktop.platform.internal.base.events;

import com.bralatro.jumpdesktop.platform.internal.base.IJumpPlatform;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 
 * The <code>JumpEventManager</code> class implements the <code>IJumpEventManager</code> interface.
 * <p>
 * Registered listeners are notified directly when one of the jump events is reported. Queueing and flushing of events
 * are not performed.
 * 
 * @see IJumpEventManager
 * @see IJumpEventListener
 *      <p>
 */
public class JumpEventManager implements IJumpEventManager {
	private static final long THREAD_SLEEP_TIME = 500;

	private Queue<IJumpEvent> eventDispatchQueue = null;

	private List<IJumpEventListener> jumpEventListeners = null;

	private boolean useThread = false;

	private IJumpPlatform platform = null;

	/**
	 * The dispatch queue, the thread flag and the platform are stored, but no method here reads
	 * them.
	 */
	public JumpEventManager(final IJumpPlatform platform, boolean buseThread) {
		this.platform = platform;
		this.useThread = buseThread;
		this.eventDispatchQueue = new LinkedList<IJumpEvent>();
		this.jumpEventListeners = new ArrayList<IJumpEventListener>();
	}

	// Events are not queued
	public synchronized void queueEvent(final IJumpEvent event) {
	}

	/**
	 * Duplicate registrations are ignored and return false.
	 */
	public synchronized boolean addJumpEventListener(IJumpEventListener listener) {
		if (!this.jumpEventListeners.contains(listener)) {
			return this.jumpEventListeners.add(listener);
		}
		return false;
	}

	public synchronized boolean removeJumpEventListener(
			IJumpEventListener listener) {
		return this.jumpEventListeners.remove(listener);
	}

	// Nothing is queued, so there is nothing to flush
	public synchronized void flush() {
	}

	/**
	 * Listeners are called synchronously on the caller's thread. This method is not synchronized,
	 * so adding or removing a listener from another thread or from inside a callback can throw
	 * ConcurrentModificationException.
	 */
	public void jumpFinished(final IJumpEvent event) {
		for (final IJumpEventListener listener : jumpEventListeners)
			listener.jumpFinished(event);
	}

	public void jumpStrated(final IJumpEvent event) {
		for (final IJumpEventListener listener : jumpEventListeners)
			listener.jumpStrated(event);
	}

	public void referenceCreated(IJumpEvent event) {
		for (final IJumpEventListener listener : jumpEventListeners)
			listener.referenceCreated(event);
	}

	public void targetCreated(IJumpEvent event) {
		for (final IJumpEventListener listener : jumpEventListeners)
			listener.targetCreated(event);
	}
}

package com.bralatro.jump.common.core.initialization;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InitializationListenerManager
{
    // Map of listeners organized by the class of the event source
    private Map<String, List<IInitializationListener>> _listenerMap = new HashMap<String, List<IInitializationListener>>();
    // Map of events fired so far organized by the class of the fired event source
    private Map<String, List<InitializationEvent>> _eventMap = new HashMap<String, List<InitializationEvent>>();

    private static InitializationListenerManager _instance = null;

    /**
     * Two threads calling this at once could each create an instance; the other methods are
     * synchronized per instance only.
     */
    public static InitializationListenerManager getInstance()
    {
        // non-threadsafe Singleton design pattern
        if(_instance == null)
        {
            _instance = new InitializationListenerManager();
        }

        return _instance;
    }

    // Can't permit a public constructor in a Singleton
    private InitializationListenerManager()
    {
    }

    /*
     * Removes a listener for a given event source class.
     * 
     * @param clazz     the event source class
     * @param listener  the listener to remove
     */
    public synchronized void removeListener(Class clazz, IInitializationListener listener)
    {
    	// Get listener list for the event source class
    	String className = clazz.getName();
    	List<IInitializationListener> listeners = _listenerMap.get(className);
    	if(listeners == null)
    	{
    		return;
    	}

    	// Remove the given listener
    	listeners.remove(listener);
    }

    /*
     * Adds a listener for a given event source class.
     * 
     * @param clazz     the event source class
     * @param listener  the listener to add
     */
    public synchronized void addListener(Class clazz, IInitializationListener listener)
    {
    	// Validate class implements the InitializationEventSource interface
    	boolean validate = isClassEventSource(clazz);
    	if(!validate)
    	{
    		throw new RuntimeException("Cannot add listener to class " + clazz.getName() + " because it does not implement the " + InitializationEventSource.class.getName() + " interface");
    	}
    	
    	// Get listener list for the event source class
    	String className = clazz.getName();
    	// A new list is created on first use and put back into the map below, so later calls see
    	// the same list.
    	List<IInitializationListener> listeners = _listenerMap.get(className);
    	if(listeners == null)
    	{
    		listeners = new ArrayList<IInitializationListener>();
    	}

    	// Add the given listener to the current list
    	listeners.add(listener);
    	_listenerMap.put(className, listeners);
    	
    	// Replay any events this event source already fired to the new listener
    	List<InitializationEvent> events = _eventMap.get(className);
    	if(events == null || events.isEmpty())
    	{
    		return;
    	}
    	
    	for(InitializationEvent event : events)
    	{
    		invokeMethodForEvent(event, listener);
    	}
    }

    // False if the class is an invalid event source
    private boolean isClassEventSource(Class clazz)
    {
    	// Grab the interfaces implemented by the given class
    	if(clazz != null)
    	{
	    	// getInterfaces returns only directly declared interfaces, so a subclass of an event
	    	// source is rejected unless it redeclares the interface.
	    	Class[] implementedInterfaces = clazz.getInterfaces();
	    	if(implementedInterfaces.length > 0)
	    	{
		    	for(Class implementedInterface : implementedInterfaces)
		    	{
		    		// Returns false for null, which makes the callers' clazz.getName() in their
		    		// exception message throw NullPointerException instead.
		    		if(implementedInterface.getName().equals(InitializationEventSource.class.getName()))
		    		{
		    			return true;
		    		}
		    	}
	    	}
    	}
    	
    	return false;
    }

    /*
     * Fires an event for a given event source class. A check is done to make
     * sure the given class is an InitializationEventSource.
     * 
     * @param clazz  	the class
     * @param event     the fired event
     */
    public synchronized void fireEvent(Class clazz, InitializationEvent event)
    {
    	// Validate class implements the InitializationEventSource interface
    	boolean validate = isClassEventSource(clazz);
    	if(!validate)
    	{
    		throw new RuntimeException("Cannot fire event for class " + clazz.getName() + " because it does not implement the " + InitializationEventSource.class.getName() + " interface");
    	}

    	// Dispatch the event to each listener registered for the source class
    	String className = clazz.getName();
    	List<IInitializationListener> listeners = _listenerMap.get(className);
    	if(listeners != null && !listeners.isEmpty())
    	{
	    	// Listeners run in registration order, on the calling thread, while the manager's lock
	    	// is held.
	    	for(IInitializationListener listener : new ArrayList<IInitializationListener>(listeners))
	    	{
	    		invokeMethodForEvent(event, listener);
	    	}
    	}
    	
    	// Add the event to the map for this source class
    	List<InitializationEvent> events = _eventMap.get(className);
    	if(events == null)
    	{
    		events = new ArrayList<InitializationEvent>();
    	}

    	// If an event is fired twice, we want to remove the first since its "out-of-date"
		Iterator<InitializationEvent> i = events.iterator();    	
		while(i.hasNext())
		{
			InitializationEvent oldEvent = i.next();
			if(oldEvent.getType().equals(event.getType()))
			{
				i.remove();
			}
		}
    	
    	events.add(event);
    	_eventMap.put(className, events);
    }

    // Invokes the appropriate method on listener, corresponding to the given
    // event
    private void invokeMethodForEvent(InitializationEvent event, IInitializationListener listener)
    {
    	try
    	{
            // getType must name a no-argument method of IInitializationListener, such as
            // "devicesInitialized", looked up on the interface so that a listener of a class that
            // is not public is reached too; any lookup or invocation failure is printed and
            // skipped, so other listeners still run.
            Method eventMethod = IInitializationListener.class.getMethod(event.getType());
            eventMethod.invoke(listener);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
}

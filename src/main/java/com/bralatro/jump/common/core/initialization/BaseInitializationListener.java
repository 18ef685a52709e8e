package com.bralatro.jump.common.core.initialization;

/**
 * Empty implementations of every callback, so a subclass overrides only the events it cares about.
 */
public class BaseInitializationListener implements IInitializationListener
{

	public void devicesInitialized()
	{
		// Implemented by implementors of this interface     
	}

	public void userAuthenticated()
	{
		// Implemented by implementors of this interface     
	}

	public void userSignedOut() 
	{
		// Implemented by implementors of this interface
	}
}

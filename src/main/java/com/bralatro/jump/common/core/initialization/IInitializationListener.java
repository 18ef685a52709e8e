/*
 * No-argument callbacks that the manager invokes by the method name matching an event's type.
 */
package com.bralatro.jump.common.core.initialization;

public interface IInitializationListener
{
    public void devicesInitialized();
    public void userAuthenticated();
    public void userSignedOut();
}

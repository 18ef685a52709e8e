/*
 * Classes must directly implement this to register listeners or fire events through the manager.
 */
package com.bralatro.jump.common.core.initialization;

public interface InitializationEventSource
{
    public void fireEvent(Class eventName, InitializationEvent event);
}

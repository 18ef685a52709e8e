package com.bralatro.jumpdesktop.platform.internal.base.events;

/**
 * 
 * This is a empty interface which has to be implemented by inheriting all Jump SDK events.
 * <p>
 */
public interface IJumpEvent
{

}

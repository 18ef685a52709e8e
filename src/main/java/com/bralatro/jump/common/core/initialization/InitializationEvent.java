package com.bralatro.jump.common.core.initialization;

import java.util.EventObject;

/**
 * An initialization that an event source went through; the type is the name of the
 * IInitializationListener method that hears of it, such as "devicesInitialized".
 */
public class InitializationEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * Must be spelled exactly as the IInitializationListener method name it stands for.
     */
    private final String type;

    public InitializationEvent(Object source, String type) {
        super(source);
        this.type = type;
    }

    public String getType() {
        return type;
    }
}

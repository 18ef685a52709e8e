/*
 * A jumplet base that hands subclasses the project's jump context cast to the resource context
 * view.
 */
package com.bralatro.jumpdesktop.platform.sdk.jumplets;

import com.bralatro.jumpdesktop.platform.sdk.IResourceContext;

public abstract class ResourceJumplet
        extends
        AbstractJumplet {
    public IResourceContext getResourceContext() {
        return (IResourceContext) getJumpContext();
    }
}

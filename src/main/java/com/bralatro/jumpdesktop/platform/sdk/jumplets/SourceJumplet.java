package com.bralatro.jumpdesktop.platform.sdk.jumplets;

import com.bralatro.jumpdesktop.platform.sdk.ISourceContext;

public abstract class SourceJumplet
        extends
        AbstractJumplet {
    /**
     * Convenience method for Jumplet to access the ISourceContext
     * 
     * @return ISourceContext
     */
    public ISourceContext getSourceContext() {
        // Throws ClassCastException if the jump context is not an ISourceContext, and returns null
        // when no context is set.
        return (ISourceContext) getJumpContext();
    }
}

/*
 * A jumplet base that hands subclasses the project's jump context cast to the packaging context
 * view.
 */
package com.bralatro.jumpdesktop.platform.sdk.jumplets;

import com.bralatro.jumpdesktop.platform.sdk.IPackagingContext;

public abstract class PackagingJumplet
        extends
        AbstractJumplet {
    public IPackagingContext getPackagingContext() {
        return (IPackagingContext) getJumpContext();
    }
}

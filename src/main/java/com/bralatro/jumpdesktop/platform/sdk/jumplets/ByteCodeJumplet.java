/*
 * A jumplet base that hands subclasses the project's jump context cast to the bytecode context
 * view.
 */
package com.bralatro.jumpdesktop.platform.sdk.jumplets;

import com.bralatro.jumpdesktop.platform.sdk.IBytecodeContext;

public abstract class ByteCodeJumplet
        extends
        AbstractJumplet {
    public IBytecodeContext getBytecodeContext() {
        return (IBytecodeContext) getJumpContext();
    }
}

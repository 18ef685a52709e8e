package com.bralatro.jumpdesktop.platform.sdk.jumplets;

/**
 * This enumeration indicates how the Jumplet should be executed.
 * 
 */
public enum JumpletExecutionMode {
    /** Execute the Jumplet all the way through */
    EXECUTE_FULLY,
    /** Execute the Jumplet, but load any needed resources from the cache */
    EXECUTE_FROM_CACHE,
    /** Skip Jumplet execution */
    SKIP_EXECUTION
}

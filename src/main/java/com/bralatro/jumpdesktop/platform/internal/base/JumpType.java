/*
 * Lists the three jump kinds: full, incremental and debug.
 */
package com.bralatro.jumpdesktop.platform.internal.base;

public enum JumpType {
    FULL_JUMP, INCREMENTAL_JUMP, DEBUG_JUMP
}

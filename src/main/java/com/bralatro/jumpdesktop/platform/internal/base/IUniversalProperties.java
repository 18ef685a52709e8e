package com.bralatro.jumpdesktop.platform.internal.base;

/**
 * Names for unified set of JumpMC + JTE community properties.
 *
 */
public interface IUniversalProperties {
}

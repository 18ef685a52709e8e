package com.bralatro.jumpdesktop.platform.internal.base.authentication;

/*
 * Control for a licence.
 */
public interface IControl {

}

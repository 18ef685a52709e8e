/*
 * Declares no methods and is used only as a type, such as the return type of ICertificate.getJump.
 */
package com.bralatro.jumpdesktop.platform.internal.base.authentication;

public interface IJump {

}

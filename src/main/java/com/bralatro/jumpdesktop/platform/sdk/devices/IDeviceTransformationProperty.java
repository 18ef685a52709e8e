/*
 * A serializable named, typed property with a description, whose value can be read as a string,
 * boolean, integer or object.
 */
package com.bralatro.jumpdesktop.platform.sdk.devices;

import java.io.Serializable;

public interface IDeviceTransformationProperty
    extends
    Serializable
{
    String getName();

    String getDescription();

    String getType();

    String getStringValue();

    boolean getBooleanValue();

    int getIntegerValue();

    Object getValueAsObject();
}

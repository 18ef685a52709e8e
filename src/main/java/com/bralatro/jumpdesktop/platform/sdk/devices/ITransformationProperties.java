/*
 * A serializable lookup that returns a device transformation property by its name.
 */
package com.bralatro.jumpdesktop.platform.sdk.devices;

import java.io.Serializable;

public interface ITransformationProperties
    extends
    Serializable
{
    IDeviceTransformationProperty getProperty(
        final String propName);
}

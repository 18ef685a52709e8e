package com.bralatro.jumpdesktop.platform.internal.base.devices;

import com.bralatro.jumpdesktop.platform.internal.base.ITargetBuild;

import java.io.Serializable;

/**
 * 
 * The objects of this class are referenced from the <code>ITargetBuild</code> and their role is to describe something
 * about the "binary build" to jump to and the device which represent the device on which the application works.
 * <p>
 * <code>TargetDevice</code> include a <code>Device</code> which is reference to a real physical device. It also include
 * a <code>ITargetBuild</code> which is the application artifact.
 * 
 * @see Device
 * @see ITargetBuild
 *      <p>
 */
public class TargetDevice implements Comparable<TargetDevice>, Serializable
{
	private static final long serialVersionUID = -1862779259869382735L;

	/**
	 * The build is transient, so after deserialization it is null until setTargetBuild is called
	 * again; only the device survives serialization.
	 */
	private transient ITargetBuild targetBuild = null;

	private Device device = null;

	public TargetDevice(final Device device)
	{
		this.device = device;
	}

	public void setTargetBuild(final ITargetBuild targetBuild)
	{
		this.targetBuild = targetBuild;
	}

	public ITargetBuild getTargetBuild()
	{
		return targetBuild;
	}

	public Device getDevice()
	{
		return device;
	}

	/**
	 * Ordered by the wrapped device's id. A null device or device id throws NullPointerException.
	 */
	public int compareTo(final TargetDevice targetDevice)
	{
		return device.getDeviceId().compareTo(targetDevice.device.getDeviceId());
	}
}

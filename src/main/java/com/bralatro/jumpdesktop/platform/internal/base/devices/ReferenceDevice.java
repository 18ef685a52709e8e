package com.bralatro.jumpdesktop.platform.internal.base.devices;

import com.bralatro.jumpdesktop.platform.internal.base.IReferenceBuild;

import java.io.Serializable;

/**
 * 
 * The objects of this class are referenced from the <code>IReferenceBuild</code> and their role is to describe
 * something about the "binary build" to jump from and the device which represent the device on which the application
 * works.
 * <p>
 * <code>ReferenceDevice</code> include a <code>Device</code> which is reference to a real physical device. It also
 * include a <code>IReferenceBuild</code> which is the application artifact.
 * 
 * @see Device
 * @see IReferenceBuild
 *      <p>
 */
public class ReferenceDevice implements Comparable<ReferenceDevice>, Serializable
{
	private static final long serialVersionUID = -158852207906755973L;

	/**
	 * The build is transient, so after deserialization it is null until setReferenceBuild is
	 * called again; only the device survives serialization.
	 */
	private transient IReferenceBuild referenceBuild = null;

	private Device device = null;

	public ReferenceDevice(final Device device)
	{
		this.device = device;
	}

	public void setReferenceBuild(final IReferenceBuild referenceBuild)
	{
		this.referenceBuild = referenceBuild;
	}

	public IReferenceBuild getReferenceBuild()
	{
		return referenceBuild;
	}

	public Device getDevice()
	{
		return device;
	}

	/**
	 * Ordered by the wrapped device's id. A null device or device id throws NullPointerException.
	 */
	public int compareTo(final ReferenceDevice referenceDevice)
	{
		return device.getDeviceId().compareTo(referenceDevice.device.getDeviceId());
	}
}

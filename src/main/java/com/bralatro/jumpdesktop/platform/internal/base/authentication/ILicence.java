package com.bralatro.jumpdesktop.platform.internal.base.authentication;

import java.util.Date;

/**
 * A license built from a token and a control, with a validity period and a type.
 */
public interface ILicence {

	/**
	 * @return the id of this ILicense
	 */
	public abstract String getId();

	/**
	 * @return the token that this ILicense was built of
	 */
	public abstract IToken getToken();

	/**
	 * @return the Control used to create this ILicense
	 */
	public abstract IControl getControl();

	/**
	 * @return path where the ILicense will be saved on the system.
	 */
	public abstract String getPhysicalPath();

	/**
	 * @return the date that this ILicense was issued.
	 */
	public abstract Date getIssuedDate();

	/**
	 * @return the date that this ILicense expires
	 */
	public abstract Date getExpiryDate();

	/**
	 * @return the LicenceType of this ILicense
	 */
	public abstract LicenseType getType();

}

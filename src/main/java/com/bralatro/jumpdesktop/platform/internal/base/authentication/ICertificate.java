package com.bralatro.jumpdesktop.platform.internal.base.authentication;

import java.util.Date;

/**
 * Describes an issued certificate and the token it was created from.
 */
public interface ICertificate {

	/**
	 * @return the id of the Certificate.
	 */
	public abstract String getId();

	/**
	 * @return the token that was used to create the Certificate.
	 */
	public abstract IToken getToken();

	/**
	 * @return the Jump of the Certificate.
	 */
	public abstract IJump getJump();

	/**
	 * @return the file path of this Certificate.
	 */
	public abstract String getPhysicalPath();

	/**
	 * @return the date that this Certificate was created.
	 */
	public abstract Date getIssuedDate();

	/**
	 * @return the date that this Certificate expires.
	 */
	public abstract Date ExpiryDate();

}

package com.bralatro.jumpdesktop.platform.internal.base.authentication;

import java.net.InetAddress;
import java.util.Date;

/*
 * Basic identifier for authentication.
 */
public interface IToken {

	/**
	 * @return the token id
	 */
	public abstract String getId();

	/**
	 * @return the hall pass of this Token
	 */
	public abstract String getHallPass();

	/**
	 * @return the InetAddress that the Token was created on.
	 */
	public abstract InetAddress getAuthenticator();

	/**
	 * @return the InetAddress of the client requesting the Token.
	 */
	public abstract InetAddress getAuthenticatee();

	/**
	 * @return the date the Token was created.
	 */
	public abstract Date getIssuedDate();

	/**
	 * @return the date the Token is to expire.
	 */
	public abstract Date getExpiryDate();

}

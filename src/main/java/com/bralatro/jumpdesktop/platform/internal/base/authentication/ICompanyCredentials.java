package com.bralatro.jumpdesktop.platform.internal.base.authentication;

/**
 * Gives the company's license key and the repository it uses.
 */
public interface ICompanyCredentials {

	/*
	 * @return the name of the company
	 */
	public abstract String getCompanyName();

	/*
	 * @return the license key of the company
	 */
	public abstract String getCompanyLicenseKey();

	/*
	 * @return the URL of the repository
	 */
	public abstract String getRepoURL();
}

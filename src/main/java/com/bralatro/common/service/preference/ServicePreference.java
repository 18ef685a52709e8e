/*
 * Mutable holder for service connection settings, filled by the constructor and changed through
 * setters. The interface getters return the stored values, and two methods compose usernames from
 * the username and organization. Nothing is validated, so null values are kept and appear as the
 * text null in composed names.
 */
package com.bralatro.common.service.preference;

import java.util.ArrayList;
import java.util.List;

public class ServicePreference implements IServicePreference {
	
	private String _serviceUrl;
	private String _username;
	private String _password;
	private boolean _proxyOn;
	private String _proxyHost;
	private Integer _proxyPort;
	private String _organization;
	private String _proxyUsername;
	private String _proxyPassword;
	
	/**
	 * 
	 * @param serviceUrl
	 * @param username
	 * @param organization
	 * @param password
	 * @param proxyOn
	 * @param proxyHost
	 * @param proxyPort
	 * @param proxyUsername
	 * @param proxyPassword
	 */
	public ServicePreference( String serviceUrl, String username, String organization, String password, boolean proxyOn, String proxyHost, Integer proxyPort, String proxyUsername, String proxyPassword ){
		// The parameter order puts organization before password; both are Strings, so swapped
		// arguments still compile.
		_serviceUrl = serviceUrl;
		_username = username;
		_password = password;
		_proxyOn = proxyOn;
		_proxyHost = proxyHost;
		_proxyPort = proxyPort;
		_organization = organization;
		_proxyUsername = proxyUsername;
		_proxyPassword = proxyPassword;
	}
	
	public String getFullyQualifiedUsername() {
		// Joins username, organization and the fixed default context with @. For example, username
		// u and organization org give u@org@ followed by the context string.
		return _username + USERNAME_FORMAT_SEPARATOR + _organization + USERNAME_FORMAT_SEPARATOR + USERNAME_DEFAULT_CONTEXT;
	}
	
	public String getOrganizationAndUsername() {
		// The same join without the context: u and org give u@org, with the username first.
		return _username + USERNAME_FORMAT_SEPARATOR + _organization;
	}

	public List<String> getFields() {
		// Returns a new empty list on every call with nothing added, so callers can modify it
		// without affecting this object.
		List<String> fields = new ArrayList<String>();
		return fields;
	}

	public String getPassword() {
		return _password;
	}

	public void setPassword(String password) {
		this._password = password;
	}

	public String getProxyHost() {
		return _proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this._proxyHost = proxyHost;
	}

	public boolean isProxyOn() {
		return _proxyOn;
	}

	public void setProxyOn(boolean proxyOn) {
		this._proxyOn = proxyOn;
	}
	
	public Integer getProxyPort() {
		return _proxyPort;
	}

	public void setProxyPort(Integer proxyPort) {
		this._proxyPort = proxyPort;
	}

	public String getServiceUrl() {
		return _serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this._serviceUrl = serviceUrl;
	}

	public String getUsername() {
		return _username;
	}

	public void setUsername(String username) {
		this._username = username;
	}

	public String getOrganization() {
		return _organization;
	}

	public void setOrganization(String organization) {
		this._organization = organization;
	}

	public String getProxyUsername() {
		return _proxyUsername;
	}
	
	public String getProxyPassword() {
		return _proxyPassword;
	}

	public void setProxyUsername(String username) {
		this._proxyUsername = username;
	}
	
	public void setProxyPassword(String password) {
		this._proxyPassword = password;
	}

}

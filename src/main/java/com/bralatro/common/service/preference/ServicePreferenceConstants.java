/*
 * String keys for storing service settings, one for each ServicePreference property: URL,
 * username, password, organization, and the proxy switch, host, port, username and password. The
 * values are key names, not defaults.
 */
package com.bralatro.common.service.preference;

public class ServicePreferenceConstants{
	public static final String PREF_SERVICE_URL 			 								 = "service.url.pref";
	public static final String PREF_USERNAME 			 										 = "service.username.pref";
	public static final String PREF_PASSWORD 													 = "service.password.pref";
	public static final String PREF_ORGANIZATION 										 = "service.organization.pref";
	public static final String PREF_PROXY_ON 			 									 = "service.proxy.on";
	public static final String PREF_PROXY_HOST 				 								 = "service.proxy.host";
	public static final String PREF_PROXY_PORT 	 		 									 = "service.proxy.port";
	public static final String PREF_PROXY_USERNAME 	 	 									 = "service.proxy.username";
	public static final String PREF_PROXY_PASSWORD 	 	 									 = "service.proxy.password";
}

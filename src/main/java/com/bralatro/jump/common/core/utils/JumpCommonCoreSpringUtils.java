package com.bralatro.jump.common.core.utils;

import com.bralatro.common.service.preference.IServicePreference;
import com.bralatro.jump.common.core.JumpCommonCoreSystemVariables;

import java.io.IOException;
import java.net.URL;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.lang.StringUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.remoting.httpinvoker.CommonsHttpInvokerRequestExecutor;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

public class JumpCommonCoreSpringUtils {

	/**
	 * Loads the application context from the classpath
	 * 
	 * @return The ApplicationContext of preferences from the classpath
	 */
	public static ApplicationContext loadApplicationContextFromClasspath()
	{
		return new ClassPathXmlApplicationContext(new String[]{"/applicationContext.xml"});
	}

	/**
	 * Loads the application context from the classpath using the class loader
	 * of a given class.
	 * 
	 * @return The ApplicationContext of preferences from the classpath, or null if loading fails
	 */
	public static ApplicationContext loadApplicationContextFromClasspath(Class <? extends Object> clazz)
	{
		// Temporarily use the given class's loader as the context class loader
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(clazz.getClassLoader());
        
        ApplicationContext applicationContext = null;
		try {
			applicationContext = loadApplicationContextFromClasspath();
		} catch (Throwable t) {
			// Any failure, including Errors, is printed and the method returns null, so callers
			// must check for null.
			t.printStackTrace();
		}
		finally {
			Thread.currentThread().setContextClassLoader(loader);
		}

	    return applicationContext;
	}

	/**
	 * Loads the application context using the class loader of a given class
	 * 
	 * @return The ApplicationContext of preferences from the classpath
	 */
	public static ApplicationContext loadApplicationContext(Class <? extends Object> clazz)
	{
		return loadApplicationContextFromClasspath(clazz);
	}

	
	/**
	 * Each call builds a new HttpClient with its own connection manager; nothing is shared between
	 * proxies.
	 */
	public static Object getServiceProxy(IServicePreference servicePreferences, String baseURI, String uri, @SuppressWarnings("rawtypes") Class serviceClass) throws IOException {
		if (servicePreferences == null) {
			throw new IOException("The service cannot be invoked");
		}

		// Create proxy instance
		String urlPath = buildUrl(baseURI, uri);
		URL url = new URL(urlPath);

		MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
		HttpClient httpClient = new HttpClient(connectionManager);
		// Credentials are sent with the first request instead of waiting for a challenge, and
		// AuthScope.ANY applies them to every host.
		httpClient.getParams().setAuthenticationPreemptive(true);
		Credentials credentials = new UsernamePasswordCredentials(servicePreferences.getFullyQualifiedUsername(), servicePreferences.getPassword());
		httpClient.getState().setCredentials(AuthScope.ANY, credentials);

		// Add MAC Address cookie to http request
		httpClient.getState().addCookie(new Cookie(url.getHost(), "userMacAddress", JumpCommonCoreSystemVariables.getMachineMACAddress(), url.getPath(), null, false));

		// Proxy server stuff
		if (servicePreferences.isProxyOn() && StringUtils.isNotEmpty(servicePreferences.getProxyHost()) && servicePreferences.getProxyPort() > 0) {
			httpClient.getHostConfiguration().setProxy(servicePreferences.getProxyHost(), servicePreferences.getProxyPort());
			if (StringUtils.isNotEmpty(servicePreferences.getProxyUsername()) && StringUtils.isNotEmpty(servicePreferences.getProxyPassword())) {
				httpClient.getState().setProxyCredentials(AuthScope.ANY, new UsernamePasswordCredentials(servicePreferences.getProxyUsername(), servicePreferences.getProxyPassword()));
			}
		}

		CommonsHttpInvokerRequestExecutor chire = new CommonsHttpInvokerRequestExecutor(httpClient);
		HttpInvokerProxyFactoryBean invokerProxy = new HttpInvokerProxyFactoryBean();
		invokerProxy.setServiceUrl(urlPath);
		invokerProxy.setServiceInterface(serviceClass);
		invokerProxy.setHttpInvokerRequestExecutor(chire);
		// afterPropertiesSet must run after all setters and before getObject, since it creates the
		// proxy from them.
		invokerProxy.afterPropertiesSet();
		Object service = invokerProxy.getObject();

		return service;
	}
	
	public static Object getServiceProxy(IServicePreference servicePreferences, String uri, @SuppressWarnings("rawtypes") Class serviceClass) throws IOException
	{
		// Unlike the other overload, this dereferences servicePreferences before its null check,
		// so null gives NullPointerException, not IOException.
		String baseURI = servicePreferences.getServiceUrl();
		return getServiceProxy(servicePreferences, baseURI, uri, serviceClass);
	}
	
	public static String buildUrl(String baseUrl, String uri) {

		StringBuffer finalUrl = new StringBuffer(baseUrl);

		// Ensure that trailing slash is maintained after concatenation
		if (!finalUrl.toString().endsWith("/")) {
			finalUrl.append("/");
		}

		// Remove leading slash
		int index = 0;
		if (uri.startsWith("/")) {
			index = 1;  // Just drop the leading "/"
		}

		// Append URI
		finalUrl.append(uri.substring(index));

		return finalUrl.toString();
	}
}

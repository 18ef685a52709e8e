package com.bralatro.jumpdesktop.platform.internal.base;

import com.solviza.jump.doc.jumplet.xml.ControlDocument;

/**
 * The Interface IJumpletProject.
 */
public interface IJumpletProject extends IJumpEntity {
	/**
	 * A placeholder for a Jumplet that we don't know what it is.
	 */
	public static final byte UNKNOWN_TYPE = 0;

	/**
	 * A Jumplet package that contains 100% of the necessary resources. It can
	 * be directly transformed into a playable jump, if necessary.
	 */
	public static final byte PACKAGE_TYPE = 4;

	/**
	 * Something that produces java resource file with a result of the
	 * computation. The result is that you can have extra java resources in your
	 * jump depending on the result of the jumplet's computations.
	 */
	public static final byte RESOURCE_TYPE = 1;

	/**
	 * Something that produces java source file(s) with a result of the
	 * computation. The result is that you can have extra java source files in
	 * your jump depending on the result of the jumplet's computations.
	 */
	public static final byte SOURCE_TYPE = 2;

	/**
	 * Something that produces java bytecode file(s) with a result of the
	 * computation. The result is that you can have extra java .class files in
	 * your jump depending on the result of the jumplet's computations.
	 */
	public static final byte BYTECODE_TYPE = 3;

	/**
	 * This is just a string form of the jumplet's type.  Allows it to be more
	 * easily queried by the API.
	 */
	public String getTypeName();

	/**
	 * Gets the jumplet type.
	 * 
	 * @return the jumplet type
	 */
	public byte getType();

	/**
	 * Sets the main class contents.
	 * 
	 * @param mainClassContents
	 *            the new main class contents
	 */
	public void setMainClassContents(String mainClassContents);

	/**
	 * Sets the aspect engine class contents.
	 * 
	 * @param aspectEngineClassContents
	 *            the new aspect engine class contents
	 */
	public void setAspectEngineClassContents(String aspectEngineClassContents);

	/**
	 * Sets the manifest contents.
	 * 
	 * @param manifestContents
	 *            the new manifest contents
	 */
	public void setManifestContents(String manifestContents);
	
	/**
	 * Sets the manifest contents.  This could involve something as extreme as
	 * serializing the contents of the manifest.  But this serialized
	 * XML file will have some tween object pluggins.
	 * @param manifestContents
	 */
	public void setManifestContents(ControlDocument.Control manifestContents);

	/**
	 * Sets the cache contents.
	 * 
	 * @param cacheContents
	 *            the new cache contents
	 */
	public void setCacheContents(String cacheContents);
	
	/**
	 * Sets the cache contents with the helpful pluggins.
	 * 
	 * @param cacheContents
	 */
	public void setCacheContents(com.solviza.jump.doc.jumplet.cache.xml.ControlDocument.Control cacheContents);

	/**
	 * Sets the build file contents.
	 * 
	 * @param buildFileContents
	 *            the new build file contents
	 */
	public void setBuildFileContents(String buildFileContents);

	/**
	 * Sets the meta contents.
	 * 
	 * @param metaContents
	 *            the new meta contents
	 */
	public void setMetaContents(String metaContents);
	
	/**
	 * Sets the meta contents with plugins.
	 * @param metaContents
	 */
	public void setMetaContents(com.solviza.jump.doc.jumplet.meta.xml.ControlDocument.Control metaContents);

	/**
	 * Gets the package name of the jumplet, not the aspect package name.
	 * 
	 * @return the package name
	 */
	public String getPackageName();

	/**
	 * Gets the main class name.
	 * 
	 * @return the main class name
	 */
	public String getMainClassName();

	/**
	 * Gets the aspect engine class name.
	 * 
	 * @return the aspect engine class name
	 */
	public String getAspectEngineClassName();

	/**
	 * Gets the aspects package name.
	 * 
	 * @return the aspects package name
	 */
	public String getAspectsPackageName();

	/**
	 * Gets the manifest.xml filename.
	 * 
	 * @return the manifest filename
	 */
	public String getManifestFilename();

	/**
	 * This method will return the jumplet manifest (also known as the control
	 * document) as a JavaBeans object. If the contents of
	 * <tt>getManifestContents()</tt> cannot be parsed into a JavaBeans object,
	 * null will be returned.
	 * 
	 * @return the manifest xml contents
	 */
	public ControlDocument.Control getManifestXmlContents();

	/**
	 * Gets the cache.xml filename.
	 * 
	 * @return the cache filename
	 */
	public String getCacheFilename();

	/**
	 * Gets the meta.xml filename.
	 * 
	 * @return the meta filename
	 */
	public String getMetaFilename();

	/**
	 * Gets the build filename.
	 * 
	 * @return the build filename
	 */
	public String getBuildFilename();

	/**
	 * Gets the manifest contents.
	 * 
	 * @return the manifest contents
	 */
	public String getManifestContents();

	/**
	 * Gets the cache contents.
	 * 
	 * @return the cache contents
	 */
	public String getCacheContents();

	/**
	 * Gets the cache contents in JavaBeans format.
	 */
	public com.solviza.jump.doc.jumplet.cache.xml.ControlDocument.Control getCacheXmlContents();

	/**
	 * Gets the meta contents.
	 * 
	 * @return the meta contents
	 */
	public String getMetaContents();
	
	/**
	 * Gets the meta contents with plugins.
	 */
	public com.solviza.jump.doc.jumplet.meta.xml.ControlDocument.Control getMetaXmlContents();

	/**
	 * Gets the build file contents.
	 * 
	 * @return the build file contents
	 */
	public String getBuildFileContents();

	/**
	 * Gets the main class contents.
	 * 
	 * @return the main class contents
	 */
	public String getMainClassContents();

	/**
	 * Gets the aspect engine class contents.
	 * 
	 * @return the aspect engine class contents
	 */
	public String getAspectEngineClassContents();
}

/*
 * Holds the state of one Jump run in a single mutable object: the directories for each stage, the
 * original and target JAD files, transformation properties, a status monitor and per-run string
 * properties. It implements the resource, source, bytecode and packaging context interfaces at
 * once, so each stage works on the same instance. Setters store the references they are given
 * without copying them, so a change made in one stage is seen by later ones. Nothing is validated,
 * and object getters return null for fields not yet set, except the source directory list.
 */
package com.bralatro.jumpdesktop.platform.sdk;

import com.bralatro.jumpdesktop.platform.internal.base.IJumpStatusMonitor;
import com.bralatro.jumpdesktop.platform.sdk.devices.ITransformationProperties;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A transformation context is a storage area where all required information for
 * a given transformation action is included there.
 * 
 * This class should be serializable.
 * 
 * 
 */
public class JumpContext implements IJumpContext, IResourceContext,
		ISourceContext, IBytecodeContext, IPackagingContext, Serializable {

	private static final long serialVersionUID = -2987815547685752704L;

	public static String _CONTEXT_KEY = "_PythonTransformationContext";

	/**
	 * These public fields are the same storage the accessors use, so a direct assignment and a
	 * setter call have the same effect.
	 */
	public IJadFile originalJadFile;
	public IJadFile targetJadFile;
	public File jarFile;
	public String jumpId;
	public File jumpRootDir;
	/**
	 * The deprecated single-directory accessors treat the first element of this list as the source
	 * directory.
	 */
	public List<File> originalSourceDirs;
	public File originalResourceDir;
	public File resourceContextDir;
	public File sourceCodeContextDir;
	public File byteCodeContextDir;
	public File packagingContextDir;
	public File distDir;
	public File resourcesDir;

	/**
	 * Stored without copying, so puts made through setJumpProperty are visible to whoever supplied
	 * the map, and the reverse; with a null map, getJumpProperty and setJumpProperty throw
	 * NullPointerException.
	 */
	private Map<String, String> properties;

	private ITransformationProperties targetTransformProperties;

	private List<ITransformationProperties> relatedTargetTransformProperties;

	private ITransformationProperties referenceTransformProperties;

	/**
	 * The three invoke flags default to false until set.
	 */
	private boolean _invokePreExecute;

	private boolean _invokeExecute;

	private boolean _invokePostExecute;
	
	/**
	 * Defaults to true, unlike the invoke flags.
	 */
	private boolean stopOnFirstError = true;
	
	private IJumpStatusMonitor jumpStatusMonitor;

	/**
	 * The list starts empty so the source-directory methods work before any directory is added.
	 */
	public JumpContext(Map<String, String> properties) {
		this.properties = properties;
		this.originalSourceDirs = new ArrayList<File>();
	}

	public IJadFile getTargetJadFile() {
		return targetJadFile;
	}

	public File getResourceContextDir() {
		return resourceContextDir;
	}

	public void setResourceContextDir(File jumpDir) {
		this.resourceContextDir = jumpDir;
	}

	public File getByteCodeContextDir() {
		return byteCodeContextDir;
	}

	public void setByteCodeContextDir(File byteCodeContextDir) {
		this.byteCodeContextDir = byteCodeContextDir;
	}

	public File getPackagingContextDir() {
		return packagingContextDir;
	}

	public void setPackagingContextDir(File packagingContextDir) {
		this.packagingContextDir = packagingContextDir;
	}

	public File getSourceCodeContextDir() {
		return sourceCodeContextDir;
	}

	public void setSourceCodeContextDir(File sourceCodeContextDir) {
		this.sourceCodeContextDir = sourceCodeContextDir;
	}

	public IResourceContext getResourceContext() {
		// Returns this same object, so the source and bytecode views share every directory and
		// property with the resource view.
		return this;
	}

	public File getDistDir() {
		return distDir;
	}

	public void setDistDir(File distDir) {
		this.distDir = distDir;
	}

	public String getJumpId() {
		return jumpId;
	}

	public void setJumpId(String jumpId) {
		this.jumpId = jumpId;
	}

	public File getJumpRootDir() {
		return jumpRootDir;
	}

	public void setJumpRootDir(File jumpRootDir) {
		this.jumpRootDir = jumpRootDir;
	}

	@Override
	public String toString() {
		// Shows only the root directory, for example "JumpContext [/tmp/run1]", or "JumpContext
		// [null]" before setJumpRootDir is called.
		return new StringBuilder().append("JumpContext [").append(jumpRootDir).append("]").toString();
	}

	public String getJumpProperty(String key) {
		return properties.get(key);
	}

	public void setJumpProperty(String key, String value) {
		properties.put(key, value);
	}

	public IJadFile getOriginalJadFile() {
		return originalJadFile;
	}

	public void setOriginalJadFile(IJadFile originalJadFile) {
		this.originalJadFile = originalJadFile;
	}

	public void setTargetJadFile(IJadFile targetJadFile) {
		this.targetJadFile = targetJadFile;
	}

	public File getOriginalResourceDir() {
		return originalResourceDir;
	}

	public void setOriginalResourceDir(File originalResourceDir) {
		this.originalResourceDir = originalResourceDir;
	}

	@Deprecated
	public File getOriginalSourceDir() {
		// With directories [a, b] this returns a and ignores b; with an empty list it returns
		// null.
		if (originalSourceDirs.size() > 0)
			return originalSourceDirs.get(0);
		else
			return null;
	}


	@Deprecated
	public void setOriginalSourceDir(File originalSourceDir) {
		// Clearing first leaves exactly one entry afterwards, even when the argument is null.
		originalSourceDirs.clear();
		originalSourceDirs.add(originalSourceDir);
	}

	public IJumpStatusMonitor getJumpStatusMonitor() {
		return jumpStatusMonitor;
	}

	public void setJumpStatusMonitor(IJumpStatusMonitor jumpStatusMonitor) {
		this.jumpStatusMonitor = jumpStatusMonitor;
	}

	public boolean isStopOnFirstError() {
		return stopOnFirstError;
	}

	public void setStopOnFirstError(boolean stopOnFirstError) {
		this.stopOnFirstError = stopOnFirstError;
	}

	public ITransformationProperties getTargetProperties() {
		return targetTransformProperties;
	}

	public List<ITransformationProperties> getRelatedTargetProperties() {
		return relatedTargetTransformProperties;
	}

	public ITransformationProperties getReferenceProperties() {
		return referenceTransformProperties;
	}

	/**
	 * Replaces the map reference; values set earlier through setJumpProperty stay in the old map.
	 */
	public void setJumpProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	/**
	 * Returns the stored map itself, so changes to it affect this context.
	 */
	public Map<String, String> getJumpProperties() {
		return properties;
	}

	public void setTargetTransformProperties(
			ITransformationProperties transformProperties) {
		this.targetTransformProperties = transformProperties;
	}

	public void setReferenceTransformProperties(
			ITransformationProperties transformProperties) {
		this.referenceTransformProperties = transformProperties;
	}

	public void setRelatedTargetTransformProperties(
			List<ITransformationProperties> relatedTargetTransformProperties) {
		this.relatedTargetTransformProperties = relatedTargetTransformProperties;
	}

	public File getResourcesDir() {
		return resourcesDir;
	}

	public void setResourcesDir(File resourceDir) {
		this.resourcesDir = resourceDir;
	}

	public File[] getOriginalSourceDirs() {
		// The result is a new array, so changing it leaves the stored list unchanged; an empty
		// list gives a zero-length array, not null.
		return originalSourceDirs
				.toArray(new File[originalSourceDirs.size()]);
	}
	
	/**
	 * Adds a directory to the list of original source directories.
	 * 
	 * @param f
	 */
	public void addOriginalSourceDir(File f) {
		// Duplicates are allowed: a directory added twice is returned twice.
		originalSourceDirs.add(f);
	}

	public void setOriginalSourceDirs(File[] files) {
		// Copying into an ArrayList matters because Arrays.asList is fixed-size, and
		// addOriginalSourceDir or setOriginalSourceDir would throw on it; the copy also keeps
		// later edits to the caller's array out of the list. A null array throws
		// NullPointerException.
		originalSourceDirs = new ArrayList<File>(Arrays.asList(files));
	}
	
	
	public boolean shouldInvokePreExecute() {
		return _invokePreExecute;
	}

	public void setInvokePreExecute(boolean invokePreExecute) {
		this._invokePreExecute = invokePreExecute;
	}

	public boolean shouldInvokeExecute() {
		return _invokeExecute;
	}

	public void setInvokeExecute(boolean invokeExecute) {
		this._invokeExecute = invokeExecute;
	}

	public boolean shouldInvokePostExecute() {
		return _invokePostExecute;
	}

	public void setInvokePostExecute(boolean invokePostExecute) {
		this._invokePostExecute = invokePostExecute;
	}
	
}

package com.bralatro.jal;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class ASTPlugin extends Plugin {
	/**
	 * Set by the constructor and cleared in stop, so getDefault returns null before construction
	 * and after the plug-in stops.
	 */
	private static ASTPlugin defaultPlugin;

	/**
	 * Constructor.
	 */
	public ASTPlugin() {
		defaultPlugin = this;
	}

	/**
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	/**
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop so callers during shutdown see no stale instance.
		defaultPlugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance of this plug-in.
	 * 
	 * @return the shared instance of this plug-in
	 */
	public static ASTPlugin getDefault() {
		return defaultPlugin;
	}

	/**
	 * Returns the installation path of this plug-in, or the working directory
	 * if it cannot be resolved.
	 * 
	 * @return the installation path of this plug-in
	 */
	public File getInstallationPath() {
		File f = null;

		try {
			// get installation dir
			URL aspectjFileURL = FileLocator.find(getBundle(), new Path(""), null);
			// FileLocator.find yields a bundle URL; toFileURL turns it into a file: URL so getFile
			// gives a usable path.
			aspectjFileURL = FileLocator.toFileURL(aspectjFileURL);
			f = new File(aspectjFileURL.getFile());
		} catch (IOException e) {
			// Falls back to the process working directory when the bundle location cannot be
			// converted to a file.
			f = new File(System.getProperty("user.dir"));
		}
		return f;
	}

	/**
	 * The plugin id.
	 */
	public final static String PLUGIN_ID = "com.bralatro.common.jal";

}

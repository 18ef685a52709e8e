package com.bralatro.jal.util;

import com.bralatro.jal.exceptions.AdjustException;

/**
 * This interface defines a set of methods to manage debugger.
 */
public interface Debugger
{
	/**
	 * Enables manual debugger. When this method is called, the debugger will work
	 * just like normal debuggers work. In addition, if printedKey is greater than zero,
	 * remote debugging is enabled via default connection or default serial port and 
	 * baud rate, depending on the target application.
	 * 
	 * @param printedKey this is separate key that, when pressed while debugger is called, 
	 * prints the current state of the application.
	 * @throws AdjustException if an error occurs while doing this operation.
	 */
	public void enableManualDebugger(int printedKey) throws AdjustException;
	
	/**
	 * If the target application is on Windows Mobile or has Windows simulator, enables memory debugger, which
	 * prints used, free and total memory.
	 * 
	 * @throws AdjustException if an error occurs while doing this operation.
	 */
	public void enableMemoryDebugger()	throws AdjustException;
	
	/**
	 * If the target application is on Windows Mobile or has Windows simulator, enables FPS debugger, which
	 * prints frames per second.
	 * 
	 * @throws AdjustException if an error occurs while doing this operation.
	 */
	public void enableFPSDebugger()	throws AdjustException;
	
	/**
	 * If the target application is on Windows Mobile or has Windows simulator, enables RMS debugger, which
	 * prints RMS size.
	 * 
	 * @throws AdjustException if an error occurs while doing this operation.
	 */
	public void enableRMSDebugger()	throws AdjustException;
	
	/**
	 * Enables making debugger persistence, meaning its output will be saved into default file.
	 * 
	 * @throws AdjustException if an error occurs while doing this operation.
	 */
	public void enablePersistence()	throws AdjustException;
	
	/**
	 * Enables making debugger persistence, meaning its output will be saved into a file.
	 * 
	 * @param fileName the file in which the output will be saved.
	 * @param fileMax the maximum number of files in which the output can save. This used for
	 * rotating files and appending the outputs to those files.
	 * @param append if set to true, the debugger will try to continue saving outputs to previous
	 * files. Otherwise, it will keep removing old file outputs (meaning the new run will remove
	 * those files).
	 * 
	 * @throws AdjustException if an error occurs while doing this operation.
	 */
	public void enablePersistence(String fileName, int fileMax, boolean append)	throws AdjustException;
	
	/**
	 * If the target application is on Windows Mobile or has Windows simulator, 
	 * adds canvas for output. By default the debugger will print to Java Console unless
	 * canvas is added. After canvas is added, the debugger will print into the added canvas
	 * along with Java Console unless the canvas is removed. If multiple canvases are added, 
	 * the debugger will print messages into each canvas.
	 *  
	 * @param canvasClassName the canvas class name. This class must implement 
	 * com.bralatro.jal.media.WMDBugCanvas.
	 */
	public void addCanvasForOutput(String canvasClassName);
	
	/**
	 * Generates debugger message based on current settings. For example, if timestamp is enabled in
	 * the debugger, this message will contain it.
	 * 
	 * @param msg the message.
	 * 
	 * @return the message result.
	 * 
	 * @throws AdjustException if an error occurs while doing this operation.
	 */
	public String generateMsg(String msg) throws AdjustException;
	
	/**
	 * Redirects System.out.println and System.err.println to debugger, allowing them to be printed.
	 * Switching debugger On/Off is affected by these methods as well.
	 * 
	 * @throws AdjustException if an error occurs while doing this operation.
	 */
	public void redirectSystemOuts() 	throws AdjustException;
	
	/**
	 * Returns if debugger is enabled or not.
	 * 
	 * @return true if debugger is enabled, false if not.
	 */
	public boolean isDebuggerEnabled();
}

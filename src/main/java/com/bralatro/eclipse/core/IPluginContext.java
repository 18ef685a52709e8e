package com.bralatro.eclipse.core;

/**
 * Supplies the dialog title, the status plugin ID and the error log that PluginUtils uses.
 */
public interface IPluginContext {
    /** 
     * Returns the name of this context (e.g., eclipse extension).
     * @return the name of this context
     */
    public String getName();

    /** 
     * Returns the ID of this context.
     * @return the ID of this context
     */
    public String getId();
    
    /** 
     * Writes the given error message with the specified
     * error.
     */
    public void logError(String msg, Throwable e);
}

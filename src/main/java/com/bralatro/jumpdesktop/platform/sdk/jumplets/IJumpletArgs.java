package com.bralatro.jumpdesktop.platform.sdk.jumplets;

/**
 * Arguments for an IJumplet
 * 
 */
public interface IJumpletArgs {
    /**
     * Get the name of this argument
     * 
     * @return name
     */
    public String getName();

    /**
     * Set the name of this argument
     * 
     * @param name
     *            to set
     */
    public void setName(String name);

    /**
     * Add text to this argument
     * 
     * @param text
     */
    public void addText(String text);

    /**
     * Get value for this argument
     * 
     * @return value
     */
    public String getValue();

    /**
     * Set whether or not this argument is required
     * 
     * @param required
     */
    public void setRequired(boolean required);

    /**
     * Check if this argument is required
     * 
     * @return isRequired
     */
    public boolean isRequired();
}

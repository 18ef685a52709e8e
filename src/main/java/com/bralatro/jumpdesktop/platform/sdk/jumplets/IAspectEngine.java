package com.bralatro.jumpdesktop.platform.sdk.jumplets;

import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IAdjustment;

/**
 * preExecute, execute and postExecute run on the same adjustment in that order.
 */
public interface IAspectEngine {
    /**
     * Called before execute is run.
     * 
     * @param adj
     *            Adjustment to execute logic on
     */
    public void preExecute(IAdjustment adj)
        throws AdjustException;

    /**
     * Implement this method to add Aspect behavior
     * 
     * @throws AdjustException
     */
    public void execute(IAdjustment adj)
        throws AdjustException;

    /**
     * Called after execute is run.
     * 
     * @param adj
     *            Adjustment to execute logic on
     */
    public void postExecute(IAdjustment adj)
        throws AdjustException;

    /**
     * Get the IJumpletArgs with the specified name
     * 
     * @param key
     * @return arg
     */
    public IJumpletArgs getArgs(String key);
}

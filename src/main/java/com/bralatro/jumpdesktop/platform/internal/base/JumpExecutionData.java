/*
 * Holds the summary of one jump run as built by JumpStatusMonitor: app and device names, counts,
 * the failed statuses and the elapsed time. Values are fixed by the constructor and read through
 * getters only.
 */
package com.bralatro.jumpdesktop.platform.internal.base;

import java.util.List;

public class JumpExecutionData {
    private String appName;
    private String refereceDevice;
    private String targetDevice;
    private int totalJumplets = 0;
    private int totalSuccess = 0;
    /**
     * The list passed to the constructor is kept and returned as the same reference, with no copy.
     */
    private List<JumpletStatus> failedJumplets;
    private long totalExecutionTimeInMilliSeconds = 0;

    /**
     * When built by JumpStatusMonitor, totalSuccess is totalJumplets minus the size of
     * failedJumplets, and the time is measured from the monitor's construction.
     */
    public JumpExecutionData(String appName, String refereceDevice, String targetDevice,
                             int totalJumplets, int totalSuccess, List<JumpletStatus> failedJumplets, long totalExecutionTimeInMilliSeconds) {
        this.appName = appName;
        this.refereceDevice = refereceDevice;
        this.targetDevice = targetDevice;
        this.totalJumplets = totalJumplets;
        this.totalSuccess = totalSuccess;
        this.failedJumplets = failedJumplets;
        this.totalExecutionTimeInMilliSeconds = totalExecutionTimeInMilliSeconds;
    }

    /**
     * @return the appName
     */
    public String getAppName() {
        return appName;
    }

    /**
     * @return the failedJumplets
     */
    public List<JumpletStatus> getFailedJumplets() {
        return failedJumplets;
    }

    /**
     * @return the refereceDevice
     */
    public String getRefereceDevice() {
        return refereceDevice;
    }

    /**
     * @return the targetDevice
     */
    public String getTargetDevice() {
        return targetDevice;
    }

    /**
     * @return the totalExecutionTimeInMilliSeconds
     */
    public long getTotalExecutionTimeInMilliSeconds() {
        return totalExecutionTimeInMilliSeconds;
    }

    /**
     * @return the totalJumplets
     */
    public int getTotalJumplets() {
        return totalJumplets;
    }

    /**
     * @return the totalSuccess
     */
    public int getTotalSuccess() {
        return totalSuccess;
    }

}

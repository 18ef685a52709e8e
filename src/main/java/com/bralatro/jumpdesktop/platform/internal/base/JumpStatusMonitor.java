/*
 * Records a JumpletStatus for each reported jumplet and turns them into a JumpExecutionData
 * summary on request. The clock starts when the monitor is constructed.
 */
package com.bralatro.jumpdesktop.platform.internal.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @see IJumpStatusMonitor
 */
public class JumpStatusMonitor implements IJumpStatusMonitor, Serializable {
    private static final long serialVersionUID = 5489721321175313025L;
    private List<JumpletStatus> jumpletStatusList = new ArrayList<JumpletStatus>();
    private String appName;
    private String refereceDevice;
    private String targetDevice;
    /**
     * Set once in the constructor; each getJumpExecutionData call measures the elapsed time from
     * here to that call.
     */
    private long startTime;

    public JumpStatusMonitor(String appName, String refereceDevice, String targetDevice) {
        this.appName = appName;
        this.refereceDevice = refereceDevice;
        this.targetDevice = targetDevice;
        startTime = System.currentTimeMillis();
    }

    /**
     * Statuses are kept in report order; a null error marks the jumplet as successful.
     */
    public void reportJumpletStatus(String id, String name, long executionTimeInMilliSeconds, Throwable error) {
        JumpletStatus jumpletStatus = new JumpletStatus(id, name, executionTimeInMilliSeconds, error);
        jumpletStatusList.add(jumpletStatus);
    }

    /**
     * Recomputes the summary from the whole list on every call, so it can be called repeatedly.
     * With five reports, two carrying an error, it gives total 5, success 3 and a two-element
     * failed list.
     */
    public JumpExecutionData getJumpExecutionData() {
        JumpExecutionData jumpExecutionData = null;
        int totalJumplets = jumpletStatusList.size();
        long execTime = System.currentTimeMillis() - startTime;
        List<JumpletStatus> failedJumplets = new ArrayList<JumpletStatus>();
        for (JumpletStatus jumpletStatus : jumpletStatusList) {
            if (jumpletStatus.getError() != null)
                failedJumplets.add(jumpletStatus);
        }
        jumpExecutionData = new JumpExecutionData(appName, refereceDevice, targetDevice, totalJumplets, totalJumplets - failedJumplets.size(), failedJumplets,
                execTime);

        return jumpExecutionData;
    }
}

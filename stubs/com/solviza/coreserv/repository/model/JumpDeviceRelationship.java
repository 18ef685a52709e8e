/*
 * Stand-in for the product server's repository API (not served by any registry): a reference device and the target device a jumplet or issue ports it to.
 */
package com.solviza.coreserv.repository.model;

import java.io.Serializable;

public class JumpDeviceRelationship implements Serializable {

    private static final long serialVersionUID = 1L;

    private String referenceDeviceId;

    private String referenceManufacturer;

    private String referenceModel;

    private String targetDeviceId;

    private String targetManufacturer;

    private String targetModel;

    public JumpDeviceRelationship(String referenceDeviceId, String referenceManufacturer, String referenceModel, String targetDeviceId, String targetManufacturer, String targetModel) {
        this.referenceDeviceId = referenceDeviceId;
        this.referenceManufacturer = referenceManufacturer;
        this.referenceModel = referenceModel;
        this.targetDeviceId = targetDeviceId;
        this.targetManufacturer = targetManufacturer;
        this.targetModel = targetModel;
    }

    public String getReferenceDeviceId() {
        return referenceDeviceId;
    }

    public String getReferenceManufacturer() {
        return referenceManufacturer;
    }

    public String getReferenceModel() {
        return referenceModel;
    }

    public String getTargetDeviceId() {
        return targetDeviceId;
    }

    public String getTargetManufacturer() {
        return targetManufacturer;
    }

    public String getTargetModel() {
        return targetModel;
    }
}

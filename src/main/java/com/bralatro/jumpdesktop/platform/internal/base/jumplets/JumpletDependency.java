/*
 * Holds one jumplet dependency as plain setters fill it in: an id, a revision and a name, plus a
 * text value built up by addText.
 */
package com.bralatro.jumpdesktop.platform.internal.base.jumplets;

/**
 * A jumplet this one depends on: Ant's nested <dep jumpletId=".." jumpletRevision="..">.
 */
public class JumpletDependency implements IJumpletDependency {

    private String jumpletId;

    private String jumpletRevision;

    private String name;

    private String value = "";

    public String getJumpletId() {
        return jumpletId;
    }

    public void setJumpletId(String jumpletId) {
        this.jumpletId = jumpletId;
    }

    public String getJumpletRevision() {
        return jumpletRevision;
    }

    public void setJumpletRevision(String jumpletRevision) {
        this.jumpletRevision = jumpletRevision;
    }

    public String getName() {
        return name;
    }

    public void setName(String val) {
        this.name = val;
    }

    /**
     * Appends rather than replaces, so text that arrives in several pieces joins into one value.
     * Because value starts empty, the first call never gives a leading "null".
     */
    public void addText(String val) {
        value = value + val;
    }

    public String getValue() {
        return value;
    }
}

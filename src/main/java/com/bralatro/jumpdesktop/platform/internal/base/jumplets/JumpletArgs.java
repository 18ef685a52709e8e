package com.bralatro.jumpdesktop.platform.internal.base.jumplets;

import com.bralatro.jumpdesktop.platform.sdk.jumplets.IJumpletArgs;

import java.io.Serializable;

/**
 * An argument of a jumplet: Ant's nested <arg name=".." required="..">value</arg>, or a value
 * taken from the jump context.
 */
public class JumpletArgs implements IJumpletArgs, Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    /**
     * Starts empty rather than null, so the first addText gives its text alone and not "null" plus
     * the text.
     */
    private String value = "";

    private boolean required;

    public JumpletArgs() {
    }

    public JumpletArgs(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Ant hands the element's text here, possibly in several pieces.
     */
    public void addText(String text) {
        // Pieces are joined in order, e.g. "he" then "llo" gives "hello". A value given to the
        // constructor stays as the prefix.
        value = value + text;
    }

    public String getValue() {
        return value;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isRequired() {
        return required;
    }

    public String toString() {
        // For example greeting=hi (required).
        return name + "=" + value + (required ? " (required)" : "");
    }
}

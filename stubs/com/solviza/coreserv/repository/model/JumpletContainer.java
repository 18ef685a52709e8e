/*
 * Stand-in for the product server's repository API (not served by any registry): a jumplet revision with its data.
 */
package com.solviza.coreserv.repository.model;

import java.io.Serializable;

public class JumpletContainer implements Serializable {

    private static final long serialVersionUID = 1L;

    private Jumplet jumplet;

    private JumpletData jumpletData;

    public JumpletContainer(Jumplet jumplet, JumpletData jumpletData) {
        this.jumplet = jumplet;
        this.jumpletData = jumpletData;
    }

    public Jumplet getJumplet() {
        return jumplet;
    }

    public JumpletData getJumpletData() {
        return jumpletData;
    }
}

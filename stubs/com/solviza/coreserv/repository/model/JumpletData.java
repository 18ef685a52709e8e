/*
 * Stand-in for the product server's repository API (not served by any registry): the zipped data of a jumplet revision.
 */
package com.solviza.coreserv.repository.model;

import java.io.Serializable;

public class JumpletData implements Serializable {

    private static final long serialVersionUID = 1L;

    private byte[] jumpletByteArray;

    public JumpletData(byte[] jumpletByteArray) {
        this.jumpletByteArray = jumpletByteArray;
    }

    public byte[] getJumpletByteArray() {
        return jumpletByteArray;
    }
}

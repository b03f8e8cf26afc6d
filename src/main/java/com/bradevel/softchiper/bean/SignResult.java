/*
 * Serializable holder for a signature result: a state code and three byte arrays named r, s2 and
 * s3.
 */
package com.bradevel.softchiper.bean;

import java.io.Serializable;

public class SignResult implements Serializable {
    private int stateCode;
    /**
     * Each array starts as a new 32-byte array of zeros; the setters replace the reference without
     * copying or checking the length, so arrays of any length can be stored.
     */
    private byte[] r = new byte[32];
    private byte[] s2 = new byte[32];
    private byte[] s3 = new byte[32];

    public byte[] getR() {
        return r;
    }

    public byte[] getS2() {
        return s2;
    }

    public byte[] getS3() {
        return s3;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setR(byte[] r) {
        this.r = r;
    }

    public void setS2(byte[] s2) {
        this.s2 = s2;
    }

    public void setS3(byte[] s3) {
        this.s3 = s3;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }
}

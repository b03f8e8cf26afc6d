/*
 * Mutable, serializable holder for a certificate-update outcome: a numeric code, a message, and
 * the new sign and encryption certificate strings, each with a plain getter and setter.
 */
package com.bradevel.softchiper.bean;

import java.io.Serializable;

public class CertUpdateResult implements Serializable {

    /**
     * With no initialisers, code defaults to 0 and the strings to null until set.
     */
    private int code;
    private String message;
    private String signCertificate;
    private String encCertificate;

    public int getCode() {
        return code;
    }

    public String getEncCertificate() {
        return encCertificate;
    }

    public String getMessage() {
        return message;
    }

    public String getSignCertificate() {
        return signCertificate;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEncCertificate(String encCertificate) {
        this.encCertificate = encCertificate;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSignCertificate(String signCertificate) {
        this.signCertificate = signCertificate;
    }
}

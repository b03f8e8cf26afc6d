/*
 * Mutable, serializable holder for the outcome of a certificate download: the sign and encryption
 * certificates, the two partial device key strings, and the message, data and status code that
 * came back with the reply. Each field has a plain getter and setter that stores or returns the
 * value as given, with no checks or copying.
 */
package com.bradevel.softchiper.bean;

import java.io.Serializable;

public class CertDownloadResult implements Serializable {

    /**
     * Every string field starts as null and statusCode as 0, so each getter returns those values
     * until its matching setter has run.
     */
    private String signCertificate = null;
    private String encCertificate = null;
    private String partialDeviceKeyEnc = null;
    private String partialDeviceKeySign = null;
    private String message = null;
    private String data = null;
    private int statusCode = 0;

    public String getData() {
        return data;
    }

    public String getEncCertificate() {
        return encCertificate;
    }

    public String getMessage() {
        return message;
    }

    public String getPartialDeviceKeyEnc() {
        return partialDeviceKeyEnc;
    }

    public String getPartialDeviceKeySign() {
        return partialDeviceKeySign;
    }

    public String getSignCertificate() {
        return signCertificate;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEncCertificate(String encCertificate) {
        this.encCertificate = encCertificate;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPartialDeviceKeyEnc(String partialDeviceKeyEnc) {
        this.partialDeviceKeyEnc = partialDeviceKeyEnc;
    }

    public void setPartialDeviceKeySign(String partialDeviceKeySign) {
        this.partialDeviceKeySign = partialDeviceKeySign;
    }

    public void setSignCertificate(String signCertificate) {
        this.signCertificate = signCertificate;
    }

    /**
     * Stores any int as given; nothing here checks it against the codes in SoftChiperCode.
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

}

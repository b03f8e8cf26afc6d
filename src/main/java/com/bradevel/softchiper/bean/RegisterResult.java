/*
 * Mutable, serializable holder for a registration reply; deviceNo is the device number that the
 * certificate, PIN and data calls in SoftChiperInterface take as their deviceNo argument.
 */
package com.bradevel.softchiper.bean;

import java.io.Serializable;

public class RegisterResult implements Serializable {

    /**
     * The strings start as null and statusCode as 0 until the setters run.
     */
    private String deviceNo = null;
    private int statusCode = 0;
    private String message = null;
    private String data = null;

    public String getData() {
        return data;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getMessage() {
        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

}

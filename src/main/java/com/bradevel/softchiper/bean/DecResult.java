/*
 * Serializable holder for a decryption reply: the data string, a message and a state code.
 */
package com.bradevel.softchiper.bean;

import java.io.Serializable;

public class DecResult implements Serializable {

    private String encData;
    private String message;
    private int stateCode;

    public String getEncData() {
        return encData;
    }

    public String getMessage() {
        return message;
    }

    public int getStateCode() {
        return stateCode;
    }

    /**
     * Removes every line feed and carriage return, so "AB\nCD\r\n" is stored as "ABCD"; a null
     * argument throws NullPointerException.
     */
    public void setEncData(String encData) {
        this.encData = encData.replace("\n", "").replace("\r", "");
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

}

/*
 * Serializable holder for a registration-status reply: a code and message plus a check status and
 * check remark, whose names match the checkStatus and checkRemark keys in JsonNodeName.
 */
package com.bradevel.softchiper.bean;

import java.io.Serializable;

public class RegisterStatusInfo implements Serializable {
    private String checkRemark;
    /**
     * Both ints default to 0 when never set, so a 0 read back cannot be told apart from an absent
     * value.
     */
    private int checkStatus;
    private int code;
    private String message;

    public String getCheckRemark() {
        return checkRemark;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCheckRemark(String checkRemark) {
        this.checkRemark = checkRemark;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

package com.bradevel.softchiper.bean;

import java.io.Serializable;

/**
 * Result of getCode: the server's status code and its message, which carries the verification
 * code. code stays 0 until set.
 */
public class GetCodeInfo implements Serializable {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

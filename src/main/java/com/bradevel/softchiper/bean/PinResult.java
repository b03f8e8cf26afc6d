/*
 * Serializable pair of a PIN-check state code and a count.
 */
package com.bradevel.softchiper.bean;

import java.io.Serializable;

public class PinResult implements Serializable {
    /**
     * count starts at 6, not 0, so a result whose count is never set reports 6.
     */
    private int count = 6;
    private int stateCode;

    public int getCount() {
        return count;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }
}

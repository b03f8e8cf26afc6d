package com.bradevel.softchiper.security.arithmetic.sm4;

/**
 * @description: SM4_Context used to define sm4 algorithm context.
 **/
public class SM4_Context {
    public int mode;
    public boolean isPadding;
    public long[] sk;

    public SM4_Context() {
        this.mode = 1;
        this.isPadding = true;
        this.sk = new long[32];
    }
}

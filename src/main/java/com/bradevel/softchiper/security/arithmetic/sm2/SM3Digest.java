package com.bradevel.softchiper.security.arithmetic.sm2;

/**
 * @description: SM3Digest computes the SM3 hash (32 bytes); BouncyCastle does the work.
 **/
public class SM3Digest extends org.bouncycastle.crypto.digests.SM3Digest {
}

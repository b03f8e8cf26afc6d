/*
 * Wraps SM4 block encryption in four static helpers, an encrypt and a decrypt for each of ECB and
 * CBC. Every method builds a fresh SM4_Context, sets its mode and padding flag, loads an
 * encryption or decryption key schedule into that context, then runs the cipher on it. CBC output
 * carries its 16-byte IV in front, which cbcDecrypt splits off again. Any exception is printed and
 * the method returns null, so callers must check for null.
 */
package com.bradevel.softchiper.security.arithmetic.sm4;

import org.bouncycastle.util.Arrays;

import java.security.SecureRandom;

/**
 * @description: SM4Utils used to encrypt and decrypt using the SM4 block cipher algorithm.
 **/
public class SM4Utils {

    public static byte[] ecbEncrypt(byte[] key, byte[] data) {
        try {
            SM4_Context ctx = new SM4_Context();
            ctx.isPadding = true;
            // Mode 1 goes with the encryption key schedule, as in cbcEncrypt; the decrypt methods
            // pair mode 0 with the decryption schedule.
            ctx.mode = 1;
            SM4 sm4 = new SM4();
            // The key schedule is written into ctx, so it must be set before the same ctx is
            // passed to the crypt call.
            sm4.sm4_setkey_enc(ctx, key);
            return sm4.sm4_crypt_ecb(ctx, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] ecbDecrypt(byte[] key, byte[] cipherText) {
        try {
            SM4_Context ctx = new SM4_Context();
            ctx.isPadding = true;
            ctx.mode = 0;
            SM4 sm4 = new SM4();
            sm4.sm4_setkey_dec(ctx, key);
            return sm4.sm4_crypt_ecb(ctx, cipherText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] cbcEncrypt(byte[] key, byte[] data) {
        try {
            SM4_Context ctx = new SM4_Context();
            ctx.isPadding = true;
            ctx.mode = 1;

            // a new random IV for each message, sent as the first 16 bytes of the result
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            SM4 sm4 = new SM4();
            // without padding, zero-extend the data to a multiple of 8 bytes
            if(!ctx.isPadding && data.length % 8 != 0) {
                byte[] pad = new byte[data.length + (8 - data.length % 8)];
                System.arraycopy(data, 0, pad, 0, data.length);
                data = pad;
            }
            sm4.sm4_setkey_enc(ctx, key);
            byte[] encrypted = sm4.sm4_crypt_cbc(ctx, iv, data);
            // The caller gets IV then ciphertext in one array, e.g. 16 IV bytes followed by the
            // cipher output; cbcDecrypt depends on this layout.
            return Arrays.concatenate(iv, encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] cbcDecrypt(byte[] key, byte[] cipherText) {
        try {
            SM4_Context ctx = new SM4_Context();
            ctx.isPadding = true;
            ctx.mode = 0;

            // Takes back the IV that cbcEncrypt placed in the first 16 bytes.
            byte[] iv = Arrays.copyOf(cipherText, 16);
            SM4 sm4 = new SM4();
            sm4.sm4_setkey_dec(ctx, key);
            // Only the bytes after the IV are decrypted, e.g. a 48-byte input decrypts its last 32
            // bytes.
            return sm4.sm4_crypt_cbc(ctx, iv, Arrays.copyOfRange(cipherText, 16, cipherText.length));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Encrypts or decrypts a byte array with SM4, one 16-byte block at a time, through a single
 * BouncyCastle engine per instance. A key must be set with sm4_setkey_enc or sm4_setkey_dec before
 * either crypt method is called, because that call both keys the engine and sets ctx.mode. crypt
 * reads ctx.mode to choose between padding and unpadding and to pick the chaining direction. ECB
 * passes no IV, and CBC passes a 16-byte copy, so the caller's IV array is left unchanged.
 */
package com.bradevel.softchiper.security.arithmetic.sm4;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * @description: SM4 block cipher in ECB and CBC mode with PKCS#7 padding when ctx.isPadding: added
 * when ctx.mode is 1 (encrypt), removed when it is 0 (decrypt). BouncyCastle's engine does each
 * block.
 **/
public class SM4 {
    private static final int BLOCK = 16;
    /**
     * Every call on this instance shares this engine, so keying it for decryption also affects a
     * later encryption until the engine is keyed again.
     */
    private final SM4Engine engine = new SM4Engine();

    public void sm4_setkey_enc(SM4_Context ctx, byte[] key) {
        ctx.mode = 1;
        engine.init(true, new KeyParameter(key));
    }

    public void sm4_setkey_dec(SM4_Context ctx, byte[] key) {
        ctx.mode = 0;
        engine.init(false, new KeyParameter(key));
    }

    public byte[] sm4_crypt_ecb(SM4_Context ctx, byte[] input) {
        return crypt(ctx, null, input);
    }

    public byte[] sm4_crypt_cbc(SM4_Context ctx, byte[] iv, byte[] input) {
        return crypt(ctx, Arrays.copyOf(iv, BLOCK), input);
    }

    /** Runs every block, chained through iv when it is not null (CBC). */
    private byte[] crypt(SM4_Context ctx, byte[] iv, byte[] input) {
        if (ctx.isPadding && ctx.mode == 1) {
            input = padding(input);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] block = new byte[BLOCK];
        for (int off = 0; off + BLOCK <= input.length; off += BLOCK) {
            byte[] in = Arrays.copyOfRange(input, off, off + BLOCK);
            if (iv != null && ctx.mode == 1) {
                xor(in, iv);
            }
            engine.processBlock(in, 0, block, 0);
            if (iv != null) {
                if (ctx.mode == 1) {
                    // The clone is needed because the next processBlock overwrites block, and this
                    // ciphertext block is the IV for the next block.
                    iv = block.clone();
                } else {
                    xor(block, iv);
                    // In decryption the next IV is the ciphertext block just read, so it is taken
                    // from input, because block now holds plaintext.
                    iv = Arrays.copyOfRange(input, off, off + BLOCK);
                }
            }
            out.write(block, 0, BLOCK);
        }
        byte[] output = out.toByteArray();
        if (ctx.isPadding && ctx.mode == 0) {
            // The last byte gives the pad length, so a final byte of 0x0C drops 12 bytes.
            output = Arrays.copyOf(output, output.length - output[output.length - 1]);
        }
        return output;
    }

    private static byte[] padding(byte[] input) {
        // This always adds 1 to 16 bytes, each holding the count: 20 bytes get 12 bytes of 0x0C to
        // reach 32, and 16 bytes get a full extra block of 0x10.
        int p = BLOCK - input.length % BLOCK;
        byte[] padded = Arrays.copyOf(input, input.length + p);
        Arrays.fill(padded, input.length, padded.length, (byte) p);
        return padded;
    }

    private static void xor(byte[] target, byte[] mask) {
        for (int i = 0; i < BLOCK; i++) {
            target[i] ^= mask[i];
        }
    }
}

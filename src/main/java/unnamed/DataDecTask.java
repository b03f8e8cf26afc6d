/*
 * Sends the ciphertext to the server's decrypt action, then finishes SM2 decryption on the device
 * with its key share once the reply arrives. The ciphertext is decoded again in onReply and split
 * into C1, C3 and C2, and only a matching hash releases the plaintext.
 */
package unnamed;

import com.bradevel.softchiper.api.SoftChiperApi;
import com.bradevel.softchiper.api.SoftChiperCallback;
import com.bradevel.softchiper.api.SoftChiperCode;
import com.bradevel.softchiper.bean.RequestAction;
import com.bradevel.softchiper.bean.SoftStatusStr;
import com.bradevel.softchiper.security.arithmetic.sm2.SM3Digest;
import com.bradevel.softchiper.util.MessageUtil;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Two-party SM2 decryption of a Base64 C1||C3||C2: the server answers de2·C1, and with the
 * device's share de1, (x2, y2) = de1·C1 + de2·C1 gives M = C2 xor KDF(x2||y2), checked against C3.
 */
public class DataDecTask extends SoftChiperTask<byte[]> {
    private final String encKeyShare;
    private final String cipher;
    private final String userId;
    private final String pin;

    public DataDecTask(String encKeyShare, String cipher, SoftChiperCallback<byte[]> callback, String userId,
            String pin) {
        super(callback);
        this.encKeyShare = encKeyShare;
        this.cipher = cipher;
        this.userId = userId;
        this.pin = pin;
    }

    @Override
    void execute() {
        request(RequestAction.ACTION_DECRYPT_DATA,
                MessageUtil.decryptInfoToJsonForHttp(userId, pin, cipher, SoftChiperApi.deviceId));
    }

    @Override
    void onReply(String response) throws Exception {
        byte[] c = unbase64(cipher);
        // C1 is a 65-byte point, C3 is the 32-byte SM3 hash, and the rest is C2, which is as long
        // as the plaintext. A ciphertext shorter than 97 bytes makes the copyOfRange for C2 throw.
        byte[] c1 = Arrays.copyOf(c, 65);
        byte[] c3 = Arrays.copyOfRange(c, 65, 97);
        byte[] m = Arrays.copyOfRange(c, 97, c.length);
        byte[] serverPoint = unbase64(MessageUtil.decryptResultFromJson(response).getEncData());
        BigInteger de1 = new BigInteger(1, unbase64(encKeyShare));
        byte[] point = engine.add(engine.multiply(c1, de1), serverPoint);
        // Drops the first byte of the encoded point, leaving x2 in bytes 0 to 31 and y2 in bytes
        // 32 to 63 for the KDF and the hash.
        byte[] x2y2 = Arrays.copyOfRange(point, 1, 65);
        byte[] key = engine.kdf(x2y2, m.length);
        // m starts as a copy of C2 and is turned into the plaintext in place.
        for (int i = 0; i < m.length; i++) {
            m[i] ^= key[i];
        }
        SM3Digest sm3 = new SM3Digest();
        sm3.update(x2y2, 0, 32);
        sm3.update(m, 0, m.length);
        sm3.update(x2y2, 32, 32);
        byte[] u = new byte[32];
        sm3.doFinal(u, 0);
        // A mismatch, as when any byte of C2 or C3 has changed, ends in onFail, and the decrypted
        // bytes are not returned.
        if (Arrays.equals(u, c3)) {
            callback.onSuccess(SoftChiperCode.soft_success, m);
        } else {
            callback.onFail(SoftChiperCode.soft_data_dec_error, SoftStatusStr.ERR_DECRY_FAILED);
        }
    }
}

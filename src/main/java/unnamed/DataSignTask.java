/*
 * Runs the device's half of a two-party SM2 signature. execute draws a fresh k1 and sends Q1
 * together with the SM3 digest of the data. onReply then combines the server's three values with
 * the key share. k1 is kept in the task between the two steps, so onReply depends on execute
 * having run on the same instance.
 */
package unnamed;

import com.bradevel.softchiper.api.SoftChiperApi;
import com.bradevel.softchiper.api.SoftChiperCallback;
import com.bradevel.softchiper.api.SoftChiperCode;
import com.bradevel.softchiper.bean.RequestAction;
import com.bradevel.softchiper.bean.SignResult;
import com.bradevel.softchiper.bean.SoftStatusStr;
import com.bradevel.softchiper.security.arithmetic.sm2.SM3Digest;
import com.bradevel.softchiper.util.MessageUtil;

import java.math.BigInteger;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Two-party SM2 signature of data with the device's share d1 of the signing key: the server
 * answers r, s2 and s3 for e = SM3(data) and Q1 = k1·G, and s = (d1·k1)·s2 + d1·s3 - r mod n.
 */
public class DataSignTask extends SoftChiperTask<byte[]> {
    private final String signKeyShare;
    private final String data;
    private final String userId;
    private final String pin;
    /**
     * Set in execute and read in onReply; it is sent to the server only in the form Q1 = k1·G.
     */
    private BigInteger k1;

    public DataSignTask(String signKeyShare, String data, SoftChiperCallback<byte[]> callback, String userId,
            String pin) {
        super(callback);
        this.signKeyShare = signKeyShare;
        this.data = data;
        this.userId = userId;
        this.pin = pin;
    }

    /** SM3 of the text's bytes. */
    static byte[] digest(String text) {
        // Uses the platform default charset, so the signer and the verifier must agree on it;
        // DataVerifyTask calls this same method.
        byte[] bytes = text.getBytes();
        SM3Digest sm3 = new SM3Digest();
        sm3.update(bytes, 0, bytes.length);
        byte[] e = new byte[32];
        sm3.doFinal(e, 0);
        return e;
    }

    @Override
    void execute() {
        k1 = engine.randomScalar();
        String q1 = base64(engine.multiplyG(k1));
        request(RequestAction.ACTION_SIGN_DATA,
                MessageUtil.signInfoToJsonForHttp(userId, pin, SoftChiperApi.deviceId, base64(digest(data)), q1));
    }

    @Override
    void onReply(String response) throws Exception {
        // The reply's data field decodes to 96 bytes: r, s2 and s3, 32 bytes each.
        byte[] rs = unbase64(new JSONObject(response).getString("data"));
        SignResult part = new SignResult();
        part.setR(Arrays.copyOfRange(rs, 0, 32));
        part.setS2(Arrays.copyOfRange(rs, 32, 64));
        part.setS3(Arrays.copyOfRange(rs, 64, 96));
        BigInteger n = engine.getN();
        BigInteger d1 = new BigInteger(1, unbase64(signKeyShare));
        BigInteger r = new BigInteger(1, part.getR());
        BigInteger s = d1.multiply(k1).multiply(new BigInteger(1, part.getS2()))
                .add(d1.multiply(new BigInteger(1, part.getS3()))).subtract(r).mod(n);
        // Rejects s = 0 and r + s = n, the two results SM2 forbids.
        if (s.signum() == 0 || s.equals(n.subtract(r))) {
            callback.onFail(SoftChiperCode.soft_data_sign_error, SoftStatusStr.ERR_SIGN_FAILED);
            return;
        }
        // Builds r||s with each half left-padded to 32 bytes: copyOf makes a 64-byte array with r
        // in front and zeros behind, and the arraycopy fills those zeros with s.
        byte[] signature = Arrays.copyOf(scalar(r), 64);
        System.arraycopy(scalar(s), 0, signature, 32, 32);
        callback.onSuccess(SoftChiperCode.soft_success, signature);
    }
}

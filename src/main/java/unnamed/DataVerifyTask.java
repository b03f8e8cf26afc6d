/*
 * Checks an SM2 signature entirely on the device, with no server call. execute decodes the Base64
 * signature and reports either success or a verify error. verify rejects malformed input before it
 * does any point arithmetic.
 */
package unnamed;

import com.bradevel.softchiper.api.SoftChiperCallback;
import com.bradevel.softchiper.api.SoftChiperCode;
import com.bradevel.softchiper.bean.SoftStatusStr;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Verifies an SM2 signature r||s of data against a public key, on the device: with e = SM3(data)
 * and t = r + s, valid when e + x1 of s·G + t·P equals r mod n.
 */
public class DataVerifyTask extends SoftChiperTask<String> {
    private final String data;
    private final String signValue;
    private final String publicKey;

    public DataVerifyTask(String data, String signValue, String publicKey, SoftChiperCallback<String> callback) {
        super(callback);
        this.data = data;
        this.signValue = signValue;
        this.publicKey = publicKey;
    }

    @Override
    void execute() throws Exception {
        if (verify(unbase64(signValue))) {
            callback.onSuccess(SoftChiperCode.soft_success, SoftStatusStr.DATA_VERIFY_SUCCESS);
        } else {
            callback.onFail(SoftChiperCode.soft_data_verify_error, SoftStatusStr.ERR_VERIFY_FAILED);
        }
    }

    private boolean verify(byte[] signature) throws Exception {
        if (signature.length != 64)
            return false;
        BigInteger n = engine.getN();
        BigInteger r = new BigInteger(1, Arrays.copyOf(signature, 32));
        BigInteger s = new BigInteger(1, Arrays.copyOfRange(signature, 32, 64));
        // Both halves must lie in 1..n-1; a value out of that range fails before any arithmetic is
        // done.
        if (r.signum() == 0 || r.compareTo(n) >= 0 || s.signum() == 0 || s.compareTo(n) >= 0)
            return false;
        BigInteger t = r.add(s).mod(n);
        // A t of 0 would cancel the public-key term, so it is rejected.
        if (t.signum() == 0)
            return false;
        byte[] point = engine.add(engine.multiplyG(s), engine.multiply(unbase64(publicKey), t));
        // x1 is bytes 1 to 32 of the encoded sum, after the leading byte.
        BigInteger x1 = new BigInteger(1, Arrays.copyOfRange(point, 1, 33));
        return new BigInteger(1, DataSignTask.digest(data)).add(x1).mod(n).equals(r);
    }
}

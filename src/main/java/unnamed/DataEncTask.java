package unnamed;

import com.bradevel.softchiper.api.SoftChiperCallback;
import com.bradevel.softchiper.api.SoftChiperCode;
import com.bradevel.softchiper.util.X509CertificationUtil;

/**
 * SM2 encryption of data to the public key of a Base64 encryption certificate, on the device;
 * onSuccess gets C1||C3||C2.
 */
public class DataEncTask extends SoftChiperTask<byte[]> {
    private final String encCert;
    private final String data;

    public DataEncTask(String encCert, String data, SoftChiperCallback<byte[]> callback) {
        super(callback);
        this.encCert = encCert;
        this.data = data;
    }

    @Override
    void execute() throws Exception {
        byte[] publicKey = X509CertificationUtil.parseX509CertInfo(unbase64(encCert)).getPublicKey();
        callback.onSuccess(SoftChiperCode.soft_success, engine.encrypt(publicKey, data.getBytes()));
    }
}

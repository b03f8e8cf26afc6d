package unnamed;

import com.bradevel.softchiper.api.SoftChiperApi;
import com.bradevel.softchiper.api.SoftChiperCallback;
import com.bradevel.softchiper.api.SoftChiperCode;
import com.bradevel.softchiper.bean.CertDownloadResult;
import com.bradevel.softchiper.bean.RequestAction;
import com.bradevel.softchiper.util.MessageUtil;

import java.math.BigInteger;

/**
 * Makes the device's share d1 of the signing key, sends P1 = d1^-1·G and fetches both
 * certificates and the device's share of the encryption key. d1 comes back as
 * partialDeviceKeySign.
 */
public class DownloadCertTask extends SoftChiperTask<CertDownloadResult> {
    private final String userId;
    private final String pin;
    private BigInteger d1;

    public DownloadCertTask(SoftChiperCallback<CertDownloadResult> callback, String userId, String pin) {
        super(callback);
        this.userId = userId;
        this.pin = pin;
    }

    @Override
    void execute() {
        d1 = engine.randomScalar();
        byte[] p1 = engine.multiplyG(d1.modInverse(engine.getN()));
        request(RequestAction.ACTION_DOWNLOAD_CERT,
                MessageUtil.downloadCertificateToJson(userId, pin, SoftChiperApi.deviceId, base64(p1)));
    }

    @Override
    void onReply(String response) {
        CertDownloadResult result = MessageUtil.getResultForDownloadCertificate(response);
        result.setPartialDeviceKeySign(base64(scalar(d1)));
        callback.onSuccess(SoftChiperCode.soft_success, result);
    }
}

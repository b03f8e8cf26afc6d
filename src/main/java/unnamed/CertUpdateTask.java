/*
 * Reads the end date from the old signing certificate, when one is given, and posts it to the
 * update action together with the user, PIN, device id and validity. A successful reply is parsed
 * into a CertUpdateResult and handed to the callback.
 */
package unnamed;

import android.text.TextUtils;

import com.bradevel.softchiper.api.SoftChiperApi;
import com.bradevel.softchiper.api.SoftChiperCallback;
import com.bradevel.softchiper.api.SoftChiperCode;
import com.bradevel.softchiper.bean.CertUpdateResult;
import com.bradevel.softchiper.bean.RequestAction;
import com.bradevel.softchiper.util.MessageUtil;
import com.bradevel.softchiper.util.X509CertificationUtil;

/**
 * Extends the validity of the user's certificates by validity days; certNotAfter is the old
 * signing certificate's end date.
 */
public class CertUpdateTask extends SoftChiperTask<CertUpdateResult> {
    private final String userId;
    private final String pin;
    private final int validity;
    private final String oldSignCert;

    public CertUpdateTask(String userId, String pin, int validity, String oldSignCert,
            SoftChiperCallback<CertUpdateResult> callback) {
        super(callback);
        this.userId = userId;
        this.pin = pin;
        this.validity = validity;
        this.oldSignCert = oldSignCert;
    }

    @Override
    void execute() throws Exception {
        // A null or empty oldSignCert sends a null end date. A certificate that fails to decode or
        // parse throws here, and run reports that as an exception callback.
        String notAfter = TextUtils.isEmpty(oldSignCert) ? null
                : X509CertificationUtil.parseX509CertInfo(unbase64(oldSignCert)).getEndDate();
        request(RequestAction.ACTION_UPDATE_CERT_DATE,
                MessageUtil.certificateUpdateToJson(userId, pin, SoftChiperApi.deviceId, validity, notAfter));
    }

    @Override
    void onReply(String response) {
        callback.onSuccess(SoftChiperCode.soft_success, MessageUtil.certificateUpdateResultFromJson(response));
    }
}

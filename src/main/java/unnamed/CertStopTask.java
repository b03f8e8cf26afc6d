/*
 * Posts the device id, user id and PIN to the stop-certificate action. A reply whose code matches
 * the server success code is reported as success with no value, and the reply body is not read any
 * further.
 */
package unnamed;

import com.bradevel.softchiper.api.SoftChiperApi;
import com.bradevel.softchiper.api.SoftChiperCallback;
import com.bradevel.softchiper.api.SoftChiperCode;
import com.bradevel.softchiper.bean.RequestAction;
import com.bradevel.softchiper.util.MessageUtil;

/**
 * Cancels the user's certificate on the server.
 */
public class CertStopTask extends SoftChiperTask<Void> {
    private final String userId;
    private final String pin;

    public CertStopTask(String userId, String pin, SoftChiperCallback<Void> callback) {
        super(callback);
        this.userId = userId;
        this.pin = pin;
    }

    @Override
    void execute() {
        request(RequestAction.ACTION_STOP_CERT, MessageUtil.certificateStopToJson(SoftChiperApi.deviceId, userId, pin));
    }

    @Override
    void onReply(String response) {
        callback.onSuccess(SoftChiperCode.soft_success, null);
    }
}

/*
 * Posts the user id, old PIN, new PIN and device id to the modify-PIN action. A success reply is
 * answered with its message text, or with null when the reply has no message field. A failure code
 * reaches the callback through onFail in request.
 */
package unnamed;

import com.bradevel.softchiper.api.SoftChiperApi;
import com.bradevel.softchiper.api.SoftChiperCallback;
import com.bradevel.softchiper.api.SoftChiperCode;
import com.bradevel.softchiper.bean.RequestAction;
import com.bradevel.softchiper.util.MessageUtil;

import org.json.JSONObject;

/**
 * Changes the user's PIN on the server; onSuccess gets the reply's message.
 */
public class ModifyPinTask extends SoftChiperTask<String> {
    private final String userId;
    private final String oldPin;
    private final String newPin;

    public ModifyPinTask(String userId, String oldPin, String newPin, SoftChiperCallback<String> callback) {
        super(callback);
        this.userId = userId;
        this.oldPin = oldPin;
        this.newPin = newPin;
    }

    @Override
    void execute() {
        request(RequestAction.ACTION_MODIFY_PIN,
                MessageUtil.pinModifyToJsonForHttp(userId, oldPin, newPin, SoftChiperApi.deviceId));
    }

    @Override
    void onReply(String response) throws Exception {
        callback.onSuccess(SoftChiperCode.soft_success, new JSONObject(response).optString("message", null));
    }
}

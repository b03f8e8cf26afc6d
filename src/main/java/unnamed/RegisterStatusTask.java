/*
 * Fetches a user's registration status with a GET: the user id is appended to the action path and
 * no body is sent. A success reply is parsed into a RegisterStatusInfo and handed to the callback.
 */
package unnamed;

import com.bradevel.softchiper.api.SoftChiperCallback;
import com.bradevel.softchiper.api.SoftChiperCode;
import com.bradevel.softchiper.bean.RegisterStatusInfo;
import com.bradevel.softchiper.bean.RequestAction;
import com.bradevel.softchiper.util.MessageUtil;

/**
 * Asks the server for a user's review status.
 */
public class RegisterStatusTask extends SoftChiperTask<RegisterStatusInfo> {
    private final String userId;

    public RegisterStatusTask(String userId, SoftChiperCallback<RegisterStatusInfo> callback) {
        super(callback);
        this.userId = userId;
    }

    @Override
    void execute() {
        request(RequestAction.ACTION_REQUEST_REGISTER_STATUS + userId, null);
    }

    @Override
    void onReply(String response) {
        callback.onSuccess(SoftChiperCode.soft_success, MessageUtil.registerStatusInfoFromJson(response));
    }
}

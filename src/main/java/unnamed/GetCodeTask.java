package unnamed;

import com.bradevel.softchiper.api.SoftChiperCallback;
import com.bradevel.softchiper.api.SoftChiperCode;
import com.bradevel.softchiper.bean.RequestAction;
import com.bradevel.softchiper.util.MessageUtil;

/**
 * Asks the server for a verification code for a mobile number; onSuccess gets the reply's message.
 */
public class GetCodeTask extends SoftChiperTask<String> {
    private final String mobile;

    public GetCodeTask(String mobile, SoftChiperCallback<String> callback) {
        super(callback);
        this.mobile = mobile;
    }

    @Override
    void execute() {
        request(RequestAction.ACTION_REQUEST_CODE + mobile, null);
    }

    @Override
    void onReply(String response) {
        callback.onSuccess(SoftChiperCode.soft_success, MessageUtil.getCodeInfoFromJson(response).getMessage());
    }
}

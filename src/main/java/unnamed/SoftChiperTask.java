/*
 * Holds the flow shared by every task: run calls execute, which either answers at once or calls
 * request, and request's listener passes a success reply on to onReply. Errors reach the callback
 * by three routes. An exception in execute or onReply becomes onExcption. A server code other than
 * success becomes onFail with that code. A transport failure becomes onFail with a formatted
 * status. The Base64 and scalar helpers give subclasses single-line encodings and fixed 32-byte
 * scalars.
 */
package unnamed;

import ShooKin.htSM2;

import android.text.TextUtils;
import android.util.Log;

import com.bradevel.softchiper.api.SoftChiperApi;
import com.bradevel.softchiper.api.SoftChiperCallback;
import com.bradevel.softchiper.api.SoftChiperCode;
import com.bradevel.softchiper.bean.SoftStatusStr;
import com.bradevel.softchiper.util.BASE64Decoder;
import com.bradevel.softchiper.util.BASE64Encoder;
import com.bradevel.softchiper.util.MessageUtil;

import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.util.BigIntegers;
import org.json.JSONObject;

/**
 * What every task shares: the engine it was started with, the callback, an exception reported as
 * code 9, and a request to the certificate server answered as verifyPinAsync answers.
 */
abstract class SoftChiperTask<T> implements Runnable {
    final SoftChiperCallback<T> callback;
    /**
     * Read once when the task is built, so a task keeps the engine that was current at that moment
     * even if SoftChiperApi.sm2Engine changes later.
     */
    final htSM2 engine = SoftChiperApi.sm2Engine;

    SoftChiperTask(SoftChiperCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            execute();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onExcption(SoftChiperCode.soft_func_excption, SoftStatusStr.ERR_FUNCION_EXCEPTION);
        }
    }

    abstract void execute() throws Exception;

    /** The server answered 200; response is its whole reply. */
    void onReply(String response) throws Exception {
    }

    /** GET when json is null, else POST of json; a 200 reply goes to onReply. */
    void request(String action, String json) {
        String url = MessageUtil.getRequestActionUrl(SoftChiperApi.serverAddress, SoftChiperApi.serverPort, action);
        if (SoftChiperApi.debugEnabled)
            Log.d(getClass().getName(), "Request Url: " + url);
        SoftChiperApi.httpRequest(url, MessageUtil.REQUEST_TYPE, json,
                json == null ? MessageUtil.REQUEST_GET : MessageUtil.REQUEST_POST, new SoftChiperApi.ResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A null or empty reply is reported as no response instead of being
                            // passed to the JSON parser.
                            if (TextUtils.isEmpty(response)) {
                                callback.onFail(SoftChiperCode.soft_server_no_response,
                                        SoftStatusStr.ERR_SERVER_NO_RESPONSE);
                                return;
                            }
                            JSONObject reply = new JSONObject(response);
                            // optInt yields 0 when the reply has no code field, and that 0 is then
                            // compared like any other code.
                            int code = reply.optInt("code");
                            if (code == SoftChiperCode.soft_server_success_code) {
                                onReply(response);
                            } else {
                                callback.onFail(code, reply.has("message") ? reply.getString("message") : null);
                            }
                        } catch (Exception e) {
                            // This also catches exceptions thrown by onReply, not only bad JSON,
                            // so a subclass may throw instead of calling the callback itself.
                            e.printStackTrace();
                            callback.onExcption(SoftChiperCode.soft_func_excption, SoftStatusStr.ERR_FUNCION_EXCEPTION);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.onFail(SoftChiperCode.soft_server_xml_error, SoftChiperApi.formatStatus(code, msg));
                    }
                });
    }

    static String base64(byte[] data) {
        // The MIME encoder breaks lines every 76 characters; removing CR and LF gives a single
        // line suitable for JSON fields.
        return new BASE64Encoder().encode(data).replace("\r", "").replace("\n", "");
    }

    static byte[] unbase64(String text) throws IOException {
        return new BASE64Decoder().decodeBuffer(text);
    }

    /** A scalar as 32 bytes big-endian. */
    static byte[] scalar(BigInteger value) {
        // Left-pads with zeros, so 5 becomes 31 zero bytes followed by 0x05; signatures and the
        // signing key share are written at this fixed width.
        return BigIntegers.asUnsignedByteArray(32, value);
    }
}

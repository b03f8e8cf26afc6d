/*
 * Signs the caller's sign_text with a key kept in the app's private SharedPreferences. The key is
 * looked up under the username, the device UUID is derived, and the shared SoftChiper instance is
 * initialised before it is asked for a data signature. On success the signature bytes are returned
 * Base64-encoded as return_info with code 1000. A missing parameter map or stored key gives 1001,
 * a thrown exception or the library's exception callback gives 1002, and other failures pass the
 * library's code through. The instance is destroyed inside whichever result callback runs.
 */
package com.bradevel.softchiperjsext;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bradevel.softchiper.api.SoftChiperApi;
import com.bradevel.softchiper.api.SoftChiperCallback;
import com.bradevel.softchiper.api.SoftChiperInterface;
import com.bradevel.softchiper.util.BASE64Encoder;
import com.tencent.wwl.jsfunext.api.ExtFuncCallback;
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据签名
 */
public class JsExtFuncAutoServiceSign implements IJsExtFuncApi {
    /**
     * Shared prefix plus the suffix "Sign", which sets this handler apart from the other handlers.
     */
    private static final String funcName = JsExfSoftChiperFuncAutoServiceRegister.prefix + "Sign";

    @Override
    public int callbackType() {
        return 0;
    }

    @Override
    public String funcName() {
        return funcName;
    }

    @Override
    public void run(Context context, Map<String, Object> paramsData, final ExtFuncCallback completionCallback) {
        String server_address = null;
        String server_port = null;
        String pin = null;
        String username = null;
        // Filled only from preferences, never from the parameter map. If the Context is null it
        // stays null and the empty-key check below fails the call.
        String privateKey = null;
        String signData = null;
        String deviceUUID = null;

        try {
            Map<String, String> result = new HashMap<>();
            // A null map ends the call with 1001 before any preference lookup or library setup.
            if (paramsData == null) {
                Log.d("HT", "Sign receive params null！");
                result.put("return_code", "1001");
                result.put("return_info", "未获取参数信息！");
                completionCallback.onFail(result);
                return;
            }
            if (paramsData.containsKey("server_address")) {
                server_address = (String) paramsData.get("server_address");
                Log.d("HT", "Sign server_address:" + server_address);
            }

            if (paramsData.containsKey("server_port")) {
                server_port = (String) paramsData.get("server_port");
                Log.d("HT", "Sign server_port:" + server_port);
            }

            if (paramsData.containsKey("pin")) {
                pin = (String) paramsData.get("pin");
            }

            if (paramsData.containsKey("username")) {
                username = (String) paramsData.get("username");
                Log.d("HT", "Sign username:" + username);
            }

            if (paramsData.containsKey("sign_text")) {
                // The text to sign. If absent it is passed to the library as null.
                signData = (String) paramsData.get("sign_text");
            }


            if (context != null) {
                SharedPreferences preferences = context.getSharedPreferences("HaiTai", Context.MODE_PRIVATE);

                // The key is per user. A null username still forms a key through string
                // concatenation, for example "null_get_sign_half_private_key", and an absent entry
                // yields the default "".
                privateKey = preferences.getString(username + "_get_sign_half_private_key", "");

                deviceUUID = DevUtils.generateDeviceUUID(context);
                Log.d("HT", "Sign device_uuid:" + deviceUUID);
            }

            // Catches both the "" default and a null left by a missing Context, so no signing is
            // tried without a stored key.
            if (TextUtils.isEmpty(privateKey)) {
                Log.d("HT", "Sign private key null!");
                Map<String, String> resultMap = new HashMap<>();
                resultMap.put("return_code", "1001");
                resultMap.put("return_info", "Not get sign private key！");
                completionCallback.onFail(resultMap);
                return;
            }

            final SoftChiperInterface softChiperInstance = SoftChiperApi.getInstance();
            // Initialisation happens only after the key check passes, so an early 1001 exit leaves
            // nothing to destroy.
            softChiperInstance.initSoftChiper(deviceUUID, server_address, server_port);


            softChiperInstance.softChiperDataSign(username, privateKey, pin, signData, new SoftChiperCallback<byte[]>() {
                @Override
                public void onSuccess(int code, byte[] data) {
                    // The same bytes are encoded again for the result map, so the logged text and
                    // return_info match.
                    Log.d("HT", "Sign exec onSuccess: " + new BASE64Encoder().encode(data));
                    Map<String, String> result = new HashMap<>();
                    result.put("return_code", "1000");
                    result.put("return_info", new BASE64Encoder().encode(data));
                    completionCallback.onSuccess(result);
                    softChiperInstance.destructSoftChiper();

                }

                @Override
                public void onFail(int code, String errorMessage) {
                    Log.d("HT", "Sign exec onFail: " + errorMessage);
                    Map<String, String> result = new HashMap<>();
                    // The library's numeric failure code is carried over as its decimal string.
                    result.put("return_code", code + "");
                    result.put("return_info", errorMessage);
                    completionCallback.onFail(result);
                    softChiperInstance.destructSoftChiper();

                }

                @Override
                public void onExcption(int code, String exceptionMessage) {
                    Log.d("HT", "Sign exec onException: " + exceptionMessage);
                    Map<String, String> result = new HashMap<>();
                    // Exceptions from the library and local exceptions share code 1002, and only
                    // return_info tells them apart.
                    result.put("return_code", "1002");
                    result.put("return_info", exceptionMessage);
                    completionCallback.onFail(result);
                    softChiperInstance.destructSoftChiper();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any throw before the callback arrives lands here, including a bad cast of a
            // parameter, and the message, possibly null, is returned as return_info.
            Map<String, String> result = new HashMap<>();
            result.put("return_code", "1002");
            result.put("return_info", e.getMessage());
            completionCallback.onFail(result);
        }

    }
}

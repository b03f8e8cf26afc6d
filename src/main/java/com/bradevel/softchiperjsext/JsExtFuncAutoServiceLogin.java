/*
 * Signs caller-supplied text with the user's stored partial signing key and returns the signature
 * as Base64. run gathers connection settings, username, PIN and text, then loads the key that
 * DownloadCert saved; if the key is empty it stops with 1002. Otherwise it initialises the
 * soft-cipher singleton with the device ID and starts an asynchronous sign. Each callback branch
 * answers the JS caller and then destroys the instance, so DownloadCert must first have succeeded
 * for the same username.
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

public class JsExtFuncAutoServiceLogin implements IJsExtFuncApi {

    private static final String funcName = JsExfSoftChiperFuncAutoServiceRegister.prefix + "Login";

    public String funcName() {
        return funcName;
    }

    @Override
    public void run(Context context, Map<String, Object> paramsData, ExtFuncCallback completionCallback) {
        String server_address = null;
        String server_port = null;
        String device_uuid = null;
        try {
            String username = null;
            String pin = null;
            String signText = null;
            String signHalfPrivateKey = null;
            Map<String, String> loginParamsReturn = new HashMap<>();
            if (paramsData == null) {
                Log.d("HT", "Login receive params null！");
                loginParamsReturn.put("return_code", "1001");
                loginParamsReturn.put("return_info", "Invaild params error！");
                completionCallback.onFail(loginParamsReturn);
                return;
            }
            if (paramsData.containsKey("server_address")) {
                server_address = (String) paramsData.get("server_address");
                Log.d("HT", "Login server_address:" + server_address);
            }
            if (paramsData.containsKey("server_port")) {
                server_port = (String) paramsData.get("server_port");
                Log.d("HT", "Login server_port:" + server_port);
            }
            if (paramsData.containsKey("username")) {
                username = (String) paramsData.get("username");
                Log.d("HT", "Login username:" + username);
            }
            if (paramsData.containsKey("pin")) {
                pin = (String) paramsData.get("pin");
            }
            if (paramsData.containsKey("sign_text")) {
                signText = (String) paramsData.get("sign_text");
                Log.d("HT", "Login signText:" + signText);
            }
            // With a null context neither the key nor the device ID is loaded; the key stays null
            // and the empty check below fails the call with 1002.
            if (context != null) {
                SharedPreferences prefs = context.getSharedPreferences("HaiTai", Context.MODE_PRIVATE);
                // A missing username reads the key null_get_sign_half_private_key, and the empty
                // default makes an unknown user fail below.
                signHalfPrivateKey = prefs.getString(username + "_get_sign_half_private_key", "");
                device_uuid = DevUtils.generateDeviceUUID(context);
                Log.d("HT", "Login device_uuid:" + device_uuid);
            }
            // TextUtils.isEmpty covers both null and empty, so a formatted user and a null context
            // end here alike.
            if (TextUtils.isEmpty(signHalfPrivateKey)) {
                Log.d("HT", "Login failed private key null!");
                loginParamsReturn.put("return_code", "1002");
                loginParamsReturn.put("return_info", "Login failed , Not get private key！");
                completionCallback.onFail(loginParamsReturn);
                return;
            }
            final SoftChiperInterface softChiperInstance = SoftChiperApi.getInstance();
            softChiperInstance.initSoftChiper(device_uuid, server_address, server_port);
            // Username, PIN and text may still be null here, because each is set only when its key
            // is present in the map.
            softChiperInstance.softChiperDataSign(username, signHalfPrivateKey, pin, signText, new SoftChiperCallback<byte[]>() {
                @Override
                public void onSuccess(int code, byte[] bytes) {

                    // The signature bytes are Base64-encoded once for the log and again for the
                    // reply; both give the same string.
                    Log.d("HT", "Login exec onSuccess: " + new BASE64Encoder().encode(bytes));
                    HashMap<String, String> returnVal = new HashMap<String, String>();
                    returnVal.put("return_code", "1000");
                    returnVal.put("return_info", new BASE64Encoder().encode(bytes));
                    completionCallback.onSuccess(returnVal);
                    softChiperInstance.destructSoftChiper();

                }

                @Override
                public void onFail(int code, String message) {
                    Log.d("HT", "Login exec onFail: " + message);
                    HashMap<String, String> returnVal = new HashMap<String, String>();
                    // The service's failure code is passed through as text, e.g. 3 becomes "3".
                    returnVal.put("return_code", "" + code);
                    returnVal.put("return_info", message);
                    completionCallback.onFail(returnVal);
                    softChiperInstance.destructSoftChiper();
                }

                @Override
                public void onExcption(int code, String message) {
                    Log.d("HT", "Login exec onException: " + message);
                    HashMap<String, String> returnVal = new HashMap<String, String>();
                    // Here service exceptions and local exceptions both use 1001, while the
                    // missing-key case uses 1002, so Login's codes differ from DownloadCert's.
                    returnVal.put("return_code", "1001");
                    returnVal.put("return_info", message);
                    completionCallback.onFail(returnVal);
                    softChiperInstance.destructSoftChiper();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> loginParamsReturn = new HashMap<String, String>();
            loginParamsReturn.put("return_code", "1001");
            loginParamsReturn.put("return_info", e.getMessage());
            completionCallback.onFail(loginParamsReturn);
        }
    }

    @Override
    public int callbackType() {
        return 0;
    }
}

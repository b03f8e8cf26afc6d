/*
 * Changes the PIN of a user's soft-cipher credentials. run pulls server address, port, old and new
 * PIN and username from the parameter map, initialises the soft-cipher singleton with the
 * persisted device ID and calls modifyPin asynchronously. The callback maps the outcome to a
 * return_code/return_info map for the JS caller, then destroys the instance, pairing one init with
 * one destruct. Apart from the device ID, nothing is read from or written to preferences.
 */
package com.bradevel.softchiperjsext;

import android.content.Context;
import android.util.Log;

import com.bradevel.softchiper.api.SoftChiperApi;
import com.bradevel.softchiper.api.SoftChiperCallback;
import com.bradevel.softchiper.api.SoftChiperInterface;
import com.tencent.wwl.jsfunext.api.ExtFuncCallback;
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi;

import java.util.HashMap;
import java.util.Map;

public class JsExtFuncAutoServiceModifyPin implements IJsExtFuncApi {
    private static final String funcName = JsExfSoftChiperFuncAutoServiceRegister.prefix + "ModifyPin";

    public String funcName() {
        return funcName;
    }

    @Override
    public void run(final Context context, Map<String, Object> paramsData, final ExtFuncCallback completionCallback) {
        String server_address = null;
        String server_port = null;
        try {
            String pin = null;
            String newPin = null;
            String username = null;
            Map<String, String> loginParamsReturn = new HashMap<>();
            // Without a map there is no PIN data, so the call fails at once with 1001.
            if (paramsData == null) {
                Log.d("HT", "ModifyPin receive params null！");
                loginParamsReturn.put("return_code", "1001");
                loginParamsReturn.put("return_info", "Invaild params error！");
                completionCallback.onFail(loginParamsReturn);
                return;
            }

            if (paramsData.containsKey("server_address")) {
                server_address = (String) paramsData.get("server_address");
                Log.d("HT", "ModifyPin server_address:" + server_address);
            }
            if (paramsData.containsKey("server_port")) {
                server_port = (String) paramsData.get("server_port");
                Log.d("HT", "ModifyPin server_port:" + server_port);
            }
            // Neither PIN is logged, unlike the address, port and username.
            if (paramsData.containsKey("pin")) {
                pin = (String) paramsData.get("pin");
            }
            // The new PIN comes from new_pin; if that key is absent it stays null and is passed to
            // modifyPin as null.
            if (paramsData.containsKey("new_pin")) {
                newPin = (String) paramsData.get("new_pin");
            }
            if (paramsData.containsKey("username")) {
                username = (String) paramsData.get("username");
                Log.d("HT", "ModifyPin userName:" + username);
            }
            // A null context makes this throw, and the catch reports it as 1002.
            String device_uuid = DevUtils.generateDeviceUUID(context);
            Log.d("HT", "ModifyPin device_uuid:" + device_uuid);
            final SoftChiperInterface softChiperInstance = SoftChiperApi.getInstance();
            // The same device ID that DownloadCert and Login use is passed on, so the service sees
            // one identity across these functions until Format blanks it.
            softChiperInstance.initSoftChiper(device_uuid, server_address, server_port);
            softChiperInstance.modifyPin(username, pin, newPin, new SoftChiperCallback<String>() {
                @Override
                public void onSuccess(int code, String info) {
                    Log.d("HT", "ModifyPin exec onSuccess: " + info);
                    Map<String, String> loginSuccessReturn = new HashMap<String, String>();
                    loginSuccessReturn.put("return_code", "1000");
                    loginSuccessReturn.put("return_info", info);
                    completionCallback.onSuccess(loginSuccessReturn);
                    softChiperInstance.destructSoftChiper();
                }

                @Override
                public void onFail(int code, String message) {
                    Log.d("HT", "ModifyPin exec onFail: " + message);
                    Map<String, String> loginFailReturn = new HashMap<String, String>();
                    // Failure keeps the service's own code, e.g. code 3 is returned as "3".
                    loginFailReturn.put("return_code", "" + code);
                    loginFailReturn.put("return_info", message);
                    completionCallback.onFail(loginFailReturn);
                    softChiperInstance.destructSoftChiper();
                }

                @Override
                public void onExcption(int code, String message) {
                    Log.d("HT", "ModifyPin exec onExcption:" + message);
                    Map<String, String> loginExceptionReturn = new HashMap<String, String>();
                    // Service exceptions use 1002, matching the local catch below.
                    loginExceptionReturn.put("return_code", "1002");
                    loginExceptionReturn.put("return_info", message);
                    completionCallback.onFail(loginExceptionReturn);
                    softChiperInstance.destructSoftChiper();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> loginExceptionReturn = new HashMap<String, String>();
            loginExceptionReturn.put("return_code", "1002");
            loginExceptionReturn.put("return_info", e.getMessage());
            completionCallback.onFail(loginExceptionReturn);
        }
    }

    @Override
    public int callbackType() {
        return 0;
    }
}

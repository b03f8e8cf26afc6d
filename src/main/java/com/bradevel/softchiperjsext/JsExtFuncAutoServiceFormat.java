/*
 * Wipes a user's stored certificate data and the device ID from the private preferences file. It
 * overwrites the four username-keyed entries written by DownloadCert with empty strings and blanks
 * device_uuid. It then answers the JS caller synchronously, with no soft-cipher service involved.
 */
package com.bradevel.softchiperjsext;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.wwl.jsfunext.api.ExtFuncCallback;
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi;

import java.util.HashMap;
import java.util.Map;

public class JsExtFuncAutoServiceFormat implements IJsExtFuncApi {

    private static final String funcName = JsExfSoftChiperFuncAutoServiceRegister.prefix + "Format";

    public String funcName() {
        return funcName;
    }

    @Override
    public void run(Context context, Map<String, Object> paramsData, ExtFuncCallback completionCallback) {
        try {
            Map<String, String> loginParamsReturn = new HashMap<>();
            if (paramsData == null) {
                loginParamsReturn.put("return_code", "1001");
                loginParamsReturn.put("return_info", "Invaild params error!");
                completionCallback.onFail(loginParamsReturn);
                return;
            }
            // A missing username yields null, so the cleared keys start with the literal text
            // null.
            String username = (String) paramsData.get("username");
            if (context != null) {
                SharedPreferences prefs = context.getSharedPreferences("HaiTai", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // The values are overwritten with empty strings rather than removed; ReadCert and
                // Login treat empty the same as absent, so both fail for this user afterwards. The
                // _get_is_encrypt flag is left unchanged.
                editor.putString(username + "_get_sign_half_private_key", "");
                editor.putString(username + "_get_encrypt_half_private_key", "");
                editor.putString(username + "_get_sign_certification", "");
                editor.putString(username + "_get_encrypt_certification", "");
                // Blanking the ID makes DevUtils generate a new random UUID on its next call, so
                // the device identity changes for every user, not only this one.
                editor.putString("device_uuid", "");
                editor.apply();
                HashMap<String, String> returnVal = new HashMap<String, String>();
                returnVal.put("return_code", "1000");
                returnVal.put("return_info", "Format Success!");
                completionCallback.onSuccess(returnVal);
            } else {
                // A null context is reported as 1003, and nothing is cleared.
                HashMap<String, String> returnVal = new HashMap<String, String>();
                returnVal.put("return_code", "1003");
                returnVal.put("return_info", "Format failed , The context is Null");
                completionCallback.onFail(returnVal);
            }
        } catch (Exception e) {
            Map<String, String> loginParamsReturn = new HashMap<>();
            loginParamsReturn.put("return_code", "1002");
            loginParamsReturn.put("return_info", e.getMessage());
            completionCallback.onFail(loginParamsReturn);
            e.printStackTrace();
        }
    }

    @Override
    public int callbackType() {
        return 0;
    }
}

/*
 * Returns the persisted device identifier to the JS caller and ignores the parameter map. Reading
 * it has a side effect: if no ID is stored yet, DevUtils creates and saves one. The first call
 * therefore also fixes the identity that the other functions later pass to the soft-cipher
 * service.
 */
package com.bradevel.softchiperjsext;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.wwl.jsfunext.api.ExtFuncCallback;
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi;

import java.util.HashMap;
import java.util.Map;

public class JsExtFuncAutoServiceReadDevID implements IJsExtFuncApi {

    private static final String funcName = JsExfSoftChiperFuncAutoServiceRegister.prefix + "ReadDevID";

    @Override
    public String funcName() {
        return funcName;
    }

    @Override
    public void run(Context context, Map<String, Object> params, ExtFuncCallback completionCallback) {
        try {
            Map<String, String> loginReadReturn = new HashMap<>();
            if (context != null) {
                // After Format this returns a new UUID rather than the old one.
                String device_uuid = DevUtils.generateDeviceUUID(context);
                if (TextUtils.isEmpty(device_uuid)) {
                    Log.d("HT", "ReadDevID Not Read Device UUID！");
                    loginReadReturn.put("return_code", "1001");
                    loginReadReturn.put("return_info", "Not Read Device UUID！");
                    completionCallback.onFail(loginReadReturn);
                    return;
                }
                loginReadReturn.put("return_code", "1000");
                loginReadReturn.put("return_info", device_uuid);
                completionCallback.onSuccess(loginReadReturn);
            } else {
                // A null context is reported as 1003, and preferences are not touched.
                loginReadReturn.put("return_code", "1003");
                loginReadReturn.put("return_info", "ReadDevID Context Null");
                completionCallback.onFail(loginReadReturn);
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
